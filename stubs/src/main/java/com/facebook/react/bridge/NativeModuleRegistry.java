// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the modules of one instance by name, and the bridge's way in: a call
// names a module, a method and a ReadableArray of arguments, which are converted to the
// method's parameter types (callbacks and a trailing promise take the given Callbacks).
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class NativeModuleRegistry {
    private final Map<String, NativeModule> modules = new LinkedHashMap<>();
    private NativeModuleCallExceptionHandler exceptionHandler;

    public void setExceptionHandler(NativeModuleCallExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public void register(NativeModule module) {
        NativeModule existing = modules.get(module.getName());
        if (existing != null && !module.canOverrideExistingModule()) {
            throw new IllegalStateException("Native module " + module.getName() + " tried to override "
                    + existing.getClass().getName() + ". Return true from canOverrideExistingModule to allow it.");
        }
        modules.put(module.getName(), module);
    }

    public NativeModule getModule(String name) {
        return modules.get(name);
    }

    public <T extends NativeModule> T getModule(Class<T> type) {
        for (NativeModule module : modules.values()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public Collection<NativeModule> getAllModules() {
        return modules.values();
    }

    /** Calls the @ReactMethod of the named module; a thrown exception goes to the handler. */
    public Object invoke(String moduleName, String methodName, ReadableArray args, Callback... callbacks) {
        NativeModule module = modules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Object[] params = convert(method.getParameterTypes(), args, callbacks);
            try {
                return method.invoke(module, params);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (exceptionHandler != null && cause instanceof Exception) {
                    exceptionHandler.handleException((Exception) cause);
                    return null;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + methodName + " in " + moduleName);
    }

    private static Object[] convert(Class<?>[] types, ReadableArray args, Callback[] callbacks) {
        Object[] params = new Object[types.length];
        int arg = 0;
        int callback = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (t == Callback.class) {
                params[i] = callback < callbacks.length ? callbacks[callback++] : null;
            } else if (t == Promise.class) {
                Callback resolve = callback < callbacks.length ? callbacks[callback++] : null;
                Callback reject = callback < callbacks.length ? callbacks[callback++] : null;
                params[i] = new PromiseImpl(resolve, reject);
            } else {
                // A missing or null argument gives zero, false or null here, while React Native
                // rejects a call whose argument count differs from what the method takes.
                boolean isNull = args == null || arg >= args.size() || args.isNull(arg);
                if (t == int.class || t == Integer.class) {
                    params[i] = isNull ? (t == int.class ? 0 : null) : args.getInt(arg);
                } else if (t == double.class || t == Double.class) {
                    params[i] = isNull ? (t == double.class ? 0d : null) : args.getDouble(arg);
                } else if (t == float.class || t == Float.class) {
                    params[i] = isNull ? (t == float.class ? 0f : null) : (float) args.getDouble(arg);
                } else if (t == long.class || t == Long.class) {
                    params[i] = isNull ? (t == long.class ? 0L : null) : (long) args.getDouble(arg);
                } else if (t == boolean.class || t == Boolean.class) {
                    params[i] = isNull ? (t == boolean.class ? false : null) : args.getBoolean(arg);
                } else if (t == String.class) {
                    params[i] = isNull ? null : args.getString(arg);
                } else if (ReadableMap.class.isAssignableFrom(t)) {
                    params[i] = isNull ? null : args.getMap(arg);
                } else if (ReadableArray.class.isAssignableFrom(t)) {
                    params[i] = isNull ? null : args.getArray(arg);
                } else {
                    throw new IllegalArgumentException("Unsupported parameter type " + t.getName());
                }
                arg++;
            }
        }
        return params;
    }
}
