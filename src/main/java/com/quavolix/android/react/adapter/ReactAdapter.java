package com.quavolix.android.react.adapter;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.oblatia.framework.ui.producer.AbstractProducer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one React view runs: the module, where its bundle comes from (a url to download, a bundle
 * in the assets, or a bundle file already on disk), the page's parameters, and who hears how the
 * loading of the bundle ends. The fields are read and written under the names the screens and
 * ReactLoadUtils use.
 */
public class ReactAdapter {
    public String moduleName;
    /** The page's url; its query may carry rnAppKey (the bundle comes from code push). */
    public String url;
    public String h5Source;
    public String h5Url;
    /** A bundle in the app's assets. */
    public String localBundleName;
    public String bundleAssetName;
    /** A bundle file on disk (downloaded). */
    public String bundleFileName;
    public String reactSourcePath;
    public String viewId;
    public boolean debugMode;
    public boolean debug;
    public boolean isDebug;

    private String source;
    private String rnParams;
    private final Map<String, String> params = new HashMap<>();
    private String debugHttpHost;
    private List<ReactPackage> reactPackages;
    private AbstractProducer.ProducerListener loadListener;
    private NativeModuleCallExceptionHandler exceptionHandler;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /** The bundle's url; listener hears how its download ends. */
    public void setSource(String source, AbstractProducer.ProducerListener listener) {
        this.source = source;
        this.url = source;
        this.loadListener = listener;
    }

    public void setRNSource(String source, AbstractProducer.ProducerListener listener) {
        setSource(source, listener);
    }

    public String getSource() {
        return source;
    }

    public String getRNSource() {
        return source;
    }

    public String getSourceUrl() {
        return source;
    }

    public void setSourceUrl(String sourceUrl) {
        this.source = sourceUrl;
        this.url = sourceUrl;
    }

    /** The bundle file on disk, once downloaded. */
    public String getLocalSource() {
        return bundleFileName != null ? bundleFileName : reactSourcePath;
    }

    public String getBundlePath() {
        return getLocalSource();
    }

    public void setAssetsName(String assetsName) {
        this.localBundleName = assetsName;
        this.bundleAssetName = assetsName;
    }

    public void setRNLocalBundle(String localBundle) {
        setAssetsName(localBundle);
    }

    public String getLocalBundle() {
        return localBundleName;
    }

    public String getRNLocalBundle() {
        return localBundleName;
    }

    /** The page's parameters as a JSON object text. */
    public void setParams(String params) {
        this.rnParams = params;
    }

    public void setRnParams(String rnParams) {
        this.rnParams = rnParams;
    }

    public String getRnParams() {
        return rnParams;
    }

    public String getInitParams() {
        return rnParams;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParamsMap() {
        return params;
    }

    public Map<String, String> getNativeParams() {
        return params;
    }

    /** The development server the bundle is fetched from in debug. */
    public void setDebugHttpHost(String host) {
        this.debugHttpHost = host;
    }

    public void initDebugParams(String host) {
        setDebugHttpHost(host);
    }

    public String getDebugHttpHost() {
        return debugHttpHost;
    }

    public List<ReactPackage> getReactPackages() {
        return reactPackages;
    }

    public AbstractProducer.ProducerListener getLoadListener() {
        return loadListener;
    }

    public void setExceptionHandler(NativeModuleCallExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public NativeModuleCallExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }
}
