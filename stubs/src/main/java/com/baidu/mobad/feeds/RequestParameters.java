package com.baidu.mobad.feeds;

/** Stand-in for the Baidu mobads SDK: no ads for this device. */
public class RequestParameters {
    private final boolean confirmDownloading;

    private RequestParameters(boolean confirmDownloading) {
        this.confirmDownloading = confirmDownloading;
    }

    public static class Builder {
        private boolean confirmDownloading;

        /** Whether a download ad asks before downloading. */
        public Builder a(boolean confirm) {
            this.confirmDownloading = confirm;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(confirmDownloading);
        }
    }
}
