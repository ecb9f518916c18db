/*
 * Lookups resolve in layers, and each layer is cached. shadows maps an interface to its forwarder
 * or proxy, methods maps a method-class name to its instance, and impls maps a protocol key to the
 * one implementation object that both paths share. A proxy looks its implementation up again on
 * each call until one is found, because failed lookups are not stored in impls. Generated classes
 * and table entries are found by name through reflection, and any failure to load them falls back
 * to the next layer rather than throwing.
 */
package com.oblatia.framework.summer;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Summer's cross-module call hub. create(I.class) on a {@link ProtocolShadow} interface gives the
 * generated forwarder in summer.data.impl when one exists (and reflection is off); else a proxy that
 * calls the {@link Protocol} implementation found through the generated method class
 * (summer.data.method.KEY) or the reflect table (summer.data.KEY.value). Calls that find no
 * implementation log and answer false, 0 or null, as the generated forwarders do.
 */
public class ProtocolInterpreter {
    private static final String TAG = "summer";
    private static final String DATA_PACKAGE = "com.oblatia.framework.summer.data.";
    private static final String IMPL_PACKAGE = DATA_PACKAGE + "impl.";
    private static final String METHOD_PACKAGE = DATA_PACKAGE + "method.";
    /**
     * Volatile for the double-checked locking in getDefault.
     */
    private static volatile ProtocolInterpreter defaultInstance;

    /**
     * Each interface maps to its forwarder or proxy, which is built once.
     */
    private final Map<Class<?>, Object> shadows = new ConcurrentHashMap<>();
    /**
     * Keyed by full method-class name; a class that fails to load is not stored, so it is tried
     * again on the next lookup.
     */
    private final Map<String, BaseMethod> methods = new ConcurrentHashMap<>();
    /**
     * Keyed by protocol key; holds the one implementation object that the method class and the
     * reflect path both use.
     */
    private final Map<String, Object> impls = new ConcurrentHashMap<>();
    private boolean useReflect = false;

    public static ProtocolInterpreter getDefault() {
        if (defaultInstance == null) {
            synchronized (ProtocolInterpreter.class) {
                if (defaultInstance == null) {
                    defaultInstance = new ProtocolInterpreter();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Empties the cache so that the next create builds the forwarder or proxy under the new
     * setting; objects already handed out stay as they are.
     */
    public void isUseReflect(boolean useReflect) {
        this.useReflect = useReflect;
        shadows.clear();
    }

    /**
     * Hands an event to the other modules. In this one-process build every module listens on
     * EventBus' default bus, where the callers post their own events first; so only an event class
     * named for the other modules ({@link Event}) is delivered from here.
     */
    public void post(Object event) {
        if (event != null && event.getClass().isAnnotationPresent(Event.class)) {
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> shadow) {
        Object found = shadows.get(shadow);
        if (found == null) {
            // With reflection on, the generated forwarder is skipped and a proxy is always made.
            found = useReflect ? null : newGenerated(shadow);
            if (found == null) {
                // The proxy carries only the protocol key and finds the implementation at call
                // time.
                found = Proxy.newProxyInstance(shadow.getClassLoader(), new Class[]{shadow},
                        new ReflectHandler(keyOf(shadow)));
            }
            shadows.put(shadow, found);
        }
        return (T) found;
    }

    /** The generated method class by its full name, made once; null when the build has none. */
    public BaseMethod getImplMethod(String className) {
        BaseMethod method = methods.get(className);
        if (method == null) {
            try {
                // Needs a public no-argument constructor; any load or construction error gives
                // null.
                method = (BaseMethod) Class.forName(className).newInstance();
            } catch (Throwable e) {
                return null;
            }
            // Example: a class name ending in .method.IStat_Key gives the key IStat_Key.
            String key = className.substring(className.lastIndexOf('.') + 1);
            Object impl = impls.get(key);
            // Reuses an implementation already made for this key, so each key has one
            // implementation object.
            if (impl != null) {
                method.setImpl(impl);
            } else {
                // If the implementation cannot be made, the method class is still cached without
                // one and is not retried.
                Object made = instantiate(method.getImplClass());
                if (made != null) {
                    method.setImpl(made);
                    impls.put(key, made);
                }
            }
            methods.put(className, method);
        }
        return method;
    }

    private Object newGenerated(Class<?> shadow) {
        try {
            Class<?> generated = Class.forName(IMPL_PACKAGE + shadow.getSimpleName());
            // A class of the same simple name that does not implement the interface is ignored.
            if (shadow.isAssignableFrom(generated)) {
                return generated.newInstance();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Key order: the ProtocolShadow value first, then the value field of the same-named class in
     * the data package, then the simple name. Example: IStat carries IStat_Key, so that is its
     * key.
     */
    private static String keyOf(Class<?> shadow) {
        ProtocolShadow annotation = shadow.getAnnotation(ProtocolShadow.class);
        if (annotation != null) {
            return annotation.value();
        }
        String key = staticValue(DATA_PACKAGE + shadow.getSimpleName());
        return key != null ? key : shadow.getSimpleName();
    }

    private static String staticValue(String className) {
        try {
            // Reads the public static value field; a missing class or field, or a value that is
            // not a String, gives null.
            return (String) Class.forName(className).getField("value").get(null);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object instantiate(Class<?> type) {
        if (type == null) {
            return null;
        }
        try {
            return type.newInstance();
        } catch (Throwable e) {
            // Logged and returned as null, so the caller falls back to its default answer.
            Log.e(TAG, "cannot make " + type.getName() + ": " + e);
            return null;
        }
    }

    /** The implementation object of a protocol key: the one its method class routes to, else the reflect table's. */
    Object implOf(String key) {
        Object impl = impls.get(key);
        if (impl == null) {
            // Loading the method class may fill impls as a side effect, hence the second lookup.
            BaseMethod method = getImplMethod(METHOD_PACKAGE + key);
            impl = impls.get(key);
            // The reflect table is used only when no method class exists; a method class that
            // failed to make its implementation leaves the key unanswered.
            if (impl == null && method == null) {
                String implName = staticValue(DATA_PACKAGE + key);
                if (implName != null) {
                    try {
                        impl = instantiate(Class.forName(implName));
                    } catch (ClassNotFoundException ignored) {
                    }
                }
                // Only an implementation that was made is cached, so a missing one is looked for
                // again on the next call.
                if (impl != null) {
                    impls.put(key, impl);
                }
            }
        }
        return impl;
    }

    private class ReflectHandler implements InvocationHandler {
        private final String key;

        ReflectHandler(String key) {
            this.key = key;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // equals, hashCode and toString are answered by the proxy itself, so proxies work as
            // map keys and never start a lookup.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        // Identity equality: a proxy equals only itself.
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return "Summer proxy " + key;
                }
            }
            Object impl = implOf(key);
            // An implementation that lacks the method is treated the same as no implementation.
            Method target = impl == null ? null : find(impl.getClass(), method);
            if (target == null) {
                Log.e(TAG, "not found " + method.getDeclaringClass().getName() + "$" + method.getName()
                        + " implements !!!!!!!!!!");
                // Example: a missing boolean method answers false, an int method 0, and a String
                // or void method null.
                return defaultOf(method.getReturnType());
            }
            try {
                return target.invoke(impl, args);
            } catch (InvocationTargetException e) {
                // Unwrapped so callers see the implementation's own exception rather than the
                // reflection wrapper.
                throw e.getCause();
            }
        }
    }

    /**
     * Tries the exact public signature first, then the first public method with the same name and
     * parameter count, so an implementation whose parameter types differ from the interface can
     * still answer.
     */
    private static Method find(Class<?> type, Method wanted) {
        try {
            return type.getMethod(wanted.getName(), wanted.getParameterTypes());
        } catch (NoSuchMethodException ignored) {
        }
        for (Method candidate : type.getMethods()) {
            if (candidate.getName().equals(wanted.getName())
                    && candidate.getParameterTypes().length == wanted.getParameterTypes().length) {
                return candidate;
            }
        }
        return null;
    }

    private static Object defaultOf(Class<?> type) {
        // Reference types and void get null.
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        // Only int is left at this point, returned as Integer 0.
        return 0;
    }
}
