package com.oblatia.sdk.common.task.task;

/**
 * Request work handed to the task manager; run makes the requests with getHttpHelper().
 */
public abstract class HttpRunnable extends AbstractHttpRunnable {
}
