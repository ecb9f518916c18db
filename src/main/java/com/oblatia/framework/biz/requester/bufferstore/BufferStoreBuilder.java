/*
 * Wraps one HttpCall and one Store, both set through Builder, in up to three caller objects. The
 * two BufferStoreCallers differ only in the boolean passed to them, true for getStoreCaller and
 * false for getPlainStoreCaller, while getBufferCaller wraps the same pair in a BufferCaller. Each
 * getter builds its object on first use and returns that same instance afterwards, and union hands
 * both store callers to a Unioner.
 */
package com.oblatia.framework.biz.requester.bufferstore;

import com.oblatia.framework.biz.requester.BufferCaller;
import com.oblatia.framework.biz.requester.BufferStoreCaller;
import com.oblatia.framework.requester.http.BufferCall;
import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.framework.biz.requester.union.Unioner;

//一组存储基本模型，采用 缓冲+网络+存储 模式

public class BufferStoreBuilder {
    private BufferStoreCaller storeCaller;
    private BufferStoreCaller plainStoreCaller;
    private BufferCaller      bufferCaller;
    private HttpCall          httpCall;
    private Store             store;

    /**
     * Only these two values are copied; a Builder setter never called leaves null, which is then
     * passed into every caller built here.
     */
    BufferStoreBuilder(Builder builder) {
        httpCall = builder.httpCall;
        store = builder.store;
    }

    /**
     * 返回 缓存+网络+存储 类型的API对象
     */
    public HttpCall getStoreCaller() {
        if (storeCaller == null) {
            storeCaller = new BufferStoreCaller(httpCall, store, true);
        }
        return storeCaller;
    }

    /**
     * 返回 缓存+网络+存储 类型的API对象
     */
    public HttpCall getPlainStoreCaller() {
        if (plainStoreCaller == null) {
            plainStoreCaller = new BufferStoreCaller(httpCall, store, false);
        }
        return plainStoreCaller;
    }

    /**
     * 返回 缓存 类型的API对象
     */
    public BufferCall getBufferCaller() {
        if (bufferCaller == null) {
            bufferCaller = new BufferCaller(httpCall, store);
        }
        return bufferCaller;
    }

    /**
     * 对接融合API对象
     *
     * @param unioner
     */
    public void union(Unioner unioner) {
        // A null unioner is ignored; otherwise both store callers are created if still missing,
        // then added in this order with flags false and true.
        if (unioner != null) {
            unioner.add(getStoreCaller(), false);
            unioner.add(getPlainStoreCaller(), true);
        }
    }

    // 构建器
    public static final class Builder {
        private HttpCall httpCall;
        private Store    store;

        public Builder setHttpCall(HttpCall httpCall) {
            this.httpCall = httpCall;
            return this;
        }

        public Builder setStore(Store store) {
            this.store = store;
            return this;
        }

        public BufferStoreBuilder build() {
            return new BufferStoreBuilder(this);
        }
    }
}
