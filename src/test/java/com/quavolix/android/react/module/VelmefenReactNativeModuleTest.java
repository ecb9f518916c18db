/*
 * Registers every native module of VelmefenReactNativeBridgePackage in a NativeModuleRegistry. It
 * then calls VelmefenReactNativeModule's methods by name, as the JS bridge would, and reads the
 * map that each method hands to its callback.
 */
package com.quavolix.android.react.module;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.pkg.VelmefenReactNativeBridgePackage;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VelmefenReactNativeModuleTest {

    /**
     * A one-element array, so the final callback lambda can store the latest answer.
     */
    private final WritableNativeMap[] last = new WritableNativeMap[1];
    /**
     * The same callback is passed as both resolve and reject, so success and error answers both
     * land in last[0].
     */
    private final Callback resolve = args -> last[0] = (WritableNativeMap) args[0];

    /**
     * Returns whatever map the callback received by the time invoke returns. It resets last[0]
     * first, so a method that calls no callback gives null rather than an earlier answer.
     */
    private WritableNativeMap call(NativeModuleRegistry registry, String method, Object... args) {
        last[0] = null;
        // The varargs become a readable array through Arguments.fromList, in the order the JS side
        // would pass them.
        registry.invoke("VelmefenReactNativeModule", method, Arguments.fromList(Arrays.asList(args)), resolve, resolve);
        return last[0];
    }

    @Test
    public void javascriptKeepsValuesInANamedCacheAndGetsTheDefaultOnceRemoved() {
        NativeModuleRegistry registry = new NativeModuleRegistry();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (NativeModule module : new VelmefenReactNativeBridgePackage().createNativeModules(context)) {
            registry.register(module);
        }

        // The arguments are "v1", the cache name "user cart", the key "count" and the value "3";
        // code 0 marks success.
        assertEquals(0, call(registry, "setCacheItem", "v1", "user cart", "count", "3").getInt("code"));
        // The last argument "0" is the default; here the stored "3" comes back instead.
        WritableNativeMap got = call(registry, "getCacheItem", "v1", "user cart", "count", "0");
        assertEquals(0, got.getInt("code"));
        assertEquals("3", got.getString("data"));

        // After removal, the same get falls back to the default "0".
        call(registry, "removeCacheItem", "v1", "user cart", "count");
        assertEquals("0", call(registry, "getCacheItem", "v1", "user cart", "count", "0").getString("data"));
    }

    @Test
    public void theLoadingStateOfAViewThatIsNotThereIsAnsweredWithAnError() {
        NativeModuleRegistry registry = new NativeModuleRegistry();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        for (NativeModule module : new VelmefenReactNativeBridgePackage().createNativeModules(context)) {
            registry.register(module);
        }

        WritableNativeMap answer = call(registry, "getLoadingState", "no such view");
        // An unknown view is answered with code "400" as a string, unlike the int code of the
        // cache calls.
        assertEquals("400", answer.getString("code"));
    }
}
