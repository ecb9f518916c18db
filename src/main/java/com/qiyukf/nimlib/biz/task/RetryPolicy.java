/*
 * Pairs a retry count with a delay that SendTask uses as its timeout. The count is decremented in
 * place, so each task keeps its own copy made by the copy constructor and the shared presets are
 * left unchanged.
 */
package com.qiyukf.nimlib.biz.task;

public class RetryPolicy {

    public static final RetryPolicy DEFAULT = new RetryPolicy(0, 30);
    public static final RetryPolicy MESSAGE = new RetryPolicy(2, 15);
    public static final RetryPolicy FAST = new RetryPolicy(0, 10);
    /**
     * Passing NULL leaves a task with no policy: timeout 0, and no retries on timeout or login.
     */
    public static final RetryPolicy NULL = null;

    private int count;
    private int delay;

    public RetryPolicy(int count, int delay) {
        this.count = count;
        this.delay = delay;
    }

    public int decreaseAndGetCount() {
        return --count;
    }

    public int getCount() {
        return count;
    }

    public int getDelay() {
        return delay;
    }

    public RetryPolicy(RetryPolicy other) {
        this.count = other.count;
        this.delay = other.delay;
    }
}
