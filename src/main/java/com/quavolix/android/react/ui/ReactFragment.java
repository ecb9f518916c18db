/*
 * Hosts a React Native page inside a fragment. It reads launch arguments, which link data looked
 * up by the convert key can override, and waits for any dynamic loader to finish. It then builds a
 * ReactView, measures it after layout and hands it, with a configured ReactAdapter, to
 * ReactLoader. The height helpers subtract the navigation bar, the status bar and a 44dp bar
 * unless the cool flag is set. On failure it tries a local bundle first, then an H5 page, then an
 * error state in the view. EventBus events and host-activity lifecycle calls are forwarded to the
 * current ReactView.
 */
package com.quavolix.android.react.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactLinksManager;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.ReactLoaderParams;
import com.quavolix.android.react.adapter.ReactAdapter;
import com.quavolix.android.react.data.ReactLinksData;
import com.quavolix.android.react.event.RNSendEvent;
import com.quavolix.android.react.exception.VelmefenReactExceptionHandler;
import com.quavolix.android.react.utils.NavigatorBarUtils;
import com.quavolix.android.react.utils.ReactLoadUtils;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.dilutions.annotations.FragmentArg;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.producer.AbstractProducer;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements ProducerListener so that errors reported by the adapter's source producer reach
 * processException through onException.
 */
public class ReactFragment extends VelmefenReactFragment implements AbstractProducer.ProducerListener {
    private static final String TAG = "ReactFragment";

    protected ViewGroup mViewGroup;

    /**
     * Key passed to ReactLinksManager in processSource; when link data is found it overwrites
     * module, params, source, loading flag, background, cool and share-bridge fields.
     */
    @FragmentArg("convertKey")
    public String mFullSource; // 协议中的convertKey

    @FragmentArg("url")
    public String mH5Source; // H5 网页降级URL

    @FragmentArg("params")
    public String mExtra;

    @FragmentArg("source")
    public String mSource; // 可下载的bundle地址

    @FragmentArg("showLoadingView")
    public boolean mShowLoadingView = true; // 是否展示loadingView,默认展示

    @FragmentArg("moduleName")
    public String mModule; // RN bundle 加载入口

    @FragmentArg("localBundle")
    public String mLocalAssets; // 本地bundle路径

    @FragmentArg("bgcolor")
    public String mBgColor; // 背景颜色 #FFFFFF

    @FragmentArg("cool")
    public boolean mCool;  // 是否全屏模式

    @FragmentArg("immersive")
    public boolean mImmersive;

    /**
     * Only the exact string "1" gives the view a time-based id in initReatView; any other value,
     * including null, sets the id to null.
     */
    @FragmentArg("isShareBridge")
    public String mIsShareBridge;

    /**
     * Passed unchanged to the ReactView each time initReatView runs.
     */
    @FragmentArg("miniTool")
    public String miniToolJson;

    protected ReactAdapter mReactAdapter;
    protected ReactView mReactView;
    private ReactView.OnRenderListener mOnRenderListener;
    /**
     * Set true on the first finished render and never cleared here; only the deprecated sendEvent
     * checks it.
     */
    private boolean isRender = false;
    public boolean isReactActivity = false;//是否是ReactActivity

    /**
     * Set in initView and reset to 0 after the first finished render is logged.
     */
    private long mStartRenderTime = 0;//开始渲染时间
    private long mAppStartRenderTime = 0;
    /**
     * Read only inside the posted init runnables, so a value set after a view is built reaches
     * only views built later.
     */
    private int loadingViewTopPadding = 0;
    /**
     * Subclasses may change these three flags before initView to choose whether a failed dynamic
     * load finishes the activity, shows a toast or shows a dialog.
     */
    protected boolean isFinishWhenDynamicLoadFailed = true;
    protected boolean isToastWhenDynamicLoadFailed = true;
    protected boolean isShowDialogWhenDynamicFail = true;

    /**
     * Full usable screen height in cool mode, otherwise that minus the status bar and a 44dp bar;
     * stays -1 if a measurement throws. Example: screen 2000, status bar 60, 44dp at 3x density =
     * 132, giving 2000 - 60 - 132 = 1808.
     */
    public int getGroupHeight() {
        int height = -1;
        try {
            if (mCool) {
                height = getScreenHeight();
            } else {
                height = getScreenHeight() - DeviceUtils.getStatusBarHeight(getReactActivity()) - (int) getResources().getDimension(R.dimen.dp_value_44);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * 供子类在创建ReactView后绑定数据
     */
    protected void onDataBinding() {
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_normal_react;
    }


    /**
     * Returns -1, used as a match-parent layout height, unless a fixed height is forced. Any of
     * these forces it: forceRNHeight true in the raw "params" argument JSON, the text
     * "forceRNHeight=true" in the H5 URL or source, or a boolean forceRNHeight argument. Invalid
     * params JSON throws before the second check, so the result stays -1.
     */
    private int getRNGruopHeight() {
        int groupHeight = -1;
        try {
            //参数forceRNHeight为true时，要给定一个确定的高度
            if (getArguments() != null) {
                // Reads the raw argument, not mExtra, so params replaced later by link data do not
                // affect this check.
                String params = getArguments().getString("params");
                if (StringUtils.isNotEmpty(params)) {
                    if (new JSONObject(params).optBoolean("forceRNHeight")) {
                        groupHeight = getGroupHeight();
                        LogUtils.log(TAG,"强制采用参数forceRNHeight 控制RN高度，height:" + groupHeight);
                    }
                }
            }
            // && binds tighter than ||, so each clause null-checks only its own string.
            if (getH5Source() != null && getH5Source().contains("forceRNHeight=true")
                    || (getSource() != null && getSource().contains("forceRNHeight=true"))
                    || (getArguments() != null && getArguments().getBoolean("forceRNHeight", false))) {
                groupHeight = getGroupHeight();
                LogUtils.log(TAG,"getH5Source 强制采用参数forceRNHeight 控制RN高度，height:" + groupHeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupHeight;
    }


    public ReactView getReactView() {
        return mReactView;
    }

    /**
     * Registering an already registered subscriber makes EventBus throw, hence the check.
     */
    private void initEventBus() {
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收事件并发送给RN页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRNSendEvent(RNSendEvent event) {
        try {
            // Events without a name, or arriving before a view exists or after onDestroy, are
            // dropped.
            if (event != null && event.getEventName() != null && mReactView != null) {
                if (event.getEventData() == null) {
                    // A missing payload is replaced with an empty map, so the view never receives
                    // null data from here.
                    event.setEventData(new WritableNativeMap());
                }
                mReactView.sendMapEvent(event.getEventName(), event.getEventData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the render timer. With no dynamic loader, or one that has already loaded, the view is
     * built at once. Otherwise building waits until the loader reports back.
     */
    @Override
    protected void initView(View view) {
        LogUtils.i(TAG, "initView()");
        mStartRenderTime = System.currentTimeMillis();

        mViewGroup = (ViewGroup) view.findViewById(R.id.flayout);
        if (ReactLoader.getInstance().getDynamicLoader() == null || ReactLoader.getInstance().getDynamicLoader().isLoaded()) {
            OnDynamicRNSuccess();
            handleInitView();
        } else {
            ReactLoaderParams params = new ReactLoaderParams();
            params.showDialogWhenFailed = isShowDialogWhenDynamicFail;
            ReactLoader.getInstance().getDynamicLoader().load(getActivity(), params, new CommomCallBack() {
                @Override
                public void onResult(final Object result) {
                    // The loader callback's thread is not known here, so the result is handled on
                    // the main looper, where views may be created and the activity finished.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The result is cast to Boolean; false means the dynamic resources
                                // failed to load.
                                if (!(Boolean) result) {
                                    String message = ReactLoadUtils.getInstance().getLoadFailedMessage();
                                    LogUtils.log(TAG, message + "");
                                    if (isToastWhenDynamicLoadFailed) {
                                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), message + "");
                                    }
                                    OnDynamicRNFailed();
                                    if (isFinishWhenDynamicLoadFailed) {
                                        // The activity is finished only while the watcher's
                                        // activity stack is non-empty.
                                        if (QuavolixWatcher.getInstance().getActivityWatcher().getActivityStack().size() > 0) {
                                            getActivity().finish();
                                        }
                                    }
                                } else {
                                    LogUtils.log(TAG, "" + "资源加载成功，执行handleInitView");
                                    OnDynamicRNSuccess();
                                    handleInitView();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }


    protected void OnDynamicRNFailed() {
    }

    protected void OnDynamicRNSuccess() {
    }

    /**
     * Creates the view and adds it with the height from getRNGruopHeight. Setup then continues in
     * a post so the view has been laid out. processSource runs first there, so link-data overrides
     * are in place before height, colour, loading and module values are read. EventBus is
     * registered right away, before the posted setup runs.
     */
    private void handleInitView() {
        try {
            mReactView = new ReactView(getContext());
            onDataBinding();
            int groupHeight = getRNGruopHeight();
            mViewGroup.addView(mReactView, -1, groupHeight);
            mReactView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // onDestroy nulls mReactView, so setup posted before destruction stops
                        // here.
                        if (mReactView == null) return;
                        processSource();
                        int height = -1;
                        // In cool mode the measured height is skipped and -1 is passed to the
                        // view.
                        if (!mCool) {
                            height = mReactView.getHeight();//需要在post中执行，才能获取到宽高
                        }
                        Log.i(TAG, "测量后高度为：" + height);
                        // A laid-out height of 0 is replaced with the computed height from
                        // getRNHeight.
                        if (height == 0) {//Fix rn页面高度为0问题
                            height = getRNHeight();
                        }
                        mReactView.setRNHeight(height);
                        mReactView.setLoadingViewTopPadding(loadingViewTopPadding);
                        mReactView.init(getContext());
                        initReatView();
                        // start=true loads into the view just built instead of recreating it.
                        setupActivityData(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            initEventBus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the current fields and listeners to mReactView. Both the first build and each reload
     * call it, so it must stay safe to repeat.
     */
    private void initReatView() {
        mReactView.setCool(mCool);
        mReactView.setMiniToolJson(miniToolJson);
        if(StringUtils.equals(mIsShareBridge,"1")){
            mReactView.setViewId(String.valueOf(System.currentTimeMillis()));
        }else{
            mReactView.setViewId(null);
        }
        setBgColor(mBgColor);
        if (needShowLoadingView()) {
            // Needing a loading view sets a non-zero status code; otherwise 0. The code's meaning
            // is defined by ReactView.
            mReactView.setLoadingStatus(111101);
        } else {
            mReactView.setLoadingStatus(0);
        }
        mReactView.setOnReloadListener(new ReactView.OnReloadListener() {
            @Override
            public void onReload(ReactView reactView) {
                // A reload request rebuilds everything through the start=false path.
                setupActivityData(false);
            }
        });

        mReactView.setOnApplicationListener(new ReactView.OnApplicationListener() {
            @Override
            public void onAppRender(ReactView reactView, ReactAdapter reactAdapter) {
                mAppStartRenderTime = System.currentTimeMillis();
            }
        });

        mReactView.setOnRenderListener(new ReactView.OnRenderListener() {
            @Override
            public void onRenderFinished(ReactView reactView) {
                // The host activity is notified first, then the optional external listener, then
                // the elapsed time since initView is logged.
                if (getReactActivity() != null) {
                    getReactActivity().onRenderFinish(reactView);
                }
                if (mOnRenderListener != null) {
                    mOnRenderListener.onRenderFinished(reactView);
                }
                isRender = true;
                LogUtils.i("reactFragment", "耗时:" + (System.currentTimeMillis() - mStartRenderTime));
                mStartRenderTime = 0;
            }

            @Override
            public void onRenderStarted(ReactView reactView) {
                if (getReactActivity() != null) {
                    getReactActivity().onRenderStart(reactView);
                }
                if (mOnRenderListener != null) {
                    mOnRenderListener.onRenderStarted(reactView);
                }
                LogUtils.i("reactFragment", "启动耗时:" + (System.currentTimeMillis() - mAppStartRenderTime));
                mAppStartRenderTime = 0;
            }
        });
    }

    /**
     * Switches the view to its error status and makes its loading area visible; nothing happens if
     * the view is gone.
     */
    private void onRenderFail(ReactAdapter reactAdapter) {
        if (mReactView != null) {
            mReactView.setLoadingStatus(50500001);
            mReactView.setLoadingVisible(View.VISIBLE);
        }

    }


    private VelmefenReactActivity getReactActivity() {
        return (VelmefenReactActivity) getActivity();
    }


    /**
     * A blank module goes straight to processException. start=true builds an adapter and loads
     * into the existing view. start=false tears down the old view, unmounts its React application
     * and builds a fresh view. That path measures it after layout but skips processSource and the
     * cool check. Any exception also ends in processException.
     */
    private void setupActivityData(boolean start) {
        LogUtils.i(TAG, "setupActivityData()");
        try {
            if (StringUtils.isBlank(getModule())) {
                LogUtils.i(TAG, "React Native module 为空");
                processException();
                return;
            }
            if (!start) {
                // Clearing the container first keeps only the new view in it.
                mViewGroup.removeAllViews();
                if (mReactView != null) {
                    if (mReactView.getReactView() != null) {
                        mReactView.getReactView().unmountReactApplication();
                    }
                }
                mReactView = new ReactView(getReactActivity());
                // Built after the new view exists because setupReactAdapter keys the exception
                // handler on mReactView's hash code.
                mReactAdapter = setupReactAdapter();
                int groupHeight = getRNGruopHeight();
                mViewGroup.addView(mReactView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, groupHeight));
                mReactView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int height = mReactView.getHeight();
                            Log.i(TAG, "2测量后高度为：" + height);
                            if (height == 0) {
                                height = getRNHeight();
                            }
                            mReactView.init(getContext());
                            mReactView.setLoadingViewTopPadding(loadingViewTopPadding);
                            mReactView.setRNHeight(height);
                            initReatView();
                            // Loading happens only after init, padding and height are applied to
                            // the new view.
                            ReactLoader.getInstance().loadReactView(getReactActivity(), mReactView, mReactAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                mReactAdapter = setupReactAdapter();
                ReactLoader.getInstance().loadReactView(getReactActivity(), mReactView, mReactAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
            processException();
        }
    }

    /**
     * Link data for the convert key replaces most argument fields. localBundle is taken from it
     * only when no local bundle was passed. If no link data is found, the arguments stay as they
     * are.
     */
    protected void processSource() {
        LogUtils.i(TAG, "processSource() start");
        ReactLinksData reactLinkData = ReactLinksManager.getInstance().getLinksData(getFullSource());
        if (reactLinkData != null) {
            mModule = reactLinkData.getModuleName();
            mExtra = reactLinkData.getParams();
            mSource = reactLinkData.getSource();
            mShowLoadingView = reactLinkData.isShowLoadingView();
            if (StringUtils.isEmpty(mLocalAssets)) {
                mLocalAssets = reactLinkData.getLocalBundle();
            }
            mBgColor = reactLinkData.getBgColor();
            mCool = reactLinkData.isCool();
            mIsShareBridge = reactLinkData.getIsShareBridge();
            try {
                // When link data gives empty params, they are taken from the "params" object
                // inside the intent's "uri-call-param" JSON extra.
                if (null != getReactActivity().getIntent() && null != getReactActivity().getIntent().getExtras() && TextUtils.isEmpty(mExtra)) {
                    // A missing extra, key or invalid JSON throws and is caught, leaving mExtra as
                    // it was.
                    mExtra = JSON.parseObject(getReactActivity().getIntent().getExtras().getString("uri-call-param")).getJSONObject("params").toJSONString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        LogUtils.i(TAG, "processSource() end : module =" + mModule + ";extra=" + mExtra + ";source:" + mSource
                + ";showLoading:" + mShowLoadingView + ";local:" + mLocalAssets + ";bgcolor:" + mBgColor + ";cool:" + mCool);
    }

    /**
     * 可以在没渲染完成前调用
     */
    public void sendMapEvent(String actionName, WritableNativeMap data) {
        if (mReactView != null) {
            mReactView.sendMapEvent(actionName, data);
        }
    }

    /**
     * 已过时，请使用sendMapEvent；只在渲染完成后发送
     */
    @Deprecated
    public void sendEvent(String actionName, Object data) {
        if (mReactView != null && isRender) {
            mReactView.sendEvent(actionName, data);
        }
    }

    /**
     * Any exception reported by the producer is handled with the same fallback chain as other load
     * failures.
     */
    @Override
    public void onException(String classname, Exception exception) {
        processException();
    }

    @Override
    public void onFinish(String classname) {
    }

    /**
     * Fallback order: if the adapter has a source URL but no downloaded bundle path, and a local
     * asset name exists, it reloads from local assets. Otherwise it opens the H5 URL when one is
     * set and the network is available. Otherwise it shows the view's error state.
     */
    public void processException() {
        try {
            // Without an adapter the error state is shown first, but the H5 branch below may still
            // open a web page.
            if (mReactAdapter == null) {
                onRenderFail(mReactAdapter);
            }
            if (mReactAdapter != null && !StringUtils.isBlank(getAssetsName()) && !StringUtils.isBlank(mReactAdapter.getSourceUrl()) && StringUtils.isBlank(mReactAdapter.getBundlePath())) {
                //如果有本地bundle，就加载本地bundle
                mReactAdapter.setSourceUrl(null);
                mReactAdapter.setAssetsName(getAssetsName());
                ReactLoader.getInstance().loadReactView(getReactActivity(), mReactView, mReactAdapter);
            } else {
                //没有的话，就加载H5页面
                if (!StringUtils.isBlank(getH5Source()) && NetWorkStatusUtils.isNetworkAvailable(getContext())) {
                    // The web page shows a title bar only outside cool mode and reuses the
                    // activity's title.
                    WebViewActivity.enterActivityWithoutRNCheck(getReactActivity(), WebViewParams.newBuilder().withUrl(getH5Source()).withShowTitleBar(!mCool).withTitle(getReactActivity() == null ? "" : getReactActivity().getUITitle()).build());
                    getReactActivity().onEnterWebView();
                } else {
                    onRenderFail(mReactAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDev() {
        if (mReactView != null && mReactView.getReactView() != null) {
            mReactView.getReactView().getReactInstanceManager().showDevOptionsDialog();
        }
    }

    /**
     * A remote source takes priority, and local assets are used only when no source is set. Every
     * query parameter of the H5 URL is copied into the adapter. For example "...?a=1&b=2" adds a=1
     * and b=2. Requires mReactView to exist, because the exception handler is keyed on its hash
     * code.
     */
    protected ReactAdapter setupReactAdapter() throws Exception {
        ReactAdapter adapter = new ReactAdapter();
        adapter.setModuleName(getModule());
        adapter.setParams(getParams());
        adapter.h5Url = getH5Source();
        adapter.isDebug = getReactActivity().isDebugMode();
        if (!StringUtils.isBlank(getSource())) {
            // This fragment is passed as the listener, so source failures come back through
            // onException.
            adapter.setSource(getSource(), this);
        } else {
            if (!StringUtils.isBlank(getAssetsName())) {
                adapter.setAssetsName(getAssetsName());
            }
        }

        String h5 = getH5Source();
        if (!StringUtils.isBlank(h5)) {
            Uri uri = Uri.parse(h5);
            Set<String> queryParams = uri.getQueryParameterNames();
            if (queryParams != null) {
                for (String queryName : queryParams) {
                    String queryValue = uri.getQueryParameter(queryName);
                    adapter.addParam(queryName, queryValue);
                }
            }
        }

        adapter.setExceptionHandler(new VelmefenReactExceptionHandler(mReactView.hashCode()));
        return adapter;
    }

    protected boolean needShowLoadingView() {
        return mShowLoadingView;
    }

    public String getAssetsName() {
        return mLocalAssets;
    }

    public String getParams() {
        return mExtra;
    }

    public String getSource() {
        return mSource;
    }

    public String getModule() {
        return mModule;
    }

    public String getH5Source() {
        return mH5Source;
    }

    /**
     * Empty values are ignored. ReactView parses the colour and returns -1 when it cannot, and
     * only a parsed colour is also applied to the container. Requires mReactView to exist.
     */
    public void setBgColor(String bgColor) {
        if (StringUtils.isEmpty(bgColor)) {
            return;
        }

        int color = mReactView.setBgColor(bgColor);
        if (color != -1) {
            mViewGroup.setBackgroundColor(color);
        }
    }


    public void viewOnResume(VelmefenReactActivity activity) {
        if (mReactView != null) {
            mReactView.viewOnResume();
            mReactView.onResume(activity);
        }
    }

    public void viewOnPause(VelmefenReactActivity activity) {
        if (mReactView != null) {
            mReactView.onPause(activity);
        }
    }

    /**
     * Stopping also pauses the view, so viewOnPause and viewOnStop can both reach onPause.
     */
    public void viewOnStop(VelmefenReactActivity activity) {
        if (mReactView != null) {
            mReactView.viewOnStop();
            mReactView.onPause(activity);
        }
    }

    /**
     * The action name is sent as an event with no payload.
     */
    public void onRightButtonClick(View view, String actionNmae) {
        if (mReactView != null) {
            mReactView.sendMapEvent(actionNmae, null);
        }
    }

    public void setLoadingViewTopPadding(int paddingTop) {
        this.loadingViewTopPadding = paddingTop;
    }

    @Override
    public void onDestroy() {
        try {
            // Nulling the view makes pending posted setup and later EventBus events do nothing;
            // unregistering stops further delivery to this fragment.
            mReactView = null;
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    public void setRenderListener(ReactView.OnRenderListener mOnRenderListener) {
        this.mOnRenderListener = mOnRenderListener;
    }

    /**
     * Screen height minus the navigation bar, subtracted only when a bar exists and is shown.
     * Example: 2340 with a shown 126 bar gives 2214; with the bar hidden, 2340.
     */
    @Cost
    public int getScreenHeight() {
        int height = 0;
        if (NavigatorBarUtils.getInstance().hasNavigationBar()) {
            if (NavigatorBarUtils.getInstance().isNavigationBarShown()) {
                height = NavigatorBarUtils.getInstance().getNavigationBarHeight();
            }
        }
        int screenHeightCompat = DeviceUtils.getScreenHeightCompat(getContext());
        return screenHeightCompat - height;
    }

    /**
     * Height used when measurement gave 0. When the "disableRNHeightOpt" switch is on, the
     * navigation bar is not subtracted. Otherwise the result equals getGroupHeight's non-cool
     * value. Cool mode always returns -1, even if the calculation succeeded.
     */
    public int getRNHeight() {
        int height = -1;
        try {
            if (DoorHelper.getStatusOrDefault(getContext(), "disableRNHeightOpt", false)) {
                int screenHeightCompat = DeviceUtils.getScreenHeightCompat(getContext());
                height = (int) (screenHeightCompat - DeviceUtils.getStatusBarHeight(getReactActivity()) - getResources().getDimension(R.dimen.dp_value_44));
            } else {
                height = getScreenHeight() - DeviceUtils.getStatusBarHeight(getReactActivity()) - (int) getResources().getDimension(R.dimen.dp_value_44);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCool ? -1 : height;
    }

    public String getFullSource() {
        return mFullSource;
    }
}
