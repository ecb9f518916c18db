/*
 * Prefetches React Native bundles, caches one started ReactInstanceManager per cache key, and
 * builds the initial props Bundle handed to RN views. preloadWithListener checks the resource
 * state and the in-flight keys in loadingKeys, then gets a bundle path in one of two ways. It uses
 * CodePushManager when the source URL carries an rnAppKey query parameter, and a DiskProducer
 * otherwise. Both routes end in onPrefetchFinish or handleLoadException, and each of those removes
 * the key from loadingKeys. onPrefetchFinish turns the link data into a ReactAdapter, picks a
 * cache key and starts a new manager only when ReactLoader's reactInstanceManagerMap has none
 * under that key. buildBundle packs environment, device, channel and user fields into
 * "nativeProps", and merges the rnParams JSON with the adapter's params map into "nativeParams".
 */
package com.quavolix.android.react.utils;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.airbnb.android.react.lottie.LottiePackage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.adapter.ReactAdapter;
import com.quavolix.android.react.data.ReactLinksData;
import com.quavolix.android.react.pkg.FacebookReactPackage;
import com.quavolix.android.react.pkg.VelmefenReactNativeBridgePackage;
import com.quavolix.android.react.pkg.VectorIconsPackage;
import com.quavolix.android.react.supportlibs.LinearGradient.LinearGradientPackage;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.codepush.CodePushListener;
import com.oblatia.framework.ui.codepush.CodePushManager;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.producer.DiskProducer;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.wenkesj.voice.VoicePackage;
import com.zmxv.RNSound.RNSoundPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import io.agora.rtc.react.RCTAgoraRtcPackage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 类信息描述：给RN页面提前加载所需资源的方法封装类
 */
public class ReactLoadUtils {

    private static final String TAG = "ReactLoadUtils";

    /**
     * 正在加载的key
     */
    public CopyOnWriteArrayList<String> loadingKeys = new CopyOnWriteArrayList<>();

    /**
     * Default text returned by getLoadFailedMessage until setLoadFailedMessage replaces it;
     * nothing else in this class reads it.
     */
    private String loadFailedMessage = "\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5";

    /**
     * 单例
     */
    public static class Holder {
        /**
         * The JVM initializes Holder once, the first time it is touched, so the single instance is
         * created lazily with no explicit locking.
         */
        public static final ReactLoadUtils instance = new ReactLoadUtils();
    }

    public static ReactLoadUtils getInstance() {
        return Holder.instance;
    }

    /**
     * Failure path shared by both loaders: the listener hears of the error first, then the key is
     * freed so a later preload of the same key can run again.
     */
    private void handleLoadException(String bundlePath, String key, Exception e, AbstractProducer.ProducerListener producerListener) {
        if (producerListener != null) {
            producerListener.onException(bundlePath, e);
        }
        loadingKeys.remove(key);
    }

    /**
     * Runs with a null bundlePath when the link has no source URL, or with the path produced by
     * code push or the disk producer; any exception while building the adapter or manager is
     * reported, not thrown.
     */
    private void onPrefetchFinish(ReactLinksData data, String bundlePath, String key, AbstractProducer.ProducerListener producerListener) {
        LogUtils.i(TAG, "prefetch startReactApplication disk cache onFinish() start");
        try {
            ReactAdapter adapter = createAdapter(data);
            adapter.reactSourcePath = bundlePath;
            // 缓存ReactInstanceManager所用的key
            String cacheKey;
            // Debug builds key by the RN source URL. Otherwise the key is the bundle path when the
            // adapter has no asset name, or the asset name itself. Two links that share an asset
            // name therefore share one manager.
            if (adapter.debug) {
                cacheKey = adapter.getRNSource();
            } else if (StringUtils.isNull(adapter.bundleAssetName)) {
                cacheKey = adapter.reactSourcePath;
            } else {
                cacheKey = adapter.bundleAssetName;
            }
            // An existing manager under the same key is reused, so prefetching a key again neither
            // rebuilds nor restarts it.
            if (ReactLoader.getInstance().reactInstanceManagerMap.get(cacheKey) == null) {
                ReactInstanceManager reactInstanceManager = createReactInstanceManager(adapter);
                // Starts loading the JS context off the main thread, so a page opened later finds
                // it warm; the check avoids a second start of a manager that has already begun.
                if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                    reactInstanceManager.createReactContextInBackground();
                }
                ReactLoader.getInstance().reactInstanceManagerMap.put(cacheKey, reactInstanceManager);
            }
            // The listener is given the cache key, not the bundle path, so it can look the manager
            // up in reactInstanceManagerMap.
            if (producerListener != null) {
                producerListener.onFinish(cacheKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (producerListener != null) {
                // Failures here carry an empty path because the exception may come before any
                // cache key exists.
                producerListener.onException("", e);
            }
        }
        // Reached on success and on failure alike, after the listener has been told.
        loadingKeys.remove(key);
    }

    public String getLoadFailedMessage() {
        // If setLoadFailedMessage stored null, the concatenation returns the four-character string
        // "null" rather than null.
        return "" + loadFailedMessage;// 拷贝字符串
    }

    /**
     * Builds a manager from the adapter's fields. In debug mode it first calls initDebugParams
     * with the "debug_http_host" preference, or "" when that is unset, so this runs before the
     * builder reads the adapter. The asset name and the bundle file are each applied only when
     * non-empty.
     */
    protected ReactInstanceManager createReactInstanceManager(ReactAdapter adapter) {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder().setApplication(ReactLoader.getInstance().getApplication());
        if (adapter.debug) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ReactLoader.getInstance().getApplication());
            String host = sp.getString("debug_http_host", "");
            adapter.initDebugParams(host);
        }
        if (!StringUtils.isNull(adapter.bundleAssetName)) {
            builder.setBundleAssetName(adapter.bundleAssetName);
        }
        if (!StringUtils.isNull(adapter.reactSourcePath)) {
            builder.setJSBundleFile(adapter.reactSourcePath);
        }
        builder.addPackage(new VelmefenReactNativeBridgePackage());
        // Developer support follows adapter.debug, the main module path comes from ReactLoader,
        // and the manager starts in BEFORE_CREATE until a host drives its lifecycle.
        builder.addPackage(new FacebookReactPackage())
                .addPackage(new VectorIconsPackage())
                .addPackage(new LinearGradientPackage())
                .addPackage(new RNCWebViewPackage())
                .addPackage(new OrientationPackage())
                .addPackage(new LottiePackage())
                .addPackage(new NetInfoPackage())
                .addPackage(new AsyncStoragePackage())
                .addPackage(new SvgPackage())
                .addPackage(new RNViewShotPackage())
                .addPackage(new ReactNativeAudioPackage())
                .addPackage(new RNSoundPackage())
                .addPackage(new VoicePackage())
                .addPackage(new RCTAgoraRtcPackage())
                .setJSMainModulePath(ReactLoader.getInstance().getJSMainModulePath()).setUseDeveloperSupport(adapter.debug)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        // Packages supplied by the adapter are appended after the fixed list; a null list adds
        // nothing.
        if (adapter.getReactPackages() != null) {
            for (ReactPackage pkg : adapter.getReactPackages()) {
                builder.addPackage(pkg);
            }
        }
        return builder.build();
    }

    /**
     * 将native的参数转换为bundle
     */
    public final Bundle buildViewBundle(ReactView reactView, ReactAdapter adapter) {
        // Same as buildBundle, with the view id taken from the ReactView.
        String viewId = reactView.getViewId();
        return buildBundle(viewId, adapter);
    }

    /**
     * 初始化native传递给RN端的参数
     */
    public final Bundle buildBundle(String viewId, ReactAdapter adapter) {
        // Builds the RN initial props: a "nativeProps" bundle of runtime facts, a "nativeParams"
        // bundle of page parameters, and each params-map entry also as a top-level string.
        String rnParams = adapter.getRnParams();
        Map<String, String> paramsMap = adapter.getParamsMap();

        Bundle mProps = new Bundle();
        JSONObject nativeProps = new JSONObject();

        // Environment codes sent to JS: TEST is 1, PRE_PRODUCT is 3, and any other environment is
        // 2.
        ConfigManager.Environment env = ConfigManager.getInstance(QuavolixFramework.getContext()).getEnvironment();
        if (env == ConfigManager.Environment.PRE_PRODUCT) {
            nativeProps.put("env", 3);
        } else if (env == ConfigManager.Environment.TEST) {
            nativeProps.put("env", 1);
        } else {
            nativeProps.put("env", 2);
        }
        nativeProps.put("platform", "android");
        nativeProps.put("debug", ReactLoader.getInstance().isDebug());
        nativeProps.put("startTime", System.currentTimeMillis());
        // This names the runtime class of this utility object, or of a subclass, not the Activity
        // hosting the page.
        nativeProps.put("nativePageName", getClass().getName());
        nativeProps.put("moduleName", adapter.getModuleName());
        nativeProps.put("auth", FrameworkDocker.getInstance().getAuth());
        nativeProps.put("deviceid", DeviceUtils.getLegacyDeviceId(QuavolixFramework.getContext()));// 设备号
        nativeProps.put("channelID", ChannelUtil.getChannelId(QuavolixFramework.getContext()));// 渠道参数
        nativeProps.put("myclient", ChannelUtil.getChannel(QuavolixFramework.getContext()));// 渠道号
        nativeProps.put("mode", FrameworkDocker.getInstance().getMode()); // 当前模式
        nativeProps.put("v", PackageUtil.getVersionName(QuavolixFramework.getContext()));// 版本号
        nativeProps.put("themeid", FrameworkDocker.getInstance().getThemeId());// 当前皮肤ID
        nativeProps.put("userid", FrameworkDocker.getInstance().getUserId());// 用户id
        // Login is judged by the real user id being positive, while "userid" above comes from
        // getUserId.
        nativeProps.put("hasLogin", FrameworkDocker.getInstance().getRealUserId() <= 0 ? false : true);//是否已登录 true:已登录 false未登录
        nativeProps.put("viewId", viewId);
        nativeProps.put("RNSource", adapter.getRNSource());
        nativeProps.put("RNLocalBundle", adapter.getRNLocalBundle());

        mProps.putBundle("nativeProps", ReactUtils.toBundle(nativeProps));

        // A missing or empty rnParams becomes "{}", so parseObject yields an empty object that the
        // params map can be merged into.
        if (StringUtils.isNull(rnParams)) {
            rnParams = "{}";
        }
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        JSONObject allParams = JSON.parseObject(rnParams);
        // Map entries override keys of the same name from rnParams. Example: rnParams
        // {"a":"1","b":"2"} with map {b:"9"} gives nativeParams {a:"1",b:"9"}, plus a top-level
        // string b="9".
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            mProps.putString(entry.getKey(), entry.getValue());
            allParams.put(entry.getKey(), entry.getValue());
        }
        mProps.putBundle("nativeParams", ReactUtils.toBundle(allParams));

        LogUtils.i(TAG, "RN\u521d\u59cb\u5316-nativeParams:" + allParams.toJSONString() + ",nativeProps:" + JSON.toJSONString(nativeProps));
        return mProps;
    }

    /**
     * 根据key以及data进行预加载
     */
    public void preload(final String key, final ReactLinksData data) {
        // Fire-and-forget preload; callers that need the cache key or the error use
        // preloadWithListener.
        preloadWithListener(key, data, null);
    }

    /**
     * 根据key以及data进行预加载
     */
    public void preloadWithListener(final String key, final ReactLinksData data, final AbstractProducer.ProducerListener listener) {
        // A null resource state lets the preload proceed; an unloaded one returns at once without
        // calling the listener.
        if (ReactLoader.getInstance().getResourceState() != null && !ReactLoader.getInstance().getResourceState().isLoaded()) {
            LogUtils.warn(TAG, "\u8d44\u6e90\u5c1a\u672a\u52a0\u8f7d\uff0c\u7981\u6b62\u9884\u52a0\u8f7dRN");
            return;
        }
        AbstractProducer producer;
        // A key already in flight is ignored silently, with no callback, so concurrent preloads of
        // one key start only one load.
        if (loadingKeys.contains(key)) {
            return;
        }
        String path = data.getSourceUrl();
        // The key is marked before any asynchronous work; onPrefetchFinish or handleLoadException
        // clears it.
        loadingKeys.add(key);
        // With no source URL there is nothing to download, so the adapter is built synchronously
        // and may fall back to the link's local bundle.
        if (StringUtils.isNull(path)) {
            onPrefetchFinish(data, null, key, listener);
            return;
        }

        Uri uri = Uri.parse(path);
        // For example, a source URL ending in "?rnAppKey=demo" goes to
        // CodePushManager.loadBundle("demo"), while one without the parameter is fetched by
        // DiskProducer.
        String rnAppKey = uri.getQueryParameter("rnAppKey");
        if (!TextUtils.isEmpty(rnAppKey)) {
            CodePushManager.Companion.getInstance().loadBundle(rnAppKey, new CodePushListener() {
                @Override
                public void onFinish(String patch) {
                    // The path returned by code push is used as the bundle path for the manager.
                    onPrefetchFinish(data, patch, key, listener);
                }

                @Override
                public void onException(String errorMessage) {
                    // The error text serves both as the path argument and as the exception message
                    // passed to the listener.
                    handleLoadException(errorMessage, key, new Exception(errorMessage), listener);
                }
            });
        } else {
            // The disk producer reports the local bundle path or an exception; both are routed
            // into the same completion handlers as code push.
            producer = new DiskProducer(ReactLoader.getInstance().getApplication(), path, new AbstractProducer.ProducerListener() {
                @Override
                public void onFinish(String bundlePath) {
                    onPrefetchFinish(data, bundlePath, key, listener);
                }

                @Override
                public void onException(String bundlePath, Exception e) {
                    handleLoadException(bundlePath, key, e, listener);
                }

            });
            producer.produce(null);
        }
    }

    public void setLoadFailedMessage(String loadFailedMessage) {
        this.loadFailedMessage = loadFailedMessage;
    }

    /**
     * Builds an adapter from link data; a source URL takes precedence over a local bundle. The
     * query parameters of viewId become adapter params. Example: viewId "page?tab=2&id=7" adds
     * tab=2 and id=7. Uri.getQueryParameterNames throws on an opaque URI, and onPrefetchFinish
     * catches that.
     */
    protected ReactAdapter createAdapter(ReactLinksData data) throws Exception {
        String path = data.getSourceUrl();
        ReactAdapter adapter = new ReactAdapter();
        adapter.setModuleName(data.getModuleName());
        adapter.setRnParams(data.getRnParams());
        adapter.viewId = data.getViewId();
        adapter.debug = ReactLoader.getInstance().isDebug();
        if (!StringUtils.isNull(path)) {
            adapter.setRNSource(path, null);
        } else if (!StringUtils.isNull(data.getLocalBundle())) {
            adapter.setRNLocalBundle(data.getLocalBundle());
        }
        if (!StringUtils.isNull(data.getViewId())) {
            // 将viewId中的query参数合并到adapter的参数中
            Uri uri = Uri.parse(data.getViewId());
            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String key : names) {
                    adapter.addParam(key, uri.getQueryParameter(key));
                }
            }
        }
        return adapter;
    }
}
