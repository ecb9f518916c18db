/*
 * Exposes React Native operations under the "RnProtocolImpl" protocol name. It delegates to
 * RNSkinController, ReactJumper, ReactFetchManager and ReactLoader.
 */
package com.quavolix.android.react.services;

import android.app.Activity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.ReactFetchManager;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.dilutions.ReactJumper;
import com.quavolix.android.react.ui.ReactActivity;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.producer.AbstractProducer;

import java.util.Iterator;

import org.json.JSONObject;

@Protocol("RnProtocolImpl")
public class RnProtocolImpl {
    public int getSkinColor(int color) {
        return RNSkinController.getInstance().mapSkinColor(color);
    }

    public void skinInit() {
        RNSkinController.getInstance().registerBridgeListener();
    }

    public void jumpRn(String uri, JSONObject jsonObject) {
        ReactJumper.jumpWithOverrides(uri, jsonObject);
    }


    public void prefetch(String modulenames, AbstractProducer.ProducerListener listener) {
        ReactFetchManager.getInstance().prefetch(modulenames, listener);
    }

    /**
     * Every value becomes a string by concatenation, so 5 becomes "5" and a JSON null becomes
     * "null". An exception stops the copying, and the map built so far is still sent.
     */
    public void sendEvent(String module, String methodname, JSONObject jsonObject) {
        WritableNativeMap writableMap = new WritableNativeMap();
        if(jsonObject != null){
            try {
                Iterator<String> keys = jsonObject.keys();
                for (String temp = null; keys.hasNext();) {
                    temp = keys.next();
                    Object obj = jsonObject.get(temp);
                    writableMap.putString(temp,obj + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The event is dropped when ReactLoader has no instance manager registered under the
        // module name.
        ReactInstanceManager tempReactInstanceManager = ReactLoader.getInstance().reactInstanceManagerMap.get(module);

        if(tempReactInstanceManager != null){
            ReactLoader.getInstance().sendEvent(tempReactInstanceManager.getCurrentReactContext(),methodname,writableMap);
        }
    }

    /**
     * Returns "" for null or for any Activity that is not a ReactActivity.
     */
    public String getRnModuleName(Activity activity) {
        if(activity != null && activity instanceof ReactActivity){
            return ((ReactActivity) activity).getModule();
        }
        return "";
    }
}
