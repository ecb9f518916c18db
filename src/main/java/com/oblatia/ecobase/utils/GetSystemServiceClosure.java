/*
 * Replays an intercepted Context.getSystemService call for AspectJ around advice, reading the
 * context and service name from the captured state in that order; the run arguments are ignored.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 获取系统服务的 切面 响应 closure.
 */
public class GetSystemServiceClosure extends AroundClosure {
    public GetSystemServiceClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Context arg0 = (Context) state[0];
        String name = (String) state[1];
        return (arg0).getSystemService(name);
    }
}
