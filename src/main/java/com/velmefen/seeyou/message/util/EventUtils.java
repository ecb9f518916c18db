/*
 * Sends analytics events through the Umeng MobclickAgent using one lazily created shared instance.
 * An event is sent either as a bare name or with one extra value stored under a fixed key.
 */
package com.velmefen.seeyou.message.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class EventUtils
{


	public enum Type
	{
		NOTHING, FROM;
	}

	private static EventUtils instance;

	public static EventUtils getInstance()
	{
		if (instance == null)
		{
			synchronized (EventUtils.class)
			{
				if (instance == null)
				{
					instance = new EventUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * 一般事件统计
	 */
	public void onEvent(Context context, String strEvent)
	{
		MobclickAgent.onEvent(context, strEvent);
	}

	public void onEventWithType(Context context, String strEvent, Type type, String strValue)
	{
		Context mContext = context.getApplicationContext();
		HashMap<String, String> map = new HashMap<String, String>();
		switch (type)
		{
			// FROM stores the value and, having no break, falls through to default, which sends
			// the event with the map. NOTHING sends the bare event.
			case FROM:
				map.put("来源", strValue);
			default:
				MobclickAgent.onEvent(mContext, strEvent, map);
				break;
			case NOTHING:
				MobclickAgent.onEvent(mContext, strEvent);
				break;

		}

	}

}
