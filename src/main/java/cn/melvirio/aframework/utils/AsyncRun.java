/*
 * Runs tasks on a shared cached thread pool or on the main thread; the Handler is bound to the
 * main Looper, so either method can be called from any thread.
 */
package cn.melvirio.aframework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程 / 主线程执行任务
 */
public class AsyncRun {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runInBack(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * 在主线程执行：已在主线程时直接执行，否则投递到主线程
     */
    public static void runInMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
