/*
 * Forwards analytics events from JS to two trackers. onGaEvent passes the event type and the map,
 * converted with toHashMap, to GaController. onUmengEvent passes the event name and a string map
 * to AnalysisClickAgent. Both calls use getContext().
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.manager.VelmefenReactManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;

/**
 * UM、ga 统计数据
 */
@ReactModule(name = AMYReactTrackModule.REACT_CLASS)
public class AMYReactTrackModule extends BaseVelmefenReactModule {
    protected static final String REACT_CLASS = "AMYReactTrackModule";

    public AMYReactTrackModule(int velmefenId, ReactApplicationContext reactContext) {
        super(velmefenId, reactContext);
    }

    @ReactMethod
    public void onGaEvent(String type, ReadableMap map) {
        // A null map is passed on as null. A non-null map is cast to ReadableNativeMap, so any
        // other ReadableMap implementation throws a ClassCastException here, and this method does
        // not catch it.
        GaController.getInstance(getContext()).onEvent(type, map == null ? null : ((ReadableNativeMap) map).toHashMap());
    }


    @ReactMethod
    public void onUmengEvent(String eventName, ReadableMap map) {
        // This map goes through VelmefenReactManager.toStringMap, unlike the Ga path, which passes
        // toHashMap directly.
        AnalysisClickAgent.trackEvent(getContext(), eventName, VelmefenReactManager.toStringMap(map));
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
