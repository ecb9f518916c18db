package com.oblatia.framework.ui.rnskin;

import com.facebook.react.MeetyouReactBridgeListener;
import com.oblatia.framework.summer.Protocol;
import com.quavolix.android.react.services.RNSkinController;

/**
 * The React Native skin ("QuavolixReactSkin"): the values RN pages read from bridge maps, by key,
 * with colours mapped to the current skin. RNSkinController installs it as the bridge's listener.
 */
@Protocol("QuavolixReactSkin")
public class RNSummerImp implements MeetyouReactBridgeListener {

    @Override
    public int getInt(String key, int value) {
        if (key == null) return value;
        // Only int values whose key contains "Color" or "color" are remapped. Every other
        // value passes through unchanged.
        if(key.contains("Color") || key.contains("color")) {
            return RNSkinController.getInstance().mapSkinColor(value);
        }
        return value;
    }

    @Override
    public boolean getBoolean(String key, boolean value) {
        return value;
    }

    @Override
    public double getDouble(String key, double value) {
        return value;
    }

    @Override
    public float getFloat(String key, float value) {
        return value;
    }

    @Override
    public String getString(String key, String value) {
        return value;
    }
}
