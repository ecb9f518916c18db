package com.oblatia.sdk.wrapper.task;

/**
 * The same request work as {@link com.oblatia.sdk.common.task.task.HttpRunnable}, under the name
 * part of the callers use.
 */
public abstract class HttpRunnable extends com.oblatia.sdk.common.task.task.HttpRunnable {
}
