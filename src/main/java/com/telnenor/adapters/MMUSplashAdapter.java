/*
 * Splash adapter whose notify methods pass load, present, click, close and failure events to the
 * listener, gated by flags so that after a failure no further events are sent and loading, closing
 * or failing is each reported once.
 */
package com.telnenor.adapters;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.util.MMUFailureMessage;
import com.taobao.newxp.network.SDKEntity;

import java.util.List;

public abstract class MMUSplashAdapter extends MMUAdapter
{
	/**
	 * 判断请求失败
	 */
	private boolean failed = false;
	private boolean dismissed = false;
	/**
	 * 广告加载成功
	 */
	private  boolean adLoaded = false;

	public MMUSplashAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}
	
	public void startTimeout() {
		startTimer(getTimeout());
	}
	
	public void notifyPresented() {
		
		if (listener != null && !failed) {
			listener.onAdFinished();
		}
	}
	
	public void notifyLoaded(List<MMUAdInfo> adInfos) {
		if(listener != null && !adLoaded && !failed) {
			adLoaded = true;
			listener.onAdsReceived(adInfos);
		}
	}
	
	public void notifyDismissed() {
		stopTimer();
		
		if(listener != null && !failed && !dismissed) 
		{
			dismissed = true;
			listener.onAdClosed(null);
		}
	}
	
	public void notifyRation(SDKEntity.Ration ration) {
		if(listener != null && !failed) {
			listener.onAdClicked(ration);
		}
	}
	
	/**
	 * Ignored once the splash was dismissed; otherwise sets failed, which suppresses later loaded,
	 * presented, click and close events.
	 */
	public void notifyFailed(final String msg) {
		stopTimer();
		
		if(listener != null && !failed && !dismissed) {
			failed = true;
			MMUFailureMessage par = new MMUFailureMessage(MMUFailureMessage.TYPE.AdPlatform_Fail, msg);
			listener.onShowFailed(par);
		}
	}
	public void notifyEmpty() {
		stopTimer();
		
		if(listener != null && !failed && !dismissed) {
			failed = true;
			// An empty result is reported as a request failure with a null message.
			listener.onRequestFailed((MMUFailureMessage)null);
		}
	}
}
