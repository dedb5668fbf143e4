/*
 * Process-wide holder of two executors. runInSingleThread runs tasks one at a time in submission
 * order, and runInTupleThread runs them in parallel.
 */
package com.dalnolin.webcastkit.helpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskHelper {

    private static final TaskHelper instance = new TaskHelper();

    private final ExecutorService singleThread = Executors.newSingleThreadExecutor();
    /**
     * With 8 processors this pool has 16 threads, and extra tasks wait in its unbounded queue.
     */
    private final ExecutorService tupleThread = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    private TaskHelper() {
    }

    public static TaskHelper instance() {
        return instance;
    }

    public void runInSingleThread(Runnable runnable) {
        singleThread.execute(runnable);
    }

    public void runInTupleThread(Runnable runnable) {
        tupleThread.execute(runnable);
    }

}
