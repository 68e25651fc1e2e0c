// Stand-in for FileDownloader's settings (org.wlf.filedownloader.FileDownloadConfiguration): the download folder.
package org.wlf.filedownloader;

import android.content.Context;

/**
 * Keeps only the folder given to configFileDownloadDir; the Builder ignores its Context.
 */
public class FileDownloadConfiguration {
    final String fileDownloadDir;

    private FileDownloadConfiguration(Builder builder) {
        fileDownloadDir = builder.fileDownloadDir;
    }

    public static class Builder {
        private String fileDownloadDir;

        /**
         * The Context is ignored, so no default folder is set and fileDownloadDir stays null
         * unless configFileDownloadDir is called.
         */
        public Builder(Context context) {
        }

        public Builder configFileDownloadDir(String fileDownloadDir) {
            this.fileDownloadDir = fileDownloadDir;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }
}
