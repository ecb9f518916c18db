// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the bridge map, held in Java. Numbers are doubles as in JavaScript;
// reads of int, boolean, double and string values pass through the MeetyouReactBridge listener
// when one is set (the skin remaps colours there).
package com.facebook.react.bridge;

import com.facebook.react.MeetyouReactBridge;
import com.facebook.react.MeetyouReactBridgeListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReadableNativeMap implements ReadableMap {
    private static boolean useNativeAccessor;

    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    /** The maps are held in Java here, so the accessor choice changes no result. */
    public static void setUseNativeAccessor(boolean useNativeAccessor) {
        ReadableNativeMap.useNativeAccessor = useNativeAccessor;
    }

    private Object value(String name) {
        if (!values.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return values.get(name);
    }

    private Object valueOfType(String name, Class<?> type) {
        Object value = value(name);
        if (value != null && !type.isInstance(value)) {
            throw new UnexpectedNativeTypeException("Value for " + name + " cannot be cast from "
                    + value.getClass().getSimpleName() + " to " + type.getSimpleName());
        }
        return value;
    }

    /**
     * React Native's ReadableNativeMap has no such hook, and its getters return the stored value
     * unchanged.
     */
    private static MeetyouReactBridgeListener listener() {
        return MeetyouReactBridge.getBridge().getListener();
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return value(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        boolean v = (Boolean) valueOfType(name, Boolean.class);
        return listener() == null ? v : listener().getBoolean(name, v);
    }

    @Override
    public double getDouble(String name) {
        double v = ((Number) valueOfType(name, Number.class)).doubleValue();
        return listener() == null ? v : listener().getDouble(name, v);
    }

    @Override
    public int getInt(String name) {
        int v = ((Number) valueOfType(name, Number.class)).intValue();
        return listener() == null ? v : listener().getInt(name, v);
    }

    @Override
    public String getString(String name) {
        String v = (String) valueOfType(name, String.class);
        return listener() == null ? v : listener().getString(name, v);
    }

    @Override
    public ReadableNativeArray getArray(String name) {
        return (ReadableNativeArray) valueOfType(name, ReadableNativeArray.class);
    }

    @Override
    public ReadableNativeMap getMap(String name) {
        return (ReadableNativeMap) valueOfType(name, ReadableNativeMap.class);
    }

    @Override
    public ReadableType getType(String name) {
        return Arguments.typeOf(value(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof ReadableNativeMap) {
                v = ((ReadableNativeMap) v).toHashMap();
            } else if (v instanceof ReadableNativeArray) {
                v = ((ReadableNativeArray) v).toArrayList();
            }
            result.put(e.getKey(), v);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadableNativeMap && values.equals(((ReadableNativeMap) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }

    /** A read of a key the map does not hold. */
    public static class NoSuchKeyException extends RuntimeException {
        /**
         * Nested in this stub, while React Native declares NoSuchKeyException as a class of its
         * own in com.facebook.react.bridge, so a catch of that class does not match this one.
         */
        public NoSuchKeyException(String name) {
            super(name);
        }
    }

    /** A read of a value as another type than it holds. */
    public static class UnexpectedNativeTypeException extends RuntimeException {
        public UnexpectedNativeTypeException(String msg) {
            super(msg);
        }
    }
}
