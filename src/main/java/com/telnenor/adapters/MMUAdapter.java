/*
 * Base for ad adapters: it holds the ad ration, the SDK entity, a listener for results and a
 * single timeout timer. Subclasses resolve their configuration through a weak reference in
 * loadConfig, arm the timer with startTimer, and receive onTimeout when it fires before stopTimer
 * cancels it. The finished and sendable flags are only stored here for callers.
 */
package com.telnenor.adapters;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.listener.MMUBaseCoreListener;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.taobao.newxp.network.SDKEntity;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MMUAdapter {
	public static final int TYPE_101 = 101;
	public static final int TYPE_102 = 102;
	public static final int AD_PLATFORM_GDT = 103;
	public static final int TYPE_104 = 104;
	public static final int TYPE_105 = 105;
	public static final int TYPE_106 = 106;
	public static final int TYPE_107 = 107;
	public static final int TYPE_109 = 109;
	public static final int TYPE_108 = 108;
	public static final int TYPE_110 = 110;
	
	
	public static final int TYPE_2000 = 2000;
	public static final int TYPE_81 = 81;
	public static final int TYPE_82 = 82;
	public static final int TYPE_83 = 83;
	
	protected SDKEntity sdkEntity;
	private SDKEntity.Ration ration = null;
	protected MMUBaseCoreListener listener;
	
	private Timer timer;
	private String tag = "";
	
	/**
	 * Milliseconds used by the subclasses' startTimeout: 8000 unless setTimeout changes it.
	 */
	protected int timeout = 8 * 1000;
	protected static int DEFAULT_TIMEOUT = 15 * 1000;
	
	/**
	 * Weak so the adapter does not keep the configuration alive; get() returns null once it is
	 * collected, which the banner and interstitial loadConfig check.
	 */
	public final WeakReference<MMUConfigInterface> configRef;
	
	public boolean timedOut = false;
	private boolean finished = false;
	private boolean sendable = true;
	
	public MMUAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super();
		this.configRef = new WeakReference<MMUConfigInterface>(configInterface);
		this.ration = ration;
	}
	
	public abstract void loadConfig();
	public abstract SDKEntity.Ration getFallbackRation();
	public abstract void release();

	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public SDKEntity.Ration getRation() {
		return ration;
	}
	public void setRation(SDKEntity.Ration ration) {
		this.ration = ration;
	}
	
	public SDKEntity getSdkEntity() {
		return sdkEntity;
	}
	public void setSdkEntity(SDKEntity sdkEntity) {
		this.sdkEntity = sdkEntity;
	}
	
	public MMUBaseCoreListener getListener() {
		return listener;
	}
	public void setListener(MMUBaseCoreListener listener) {
		this.listener = listener;
	}
	
	public void reset() {
		
	}
	
	/**
	 * Marks the adapter as timed out and calls onTimeout after the given delay.
	 */
	public void startTimer(int time) {
		MMLog.debug("startTimer time:" + time);
		// A negative delay would make Timer.schedule throw IllegalArgumentException, so it is
		// logged and ignored.
		if (time < 0) {
			MMLog.warn("startTimer time < 0");
			return;
		}
		// A pending timeout is cancelled and replaced, so calling startTimer twice restarts the
		// countdown instead of firing twice.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// java.util.Timer runs the task on its own background thread, so onTimeout does not run on
		// the caller's thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timedOut = true;
				
				onTimeout();
			}
		}, time);
	}
	
	public abstract void onTimeout();
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public void stopTimer() {
		MMLog.debug("shoutdownTimer");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public Object clone() {
		MMUAdapter adapter = null;
		try {
			// Object.clone is shallow, so the copy shares the listener, entity, ration, timer and
			// config reference; the result is null if the runtime class is not Cloneable.
			adapter = (MMUAdapter) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return adapter;
	}
	
	
	@Override
	protected void finalize() {
		MMLog.verbose("MMUAdapter finalize,type:" + getRation().type);
	}
	
	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isSendable() {
		return sendable;
	}
	public void setSendable(boolean sendable) {
		this.sendable = sendable;
	}
	
	public void handleEvent(Object object) {
		
	}
}
