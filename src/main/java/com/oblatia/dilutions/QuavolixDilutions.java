/*
 * Routes app URIs and fills the fields of the screens they open. init loads the route and scheme
 * tables from asset property files and hooks activity creation so that inject runs for each new
 * activity. handleUri parses a URI and lets the global listener and the path interceptors claim
 * it; otherwise it calls a handler method or starts an activity. Values travel as a JSON params
 * object inside the intent, are read back by inject, and are turned into field or parameter types
 * by convert. One singleton holds the context, routes, schemes and interceptors. Until init has
 * stored a context, starting an activity needs an "activity" value.
 */
package com.oblatia.dilutions;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.dilutions.annotations.ExtraParam;
import com.oblatia.dilutions.annotations.FragmentArg;
import com.oblatia.dilutions.annotations.ProtocolPath;
import com.oblatia.dilutions.data.DilutionsConfig;
import com.oblatia.dilutions.data.DilutionsData;
import com.oblatia.dilutions.data.DilutionsGlobalListener;
import com.oblatia.dilutions.interfaces.DilutionsInterceptor;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.quavolix.dilutions.inject.support.DilutionsInjectMetas;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The URI router. A URI such as oblatia:///path?params=BASE64(JSON) either runs the handler method
 * that {@link DilutionsInjectMetas} names for its path, or starts the activity that the route files
 * (assets named in {@link #init}, "path=activity class" lines) name for it. The started activity
 * gets uri-call-all (the whole URI), uri-call-path and uri-call-param ({"params":{…}}) extras.
 */
public class QuavolixDilutions {
    private static final String TAG = "QuavolixDilutions";
    private static final String SCHEME_KEY = "DILUTIONS.SCHEME";
    /**
     * The one shared router; getInstance, getDilutions and create() all return it, so schemes,
     * routes and interceptors added through any of them are seen by all callers.
     */
    private static final QuavolixDilutions INSTANCE = new QuavolixDilutions();

    public interface OnInitFinishListener {
        void onInitFinish();
    }

    /**
     * Application context stored by init; startActivity uses it when no "activity" value is
     * passed, so before init that path throws and handleUri returns false.
     */
    private Context context;
    /**
     * Route path, as pathOf builds it (for example "/web/open"), mapped to an activity class name.
     * Writes come from loadRoutes, possibly on the loader thread, so every access locks on this
     * map.
     */
    private final Map<String, String> activityRoutes = new HashMap<>();
    /**
     * Copy-on-write list, so the loader thread can add schemes while handleUri reads them without
     * a lock; the first entry is the scheme that create() proxies build URIs with.
     */
    private final List<String> schemes = new CopyOnWriteArrayList<>();
    /**
     * Interceptors per exact path string, locked on this map; a path whose last interceptor is
     * removed keeps an empty list.
     */
    private final Map<String, List<DilutionsInterceptor>> pathInterceptors = new HashMap<>();
    private DilutionsGlobalListener globalListener;
    /**
     * Keeps repeated init calls from registering the lifecycle callbacks twice, which would inject
     * every activity twice.
     */
    private boolean injectCallbacksRegistered;

    private QuavolixDilutions() {
        // Added in the constructor, so "oblatia" stays at index 0 whatever the route files add
        // later.
        schemes.add("oblatia");
    }

    public static QuavolixDilutions getInstance() {
        return INSTANCE;
    }

    public static QuavolixDilutions getDilutions() {
        return INSTANCE;
    }

    public static QuavolixDilutions create() {
        return INSTANCE;
    }

    /**
     * Reads the route files from assets (on a new thread when loadAsync is set), then calls the
     * listener on the main thread. Activities get their annotated fields injected as they are created.
     */
    public static void init(Context context, final List<String> routeFiles, boolean loadAsync,
                            final OnInitFinishListener listener) {
        final QuavolixDilutions dilutions = INSTANCE;
        // Stores the application context when there is one, so the router keeps no activity alive;
        // the lifecycle hook below is registered only if this context is an Application.
        dilutions.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        dilutions.registerInjectCallbacks();
        Runnable load = new Runnable() {
            @Override
            public void run() {
                // routeFiles must not be null. Files load in list order, and a route key that
                // appears in a later file replaces the earlier class name.
                for (String file : routeFiles) {
                    dilutions.loadRoutes(file);
                }
                if (listener != null) {
                    // The listener is always posted to the main looper, even when loading ran
                    // synchronously, so it runs only after init has returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInitFinish();
                        }
                    });
                }
            }
        };
        if (loadAsync) {
            new Thread(load, TAG).start();
        } else {
            load.run();
        }
    }

    private void loadRoutes(String assetName) {
        // try-with-resources closes the asset stream. A missing or malformed file is only logged,
        // and because Properties reads the whole file before anything is put, a failed load adds
        // no routes from that file.
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties properties = new Properties();
            properties.load(in);
            synchronized (activityRoutes) {
                for (String key : properties.stringPropertyNames()) {
                    String value = properties.getProperty(key).trim();
                    // A key starting with DILUTIONS.SCHEME lists extra schemes separated by
                    // commas, for example "a, b" adds "a" and "b"; every other key is a route
                    // path.
                    if (key.trim().startsWith(SCHEME_KEY)) {
                        for (String scheme : value.split(",")) {
                            addScheme(scheme.trim());
                        }
                    } else {
                        // "a.b.C(x)" names class a.b.C, as in UIInterpreter
                        activityRoutes.put(key.trim(), value.split("\\(")[0].trim());
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "route file " + assetName + ": " + e);
        }
    }

    private void registerInjectCallbacks() {
        // Returns early on a second call, or when the stored context is not an Application; in
        // that case activities need onActivityCreate or inject called by hand.
        if (injectCallbacksRegistered || !(context instanceof Application)) {
            return;
        }
        injectCallbacksRegistered = true;
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Runs while the activity is being created, so annotated fields are filled from
                // the launching intent.
                inject(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void addScheme(String scheme) {
        // Empty names and duplicates are ignored, so the list keeps insertion order with each
        // scheme once.
        if (!TextUtils.isEmpty(scheme) && !schemes.contains(scheme)) {
            schemes.add(scheme);
        }
    }

    /** The schemes the router accepts. */
    public List<String> getSchemes() {
        // Returns a copy, so callers cannot change the accepted schemes except through addScheme.
        return new ArrayList<>(schemes);
    }

    public void setGlobalListener(DilutionsGlobalListener listener) {
        this.globalListener = listener;
    }

    public void addPathInterceptor(String path, DilutionsInterceptor interceptor) {
        synchronized (pathInterceptors) {
            List<DilutionsInterceptor> list = pathInterceptors.get(path);
            if (list == null) {
                list = new ArrayList<>();
                pathInterceptors.put(path, list);
            }
            // Duplicates are found by equals, so adding the same interceptor twice for one path
            // leaves a single entry.
            if (!list.contains(interceptor)) {
                list.add(interceptor);
            }
        }
    }

    public void removePathInterceptor(String path, DilutionsInterceptor interceptor) {
        synchronized (pathInterceptors) {
            List<DilutionsInterceptor> list = pathInterceptors.get(path);
            if (list != null) {
                list.remove(interceptor);
            }
        }
    }

    public void unregisterPathInterceptor(String path, DilutionsInterceptor interceptor) {
        removePathInterceptor(path, interceptor);
    }

    /** True when the URI's path has a handler method or an activity route. */
    public boolean isUriRegistered(String uri) {
        // Only the path is compared; the scheme is not checked, so a URI with an unaccepted scheme
        // can count as registered here and still be refused by handleUri.
        String path = pathOf(Uri.parse(uri));
        synchronized (activityRoutes) {
            return DilutionsInjectMetas.map.containsKey(path) || activityRoutes.containsKey(path);
        }
    }

    // ---- the one way in: every other name below hands on to handleUri(uri, extras, config) ----

    public boolean handleUri(String uri) {
        return handleUri(uri, null, null);
    }

    public boolean handleUri(String uri, Map<String, ?> extras) {
        return handleUri(uri, extras, null);
    }

    public boolean handleUri(String uri, DilutionsConfig config) {
        return handleUri(uri, null, config);
    }

    /**
     * @param extras values for the route: put into the started activity's intent and params, or
     *               handed to the handler method's parameters of the same key
     * @param config a {@link DilutionsConfig} (interceptor, data) or a Map of further values
     *               (objects such as "callback", "activity", "webview" go to handler parameters)
     * @return true when a handler ran, an activity was started or an interceptor took the call
     */
    public boolean handleUri(String uriString, Map<String, ?> extras, Object config) {
        if (TextUtils.isEmpty(uriString)) {
            return false;
        }
        try {
            // The global listener sees the raw text before it is parsed, so it can claim URIs of
            // any scheme, or text that is not a URI at all.
            if (globalListener != null && globalListener.interceptScheme(uriString)) {
                return true;
            }
            Uri uri = Uri.parse(uriString);
            String scheme = uri.getScheme();
            if (scheme == null || !schemes.contains(scheme)) {
                Log.w(TAG, "scheme not handled: " + uriString);
                return false;
            }
            String path = pathOf(uri);
            // Path interception comes after the scheme check, so it only sees accepted schemes,
            // and it gets the normalised path.
            if (globalListener != null && globalListener.interceptPath(path)) {
                return true;
            }
            // Extras go in first and a config Map second, so a config entry replaces an extra with
            // the same key; the LinkedHashMap keeps that order for the loops below.
            Map<String, Object> values = new LinkedHashMap<>();
            if (extras != null) {
                values.putAll(extras);
            }
            DilutionsConfig dilutionsConfig = null;
            if (config instanceof DilutionsConfig) {
                dilutionsConfig = (DilutionsConfig) config;
            } else if (config instanceof Map) {
                values.putAll((Map<String, ?>) config);
            }
            JSONObject params = paramsOf(uri);
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Only strings, numbers and booleans are merged, and URI params win. For URI
                // params {"id":"7"} and extras {"id":9,"from":"home"}, params become
                // {"id":"7","from":"home"}.
                if (isPlainValue(entry.getValue()) && !params.has(entry.getKey())) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            // The intent and its three uri-call extras are built before any interceptor runs, so
            // interceptors can read or change them; paramsOf(Bundle) later unwraps uri-call-param
            // again.
            Intent intent = new Intent();
            intent.putExtra("uri-call-all", uriString);
            intent.putExtra("uri-call-path", path);
            intent.putExtra("uri-call-param", new JSONObject().put(DilutionsUtil.PARAMS_KEY, params).toString());

            DilutionsData data = new DilutionsData();
            data.setIntent(intent);
            data.setUri(uri);
            data.setPaths(new ArrayList<>(uri.getPathSegments()));
            data.setExtra(values);
            if (dilutionsConfig != null) {
                data.setData(dilutionsConfig.getData());
            }
            // handleData always runs before onIntercept, so the listener can change data even when
            // it does not claim the call.
            if (globalListener != null) {
                globalListener.handleData(data);
                if (globalListener.onIntercept(data)) {
                    return true;
                }
            }
            // Interceptors run in priority order and the first that returns true stops routing;
            // handlers and activities are then never reached.
            for (DilutionsInterceptor interceptor : interceptorsFor(path, dilutionsConfig)) {
                if (interceptor.intercept(data)) {
                    return true;
                }
            }
            // an interceptor may have changed the intent in place
            intent = data.getIntent();
            ArrayList<String> meta = DilutionsInjectMetas.map.get(path);
            // A generated handler for the path wins over an activity route for the same path.
            if (meta != null) {
                invokeHandler(meta, intent, params, values);
                return true;
            }
            String activityClass;
            synchronized (activityRoutes) {
                activityClass = activityRoutes.get(path);
            }
            if (activityClass != null) {
                startActivity(activityClass, intent, params, values);
                return true;
            }
            Log.w(TAG, "no route for " + path);
        } catch (Exception e) {
            // Any exception, such as bad JSON, a missing class or a failed reflective call, is
            // logged and makes the call return false.
            Log.e(TAG, "handleUri " + uriString, e);
        }
        return false;
    }

    public boolean handleUrl(String uri) {
        return handleUri(uri);
    }

    public boolean handleUrl(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    public boolean openUri(String uri) {
        return handleUri(uri);
    }

    public boolean openUri(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    public boolean open(String uri) {
        return handleUri(uri);
    }

    public boolean open(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    public boolean openUrl(String uri) {
        return handleUri(uri);
    }

    public boolean navigate(String uri) {
        return handleUri(uri);
    }

    public boolean navigate(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    /** Opens scheme:///path with params (a JSON text, a JSONObject or a Map) as its params. */
    public boolean navigate(String scheme, String path, Object params) {
        return openPath(scheme, path, params);
    }

    public boolean navigateWithExtras(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    public boolean run(String uri) {
        return handleUri(uri);
    }

    public boolean runUri(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    public boolean runWithUri(String uri) {
        return handleUri(uri);
    }

    public boolean runWithParams(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    /** Opens the URI that takes the place of the web pages just removed (the /web/remove protocol). */
    public boolean remove(String uri) {
        return handleUri(uri);
    }

    public boolean handle(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    public boolean handleUriWithExtras(String uri, Map<String, ?> extras) {
        return handleUri(uri, extras, null);
    }

    public boolean handleUriWithParams(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    public boolean openUriWithParams(String uri, Map<String, ?> extras, Object config) {
        return handleUri(uri, extras, config);
    }

    public boolean openWithParams(String scheme, String path, Object params) {
        return openPath(scheme, path, params);
    }

    public boolean handleProtocol(String scheme, String path, Object params) {
        return openPath(scheme, path, params);
    }

    public boolean openPath(String scheme, String path, Object params) {
        String json;
        // A null params gives an empty JSON text, a Map is written as a JSON object, and anything
        // else uses its toString, so a JSONObject gives its JSON text; the result goes to
        // DilutionsUriBuilder.buildUri.
        if (params == null) {
            json = "";
        } else if (params instanceof String) {
            json = (String) params;
        } else if (params instanceof Map) {
            json = new JSONObject((Map) params).toString();
        } else {
            json = params.toString();
        }
        return handleUri(DilutionsUriBuilder.buildUri(scheme, path, json));
    }

    /**
     * A service object for an interface whose methods carry {@link ProtocolPath}: a call opens that
     * path with each argument sent under the name its {@link ExtraParam} gives.
     */
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service},
                (proxy, method, args) -> {
                    // Object methods such as toString, equals and hashCode run on the router
                    // itself, not on the proxy.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    ProtocolPath protocolPath = method.getAnnotation(ProtocolPath.class);
                    HashMap<String, Object> extras = new HashMap<>();
                    Annotation[][] annotations = method.getParameterAnnotations();
                    for (int i = 0; args != null && i < args.length; i++) {
                        for (Annotation annotation : annotations[i]) {
                            // Arguments with no ExtraParam, and null arguments, are left out of
                            // the extras.
                            if (annotation instanceof ExtraParam && args[i] != null) {
                                extras.put(((ExtraParam) annotation).value(), args[i]);
                            }
                        }
                    }
                    // A method without ProtocolPath routes nothing and reports false; the outcome
                    // is returned only for boolean return types, and every other method gets null.
                    boolean handled = protocolPath != null
                            && handleUri(DilutionsUriBuilder.buildUri(schemes.get(0), protocolPath.value(), ""), extras, null);
                    return method.getReturnType() == boolean.class ? handled : null;
                });
    }

    /**
     * Fills the target's annotated fields: an activity's {@link ActivityProtocolExtra} and
     * {@link ActivityExtra} fields from its intent, a fragment's {@link FragmentArg} fields from
     * its arguments.
     */
    public void onActivityCreate(Activity activity) {
        inject(activity);
    }

    public void onActivityNewIntent(Activity activity) {
        inject(activity);
    }

    public void inject(Object target) {
        if (target == null) {
            return;
        }
        Bundle bundle = null;
        // Activities give their intent extras; any other target, such as a fragment, is asked by
        // reflection for a getArguments Bundle, and without one nothing is injected.
        if (target instanceof Activity) {
            Intent intent = ((Activity) target).getIntent();
            bundle = intent != null ? intent.getExtras() : null;
        } else {
            try {
                bundle = (Bundle) target.getClass().getMethod("getArguments").invoke(target);
            } catch (Exception e) {
                Log.w(TAG, "inject: no arguments on " + target.getClass().getName());
            }
        }
        if (bundle == null) {
            return;
        }
        JSONObject params = paramsOf(bundle);
        // Walks the superclasses up to Object, so fields declared in base classes are filled too;
        // fields of a subclass come first.
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                String key = null;
                boolean fromParams = true;
                // When a field has more than one of these annotations, ActivityProtocolExtra wins,
                // then FragmentArg, then ActivityExtra.
                if (field.isAnnotationPresent(ActivityProtocolExtra.class)) {
                    key = field.getAnnotation(ActivityProtocolExtra.class).value();
                } else if (field.isAnnotationPresent(FragmentArg.class)) {
                    key = field.getAnnotation(FragmentArg.class).value();
                } else if (field.isAnnotationPresent(ActivityExtra.class)) {
                    key = field.getAnnotation(ActivityExtra.class).value();
                    fromParams = false;
                }
                if (key == null) {
                    continue;
                }
                // Protocol and fragment fields take the params value when the key exists there,
                // and the raw bundle extra otherwise; ActivityExtra fields read only the bundle.
                Object value = fromParams && params.has(key) ? params.opt(key) : bundle.get(key);
                if (value == null) {
                    continue;
                }
                try {
                    Object converted = convert(value, field.getType());
                    // A value convert cannot map, such as a plain word for a bean type, leaves the
                    // field at its current value; a failed conversion is logged for that field
                    // alone, and the loop goes on.
                    if (converted != null) {
                        field.setAccessible(true);
                        field.set(target, converted);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "inject " + key + " into " + cls.getName() + ": " + e);
                }
            }
        }
    }

    // ---- internals ----

    private static String pathOf(Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            // oblatia://sale has its path in the authority
            path = uri.getAuthority() == null ? "/" : "/" + uri.getAuthority();
        } else if (!TextUtils.isEmpty(uri.getAuthority())) {
            path = "/" + uri.getAuthority() + path;
        }
        return path;
    }

    /** The URI's params=BASE64(JSON) object, with any other query values added as text. */
    private static JSONObject paramsOf(Uri uri) {
        JSONObject result = new JSONObject();
        try {
            // Query names come in URI order, and a later name overwrites the same key from the
            // decoded object. If decoding fails, the names after it are skipped, but earlier
            // values are kept.
            for (String name : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(name);
                if (DilutionsUtil.PARAMS_KEY.equals(name)) {
                    if (!DilutionsUtil.isEmpty(value)) {
                        JSONObject decoded = new JSONObject(DilutionsUtil.decodeBase64(value));
                        for (java.util.Iterator<String> it = decoded.keys(); it.hasNext(); ) {
                            String key = it.next();
                            result.put(key, decoded.get(key));
                        }
                    }
                } else {
                    result.put(name, value);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "params of " + uri + ": " + e);
        }
        return result;
    }

    private static JSONObject paramsOf(Bundle bundle) {
        try {
            String param = bundle.getString("uri-call-param");
            if (!DilutionsUtil.isEmpty(param)) {
                // optString returns the nested params object as text, which is then parsed again;
                // any missing or bad value gives an empty object.
                String params = new JSONObject(param).optString(DilutionsUtil.PARAMS_KEY);
                if (!DilutionsUtil.isEmpty(params)) {
                    return new JSONObject(params);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "uri-call-param: " + e);
        }
        return new JSONObject();
    }

    private List<DilutionsInterceptor> interceptorsFor(String path, DilutionsConfig config) {
        List<DilutionsInterceptor> list = new ArrayList<>();
        if (config != null && config.getInterceptor() != null) {
            // The per-call interceptor is added first, and List.sort is stable, so it runs before
            // registered interceptors of the same priority.
            list.add(config.getInterceptor());
        }
        synchronized (pathInterceptors) {
            List<DilutionsInterceptor> registered = pathInterceptors.get(path);
            if (registered != null) {
                list.addAll(registered);
            }
        }
        // Sorted by descending priority: priorities 5, 1 and 10 run as 10, 5, 1.
        list.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        return list;
    }

    private void invokeHandler(ArrayList<String> meta, Intent intent, JSONObject params,
                               Map<String, Object> values) throws Exception {
        // meta holds the class name, the method name, the parameter types joined by "#", then
        // "index=key" entries. For
        // ["a.B","open","java.lang.String#int","0=uri-call-path","1=count"], argument 0 is the
        // intent's path and argument 1 is count.
        Class<?> handlerClass = Class.forName(meta.get(0));
        String typeList = meta.get(2);
        String[] typeNames = TextUtils.isEmpty(typeList) ? new String[0] : typeList.split("#");
        Class<?>[] types = new Class<?>[typeNames.length];
        Object[] args = new Object[typeNames.length];
        String[] keys = new String[typeNames.length];
        for (int i = 3; i < meta.size(); i++) {
            String entry = meta.get(i);
            int eq = entry.indexOf('=');
            // An index past the parameter count throws here, which handleUri logs, returning
            // false; parameters with no entry keep a null key and get their default.
            keys[Integer.parseInt(entry.substring(0, eq))] = entry.substring(eq + 1);
        }
        for (int i = 0; i < typeNames.length; i++) {
            types[i] = DilutionsUtil.classForName(typeNames[i]);
            String key = keys[i];
            Object value;
            // Keys starting with uri-call- read the intent, so an interceptor's changes are seen.
            // Other keys take the extras and config values first, then params.
            if (key != null && key.startsWith("uri-call-")) {
                value = intent.getStringExtra(key);
            } else if (key != null && values.containsKey(key)) {
                value = values.get(key);
            } else {
                value = key == null ? null : params.opt(key);
            }
            Object converted = null;
            try {
                converted = value == null ? null : convert(value, types[i]);
            } catch (NumberFormatException e) {
                // a value that is no number of the parameter's type counts as not given
            }
            // A missing or non-numeric value gives the type's default, so an int parameter with
            // count "abc" or no count receives 0.
            args[i] = converted != null ? converted : defaultValue(types[i]);
        }
        Method method = handlerClass.getMethod(meta.get(1), types);
        // Static handlers are called without an instance; otherwise a new instance is built
        // through a no-argument constructor on every call.
        Object handler = java.lang.reflect.Modifier.isStatic(method.getModifiers())
                ? null : handlerClass.getDeclaredConstructor().newInstance();
        method.invoke(handler, args);
    }

    private void startActivity(String activityClass, Intent intent, JSONObject params,
                               Map<String, Object> values) throws Exception {
        Context from = context;
        // An "activity" value in the extras or config starts the screen from that activity, in its
        // task; otherwise the stored context is used.
        Object activity = values.get("activity");
        if (activity instanceof Activity) {
            from = (Activity) activity;
        }
        intent.setClassName(from, activityClass);
        // The uri-call extras are set first and hasExtra blocks overwrites, so a param named
        // uri-call-path cannot replace them. Nested JSON objects and arrays are not plain values
        // and are not copied.
        for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = params.get(key);
            if (!intent.hasExtra(key) && isPlainValue(value)) {
                putExtra(intent, key, value);
            }
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Params are copied first, so for the same key a params value wins over a Serializable
            // extra or config value; non-Serializable objects, such as a callback, are skipped.
            if (entry.getValue() instanceof Serializable && !intent.hasExtra(entry.getKey())) {
                putExtra(intent, entry.getKey(), entry.getValue());
            }
        }
        if (!(from instanceof Activity)) {
            // A context that is not an activity has no task of its own, so Android requires
            // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    private static void putExtra(Intent intent, String key, Object value) {
        // Strings, Integers, Longs, Booleans and Doubles get typed extras; any other Serializable,
        // such as a Float or a BigDecimal from JSON, is stored as Serializable, and other values
        // are dropped.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
    }

    private static boolean isPlainValue(Object value) {
        return value instanceof String || value instanceof Number || value instanceof Boolean;
    }

    /** The value as the given type: numbers and booleans from text, JSON text into beans. */
    static Object convert(Object value, Class<?> type) {
        // isInstance is false for primitive classes, so an int target always goes through the
        // parsing below.
        if (type.isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value);
        if (type == String.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            // Text is parsed as a double and then truncated, so "3.7" gives 3 and "abc" throws
            // NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text);
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(text);
        }
        if (type == short.class || type == Short.class) {
            return value instanceof Number ? ((Number) value).shortValue() : (short) Double.parseDouble(text);
        }
        if (type == float.class || type == Float.class) {
            return Float.parseFloat(text);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            // Only "true", in any case, or "1" give true; "yes" or "0" give false, never an error.
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        // Any other type is filled by fastjson from JSON text, for example "{\"id\":1}" into a
        // bean; other text gives null.
        if (value instanceof JSONObject || value instanceof org.json.JSONArray || text.startsWith("{") || text.startsWith("[")) {
            return JSON.parseObject(text, type);
        }
        return null;
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        // Numeric primitives use convert on 0, which goes through the Number branches or parses
        // "0", giving 0, 0L or 0.0f as the type needs.
        return convert(0, type);
    }
}
