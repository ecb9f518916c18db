/*
 * Callback contract to which SearchEventDispatcher forwards search refreshes, search events and
 * follow requests, passing each call's arguments unchanged.
 */
package com.velmefen.seeyou.ui.activity.community.search.event;

import android.content.Context;

import com.oblatia.framework.ui.listener.OnFollowListener;

public interface ISearchEventDispatchListener {

	public void onSearchRefresh(Context context,boolean refresh);
	public void onSearchEvent(Context context);
	public void onFollowEvent(Context context, int followType , int userId, OnFollowListener listener);
}
