/*
 * Banner layer over the base adapter: loadConfig resolves the weakly held configuration and
 * requires banner properties with an activity, startTimeout arms the base timer, and notifyResult
 * or notifyLoaded stop that timer and deliver one outcome to the listener.
 */
package com.telnenor.adapters;

import android.view.ViewGroup;

import com.telnenor.config.MMUConfigInterface;
import com.telnenor.config.MMUSize;
import com.telnenor.listener.MMUCoreStateListener;
import com.telnenor.mobile.sdk.config.BannerProperties;
import com.telnenor.util.MMUFailureMessage;
import com.taobao.newxp.network.SDKEntity;

public abstract class MMUBannerAdapter extends MMUAdapter{
	
	public MMUSize size = MMUSize.MMUBanner;
	public boolean hasReceived = false;
	public int bannerWidth = 320;
	public int bannerHeight = 50;
	protected MMUCoreStateListener stateListener;
	/**
	 * Set after the first delivered outcome, so at most one of onRequestFailed, onAdReceived or
	 * onAdReceivedWithSize reaches the listener per instance.
	 */
	protected boolean notified;
	protected BannerProperties bannerProps;
	protected MMUConfigInterface configInterface;
	
	public MMUBannerAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	public void startTimeout() {
		startTimer(getTimeout());
	}
	

	public void onShow() {
		
	}
	
	
	
	public boolean isAutoRefresh() {
		return false;
	}
	
	/**
	 * On failure the message carries the view and messageInfo; on success the listener gets the
	 * view and the ration type. Without a listener nothing is sent and notified stays false.
	 */
	public void notifyResult(boolean success, ViewGroup view, String messageInfo) {
		stopTimer();
		if(listener != null) {
			if(!notified) {
				if(!success) {
					MMUFailureMessage message = new MMUFailureMessage(MMUFailureMessage.TYPE.AdPlatform_Fail, messageInfo);
					message.setView(view);
					listener.onRequestFailed(message);
				
				}else {
					listener.onAdReceived(view, getRation().type);
				}
				notified = true;
			}
		}
	}
	public void notifyLoaded(ViewGroup viewGroup, int width, int height) {
		stopTimer();
		
		if(listener != null) {
			if(!notified) {
					listener.onAdReceivedWithSize(viewGroup, getRation().type, width, height);
			}
			notified = true;
		}
	}

	public MMUCoreStateListener getStateListener() {
		return stateListener;
	}

	public void setStateListener(MMUCoreStateListener stateListener) {
		this.stateListener = stateListener;
	}
	
	@Override
	public void reset() {
		super.reset();
		
		// With the listeners cleared, later notify calls still stop the timer but send nothing.
		listener = null;
		stateListener = null;
		configInterface = null;
	}

	@Override
	public void loadConfig() {
		// 判断Config值
		configInterface = configRef.get();
		if (configInterface == null) {
			throw new NullPointerException();
		}
		
		// The cast assumes the configuration holds BannerProperties; any other type throws
		// ClassCastException.
		bannerProps = (BannerProperties) configInterface.getProperties();
		
		if (bannerProps == null) {
			throw new NullPointerException();
		}
		
		if (bannerProps.getActivity() == null) {
			throw new NullPointerException();
		}
	}
	
}
