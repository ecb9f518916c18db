/*
 * Closure that, when run, unpacks its state array as client, web view, SSL handler, SSL error and
 * join point, in that order, and passes them to EcoWebViewClient.handleSslError, returning null.
 */
package com.oblatia.ecobase.base;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EcoWebViewClient$AjcClosure1 extends AroundClosure {
    public EcoWebViewClient$AjcClosure1(Object[] objArr) {
        super(objArr);
    }

    @Override
    public Object run(Object[] objArr) {
        EcoWebViewClient.handleSslError((EcoWebViewClient) this.state[0], (WebView) this.state[1], (SslErrorHandler) this.state[2], (SslError) this.state[3], (JoinPoint) this.state[4]);
        return null;
    }
}
