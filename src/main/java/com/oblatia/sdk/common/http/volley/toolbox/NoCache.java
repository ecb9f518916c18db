/*
 * A Cache in which every operation does nothing and get always returns null, so each lookup misses
 * and nothing is ever stored.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.Cache;

/**
 * A cache that doesn't.
 */
public class NoCache implements Cache {
	@Override
	public void clear() {
	}

	@Override
	public void remove(String key) {
	}

	@Override
	public Entry get(String key) {
		return null;
	}

	@Override
	public void put(String key, Entry entry) {
	}

	@Override
	public void invalidate(String key, boolean fullExpire) {
	}

	@Override
	public void initialize() {
	}
}
