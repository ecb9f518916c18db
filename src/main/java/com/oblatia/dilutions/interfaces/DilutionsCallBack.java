package com.oblatia.dilutions.interfaces;

/**
 * URI 调用回调，由 {@link com.oblatia.dilutions.data.DilutionsConfig} 带给调用方。
 */
public interface DilutionsCallBack<T> {
}
