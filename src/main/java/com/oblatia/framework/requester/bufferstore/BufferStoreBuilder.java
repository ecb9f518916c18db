/*
 * Wraps one HttpCall and one Store into cache-aware callers, each created lazily on first request
 * and then reused. attachTo registers the store-backed caller and the plain caller with a Unioner
 * so both run together.
 */
package com.oblatia.framework.requester.bufferstore;

import com.oblatia.framework.biz.requester.BufferCaller;
import com.oblatia.framework.biz.requester.BufferStoreCaller;
import com.oblatia.framework.requester.http.BufferCall;
import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.framework.biz.requester.bufferstore.Store;
import com.oblatia.framework.biz.requester.union.Unioner;

public class BufferStoreBuilder {

	private HttpCall httpCall;
	private Store store;
	private BufferCaller bufferCall; //缓存
	/**
	 * storeCaller is built with the flag true and bufferCaller with false; both wrap the same
	 * httpCall and store.
	 */
	private BufferStoreCaller storeCaller;
	private BufferStoreCaller bufferCaller;

	BufferStoreBuilder(Builder builder) {
		this.httpCall = builder.httpCall;
		this.store = builder.store;
	}

	/**
	 * 获取一个支持缓存的请求
	 */
	public BufferCall getBufferCall() {
		if (bufferCall == null) {
			this.bufferCall = new BufferCaller<>(this.httpCall, store);
		}
		return bufferCall;
	}

	/**
	 * 获取一个普通的请求
	 */
	public HttpCall getPlainCaller() {
		if (bufferCaller == null) {
			// This plain caller is the one kept in the bufferCaller field.
			this.bufferCaller = new BufferStoreCaller<>(httpCall, store, false);
		}
		return bufferCaller;
	}

	/**
	 * 把缓存和普通的请求一起加入{@link Unioner}进行调用
	 */
	public void attachTo(Unioner unioner) {
		// A null Unioner is ignored rather than rejected.
		if (unioner == null) {
			return;
		}
		// The store caller is added first with false, and the plain caller second with true.
		unioner.add(getStoreCaller(), false);
		unioner.add(getPlainCaller(), true);
	}

	public HttpCall getStoreCaller() {
		if (storeCaller == null) {
			storeCaller = new BufferStoreCaller<>(httpCall, store, true);
		}
		return storeCaller;
	}

	public static final class Builder {

		private HttpCall httpCall;
		private Store store;

		public BufferStoreBuilder build() {
			return new BufferStoreBuilder(this);
		}

		public Builder setHttpCall(HttpCall httpCall) {
			this.httpCall = httpCall;
			return this;
		}

		public Builder setStore(Store store) {
			this.store = store;
			return this;
		}


	}
}
