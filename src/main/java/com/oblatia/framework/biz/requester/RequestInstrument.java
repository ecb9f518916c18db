package com.oblatia.framework.biz.requester;

import com.oblatia.framework.requester.http.RequestCaller;
import com.oblatia.framework.requester.utils.Checker;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.IAPI;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ties a Requester to its API list and the ordered caller factories; also caches one ManagerMethod
 * per proxied Method and holds mock results keyed by IAPI. Each call's arguments travel with its
 * QuavolixHttpCall, not with the shared ManagerMethod.
 */
public class RequestInstrument {
    private final Requester requester;
    private final IAPI[]   apis;

    // 缓存ManagerMethod对象
    private final Map<Method, ManagerMethod> managerMethods = new LinkedHashMap<>();

    // API调用的参数转换器
    private final List<RequestCaller.Factory> callerFactories;
    // 假接口数据
    private final HashMap<IAPI, Object> mocks = new HashMap();

    /**
     * Package-private so that only Requester builds an instrument; the factory list order decides
     * which caller wins.
     */
    RequestInstrument(Requester requester, IAPI[] apis, List<RequestCaller.Factory> callerFactories) {
        this.requester = requester;
        this.callerFactories = callerFactories;
        this.apis = apis;

    }

    /**
     * 获取api调用的最终处理者
     */
    public RequestCaller<?> getCaller(final Type returnType, Annotation[] annotations) {
        return obtainCaller(returnType, annotations);
    }

    /**
     * 通过名称找到IAPI对象
     */
    public IAPI findApi(String name) {
        // The first entry whose matches() accepts the name wins, so order in apis decides between
        // overlapping names; no match gives null.
        for (IAPI iapi : apis) {
            if (iapi.isAcceptable(name)) {
                return iapi;
            }
        }
        return null;
    }

    /**
     * 在API调用的参数转换器里，通过返回类型，注解以及网络请求者，找到对应的参数转换器
     */
    public RequestCaller<?> obtainCaller(Type returnType, Annotation[] annotations) {
        // Both are checked before any factory sees them, so factories can assume non-null input.
        Checker.checkNotNull(returnType, "returnType is null");
        Checker.checkNotNull(annotations, "annotations is null");

        int size = callerFactories.size();
        // Factories are asked in list order and the first non-null caller is used; later factories
        // are never consulted.
        for (int i = 0; i < size; i++) {
            // The factories take the framework.requester.Requester, which this Requester is not;
            // the one this copy registers (DefaultCallerFactory) decides from the return type alone.
            RequestCaller<?> call = callerFactories.get(i).create(returnType, annotations, null);
            if (call != null) {
                return call;
            }
        }

        // Reached when the list is empty or every factory returned null.
        throw new IllegalArgumentException("get caller fail");
    }

    /**
     * 获取ManagerMethod对象
     */
    ManagerMethod getManagerMethod(final Method method) {
        // The same cached ManagerMethod is shared by every call of that Method.
        synchronized (managerMethods) {
            ManagerMethod managerMethod = managerMethods.get(method);
            if (managerMethod == null) {
                managerMethod = new ManagerMethod.Builder(requester, method).build();
                managerMethods.put(method, managerMethod);
            }
            // A mock registered for this method's api replaces the cached result on each lookup,
            // so mocks added after the first call still take effect.
            Object mock = mocks.get(managerMethod.api);
            if (mock != null) {
                managerMethod.setCachedResult(mock);
            }
            return managerMethod;
        }
    }

    /**
     * 通过ManagerMethod对象、协议对象和本次调用的参数，生成MeetyouHttpCall
     */
    public QuavolixHttpCall newCall(ManagerMethod method, HttpBizProtocol protocol, Object... args) {
        // With user-defined headers the caller's protocol is ignored and a fresh RequesterProtocol
        // is made, its map order taken from headerOrderBy.
        return method.userDefinedHeader ? new QuavolixHttpCall(method, new RequesterProtocol(method.headerOrderBy), args) : new QuavolixHttpCall(method, protocol, args);
    }

    /**
     * A second mock for the same api replaces the first.
     */
    public <T> void addMock(IAPI api, T mockData) {
        mocks.put(api, mockData);
    }
}
