package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs onPreExecute() on the main thread, doInBackground() on the one background thread that all
 * tasks share, so they run in the order they were started, then onPostExecute() on the main thread.
 */
public abstract class BackgroundTask {
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    public volatile Status status = Status.PENDING;

    public final void execute() {
        status = Status.RUNNING;
        onPreExecute();
        Handler mainThread = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Object result = doInBackground();
            mainThread.post(() -> {
                onPostExecute(result);
                status = Status.FINISHED;
            });
        });
    }

    protected abstract Object doInBackground();

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
