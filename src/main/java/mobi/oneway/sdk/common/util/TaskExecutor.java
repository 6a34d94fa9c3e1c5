package mobi.oneway.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主线程与后台线程的任务调度
 */
public class TaskExecutor {
    private static Handler mainHandler;
    private static ExecutorService executor;

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /** Runs on the main thread later. */
    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    /** Runs on the main thread: now when already there, else posted. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /** Runs on a background thread. */
    public static void execute(Runnable runnable) {
        executor().execute(runnable);
    }

    /** Drops the posted main thread tasks and stops the background ones. */
    public static synchronized void cancelAll() {
        mainHandler().removeCallbacksAndMessages(null);
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
