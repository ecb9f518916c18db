/*
 * Interstitial layer that tracks whether an ad is shown, closed, stale and already reported.
 * notifyResult delivers the first load outcome and, on success, starts a stale timer that after
 * staleMinutes marks the ad stale and tells the listener; dismiss, onCancel and cancelAll stop
 * both timers. The sendable flag lives in its own field, which startStaleTimer reads.
 */
package com.telnenor.adapters;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.InsertProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.util.MMUFailureMessage;
import com.taobao.newxp.network.SDKEntity;

import java.util.Timer;
import java.util.TimerTask;

public abstract class MMUInterstitalAdapter extends MMUAdapter{
	private boolean shown = false;
	/**
	 * 广告是否过期
	 */
	private boolean staleDated = false;
	private boolean sendable2 = true;
	private boolean closed = false;
	
	/**
	 * Shared by all instances; at -1 the stale timer never starts, so a positive value has to be
	 * assigned for expiry to happen.
	 */
	protected static int staleMinutes = -1;

	private Timer staleTimer;
	
	protected boolean callbackSent = false;
	protected InsertProperties insertProps;
	protected MMUConfigInterface configInterface;
	
	public MMUInterstitalAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}
	
	@Override
	public void onTimeout() {
		
	}

	public void startTimeout() {
		startTimer(getTimeout());
	}

	public abstract void showAd();
	
	protected void startStaleTimer() {
		// Starts only if the ad is not yet stale or is currently shown, sending is enabled and
		// staleMinutes is positive; for example 30 gives 30 * 1000 * 60 = 1,800,000 ms.
		if ((!staleDated || shown) && sendable2 && staleMinutes > 0) {
			MMLog.info("startStaleDatedTimer");
			// Replacing any earlier stale timer keeps a single pending expiry.
			stopStaleTimer();
			staleTimer = new Timer();
			staleTimer.schedule( new TimerTask() {
	
					@Override
					public void run() {
						onStaleTimeout();
					}
				}, staleMinutes * 1000 * 60);
		}
	}
	
	protected void onStaleTimeout() {
		MMLog.info("onStaleDatedTimeOut");
		setStaleDated(true);
		if (listener != null) {
			listener.onStaleDated("");
		}
	}
	
	protected void stopStaleTimer()
	{
		if (staleTimer != null) {
			MMLog.debug("shoutdownStaleDatedTimer");
			staleTimer.cancel();
			staleTimer = null;
		}
	}
	
	protected void dismiss() {
		stopTimer();
		stopStaleTimer();
		
		setShown(false);
		
		// closed makes onAdClosed one-shot across repeated dismiss calls.
		if (!closed) {
			closed = true;
			if (listener != null) {
				listener.onAdClosed(null);
			}
		}
		closed = true;
		try {
			// For rations of type AD_PLATFORM_GDT closed is cleared again, so each dismiss of such
			// an ad reports onAdClosed.
			if (getRation() != null
					&& getRation().type == AD_PLATFORM_GDT) {
				closed = false;
				MMLog.info("show type is gdt");
			}
		} catch (Exception e) {
			
		}
		
	}
	
	protected void notifySuccess()
	{
		notifyResult(true, null);
	}
	
	protected void notifyResult(boolean success, String message)
	{
		setShown(success);
		stopTimer();
		stopStaleTimer();
		if (listener != null) 
		{
			// callbackSent makes the load outcome one-shot; any later call, whatever success says,
			// goes to onShowFailed instead.
			if (!callbackSent) 
			{
				if (!success) 
				{
					// A failed load counts as closed, so a later dismiss sends no onAdClosed.
					closed = true;
					MMUFailureMessage errorInfo = new MMUFailureMessage(MMUFailureMessage.TYPE.AdPlatform_Fail, message);
					listener.onRequestFailed(errorInfo);
				} else {
					listener.onAdReceived(null, getRation().type);
					startStaleTimer();
						
				}
				
				callbackSent = true;
			}else
			{
				MMUFailureMessage defaultMessage = new MMUFailureMessage(MMUFailureMessage.TYPE.AdPlatform_Fail, message);
				listener.onShowFailed(defaultMessage);
			}
		}
	}
	
	/**
	 * Cancelling marks the ad closed, so a following dismiss sends no onAdClosed; the listener
	 * gets onAdFinished instead.
	 */
	public void onCancel(boolean userCancelled) {
		closed = true;
		setShown(false);
		stopStaleTimer();
		
		stopTimer();
		if (listener != null) {
			listener.onAdFinished();
		}
		
	}
	
	protected void reportClick() {
		MMLog.info("sendInterstitialClickCount");
		try {
			if (listener != null) {
				listener.onAdClicked(getRation());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public void checkConfig() {
		if (insertProps == null) {
			throw new NullPointerException("configCenter == null");
		}
		
		if (insertProps.getActivity() == null) {
			throw new NullPointerException("activity == null");
		}
		
		setShown(false);
	}

	public void onPresent() {
		
	}	
	
	public void cancelAll() {
		setShown(false);
		
		stopTimer();
		stopStaleTimer();
		
	}

	public void notifyRequestFailed() {
		notifyResult(false, String.format("ad request fail msg is %s", "core call fail"));
	}
	
	public void onSkip() {
		
	}
	
	@Override
	public boolean isSendable() {
		return sendable2;
	}
	@Override
	public void setSendable(boolean sendable) {
		this.sendable2 = sendable;
	}
	
	public void setShown(boolean shown) {
		this.shown = shown;
	}
	public boolean isShown() {
		return shown;
	}
	
	public void setStaleDated(boolean staleDated) {
		this.staleDated = staleDated;
	}
	public boolean isStaleDated() {
		return staleDated;
	}

	@Override
	public void loadConfig() {
		// 判断Config值
		configInterface = configRef.get();
		if (configInterface == null) {
			throw new NullPointerException("mMUConfigInterface == null");
		}

		insertProps = (InsertProperties) configInterface.getProperties();

		if (insertProps == null) {
			throw new NullPointerException("configCenter == null");
		}

		if (insertProps.getActivity() == null) {
			throw new NullPointerException("activity == null");
		}
	}

	@Override
	public SDKEntity.Ration getFallbackRation() {
		return null;
	}
	@Override
	public void release() {
		
	}
}
