/*
 * A RelativeLayout that stacks a React Native root view under a loading overlay and a close
 * button. It passes the host activity's pause, resume and reload calls, and events, on to that
 * inner view, and posts load and render timings to two analytics sinks. Callers set height, top
 * padding, cool and miniToolJson first. Then they call init, which builds the overlay and close
 * button, and initReactView, which inserts the React view; startReactApplication runs a module in
 * it. Render callbacks mark the view rendered and replay the last resume or stop state as an
 * onViewStateDidChanged event.
 */
package com.quavolix.android.react.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.adapter.ReactAdapter;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.quavolix.android.react.ui.RNViewManager;
import com.quavolix.android.react.utils.ReactUtils;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import javax.annotation.Nullable;

public class ReactView extends RelativeLayout {

    /**
     * Values stored in lifecycleType and sent as reactViewState in onViewStateDidChanged events.
     */
    public final static int VIEW_LIFECYCLE_TYPE_ONSTOP = 0;
    public final static int VIEW_LIFECYCLE_TYPE_ONRESUME = 1;

    private static final String TAG = "ReactView";
    /**
     * Inner React root view; it stays null until initReactView, and every forwarding method checks
     * for that.
     */
    private AMYReactView mReactView;

    private OnReloadListener mReloadListener;
    private OnRenderListener mRenderListener;
    private OnApplicationListener mAppRenderListener;
    private OnErrorListener mErrorListener;
    private String source;
    private String h5Source;
    private String localBundle;
    private String moduleName;
    private String key;
    private ImageView closeButton;

    /**
     * Copied into every map sent through sendMapEvent under the key viewId.
     */
    private String viewId;
    private String miniToolJson;
    /**
     * Together with an empty miniToolJson this decides whether the close button shows, and it also
     * turns on the retry limit in the loading click handler.
     */
    private boolean cool;
    /**
     * Read only in init, so it must be set before the loading view is created.
     */
    private int loadingViewTopPadding;

    // loading 状态对应自定义属性
    private int loadingVisible = View.GONE;
    // rn高度对应自定义参数宽度自适应(-1), 高度也自适应(-2)
    private int rnHeight = -1;
    private LoadingView loadingView;
    // 统计rn加载和渲染时间
    private long loadStartTime = 0;
    /**
     * Set by onRenderStart and subtracted in onRenderFinish; if onRenderFinish arrives first, the
     * render time is measured from zero.
     */
    private long renderStartTime = 0;

    /**
     * Last lifecycle state asked for, kept even before rendering so onRenderFinish can replay it.
     */
    private int lifecycleType = VIEW_LIFECYCLE_TYPE_ONSTOP;
    /**
     * False until onRenderFinish; sendViewStateEvent drops every state event while it is false.
     */
    private boolean rendered = false;

    private static final int DEFAULT_MAX_TRY_NUM = 2;

    public ReactView(Context context) {
        this(context, null);
    }

    public ReactView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Counts reload taps in cool mode and is compared with getMaxTryNum, which subclasses can
     * override to change the default of 2.
     */
    protected int mTryNum = 0;

    protected int getMaxTryNum() {
        return DEFAULT_MAX_TRY_NUM;
    }

    /**
     * Rounds to the nearest pixel: 30dp at density 2.75 gives 82.5 + 0.5 = 83.
     */
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 读自定义属性
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Views built from code have no attributes, so the field defaults stay.
        if (attrs == null)
            return;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AMYReactView, 0, 0);
        try {
            // Passed straight to setVisibility in init, so the attribute has to hold a View
            // visibility constant.
            loadingVisible = typedArray.getInteger(R.styleable.AMYReactView_loading_visible, loadingVisible);
            // Used as a layout height, so -1 equals MATCH_PARENT and -2 equals WRAP_CONTENT.
            rnHeight = typedArray.getInteger(R.styleable.AMYReactView_rn_height, rnHeight);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    /**
     * Each child is created only once, but the loading visibility and click handler are applied
     * again on every call. setLoadingOnClick, setBgColor and setLoadingStatus do nothing until
     * this has run.
     */
    public void init(Context context) {
        if (loadingView == null) {
            loadingView = new LoadingView(context, null);
            loadingView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black_i, null));
            // Uses rnHeight like initReactView, so both children get the same height if it does
            // not change between the two calls.
            loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rnHeight));
            if (loadingViewTopPadding > 0) {
                loadingView.setPadding(0, loadingViewTopPadding, 0, 0);
            }
            addView(loadingView);
        }
        if (closeButton == null) {
            closeButton = new ImageView(context, null);
            closeButton.setImageResource(R.drawable.rn_cool_icon_close);
            // A 30dp square placed 15dp from the left and 35dp from the top of this layout.
            int size = dp2px(context, 30);
            LayoutParams lp1 = new LayoutParams(size, size);
            closeButton.setMaxWidth(size);
            closeButton.setMaxHeight(size);
            closeButton.setScaleType(ImageView.ScaleType.CENTER);
            lp1.leftMargin = dp2px(context, 15);
            lp1.topMargin = dp2px(context, 35);
            closeButton.setLayoutParams(lp1);
            addView(closeButton);
            // Shown only when the overlay starts visible, cool is set and miniToolJson is empty;
            // setLoadingStatus re-evaluates this later.
            closeButton.setVisibility((loadingVisible == View.VISIBLE && cool && TextUtils.isEmpty(miniToolJson)) ? View.VISIBLE : View.GONE);
            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an Activity context can be finished; otherwise the tap does nothing.
                    if (getContext() != null && getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            });
        }
        loadingView.setVisibility(loadingVisible);
        initLoadingClickListener();
    }

    /*初始化loading事件*/
    private void initLoadingClickListener() {
        // Replaces any click listener set earlier on the loading view.
        setLoadingOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingView == null) {
                    return;
                }
                // Only these three statuses react to a tap; a tap in any other status is ignored.
                if (loadingView.getStatus() == 50500001
                        || loadingView.getStatus() == 30300001
                        || loadingView.getStatus() == 20200001) {
                    // The limit applies only in cool mode inside an Activity. With the default
                    // maximum of 2, the first two taps raise mTryNum to 1 and 2 and reload. The
                    // third tap finds 2, resets the counter, shows a toast and finishes the
                    // Activity.
                    if (getCool() && getContext() != null && getContext() instanceof Activity) {
                        if (mTryNum == getMaxTryNum()) {
                            ToastUtils.showToast(getContext(), "页面异常，请重新进入");
                            mTryNum = 0;
                            ((Activity) getContext()).finish();
                            return;
                        } else {
                            mTryNum++;
                        }
                    }
                    // Set before onReload runs, so the listener already finds this status; outside
                    // cool mode taps are never counted.
                    loadingView.setStatus(111101);
                    if (mReloadListener != null) {
                        mReloadListener.onReload(ReactView.this);
                    }
                }
            }
        });
    }

    /**
     * 初始化reactView
     */
    public void initReactView(Context context) {
        if (mReactView == null) {
            mReactView = new AMYReactView(context);
            mReactView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rnHeight));
            // Index 0 makes the React view the first child, so the loading view and close button
            // added by init are drawn over it.
            addView(mReactView, 0); // 放第一个
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered with RNViewManager only while attached to a window, and removed again on
        // detach.
        RNViewManager.getInstance().addView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RNViewManager.getInstance().removeView(this);
    }

    public void onPause(VelmefenReactActivity activity) {
        // A disabled loader config or a missing React view turns these forwarding calls into
        // no-ops.
        if (!isLoaderReady()) {
            return;
        }
        if (mReactView != null) {
            mReactView.onPause(activity);
        }
    }

    /**
     * Posts the time since onRenderStart as rnxrsc and the time since loadStartTime as rnload,
     * each to both analytics sinks, then notifies the render listener.
     */
    public void onRenderFinish(String classSimpleName) {
        LogUtils.i(TAG, "onRenderFinish:" + classSimpleName);

        long renderEndTime = System.currentTimeMillis();
        String time = String.valueOf(renderEndTime - renderStartTime);
        LogUtils.i(TAG, "rn渲染时间:" + time);
        {
            HashMap<String, String> param = new HashMap<>();
            param.put("time", time);
            param.put("pageName", classSimpleName);
            param.put("moduleName", getModuleName());
            AnalysisClickAgent.postEvent(getContext(), "rnxrsc", param);
            // The map is copied into one with Object values for GaController.
            GaController.getInstance(getContext()).onEvent("rnxrsc", new HashMap<String, Object>(param));
        }

        time = String.valueOf(renderEndTime - loadStartTime);
        LogUtils.i(TAG, "rn渲染时间:" + time);
        HashMap<String, String> param = new HashMap<>();
        param.put("time", time);
        param.put("pageName", getClass().getName());
        param.put("moduleName", getModuleName());
        AnalysisClickAgent.postEvent(getContext(), "rnload", param);
        GaController.getInstance(getContext()).onEvent("rnload", new HashMap<String, Object>(param));

        if (mRenderListener != null) {
            mRenderListener.onRenderFinished(this);
        }
        // Set before the lifecycle state is replayed; otherwise sendViewStateEvent would drop the
        // replayed event.
        rendered = true;
        if (lifecycleType == VIEW_LIFECYCLE_TYPE_ONRESUME) {
            viewOnResume();
        } else {
            viewOnStop();
        }
    }

    /**
     * Starts the render timer that onRenderFinish reads, and posts the time since loadStartTime as
     * rnjsjxsc.
     */
    public void onRenderStart(String classSimpleName) {
        LogUtils.i(TAG, "onRenderStart:" + classSimpleName);
        renderStartTime = System.currentTimeMillis();
        String time = String.valueOf(renderStartTime - loadStartTime);
        LogUtils.i(TAG, "rn加载时间:" + time);
        HashMap<String, String> param = new HashMap<>();
        param.put("time", time);
        param.put("pageName", classSimpleName);
        param.put("moduleName", getModuleName());
        AnalysisClickAgent.postEvent(getContext(), "rnjsjxsc", param);
        GaController.getInstance(getContext()).onEvent("rnjsjxsc", new HashMap<String, Object>(param));

        if (mRenderListener != null) {
            mRenderListener.onRenderStarted(this);
        }
    }

    public void onResume(VelmefenReactActivity activity) {
        if (!isLoaderReady()) {
            return;
        }
        if (mReactView != null) {
            mReactView.onResume(activity);
        }
    }

    public void processError(Exception e) {
        if (mErrorListener != null) {
            mErrorListener.onError(e);
        }
    }

    public final void reload() {
        if (!isLoaderReady()) {
            return;
        }
        if (mReactView != null) {
            mReactView.reload();
        }
    }

    @Deprecated
    public final void sendEvent(String name, Object event) {
        if (!isLoaderReady()) {
            return;
        }
        if (mReactView != null) {
            mReactView.sendEvent(name, event);
        }
    }

    /**
     * A null map becomes an empty one. In both cases viewId is written into the map, overwriting
     * any viewId the caller put there, and the caller's map is changed.
     */
    public final void sendMapEvent(String name, WritableNativeMap map) {
        if (!isLoaderReady()) {
            return;
        }
        if (mReactView != null) {
            if (map == null) {
                map = new WritableNativeMap();
            }
            map.putString("viewId", getViewId());
            mReactView.sendMapEvent(name, map);
        }
    }

    public int setBgColor(String bgColor) {
        int parseColor = ReactUtils.parseColor(bgColor);
        // The loading view is recolored only when parsing does not return -1; the parsed value is
        // returned either way.
        if (loadingView != null && parseColor != -1) {
            loadingView.setBgColor(parseColor);
            loadingView.setBackgroundColor(parseColor);
        }
        return parseColor;
    }

    public void setCool(boolean cool) {
        this.cool = cool;
    }

    public void setErrorListener(OnErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setH5Source(String url) {
        h5Source = url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLoadingOnClick(OnClickListener clickListener) {
        if (loadingView != null) {
            loadingView.setOnClickListener(clickListener);
        }
    }

    public void setLoadingStatus(int mLoadingStatus) {
        if (loadingView != null) {
            loadingView.setStatus(mLoadingStatus);
            // Same rule as in init, except that a nonzero status takes the place of an overlay
            // that starts visible; nothing changes while loadingView is null.
            if (closeButton != null && mLoadingStatus != 0 && cool && TextUtils.isEmpty(miniToolJson)) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    public void setLoadingViewTopPadding(int loadingViewTopPadding) {
        this.loadingViewTopPadding = loadingViewTopPadding;
    }

    public void setLoadingVisible(int visibility) {
        if (loadingView != null)
            loadingView.setVisibility(visibility);
    }

    public void setLocalBundle(String bundle) {
        localBundle = bundle;
    }

    public void setMiniToolJson(String miniToolJson) {
        this.miniToolJson = miniToolJson;
    }

    public void setModuleName(String value) {
        moduleName = value;
    }

    public void setOnApplicationListener(OnApplicationListener listener) {
        mAppRenderListener = listener;
    }

    public void setOnReloadListener(OnReloadListener listener) {
        mReloadListener = listener;
    }

    public void setOnRenderListener(OnRenderListener listener) {
        mRenderListener = listener;
    }

    /**
     * Read only in init and initReactView, so setting it later does not resize existing children.
     */
    public void setRNHeight(int height) {
        this.rnHeight = height;
    }

    public void setSource(String urlPath) {
        source = urlPath;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager,
                                      String moduleName, @javax.annotation.Nullable Bundle launchOptions) {
        // Does nothing until initReactView has created the inner view.
        ReactRootView rootView = mReactView;
        if (rootView != null) {
            rootView.startReactApplication(reactInstanceManager, moduleName, launchOptions);
        }
    }

    /**
     * The state is recorded whenever the loader is enabled, but the event is sent only once
     * rendered is true.
     */
    public void viewOnResume() {
        if (!isLoaderReady()) {
            return;
        }
        lifecycleType = VIEW_LIFECYCLE_TYPE_ONRESUME;
        sendViewStateEvent(VIEW_LIFECYCLE_TYPE_ONRESUME);
    }

    public void viewOnStop() {
        if (!isLoaderReady()) {
            return;
        }
        lifecycleType = VIEW_LIFECYCLE_TYPE_ONSTOP;
        sendViewStateEvent(VIEW_LIFECYCLE_TYPE_ONSTOP);
    }

    private boolean isLoaderReady() {
        // A missing config counts as enabled; otherwise the config's enabled flag decides.
        return ReactLoader.getInstance().getConfig() == null ? true : ReactLoader.getInstance().getConfig().isEnabled();
    }

    /**
     * 发送View状态改变事件
     */
    private void sendViewStateEvent(int state) {
        if (!isLoaderReady()) {
            return;
        }
        if (!rendered) {
            return;
        }
        // An Error thrown while building or sending the map is caught, and the event is dropped
        // with no log.
        try {
            WritableNativeMap args = new WritableNativeMap();
            args.putInt("reactViewState", state);
            sendMapEvent("onViewStateDidChanged", args);
        } catch (Error e) {

        }
    }

    //**************************************SETTER AND GETTER *****************************************//
    public ReactView.OnApplicationListener getAppRenderListener() {
        return mAppRenderListener;
    }

    public boolean getCool() {
        return cool;
    }

    public String getH5Source() {
        return h5Source;
    }

    public String getKey() {
        return key;
    }

    /**
     * Returns 0 while init has not yet created the loading view.
     */
    public int getLoadingStatus() {
        if (loadingView != null) {
            return loadingView.getStatus();
        }
        return 0;
    }

    public String getLocalBundle() {
        return localBundle;
    }

    public String getModuleName() {
        return moduleName;
    }

    public AMYReactView getReactView() {
        return mReactView;
    }

    public String getSource() {
        return source;
    }

    public String getViewId() {
        return viewId;
    }

    //********************************************** 事件监听 *******************************************//
    /**
     * Interface definition for a callback to be invoked when reload view.
     */
    public interface OnReloadListener {
        public void onReload(ReactView reactView);
    }

    public interface OnApplicationListener {
        public void onAppRender(ReactView reactView, ReactAdapter adapter);
    }

    /**
     * Interface definition for a callback to be invoked when rn render
     */
    public interface OnRenderListener {
        public void onRenderFinished(ReactView reactView);

        public void onRenderStarted(ReactView reactView);
    }

    /**
     * Interface definition for a callback to be invoked when errors occurred
     * during render rn pages.
     */
    public interface OnErrorListener {
        public void onError(Exception e);
    }
}
