// Stand-in for the Universal-Image-Loader ImageLoader bundled in RongCloud IMKit: displayImage
// hands the loading on to Picasso, applying the DisplayImageOptions.
package io.rong.imageloader.core;

import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageLoader {

    private static final ImageLoader sInstance = new ImageLoader();

    public static ImageLoader getInstance() {
        return sInstance;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        Picasso picasso = Picasso.with(imageView.getContext());
        if (TextUtils.isEmpty(uri)) {
            picasso.cancelRequest(imageView);
            if (options.getImageForEmptyUri() != 0) {
                imageView.setImageResource(options.getImageForEmptyUri());
            } else {
                imageView.setImageDrawable(null);
            }
            return;
        }
        RequestCreator request = picasso.load(uri);
        if (options.getImageOnLoading() != 0) {
            request.placeholder(options.getImageOnLoading());
        }
        if (options.getImageOnFail() != 0) {
            request.error(options.getImageOnFail());
        }
        if (!options.isCacheInMemory()) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
        }
        if (!options.isCacheOnDisk()) {
            request.networkPolicy(NetworkPolicy.NO_STORE);
        }
        request.into(imageView);
    }
}
