/*
 * Holds one shared, level-ordered list of interceptors. Every method locks the instance, and
 * snapshot() returns a copy, so callers can walk the interceptors while others are added or
 * removed.
 */
package com.oblatia.sdk.common.http.mountain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The request and response interceptors of every Mountain request, kept in level order.
 */
public class RequestExecutorManager {

    private static final RequestExecutorManager INSTANCE = new RequestExecutorManager();

    private final List<RequestBuilderExecutor> interceptors = new ArrayList<>();

    public static RequestExecutorManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addInterceptor(RequestBuilderExecutor interceptor) {
        // Null and already-registered interceptors (matched by equals) are ignored, so adding one
        // twice never runs it twice.
        if (interceptor == null || interceptors.contains(interceptor)) {
            return;
        }
        interceptors.add(interceptor);
        // The list is re-sorted after every add, and the sort is stable: adding levels 5, 0a and
        // 0b gives 0a, 0b, 5.
        Collections.sort(interceptors, new Comparator<RequestBuilderExecutor>() {
            @Override
            public int compare(RequestBuilderExecutor a, RequestBuilderExecutor b) {
                return Integer.compare(a.level(), b.level());
            }
        });
    }

    public synchronized void removeInterceptor(RequestBuilderExecutor interceptor) {
        interceptors.remove(interceptor);
    }

    synchronized List<RequestBuilderExecutor> snapshot() {
        return new ArrayList<>(interceptors);
    }
}
