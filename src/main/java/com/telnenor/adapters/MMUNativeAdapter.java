/*
 * Native feed adapter that reads feed properties at construction, takes rtid from the ration's
 * netset JSON, and reports the ad list once to the listener. fetchFeedHeights stamps each ad's
 * extras with a width from the configured ad size and a height, either measured by a JavaScript
 * call whose result returns through a Handler or fixed at 200 when no script is given, before
 * notifyResult sends the list.
 */
package com.telnenor.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.telnenor.config.MMUAdInfo;
import com.telnenor.config.MMUConfigInterface;
import com.telnenor.mobile.sdk.config.MMUFeedProperties;
import com.telnenor.mobile.sdk.config.system.MMLog;
import com.telnenor.util.MMUFailureMessage;
import com.telnenor.util.MMUJSTool;
import com.taobao.newxp.network.SDKEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class MMUNativeAdapter extends MMUAdapter {
	private boolean sendPending = true;//是否发送request/fail
	protected int rtid = 0;
	protected MMUFeedProperties feedProps;
	protected MMUConfigInterface configInterface;
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the adapter, so
	 * message 0 delivers the measured list to notifyResult on that thread; that thread must have a
	 * Looper.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					if (msg.obj != null && msg.obj instanceof List<?>) {
						notifyResult(true, (List<MMUAdInfo>) msg.obj, null);
					}
				} catch (Exception err) {
					Log.e("",err.getMessage());
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	public MMUNativeAdapter(MMUConfigInterface configInterface, SDKEntity.Ration ration) {
		super(configInterface, ration);
		this.configInterface = configInterface;
		// configInterface must be non-null here, and the cast assumes MMUFeedProperties.
		feedProps = (MMUFeedProperties) configInterface.getProperties();
	}
	
	@Override
	public void loadConfig() {
		if(feedProps == null) {
			MMLog.warn("configData is null!");
			return;
		}
		
		parseRtid();
	}
	
	private void parseRtid() {
		try {
			// rtid keeps 0 when netset lacks the key or is not valid JSON, because the exception
			// is only logged.
			JSONObject netSetJo = new JSONObject(getRation().netset);
			if(netSetJo.has("rtid")) {
				this.rtid = netSetJo.getInt("rtid");
			}
			
		} catch (Exception e) {
			MMLog.warn("setModelType e " + e.getMessage());
		}
	}
	
	public Map<String,?> buildTrackingParams() {
		Map<String,Object> params = new HashMap<String, Object>();

		try {
			// For a netset with ctu a and ctuz b the map is {_ctu=a, _ctuz=b}; if ctu is absent
			// getString throws and the map comes back empty, if only ctuz is absent it holds _ctu
			// alone.
			JSONObject netSetJo = new JSONObject(getRation().netset);
			params.put("_ctu", netSetJo.getString("ctu"));
			params.put("_ctuz", netSetJo.getString("ctuz"));
		} catch (Exception e) {
			MMLog.warn("setModelType e " + e.getMessage());
		}
		return params;
	}
	public void setRtid(int rtid) {
		this.rtid = rtid;
	}

	public void notifyResult(boolean success, List<MMUAdInfo> infoList, String msg) {
		stopTimer();
		// Nothing is sent while the activity is missing or finishing, and sendPending stays true
		// so a later call can still report.
		if(feedProps != null && feedProps.getActivity() != null && !feedProps.getActivity().isFinishing()) {
			if(listener != null && sendPending) {
				if(!success) {
					MMUFailureMessage fme = new MMUFailureMessage(MMUFailureMessage.TYPE.AdPlatform_Fail, msg);
					listener.onRequestFailed(fme);
				}else {
					listener.onAdsReceived(infoList);
				}
				sendPending = false;
			}else {
				MMLog.warn("Do not send,isSendRequstSuccessOrFailure is " + sendPending);
			}
		}
	}
	
	public void notifyEmpty(SDKEntity.Ration ration) {
		if(listener != null) {
			listener.onAdClosed(null);
		}
	}
	
	public void notifyRation(SDKEntity.Ration ration, int type)  {
		if(listener != null) {
			listener.onAdClicked(ration);
		}
	}

	@Override
	public abstract void onTimeout();
	
	@Override
	public SDKEntity.Ration getFallbackRation() {
		return null;
	}
	
	/**
	 * 超时公共方法
	 */
	public void startTimeout() {
		MMLog.debug("startTimer time:" + getTimeout());
		startTimer(getTimeout());
	}
	
	@Override
	public abstract void release();
	
	protected static int defaultTimeout = 15 * 1000;
	protected int modelType;
	
	public int getModelType() {
		return modelType;
	}

	public void setModelType(int type) {
		this.modelType = type;
	}
	/**
	 * 计算信息之后最后执行通知上层
	 */
	public Boolean fetchFeedHeights(Context context, final List<MMUAdInfo> adInfos, String funcName,String execJS) {
		if (!TextUtils.isEmpty(execJS) && !TextUtils.isEmpty(funcName)) {
			MMUJSTool.evaluate(context, execJS, funcName, new MMUJSTool.JsCallBack() {
				
				@Override
				public void onResult(String s) {
					if (!TextUtils.isEmpty(s)) {
						// Only the first comma-separated value is used, as the height of every ad;
						// for 320,480 each ad gets feed_height 320.
						String[] params = s.split(",");

						for (int i = 0; i < adInfos.size(); i++) {
							if (params.length > 0) {
								MMUAdInfo adInfo = adInfos.get(i);
								adInfo.getExtras().put(
										"feed_width",
										getFeedWidth());
								adInfo.getExtras().put("feed_height",
										params[0]);
							}
						}

						if (adInfos != null && adInfos.size() > 0) {
							handler.obtainMessage(0, adInfos).sendToTarget();
						}
			
					} else {
						Log.e("", "Feed计算高度出错");
					}
				}
			});
			// true means the result arrives later through the handler; false means notifyResult
			// has already run.
			return true;
		} else {
			for (int i = 0; adInfos != null && i < adInfos.size(); i++) {
				MMUAdInfo adInfo = adInfos.get(i);
				adInfo.getExtras().put("feed_width",
						getFeedWidth());
				adInfo.getExtras().put("feed_height", "200");
				
			}

			notifyResult(true, adInfos, null);
			return false;
		}
	}
	private String getFeedWidth() {
		String width = "100";
		try {
			String mediaSize = feedProps.getAdSize();

			// An ad size of 640x100 yields width 640; any other shape, or a null size that throws,
			// leaves the default 100.
			String[] mediaSizes = mediaSize.split("x");
			if (mediaSizes != null && mediaSizes.length == 2) {
				width = mediaSizes[0];
			}
		} catch (Exception e) {

		}

		return width;
	}
}
