/*
 * Base for runnable tasks that carry scheduling settings and an optional data payload. execute
 * either runs the task on the caller's thread or hands it, with those settings, to the
 * TaskExecutor singleton.
 */
package com.oblatia.detector.executor;

public abstract class TaskHandler<T> implements Runnable{
	public int priority = -1;
	public boolean async = false;
	public boolean repeatable = false;
	public long delay = 0;
	public boolean flag = false;
	public T data = null;
	public TaskHandler(boolean async, int priority) {
		this.async = async;
		this.priority = priority;
		this.repeatable = false;
		this.delay = 0;
		this.flag = false;
	}
	public TaskHandler(boolean async, int priority, boolean repeatable) {
		this.async = async;
		this.priority = priority;
		this.repeatable = repeatable;
		this.delay = 0;
		this.flag = false;
	}
	public TaskHandler(boolean async, int priority, boolean repeatable, long delay, boolean flag) {
		this.async = async;
		this.priority = priority;
		this.repeatable = repeatable;
		this.delay = delay;
		this.flag = flag;
	}
	public final void execute() {
		// Fields are public and read at this point, so changes made before execute take effect.
		if(!this.async) {
			this.run();
		} else {
			TaskExecutor.getInstance().submit(this, this.priority, this.repeatable,this.delay, this.flag);
		}
	}
	public final void setData(T t) {
		this.data = t;
	}
}
