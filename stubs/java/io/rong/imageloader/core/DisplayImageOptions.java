// Stand-in for the Universal-Image-Loader DisplayImageOptions bundled in RongCloud IMKit: the
// display settings ImageLoader hands on to Picasso.
package io.rong.imageloader.core;

public class DisplayImageOptions {

    private final int imageOnLoading;
    private final int imageForEmptyUri;
    private final int imageOnFail;
    private final boolean cacheOnDisk;
    private final boolean cacheInMemory;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        cacheOnDisk = builder.cacheOnDisk;
        cacheInMemory = builder.cacheInMemory;
    }

    int getImageOnLoading() {
        return imageOnLoading;
    }

    int getImageForEmptyUri() {
        return imageForEmptyUri;
    }

    int getImageOnFail() {
        return imageOnFail;
    }

    boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public static class Builder {

        private int imageOnLoading;
        private int imageForEmptyUri;
        private int imageOnFail;
        private boolean cacheOnDisk;
        private boolean cacheInMemory;

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
