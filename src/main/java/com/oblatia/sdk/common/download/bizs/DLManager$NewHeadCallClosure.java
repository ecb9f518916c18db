/*
 * Holds the state array that downloadFile builds for the HEAD request and, when run through
 * AspectjUtil.handleOkHttp, returns DLManager.newHeadCall's Call; array order must match the
 * casts: manager, client, request, join point.
 */
package com.oblatia.sdk.common.download.bizs;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

//该类是一个 AroundClosure 实现类，封装了实际执行的方法调用和调用该方法所需的所有必要数据
//  （例如方法所属实例的引用、所有方法入参以及关于截取的反射信息）。
public class DLManager$NewHeadCallClosure extends AroundClosure {

    public DLManager$NewHeadCallClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] this_state) {
        Object[] state = this.state;
        return DLManager.newHeadCall((DLManager) state[0], (OkHttpClient) state[1],
                (Request) state[2], (JoinPoint) state[3]);
    }
}
