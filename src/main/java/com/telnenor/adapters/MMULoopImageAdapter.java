/*
 * Image-loop adapter that reports a single request outcome, success with the ad list or failure
 * with a message, and forwards close and click events to the listener.
 */
package com.telnenor.adapters;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.util.MMUFailureMessage;
import com.taobao.newxp.network.SDKEntity;

import java.util.List;

public abstract class MMULoopImageAdapter extends MMUAdapter{

	/**
	 * Cleared after the first delivered outcome; later notifyResult calls only log, and a call
	 * made with no listener leaves it set.
	 */
	private boolean requestPending = true;
	
	
	public MMULoopImageAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
	}

	public void startTimeout() {
		startTimer(getTimeout());
	}


	public void notifyEmpty() {
		if(listener != null) {
			listener.onAdClosed(null);
		}
	}
	public void notifyRation(SDKEntity.Ration ration) {
		if(listener != null) {
			listener.onAdClicked(ration);
		}
	}
	
	public void notifyResult(boolean success, List<MMUAdInfo> infoList, String msg) {
		stopTimer();
		if(listener != null && requestPending) {
			if(!success) {
				MMUFailureMessage fme = new MMUFailureMessage(MMUFailureMessage.TYPE.AdPlatform_Fail, msg);
				listener.onRequestFailed(fme);
			}else {
				listener.onAdsReceived(infoList);
			}
			requestPending = false;
		}else {
			MMLog.warn("Do not send,isSendRequstSuccessOrFailure is " + requestPending);
		}
	}
	@Override
	public SDKEntity.Ration getFallbackRation() {
		return null;
	}
	
	@Override
	public void release() {}
	
}
