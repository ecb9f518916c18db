/*
 * A ReactView that works out which React Native module and bundle to show, builds a ReactAdapter
 * for it and hands it to the ReactLoader singleton. When loading fails, it first retries with a
 * local asset bundle, then opens an H5 page, and finally shows an error status. startReact wires
 * the reload, error and render listeners once and then calls loadReact. loadReact lets
 * processSource overwrite the view's fields from ReactLinksManager data keyed by fullSource. The
 * view's context must be a VelmefenReactActivity, which supplies the debug flag, the title and the
 * render and web-view callbacks.
 */
package com.quavolix.android.react.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.quavolix.android.react.ReactLinksManager;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.adapter.ReactAdapter;
import com.quavolix.android.react.data.ReactLinksData;
import com.quavolix.android.react.exception.VelmefenReactExceptionHandler;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Set;

public class QuavolixReactView extends ReactView implements AbstractProducer.ProducerListener {

    public static final String TAG = "QuavolixReactView";

    // 跳转到 RN 页面的参数
    // RN 模块名
    public String mModule;
    // 附加信息
    public String mExtra;
    // RN 拉取 bundle 时的地址
    public String mSource;
    /**
     * Built by setupReactAdapter on each loadReact. processException and reload reuse and mutate
     * this same instance.
     */
    protected ReactAdapter mReactAdapter;
    // 是否复用 ReactContext 开关
    private String shareBridge = "0";
    // 是否显示 loading 页面
    public boolean mShowLoadingView = true;
    // assets 下，和 RN 页面配对使用的 bundle ，asset 地址
    public String mLocalAssets;
    // 降级 H5 地址
    public String mH5Source;
    /**
     * Overwritten by processSource when links data exists. When true, the H5 fallback opens
     * without a title bar.
     */
    private boolean cool2;
    /**
     * Guards listener registration in startReact, so repeat calls only load again.
     */
    private boolean reactStarted = false;

    /**
     * Key used by processSource to look up ReactLinksData.
     */
    private String fullSource;

    public QuavolixReactView(Context context) {
        super(context);
    }

    public QuavolixReactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuavolixReactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the loading layer with status 50500001.
     */
    private void showLoadingError(ReactAdapter reactAdapter) {
        setLoadingStatus(50500001);
        setLoadingVisible(VISIBLE);
    }

    /**
     * Any exception from source processing, adapter setup or loading is printed and then handed to
     * the fallback chain in processException.
     */
    private void loadReact() {
        try {
            // 校验 RN 页面地址
            if (StringUtils.isEmpty(getModule())) {
                LogUtils.i(TAG, "React Native module 为空");
                processException();
                return;
            }

            // This runs only after the module check, so a module must already be set on the view;
            // links data may then replace it.
            processSource();

            mReactAdapter = setupReactAdapter();
            ReactLoader.getInstance().load(getReactActivity(), this, mReactAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            processException();
        }
    }

    private VelmefenReactActivity getReactActivity() {
        // The view must sit in a VelmefenReactActivity context, or the cast throws.
        return (VelmefenReactActivity) getContext();
    }

    public String getAssetsName() {
        return mLocalAssets;
    }

    @Override
    public boolean getCool() {
        return cool2;
    }

    public String getFullSource() {
        return fullSource;
    }

    @Override
    public String getH5Source() {
        return mH5Source;
    }

    public String getModule() {
        return mModule;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    public String isShareBridge() {
        return shareBridge;
    }

    protected boolean needShowLoadingView() {
        return mShowLoadingView;
    }

    /**
     * A loader failure for any module goes through the same fallback chain.
     */
    @Override
    public void onException(String rn_module, Exception error) {
        processException();
    }

    @Override
    public void onFinish(String rn_module) {
    }

    /**
     * 1、本地资源存在，且当前使用的是远程资源，则改用本地资源重新加载
     * 2、否则 H5地址存在，且网络可用，则进入H5
     * 3、否则展示加载失败页
     */
    public void processException() {
        // 展示加载失败页
        if (mReactAdapter == null) {
            // With no adapter yet, the error status is shown here and the method carries on into
            // the H5 branch below.
            showLoadingError(mReactAdapter);
        }

        // 改用本地资源重新加载
        if (mReactAdapter != null && !StringUtils.isEmpty(mLocalAssets) && !StringUtils.isEmpty(mReactAdapter
                .getSourceUrl()) && StringUtils.isEmpty(mReactAdapter.getAssetsName())) {
            // This branch needs a known local asset, an adapter with a remote URL and no asset
            // name yet. Clearing the URL makes the retry use the asset. Because the asset name is
            // now set, a second failure skips this branch and goes to H5 or the error status.
            mReactAdapter.setSourceUrl(null);
            mReactAdapter.setAssetsName(mLocalAssets);

            ReactLoader.getInstance().load(getReactActivity(), this, mReactAdapter);
            return;
        }

        // 加载 H5
        if (StringUtils.isEmpty(getH5Source()) || !NetWorkStatusUtils.isNetworkAvailable(getContext())) {
            // The error status is used when there is no H5 address or no network. Otherwise the H5
            // page opens with the activity's title, and the activity is notified through
            // onEnterWebView.
            showLoadingError(mReactAdapter);
        } else {
            WebViewActivity.enterActivityWithoutRNCheck(getReactActivity(), WebViewParams.newBuilder()
                    .withUrl(getH5Source())
                    .withShowTitleBar(!cool2)
                    .withTitle(getReactActivity().getUITitle())
                    .build());
            getReactActivity().onEnterWebView();
        }
    }

    /**
     * Links data, when present, overwrites module, extra, source, loading flag, cool2 and
     * shareBridge. mLocalAssets is overwritten only while StringUtils.isNull reports it unset, so
     * an asset set on the view directly wins.
     */
    protected void processSource() {
        // 从 ReactLinksManager 里面取参数
        LogUtils.i(TAG, "processSource() start");

        ReactLinksData data = ReactLinksManager.getInstance().getLinksData(getFullSource());
        if (data != null) {
            mModule = data.getModule();
            mExtra = data.getExtra();
            mSource = data.getSource();
            mShowLoadingView = data.isShowLoadingView();
            if (StringUtils.isNull(mLocalAssets)) {
                mLocalAssets = data.getLocalAssets();
            }
            cool2 = data.isCool();
            shareBridge = data.getShareBridge();
        }

        LogUtils.i(TAG, "processSource() end : module =" + mModule + ";extra=" + mExtra + ";source:" + mSource +
                ";showLoading:" + mShowLoadingView + ";local:" + mLocalAssets + ";cool:" + cool2);
    }

    @Override
    public void setCool(boolean isCool) {
        this.cool2 = isCool;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    public void setFullSource(String source) {
        this.fullSource = source;
    }

    @Override
    public void setH5Source(String h5Source) {
        mH5Source = h5Source;
    }

    public void setIsShareBridge(String share) {
        this.shareBridge = share;
    }

    public void setLocalAssets(String fileName) {
        mLocalAssets = fileName;
    }

    public void setModule(String module) {
        mModule = module;
    }

    public void setShowLoadingView(boolean show) {
        mShowLoadingView = show;
    }

    @Override
    public void setSource(String source) {
        mSource = source;
    }

    /**
     * A remote source takes precedence: loadSource is used when one is set, the asset name is used
     * only otherwise, and neither is used when both are empty. Query parameters of the H5 address
     * are copied into the adapter. For example, an H5 address ending in ?id=7&tab=a adds id=7 and
     * tab=a.
     */
    protected ReactAdapter setupReactAdapter() throws Exception {
        ReactAdapter adapter = new ReactAdapter();
        adapter.setModule(mModule);
        adapter.setExtra(mExtra);
        adapter.h5Source = getH5Source();
        adapter.debugMode = getReactActivity().isDebugMode();
        // A shareBridge of "1" gives the view a fresh id from the current millisecond time, and
        // any other value clears it. The reload listener later uses that id to choose how to
        // reload.
        if (StringUtils.equals(this.shareBridge, "1")) {
            setViewId(String.valueOf(System.currentTimeMillis()));
        } else {
            setViewId(null);
        }

        // source 地址
        if (!StringUtils.isEmpty(getSource())) {
            adapter.loadSource(getSource(), this);
        } else if (!StringUtils.isEmpty(getAssetsName())) {
            adapter.setAssetsName(getAssetsName());
        }

        // query 参数
        if (!StringUtils.isEmpty(getH5Source())) {
            Uri uri = Uri.parse(getH5Source());
            Set<String> keySet = uri.getQueryParameterNames();
            if (keySet != null) {
                for (String key : keySet) {
                    adapter.addParam(key, uri.getQueryParameter(key));
                }
            }
        }

        // The exception handler is keyed by this view's hash code.
        adapter.setExceptionHandler(new VelmefenReactExceptionHandler(this.hashCode()));

        return adapter;
    }

    public void startReact() {
        if (!reactStarted) {
            reactStarted = true;

            if (needShowLoadingView()) {
                // Status 111101 when the loading view is wanted and 0 otherwise; the reload
                // listener repeats the same choice.
                setLoadingStatus(111101);
            } else {
                setLoadingStatus(0);
            }

            setOnReloadListener(new OnReloadListener() {
                @Override
                public void onReload(ReactView reactView) {
                    if (needShowLoadingView()) {
                        setLoadingStatus(111101);
                    } else {
                        setLoadingStatus(0);
                    }

                    try {
                        // Without a view id, the view reloads in place. With one, the mounted app
                        // is unmounted and the saved adapter is loaded again through the loader.
                        // Failures here are only printed.
                        if (StringUtils.isNull(getViewId())) {
                            reactView.reload();
                        } else {
                            reactView.getReactView().unmountReactApplication();
                            ReactLoader.getInstance().load(getReactActivity(), reactView, mReactAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            setErrorListener(new OnErrorListener() {
                @Override
                public void onError(Exception error) {
                    processException();
                }
            });
            setOnRenderListener(new OnRenderListener() {
                @Override
                public void onRenderFinished(ReactView reactView) {
                    getReactActivity().onRenderFinish(reactView);
                }

                @Override
                public void onRenderStarted(ReactView reactView) {
                    getReactActivity().onRenderStart(reactView);
                }
            });
        }
        // This runs on every call, so calling startReact again loads again without adding more
        // listeners.
        loadReact();

    }
}
