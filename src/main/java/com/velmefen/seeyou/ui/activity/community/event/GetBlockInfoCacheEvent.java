/*
 * Carries a loaded circle home model with its HTTP result and an int cache type. The constructor
 * copies all three values into public fields.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * 加载缓存
 */
public class GetBlockInfoCacheEvent {

	public HttpResult result;
	public CommunityBlockHomeModel homeModel;

	public int cacheType;

	public GetBlockInfoCacheEvent(HttpResult result, CommunityBlockHomeModel mBlockHomeModel, int type) {
		super();
		this.result = result;
		this.homeModel = mBlockHomeModel;
		this.cacheType = type;
	}
}
