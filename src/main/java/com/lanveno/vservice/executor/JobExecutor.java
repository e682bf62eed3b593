/*
 * Wraps one pool of three worker threads with an unbounded queue: a Task's result comes back
 * through a Future, and a ResultTask is executed without one and posts its own result.
 */
package com.lanveno.vservice.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One thread pool for background work: Tasks, ResultTasks and the image loader's jobs.
 */
public final class JobExecutor {
    /**
     * Counts the JobExecutors made, so that the threads of different pools get different names,
     * such as job-2-1.
     */
    private static final AtomicInteger poolCount = new AtomicInteger();
    private final ThreadPoolExecutor threadPool;

    public JobExecutor() {
        final int pool = poolCount.incrementAndGet();
        // The core and maximum sizes are both 3 and the queue has no bound, so a fourth job at
        // once waits in the queue rather than getting a new thread.
        threadPool = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "job-" + pool + "-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Lets even the three core threads end after 30 s idle; new ones are made for the next
        // job.
        threadPool.allowCoreThreadTimeOut(true);
    }

    public ExecutorService getExecutor() {
        return threadPool;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public Future<Object> submit(final Task task) {
        return threadPool.submit(new Callable<Object>() {
            @Override
            public Object call() {
                return task.call();
            }
        });
    }

    public Future<Object> submit(Task task, JobCallback owner) {
        return submit(task);
    }

    public void execute(ResultTask task) {
        threadPool.execute(task);
    }
}
