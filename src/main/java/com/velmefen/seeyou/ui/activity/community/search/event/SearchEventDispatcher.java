/*
 * Routes search refresh, search and follow events from any caller to one registered listener, held
 * by a lazily created process-wide instance. Each dispatch method forwards its arguments unchanged
 * and does nothing while no listener is set.
 */
package com.velmefen.seeyou.ui.activity.community.search.event;

import android.content.Context;

import com.oblatia.framework.ui.listener.OnFollowListener;

public class SearchEventDispatcher {

	private ISearchEventDispatchListener listener;
	private static SearchEventDispatcher instance;
	public static synchronized SearchEventDispatcher getInstance() {
		if(instance == null){
			instance = new SearchEventDispatcher();
		}
		return instance;
	}
	
	/**
	 * Replaces any earlier listener, so only the most recent one receives events; passing null
	 * makes every dispatch a no-op.
	 */
	public void setListener(ISearchEventDispatchListener listener){
		this.listener= listener;
	}

	public void dispatchSearchRefresh(Context context,boolean refresh){
		if(listener!= null){
			listener.onSearchRefresh( context,refresh);
		}
	}

	public void dispatchSearchEvent(Context context){
		if(listener!= null){
			listener.onSearchEvent( context);
		}
	}

	public void dispatchFollowEvent(Context context, int followType , int userId, OnFollowListener followListener){
		if(listener!= null){
			listener.onFollowEvent( context,followType, userId,followListener);
		}
	}
}
