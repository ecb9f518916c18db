/*
 * Supplies a parameter map whose type sets the key ordering; the map is created on the first
 * generate call and the same instance is returned afterwards.
 */
package com.oblatia.framework.requester;

import com.oblatia.sdk.common.http.HttpBizProtocol;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class RequesterProtocol implements HttpBizProtocol {

	private Map<String, String> params;
	private int mapType;

	public RequesterProtocol() {
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public RequesterProtocol(int mapType) {
		this.mapType = mapType;
	}

	@Override
	public Map<String, String> generate() {
		if (params == null) {
			// 1 keeps insertion order, 2 sorts by key, and 0 or any other value gives an unordered
			// HashMap; calling setMapType after the first generate has no effect.
			switch (mapType) {
				case 0:
				default:
					params = new HashMap<>();
					break;

				case 1:
					params = new LinkedHashMap<>();
					break;

				case 2:
					params = new TreeMap<>();
					break;
			}
		}
		return params;
	}

}
