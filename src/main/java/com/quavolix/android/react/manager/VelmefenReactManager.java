/*
 * Builds the result maps that native code returns to React Native. Each builder produces a map
 * with "data", an int "code" and a "message", and the success shortcuts fix code 0 with message
 * "AMY_SUCCESS". JSON text and HttpResult bodies are parsed with fastjson and converted through
 * ReactJson, so array text becomes a data array and object text a data map. toStringMap goes the
 * other way and flattens a ReadableMap into Strings. Each instance keeps a Context and an
 * HttpProtocolHelper made in the constructor, which getHttpBizProtocol uses to build the HTTP
 * protocol.
 */
package com.quavolix.android.react.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.json.ReactJson;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

public class VelmefenReactManager extends VelmefenManager {

    public String redirectCode = "300";
    public String errorCode = "400";
    /**
     * SUCCESS_CODE is the code the buildSuccess helpers and buildEmptySuccess use; FAIL_CODE is
     * the code buildExceptionMap uses.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int FAIL_CODE = 800;

    private Context context;
    protected HttpProtocolHelper protocolHelper;

    public VelmefenReactManager(Context pContext) {
        context = pContext;
        // Created once per manager from the same Context and reused by every getHttpBizProtocol
        // call.
        protocolHelper = new HttpProtocolHelper(context);
    }

    public static WritableNativeMap buildJsonMap(int code, String message, String jsonString) {
        WritableNativeMap stringObjectHashMap = new WritableNativeMap();
        // Null or empty text becomes "{}", so data is an empty map.
        if(StringUtils.isEmpty(jsonString)){
            jsonString = "{}";
        }
        String _jsonstring = jsonString.trim();
        // Only a leading "[" after trimming selects the array form; anything else is parsed as an
        // object, and text that is not valid JSON makes fastjson throw to the caller. For example,
        // " [1,true] " gives data [1.0, true] with code and message as passed.
        if(_jsonstring.startsWith("[")){
            JSONArray object = JSON.parseArray(_jsonstring);
            WritableNativeArray writableNativeArray = ReactJson.toWritableArray(object);
            stringObjectHashMap.putArray("data", writableNativeArray);
        }else {
            JSONObject object = JSON.parseObject(_jsonstring);
            WritableNativeMap writableNativeMap = ReactJson.toWritableMap(object);
            stringObjectHashMap.putMap("data", writableNativeMap);
        }
        stringObjectHashMap.putInt("code", code);
        stringObjectHashMap.putString("message", message);
        return stringObjectHashMap;
    }



    /**
     * This builder and those below share one shape and differ only in the type stored under data;
     * the caller picks code and message.
     */
    public static WritableNativeMap buildIntMap(int code, String message,int data) {
        WritableNativeMap stringObjectHashMap = new WritableNativeMap();
        stringObjectHashMap.putInt("data",data);
        stringObjectHashMap.putInt("code", code);
        stringObjectHashMap.putString("message", message);
        return stringObjectHashMap;
    }

    /**
     * The body is cast to String, so it must be one. It is trimmed, blank becomes "{}", and it is
     * parsed as in buildJsonMap, while code and message come from the result's code and error
     * message.
     */
    public static WritableNativeMap buildHttpResultMap(HttpResult result) {
        WritableNativeMap stringObjectHashMap = new WritableNativeMap();
        if (result.getResult() != null) {
            String _jsonstring = ((String)result.getResult()).trim();
            if(StringUtils.isEmpty(_jsonstring)){
                _jsonstring = "{}";
            }
            // A "[...]" body gives a data array and a "{...}" body a data map; other text such as
            // "ok" is stored as a plain data string.
            if(_jsonstring.startsWith("[")){
                LogUtils.i("json","parseArray end");
                JSONArray object = JSON.parseArray(_jsonstring);
                LogUtils.i("json","parseArray start");
                LogUtils.i("json","putArray start");
                WritableNativeArray writableNativeArray = ReactJson.toWritableArray(object);
                stringObjectHashMap.putArray("data", writableNativeArray);
                LogUtils.i("json","putArray end");

            }else if(_jsonstring.startsWith("{")) {

                LogUtils.i("json","parseObject start");
                JSONObject object = JSON.parseObject(_jsonstring);
                LogUtils.i("json","parseObject start");
                LogUtils.i("json","putMap start");
                WritableNativeMap writableNativeMap = ReactJson.toWritableMap(object);
                stringObjectHashMap.putMap("data", writableNativeMap);
                LogUtils.i("json","putMap end");
            }else {
                LogUtils.i("json","putdata start");
                if(result.getResult().getClass() == int.class){
                    stringObjectHashMap.putInt("data", (Integer)result.getResult());
                }else if(result.getResult().getClass() == boolean.class){
                    stringObjectHashMap.putBoolean("data", (Boolean)result.getResult());
                }else if(result.getResult().getClass() == double.class || result.getResult().getClass() == float.class){
                    stringObjectHashMap.putDouble("data", (Double)result.getResult());
                }else {
                    stringObjectHashMap.putString("data", _jsonstring);
                }
                LogUtils.i("json","putdata end");
            }
        } else {
            // A null body still yields a map, with data null plus the result's code and message.
            stringObjectHashMap.putNull("data");
        }
        stringObjectHashMap.putInt("code", result.getCode());
        stringObjectHashMap.putString("message", result.getErrorMessage());
        return stringObjectHashMap;
    }

    public static WritableNativeMap buildExceptionMap(Throwable throwable) {
        // Gives code 800 and message "AMY_FAIL", with data as the String "{}", not an empty map.
        return  buildStringMap(FAIL_CODE, "AMY_FAIL", "{}");
    }

    public static WritableNativeMap buildDoubleMap(int code, String message,double data) {
        WritableNativeMap writableNativeArray = new WritableNativeMap();
        writableNativeArray.putDouble("data", data);
        writableNativeArray.putInt("code", code);
        writableNativeArray.putString("message", message);
        return writableNativeArray;
    }

    public static WritableNativeMap buildArrayMap(int code, String message, WritableNativeArray WritableArray) {
        WritableNativeMap writableNativeArray = new WritableNativeMap();
        writableNativeArray.putArray("data",WritableArray);
        writableNativeArray.putInt("code", code);
        writableNativeArray.putString("message", message);
        return writableNativeArray;
    }

    public static WritableNativeMap buildMapResult(int code, String message, WritableNativeMap map) {
        WritableNativeMap writableNativeArray = new WritableNativeMap();
        writableNativeArray.putMap("data",map);
        writableNativeArray.putInt("code", code);
        writableNativeArray.putString("message", message);
        return writableNativeArray;
    }

    public static WritableNativeMap buildStringMap(int code, String message, String jsonString) {
        WritableNativeMap writableNativeArray = new WritableNativeMap();
        writableNativeArray.putString("data", jsonString);
        writableNativeArray.putInt("code", code);
        writableNativeArray.putString("message", message);
        return writableNativeArray;
    }

    public static WritableNativeMap buildBooleanMap(int code, String message, boolean data) {
        WritableNativeMap writableNativeArray = new WritableNativeMap();
        writableNativeArray.putBoolean("data", data);
        writableNativeArray.putInt("code", code);
        writableNativeArray.putString("message", message);
        return writableNativeArray;
    }


    public static WritableNativeMap buildEmptySuccess() {
        // As in buildExceptionMap, data is the String "{}", so JavaScript receives a string, not
        // an object.
        return buildStringMap(SUCCESS_CODE, "AMY_SUCCESS","{}");
    }

    public static WritableNativeMap buildSuccessDouble(double data) {
        return buildDoubleMap(SUCCESS_CODE, "AMY_SUCCESS",data);
    }

    public static WritableNativeMap buildSuccessArray(WritableNativeArray WritableArray) {
        return buildArrayMap(SUCCESS_CODE, "AMY_SUCCESS",WritableArray);
    }

    public static WritableNativeMap buildSuccessMap(WritableNativeMap map) {
        return buildMapResult(SUCCESS_CODE, "AMY_SUCCESS",map);
    }

    public static WritableNativeMap buildSuccessString(String jsonString) {
        return buildStringMap(SUCCESS_CODE, "AMY_SUCCESS",jsonString);
    }


    public static WritableNativeMap buildSuccessBoolean(boolean data) {
        return buildBooleanMap(SUCCESS_CODE, "AMY_SUCCESS", data);
    }






    /**
     * Returns null for a null map. The argument is cast to ReadableNativeMap, so it must be one,
     * and nested maps or arrays throw IllegalArgumentException.
     */
    public static HashMap<String,String>  toStringMap(ReadableMap nconfig){
        if(nconfig == null){
            return null;
        }
        ReadableNativeMap readableNativeMap = (ReadableNativeMap) nconfig;
        ReadableMapKeySetIterator iterator = readableNativeMap.keySetIterator();
        HashMap<String,String> data = new HashMap<>();
        while (iterator.hasNextKey()){
            String key = iterator.nextKey();
            ReadableType readableType = readableNativeMap.getType(key);
            switch (readableType) {
                case Null:
                    // A null value keeps its key, mapped to a null String.
                    data.put(key, null);
                    break;
                case Boolean:
                    data.put(key, String.valueOf(readableNativeMap.getBoolean(key)));
                    break;
                case Number:
                    // Can be int or double.
                    Double valueDouble = readableNativeMap.getDouble(key);
                    try {
                        // Whole numbers lose the decimal part: 3.0 splits into "3" and "0", the
                        // fraction parses to 0, and getInt gives "3", while 2.5 keeps "2.5".
                        // 1.0E10 leaves "0E10" after the split, and an over-long fraction such as
                        // 0.12345678901 overflows int. In both cases Integer.valueOf throws, the
                        // catch prints the error, and the double text is stored.
                        String value = valueDouble.toString();
                        if(value.contains(".")){
                            String[] dataValue = value.split("\\.");
                            if(Integer.valueOf(dataValue[1])==0){
                                data.put(key, String.valueOf(readableNativeMap.getInt(key)));
                                // This break leaves the switch, so the double text below is not
                                // stored as well.
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    data.put(key,String.valueOf(valueDouble));
                    break;
                case String:
                    data.put(key, readableNativeMap.getString(key));
                    break;
                default:
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }
        }
        return data;
    }

    /**
     * Unlike buildHttpResultMap, a String body is returned as the parsed object itself, with no
     * code or message around it. Only a null body falls back to buildHttpResultMap's wrapped form,
     * and a null result returns null.
     */
    public WritableNativeMap toWritableMap(HttpResult result) {
        if (result == null) {
            return null;
        } else {
            if (result.getResult() != null) {
                String jsonstring = ((String)result.getResult()).trim();
                if(StringUtils.isEmpty(jsonstring)){
                    jsonstring = "{}";
                }
                JSONObject object = JSON.parseObject(jsonstring);
                return ReactJson.toWritableMap(object);
            } else {

                return  VelmefenReactManager.buildHttpResultMap(result);
            }
        }
    }



    public HttpBizProtocol createProtocol(RequestParams requestParams, HttpBizProtocol pHttpBizProtocol, int url) {
        // Delegates to CompatParams.adaptProtocol, passing the request params, the protocol and
        // the int url through unchanged.
        HttpBizProtocol pHttpBizProtocol1 = CompatParams.adaptProtocol(requestParams, pHttpBizProtocol, url);
        return pHttpBizProtocol1;
    }


    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // Asks CommonProtocolHelper for a protocol on each call, built from the stored Context and
        // the helper's current protocol params.
        return CommonProtocolHelper.createProtocol(context, protocolHelper.getProtocolParams());
    }
}
