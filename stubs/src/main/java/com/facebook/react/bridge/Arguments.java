// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: builds bridge maps and arrays and converts them from and to
// Java collections and Bundles.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        } else if (value instanceof ReadableMap) {
            return ReadableType.Map;
        }
        return ReadableType.Array;
    }

    /** Converts one Java value to what a bridge map or array holds. */
    static Object toBridgeValue(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String
                || value instanceof ReadableNativeMap || value instanceof ReadableNativeArray) {
            return value;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Character) {
            return value.toString();
        } else if (value instanceof ReadableMap) {
            return makeNativeMap(((ReadableMap) value).toHashMap());
        } else if (value instanceof ReadableArray) {
            return makeNativeArray(((ReadableArray) value).toArrayList());
        } else if (value instanceof Map) {
            return makeNativeMap((Map<String, Object>) value);
        } else if (value instanceof List) {
            return makeNativeArray((List) value);
        } else if (value instanceof Bundle) {
            return fromBundle((Bundle) value);
        } else if (value.getClass().isArray()) {
            return fromArray(value);
        }
        throw new IllegalArgumentException("Could not convert " + value.getClass());
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> objects) {
        WritableNativeMap nativeMap = new WritableNativeMap();
        if (objects != null) {
            for (Map.Entry<String, Object> entry : objects.entrySet()) {
                nativeMap.values.put(entry.getKey(), toBridgeValue(entry.getValue()));
            }
        }
        return nativeMap;
    }

    public static WritableNativeArray makeNativeArray(List objects) {
        WritableNativeArray nativeArray = new WritableNativeArray();
        if (objects != null) {
            for (Object value : objects) {
                nativeArray.values.add(toBridgeValue(value));
            }
        }
        return nativeArray;
    }

    public static WritableArray fromArray(Object array) {
        WritableNativeArray result = new WritableNativeArray();
        // Any array type is walked element by element in this stub, unlike React Native, whose
        // fromArray takes only String, Bundle, int, float, double and boolean arrays and throws on
        // any other.
        for (int i = 0, n = Array.getLength(array); i < n; i++) {
            result.values.add(toBridgeValue(Array.get(array, i)));
        }
        return result;
    }

    public static WritableArray fromList(List list) {
        return makeNativeArray(list);
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap map = new WritableNativeMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.values.put(key, toBridgeValue(bundle.get(key)));
            }
        }
        return map;
    }

    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    bundle.putString(key, null);
                    break;
                case Boolean:
                    bundle.putBoolean(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    bundle.putDouble(key, readableMap.getDouble(key));
                    break;
                case String:
                    bundle.putString(key, readableMap.getString(key));
                    break;
                case Map:
                    bundle.putBundle(key, toBundle(readableMap.getMap(key)));
                    break;
                case Array:
                    bundle.putSerializable(key, readableMap.getArray(key).toArrayList());
                    break;
            }
        }
        return bundle;
    }

    public static ArrayList<Object> toList(ReadableArray readableArray) {
        // This stub returns toArrayList as it is, with nested maps as HashMaps and every number as
        // a double; React Native's toList turns whole numbers into ints and nested maps into
        // Bundles.
        return readableArray == null ? null : readableArray.toArrayList();
    }
}
