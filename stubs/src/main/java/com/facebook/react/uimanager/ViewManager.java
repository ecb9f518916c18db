// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: makes the native views of one component type and sets their
// properties through its @ReactProp setters.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    public final T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public void onDropViewInstance(T view) {
    }

    protected void onAfterUpdateTransaction(T view) {
    }

    public void receiveCommand(T root, int commandId, ReadableArray args) {
    }

    public Map<String, Integer> getCommandsMap() {
        return null;
    }

    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedViewConstants() {
        return null;
    }

    /** Calls the @ReactProp setter of each property in props; a null value takes its default. */
    public void updateProperties(T view, ReadableMap props) {
        ReadableMapKeySetIterator it = props.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            Method setter = findSetter(key);
            if (setter == null) {
                // Setters marked @ReactPropGroup are never found here, unlike in React Native, so
                // their props are skipped.
                continue;
            }
            ReactProp prop = setter.getAnnotation(ReactProp.class);
            Class<?> type = setter.getParameterTypes()[1];
            boolean isNull = props.getType(key) == ReadableType.Null;
            Object value;
            if (type == boolean.class) {
                value = isNull ? prop.defaultBoolean() : props.getBoolean(key);
            } else if (type == int.class) {
                value = isNull ? prop.defaultInt() : props.getInt(key);
            } else if (type == float.class) {
                value = isNull ? prop.defaultFloat() : (float) props.getDouble(key);
            } else if (type == double.class) {
                value = isNull ? prop.defaultDouble() : props.getDouble(key);
            } else if (type == Integer.class) {
                value = isNull ? null : props.getInt(key);
            } else if (type == String.class) {
                value = isNull ? null : props.getString(key);
            } else if (ReadableMap.class.isAssignableFrom(type)) {
                value = isNull ? null : props.getMap(key);
            } else if (ReadableArray.class.isAssignableFrom(type)) {
                value = isNull ? null : props.getArray(key);
            } else {
                // A setter taking any other type, such as Boolean or Dynamic, is skipped without
                // error; React Native's property updater supports those types.
                continue;
            }
            try {
                setter.invoke(this, view, value);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Error while updating property '" + key + "' of a view managed by "
                        + getName(), e.getCause());
            }
        }
        onAfterUpdateTransaction(view);
    }

    private Method findSetter(String propName) {
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && prop.name().equals(propName) && method.getParameterTypes().length == 2) {
                return method;
            }
        }
        return null;
    }
}
