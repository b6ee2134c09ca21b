// Stand-in for PRDownloader (com.downloader.PRDownloaderConfig): the timeouts, built with newBuilder().
package com.downloader;

public class PRDownloaderConfig {

    private final int readTimeout;
    private final int connectTimeout;

    private PRDownloaderConfig(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Holds only the two timeouts; the library's builder also sets a user agent, an HTTP client
     * and whether its database is enabled.
     */
    public static class Builder {
        int readTimeout = 20_000;
        int connectTimeout = 20_000;

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
