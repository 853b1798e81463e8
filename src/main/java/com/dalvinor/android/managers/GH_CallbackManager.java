/*
 * Shared singleton that hands Runnables to a Handler on the main looper. Callbacks posted from any
 * thread therefore run on the UI thread, in posting order.
 */
package com.dalvinor.android.managers;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class GH_CallbackManager {

    // 回调 Handler
    private final Handler handler = new Handler(Looper.getMainLooper());

    // 自定义回调的执行器
    private final Executor mCallbackPoster = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Only queues the command; it never runs inline on the caller's thread.
            handler.post(command);
        }
    };

    private GH_CallbackManager() {

    }

    private static class LazyHolder {
        private static final GH_CallbackManager INSTANCE = new GH_CallbackManager();
    }

    public static final GH_CallbackManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void post(Runnable runnable) {
        mCallbackPoster.execute(runnable);
    }

}
