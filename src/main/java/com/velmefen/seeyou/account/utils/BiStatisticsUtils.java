/*
 * Sends a custom analytics event to GaController under the "/event" path, carrying the caller's
 * strings in a two-entry map keyed "action" and "event".
 */
package com.velmefen.seeyou.account.utils;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;

import java.util.HashMap;

public class BiStatisticsUtils {

	/**
	 * 
	 * @param action  操作
	 * @param event 事件内容
	 */
	public static void postBiEvent(String action, String event) {
		HashMap<String, Object> hs = new HashMap<String, Object>();
		hs.put("event", event);
		hs.put("action", action);
		GaController.getInstance(QuavolixFramework.getContext()).onEvent(
				"/event", hs);
	}



}
