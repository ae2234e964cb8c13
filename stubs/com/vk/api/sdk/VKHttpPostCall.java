// Stand-in for the VK SDK 2.x (sign-in service, not rebuilt): a file upload by HTTP POST.
package com.vk.api.sdk;

import android.net.Uri;

public class VKHttpPostCall {
    final String url;
    final String name;
    final Uri fileUri;
    final String fileName;
    final long timeout;
    final int retryCount;

    private VKHttpPostCall(Builder b) {
        url = b.url;
        name = b.name;
        fileUri = b.fileUri;
        fileName = b.fileName;
        timeout = b.timeout;
        retryCount = b.retryCount;
    }

    public static class Builder {
        private String url;
        private String name;
        private Uri fileUri;
        private String fileName;
        private long timeout;
        private int retryCount;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder args(String name, Uri fileUri, String fileName) {
            this.name = name;
            this.fileUri = fileUri;
            this.fileName = fileName;
            return this;
        }

        public Builder timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public VKHttpPostCall build() {
            return new VKHttpPostCall(this);
        }
    }
}
