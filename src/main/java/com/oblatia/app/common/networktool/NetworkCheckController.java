/*
 * Holds one shared controller, created on the first getInstance call without locking, whose start
 * and stop methods currently do nothing.
 */
package com.oblatia.app.common.networktool;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NetworkCheckController {

	private static final String TAG = "NetwokCheckController";
	private static NetworkCheckController instance;

	private List<String> items = new ArrayList<String>();
	private int count = 0;

	public static NetworkCheckController getInstance() {
		if (instance == null) {
			instance = new NetworkCheckController();
		}
		return instance;
	}

	public void start() {
	}

	public void stop() {
	}

}
