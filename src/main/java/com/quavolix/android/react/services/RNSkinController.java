/*
 * Maps React Native color ints to the current skin's colors. registerBridgeListener first loads
 * RNSkin.json into rnColorMap and then sets the bridge listener. mapSkinColor reads that map and
 * asks SkinManager for the skin value. The maps live in the getInstance singleton, so lookups only
 * find entries after registerBridgeListener has run.
 */
package com.quavolix.android.react.services;

import android.graphics.Color;

import com.facebook.react.MeetyouReactBridge;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.rnskin.RNSummerImp;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class RNSkinController {
    private static final String logTag = "RNSkinController";
    private static final String rnSkinFileName = "RNSkin.json";
    private static final String defaultSkinFileName = "RNDefaultSkin.json";

    /**
     * Keys are the parsed color int as a decimal string. For example, "ffffff" becomes "#ffffff",
     * which parses to 0xFFFFFFFF and is stored under "-1". Values are lowercased skin color names.
     */
    private HashMap<String,String> rnColorMap = new HashMap<>();
    private HashMap<String,String> defaultColorMap = new HashMap<>();
    private void loadRnSkin(){
        try {
            parseSkinFile(rnSkinFileName,rnColorMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or unreadable file leaves the map untouched. Once content is read, the map is
     * cleared before parsing. If the "color" object is missing or a key fails to parse, the outer
     * catch ends the load with only the entries added so far.
     */
    private void parseSkinFile(String fileName, HashMap<String,String> colorMap){
        if(fileName == null || colorMap == null)return;
        try {
            String json = FileUtils.readFile(QuavolixFramework.getContext(), fileName);
            if (StringUtils.isEmpty(json)){
                LogUtils.i(logTag,"read rn skin file fail");
                return;
            }
            colorMap.clear();
            JSONObject jsonObject = new JSONObject(json);
            JSONObject colorObject = jsonObject.optJSONObject("color");
            Iterator<String> keys = colorObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                String value = colorObject.getString(key);
                if(fileName.equals(rnSkinFileName)){
                    int keyColor = Color.parseColor(key.contains("#") ? key : ("#"+key));
                    colorMap.put(""+keyColor, value.toLowerCase());
                    LogUtils.i(logTag,fileName + " get RN color map :"+key+"     "+value+"==>color:"+keyColor);
                }else if (fileName.equals(defaultSkinFileName)){
                    try {
                        // In the default file the roles swap: the key is the name and the value is
                        // the color. A value that fails to parse is skipped on its own, without
                        // ending the loop.
                        int valueColor = Color.parseColor(value.contains("#") ? value : ("#"+value));
                        colorMap.put(key.toLowerCase(), valueColor+"");
                        LogUtils.i(logTag,fileName + " get RN color map :"+key+"     "+value+"==>color:"+valueColor);
                    }catch (Exception e){
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static RNSkinController instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized RNSkinController getInstance() {
        if (instance == null) {
            instance = new RNSkinController();
        }
        return instance;
    }

    /**
     * Looks the color up by its decimal string. An unmapped color, or any exception from
     * SkinManager, returns the input unchanged. Otherwise the skin value for the mapped name is
     * returned, with the input color passed as the third argument.
     */
    public int mapSkinColor(int color) {
        try {
            String value = rnColorMap.get("" + color);
            if (value == null) {
                return color;
            }
            try {
                int resId = SkinManager.getInstance().getSkinValue("color", value.toLowerCase(), color);

                return resId;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return color;
    }


    /**
     * The color map is loaded before the listener is set.
     */
    public void registerBridgeListener(){
        loadRnSkin();
        MeetyouReactBridge.getBridge().setListener(new RNSummerImp());
    }
}
