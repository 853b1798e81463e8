/*
 * Fixed-size pool whose worker threads belong to this ThreadGroup and share one FIFO queue guarded
 * by the pool's monitor. execute appends a task and wakes one worker, and each worker loops on
 * getTask, which blocks while the queue is empty. waitFinish stops new work, lets the workers
 * drain what is queued and joins them; closePool does the same and then interrupts the group.
 */
package com.dalvinor.android.widgets;

import java.util.LinkedList;

/**
 * 
 * 线程池 GB_ThreadPool
 * 
 * 
 */
public class GB_ThreadPool extends ThreadGroup {
    private boolean isRun = true;
    private LinkedList<Runnable> workQueue;

    /**
     * Starts threadCount workers at once, named "0", "1", …. With threadCount of zero or less no
     * task ever runs.
     */
    public GB_ThreadPool(int threadCount) {
        super("DalviNor");
        workQueue = new LinkedList<Runnable>();
        for (int j = 0; j < threadCount; j++) {
            new WorkThread(j).start();
        }
        // A daemon ThreadGroup is destroyed automatically once its last thread ends; this setting
        // does not make the worker threads daemons.
        setDaemon(true);
    }

    /**
     * Null tasks are ignored; after waitFinish or closePool, every call throws
     * IllegalStateException.
     */
    public synchronized void execute(Runnable runnable) {
        if (!isRun) {
            throw new IllegalStateException();
        } else {
            if (runnable != null) {
                workQueue.add(runnable);
                notify();
            }
            return;
        }
    }

    private synchronized Runnable getTask() throws InterruptedException {
        // Queued tasks are still handed out after isRun becomes false; null, which ends the
        // worker, is returned only once the queue is empty.
        while (workQueue.size() == 0) {
            if (!isRun) {
                return null;
            }
            wait();
        }

        return workQueue.removeFirst();
    }

    public void closePool() {
        if (isRun) {
            waitFinish();
            isRun = false;
            interrupt();
        }
    }

    /**
     * Must not be called from a task in this pool, because the join would then wait on the calling
     * thread itself.
     */
    public void waitFinish() {
        synchronized (this) {
            isRun = false;
            notifyAll();
        }

        // activeCount is an estimate; enumerate fills at most the array length and returns how
        // many threads it stored.
        Thread[] threads = new Thread[activeCount()];
        int count = enumerate(threads);
        for (int j = 0; j < count; j++) {
            try {
                threads[j].join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized int getQueueCount() {
        return workQueue.size();
    }

    /**
     * Drops only tasks not yet taken; tasks already running continue.
     */
    public synchronized void clearList() {
        workQueue.clear();
    }

    private class WorkThread extends Thread {
        public WorkThread(int number) {
            super(GB_ThreadPool.this, number + "");
        }

        public void run() {
            while (!isInterrupted()) {
                try {
                    Runnable runnable = getTask();
                    if (runnable == null) {
                        return;
                    }
                    // An unchecked exception from a task ends this worker thread and leaves the
                    // pool one worker short.
                    runnable.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
