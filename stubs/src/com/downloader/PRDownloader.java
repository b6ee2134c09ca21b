// Stand-in for PRDownloader (com.downloader.PRDownloader): the app only initialises it, so this keeps the
// application context and the config; calling it again replaces them.
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private static Context context;
    private static PRDownloaderConfig config;

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.context = context.getApplicationContext();
        PRDownloader.config = config;
    }
}
