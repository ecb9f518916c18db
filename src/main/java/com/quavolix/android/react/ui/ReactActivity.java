/*
 * Hosts a React page inside an activity. Launch settings come from fields tagged with protocol
 * extra keys, and can be refilled from a link table entry (looked up by convert key), a source URI
 * or the raw intent extras. onCreate builds either the common title bar or a two-variant mini-tool
 * top bar, then attaches a ReactFragment once the shared resource loader is ready. Resume, stop,
 * destroy, render failure and title-bar right-button clicks are forwarded to that fragment. A
 * non-empty miniTool JSON switches on mini-tool mode, which changes the enter and exit animations
 * and keeps the "more" button disabled until rendering finishes.
 */
package com.quavolix.android.react.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactLinksManager;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.android.react.ReactLoaderParams;
import com.quavolix.android.react.adapter.ReactAdapter;
import com.quavolix.android.react.data.MiniToolBean;
import com.quavolix.android.react.data.ReactLinksData;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.framework.ui.utils.MiniToolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 页面容器
 */
public class ReactActivity extends VelmefenReactActivity {

    /**
     * React module name. onCreate only replaces it from link data, and only when it is null and a
     * convert key is present. It also serves as the swipe name and as the moduleName analytics
     * value.
     */
    @ActivityProtocolExtra("moduleName")
    public String mModule;
    @ActivityProtocolExtra("source")
    public String mSource;
    /**
     * JSON string of page params. buildGaExtra copies its top-level keys into analytics, and
     * onCreate falls back to the params object inside the "uri-call-param" extra when it is still
     * empty.
     */
    @ActivityProtocolExtra("params")
    public String mExtra;
    @ActivityProtocolExtra("url")
    public String mH5Source;
    /**
     * Defaults to true and is used as the fallback when the intent carries no showLoadingView
     * extra.
     */
    @ActivityProtocolExtra("showLoadingView")
    public boolean mShowLoadingView = true;
    @ActivityProtocolExtra("localBundle")
    public String mLocalAssets;
    @ActivityProtocolExtra("title")
    public String mUiTitle;
    /**
     * When true, setupActivityUI2 hides the common title bar.
     */
    @ActivityProtocolExtra("cool")
    public boolean mCool;
    /**
     * Requests an immersive status bar, but only when the page is not in mini-tool mode; that mode
     * reads its own immersive flag from the JSON.
     */
    @ActivityProtocolExtra("immersive")
    public boolean mImmersive;
    @ActivityProtocolExtra("navBarStyle")
    public String mNavBarStytle;
    /**
     * Only the value 1 hides the title bar's bottom line; every other value leaves it visible.
     */
    @ActivityProtocolExtra("hideNavBarBottomLine")
    public int mShowBootomLine;
    @ActivityProtocolExtra("debugMode")
    public boolean mIsDebugMode;


    /**
     * Any non-empty value puts the page in mini-tool mode. It is parsed into miniToolBean and also
     * handed to the fragment.
     */
    @ActivityProtocolExtra("miniTool")
    public String mMiniToolJson;
    /**
     * Reported as the shortcut event id; a null value is reported as "-1".
     */
    @ActivityProtocolExtra("tools_id")
    public Integer mToolsId;
    /**
     * Key used to look up route data in ReactLinksManager when no module name was supplied.
     */
    @ActivityProtocolExtra("convertKey")
    public String mCoverKey;

    /**
     * A null value leaves the status bar text color alone. A value of 1 gives needDark false; any
     * other value, for example 0, gives needDark true.
     */
    @ActivityProtocolExtra("statusBarStyle")
    public Integer mStatusBarStyle;
    /**
     * Stays null until addReactFragment runs, which can wait for an asynchronous resource load, so
     * every use checks for null.
     */
    ReactFragment reactFragment;
    /**
     * Makes the immersive call in onResume happen at most once per activity instance.
     */
    private boolean statusBarApplied = false;

    /**
     * The mini-tool views are looked up only in setupMiniTool and stay null when the page is not a
     * mini tool.
     */
    private View immersiveTopBar;
    private View immersiveBlankView;
    private View toolTopBar1;
    private View toolTopBar2;

    private View toolBar1CenterLine;
    private View toolBar1RightRoot;
    private View toolBar2RightRoot;
    private View toolBar2CenterLine;
    private View toolBar1CloseButton;
    private View toolBar2CloseButton;
    private ImageView toolBar1RightCloseIcon;
    private ImageView toolBar2RightCloseIcon;
    private TextView toolBar1TitleText;
    private TextView toolBar2TitleText;
    private View toolBar1MoreButton;
    private View toolBar2MoreButton;
    private ImageView toolBar2LeftMoreIcon;
    private ImageView toolBar1LeftMoreIcon;
    /**
     * Stays null when the JSON is empty or fails to parse; in that case no mini-tool UI is
     * applied.
     */
    MiniToolBean miniToolBean;

    /**
     * Builds the fragment, passes it the mini-tool JSON and the full intent extras, and sets a
     * loading-view top padding of 70 dp converted to pixels. commitAllowingStateLoss lets the add
     * go through even when the resource callback arrives after the activity state has been saved.
     */
    private void addReactFragment() {
        reactFragment = new ReactFragment();
        reactFragment.miniToolJson = mMiniToolJson;
        reactFragment.isReactActivity = true;
        reactFragment.setLoadingViewTopPadding(DeviceUtils.dpToPx(QuavolixFramework.getContext(), 70.0F));
        reactFragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.react_container, reactFragment);
        transaction.commitAllowingStateLoss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time used only by the timing log lines below.
        long time=System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        //路由管控
        if (StringUtils.isNull(mModule) && !StringUtils.isNull(mCoverKey)) {
            // Route lookup by convert key. If there is no entry, every field keeps its injected
            // value.
            ReactLinksData data = ReactLinksManager.getInstance().getLinksData(mCoverKey);
            if (data != null) {
                mModule = data.getModuleName();
                mExtra = data.getParams();
                mSource = data.getSource();
                mH5Source = data.getUrl();
                mUiTitle = data.getTitle();
                mShowLoadingView = data.isShowLoadingView();
                mLocalAssets = data.getLocalBundle();
                mCool = data.isCool();
                mImmersive = data.isImmersive();
                mNavBarStytle = data.getNavBarStyle();
                mStatusBarStyle = data.getStatusBarStyle();
                mShowBootomLine = data.getHideNavBarBottomLine();
                mMiniToolJson = data.miniTool;
            }
        } else if (!TextUtils.isEmpty(mSource)) {
            try {
                // With a source URI, only its miniTool query parameter is read. A parse or query
                // failure is swallowed and leaves mMiniToolJson unchanged.
                Uri uri = Uri.parse(mSource);
                mMiniToolJson = uri.getQueryParameter("miniTool");
            } catch (Exception e) {
            }
        }
        try {
            // "uri-from" defaults to 0 when absent, so plain intents take this branch. Their
            // extras overwrite the fields, including any just filled from link data. A missing
            // string extra becomes null, while boolean and int extras fall back to the current
            // value.
            if (getIntent().getIntExtra("uri-from", 0) == 0) {
                mExtra = getIntent().getStringExtra("params");
                mSource = getIntent().getStringExtra("source");
                mH5Source = getIntent().getStringExtra("url");
                mUiTitle = getIntent().getStringExtra("title");
                mShowLoadingView = getIntent().getBooleanExtra("showLoadingView", mShowLoadingView);
                mLocalAssets = getIntent().getStringExtra("localBundle");
                mCool = getIntent().getBooleanExtra("cool", mCool);
                mImmersive = getIntent().getBooleanExtra("immersive", mImmersive);
                mNavBarStytle = getIntent().getStringExtra("navBarStyle");
                mShowBootomLine = getIntent().getIntExtra("hideNavBarBottomLine", mShowBootomLine);
                mMiniToolJson = getIntent().getStringExtra("miniTool");
                try {
                    // -1 marks the extra as absent. A negative result keeps the previous style; 0
                    // or above replaces it.
                    int style = getIntent().getIntExtra("statusBarStyle", -1);
                    mStatusBarStyle = style >= 0 ? style : mStatusBarStyle;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // When params are still empty, the "params" object inside the "uri-call-param" JSON is
            // re-serialized into mExtra. If that extra or its params key is missing, the resulting
            // exception is caught below and mExtra stays empty.
            if (getIntent() != null && getIntent().getExtras() != null && TextUtils.isEmpty(mExtra)) {
                mExtra = JSON.parseObject(getIntent().getExtras().getString("uri-call-param")).getJSONObject("params").toJSONString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mini-tool pages slide in with their own enter animation instead of the default one.
        if (!TextUtils.isEmpty(mMiniToolJson)) {
            //使用微动画
            overridePendingTransition(R.anim.activity_anim_down, R.anim.activity_anim_stay);
        }

        // 关闭滑动退出
        setSwipeBackEnable(false);

        // Logs how long super.onCreate took; the next two logs time the content view and the UI
        // setup.
        LogUtils.i("test-time","super.concreate() time:"+(System.currentTimeMillis()-time));
        time=System.currentTimeMillis();
        //容器
        setContentView(R.layout.activity_react_container);
        LogUtils.i("test-time","setcontent() time:"+(System.currentTimeMillis()-time));
        time=System.currentTimeMillis();
        // Must run after setContentView, because it looks up the title bar and mini-tool views in
        // the inflated layout.
        setupActivityUI2();
        LogUtils.i("test-time","setupActivityUI() time:"+(System.currentTimeMillis()-time));
        // If a loader exists and is not ready, the fragment is added only after loading succeeds.
        // If there is no loader, or it is already ready, the fragment is added at once.
        if (ReactLoader.getInstance().getResourceLoader() != null && !ReactLoader.getInstance().getResourceLoader().isReady()) {
            LogUtils.printLog(logTag, "资源没准备好，开始进行加载loadReactResource");
            ReactLoaderParams params = new ReactLoaderParams();
            // Passes the inherited showLoading flag through to the loader.
            params.showLoading = showLoading;
            ReactLoader.getInstance().getResourceLoader().loadResource(this, params, new CommomCallBack() {
                @Override
                public void onResult(Object c) {
                    // This code does not fix the thread the callback arrives on. The work is
                    // therefore posted to the main looper, where fragment transactions, toasts and
                    // finish must run.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // true adds the page. false shows a network-failure toast and closes
                            // the activity.
                            if ((Boolean) c) {
                                LogUtils.printLog(logTag, "资源加载成功，执行handleOnCreate");
                                addReactFragment();
                            } else {
                                LogUtils.printLog(logTag, "资源加载失败，无法启动页面，Finish当前页面");
                                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "页面加载资源失败了，请检查网络是否正常");
                                finish();
                            }
                        }
                    });
                }

            });
        } else {
            LogUtils.printLog(logTag, "资源已准备好或者没设置资源监听器，开始进行加载loadReactResource");
            addReactFragment();
        }
    }

    /**
     * 是否拦截页面可见性变化的回调
     */
    public boolean onInterceptViewDidChange() {
        // Returning false means resume and stop are always forwarded to the fragment. An override
        // that returns true suppresses both.
        return false;
    }

    /**
     * 处理一下UI的渲染
     */
    private void setupActivityUI2() {
        // The setup order matters. Title bar visibility and bottom line come first, then
        // immersion, the debug hook, the title, the mini-tool bars (which may hide the title bar
        // again) and finally the status text color.
        if (mCool) {
            titleBarCommon.setVisibility(View.GONE);
        }
        //是否隐藏底线
        if (mShowBootomLine == 1) {
            titleBarCommon.getViewBottomLine().setVisibility(View.GONE);
        }
        //是否需要状态栏的处理
        if (mImmersive && TextUtils.isEmpty(mMiniToolJson)) {//微动画的不做自动处理
            // Mini-tool pages are skipped here because setupMiniTool decides immersion from their
            // JSON.
            StatusBarController.getInstance().setImmersiveStatusBar(this);
        }

        // In debug mode, tapping the title shows a toast and opens the fragment's developer menu.
        // Nothing opens if the fragment has not been added yet.
        if (isDebugMode()) {
            titleBarCommon.getTvTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToastDefault(ReactActivity.this, "将弹出开发者设置,如果是MIUI请设置弹窗权限");
                    showDevMenu();
                }
            });
        }
        // Shows mUiTitle, which may have come from link data or intent extras.
        setTitleBarTitle(getUITitle());


        if (!TextUtils.isEmpty(mMiniToolJson)) {//处理微动画
            setupMiniTool();
        }

        // Also applied again in every onResume, so the color returns after other pages change it.
        if (mStatusBarStyle != null) {
            boolean needDark = mStatusBarStyle != 1;
            StatusBarController.getInstance().applyStatusTextColor(this, needDark, true);
        }
    }

    private void showDevMenu() {
        if (reactFragment != null) {
            reactFragment.showDev();
        }
    }

    /**
     * Both tool bars use the same child ids, so each lookup is scoped to its own bar. The whole
     * method sits in one try block: a failure such as a malformed color string stops the remaining
     * steps, but the steps already applied stay in place.
     */
    private void setupMiniTool() {
        try {

            //微动画处理
            immersiveTopBar = findViewById(R.id.ll_immersive_topbar);
            immersiveBlankView = findViewById(R.id.viewImmersiveBlank);
            toolTopBar1 = findViewById(R.id.tool_topbar1);
            toolTopBar2 = findViewById(R.id.tool_topbar2);
            toolBar1TitleText = (TextView) toolTopBar1.findViewById(R.id.id_tv_toolbar_title);
            toolBar1MoreButton = toolTopBar1.findViewById(R.id.id_more);
            toolBar1LeftMoreIcon = (ImageView) toolTopBar1.findViewById(R.id.iv_left_more);
            toolBar1CloseButton = toolTopBar1.findViewById(R.id.id_close);
            toolBar1RightCloseIcon = (ImageView) toolTopBar1.findViewById(R.id.iv_right_close);
            toolBar1RightRoot = toolTopBar1.findViewById(R.id.id_right_root);
            toolBar2RightRoot = toolTopBar2.findViewById(R.id.id_right_root);
            toolBar1CenterLine = toolTopBar1.findViewById(R.id.id_center_line);
            toolBar2CenterLine = toolTopBar2.findViewById(R.id.id_center_line);

            toolBar2TitleText = (TextView) toolTopBar2.findViewById(R.id.id_tv_toolbar_title);
            toolBar2MoreButton = toolTopBar2.findViewById(R.id.id_more);
            toolBar2LeftMoreIcon = (ImageView) toolTopBar2.findViewById(R.id.iv_left_more);
            toolBar2CloseButton = toolTopBar2.findViewById(R.id.id_close);
            toolBar2RightCloseIcon = (ImageView) toolTopBar2.findViewById(R.id.iv_right_close);
            //加载中这个需要不可点
            setMoreButtonEnabled(false);

            if (!StringUtils.isNull(mMiniToolJson)) {
                try {
                    miniToolBean = JSON.parseObject(mMiniToolJson, MiniToolBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // With a parsed bean, the common title bar is replaced by the tool bars.
            if (miniToolBean != null) {
                //隐藏标题栏
                if (titleBarCommon != null) {
                    titleBarCommon.setVisibility(View.GONE);
                }
                if (miniToolBean.topBar != null) {
                    if (!TextUtils.isEmpty(miniToolBean.topBar.toolTitle)) {
                        // The same title and color go to both bars, so either variant looks the
                        // same when shown.
                        toolBar1TitleText.setText(miniToolBean.topBar.toolTitle);
                        toolBar2TitleText.setText(miniToolBean.topBar.toolTitle);
                    }
                    if (!TextUtils.isEmpty(miniToolBean.topBar.titleColor)) {
                        int color = Color.parseColor(miniToolBean.topBar.titleColor);
                        toolBar1TitleText.setTextColor(color);
                        toolBar2TitleText.setTextColor(color);
                    }
                    // A style of "1" selects one icon and background set for both bars; a missing
                    // style or any other value selects the other set.
                    if (!TextUtils.isEmpty(miniToolBean.topBar.style) && miniToolBean.topBar.style.equalsIgnoreCase("1")) {
                        toolBar1LeftMoreIcon.setImageResource(R.drawable.nav_tool_icon_more_w);
                        toolBar1RightCloseIcon.setImageResource(R.drawable.nav_tool_icon_close_w);
                        toolBar2LeftMoreIcon.setImageResource(R.drawable.nav_tool_icon_more_w);
                        toolBar2RightCloseIcon.setImageResource(R.drawable.nav_tool_icon_close_w);
                        toolBar1RightRoot.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                        toolBar2RightRoot.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                        toolBar1CenterLine.setBackgroundColor(Color.parseColor("#4DEEEEEE"));
                        toolBar2CenterLine.setBackgroundColor(Color.parseColor("#4DEEEEEE"));


                    } else {
                        toolBar1RightRoot.setBackgroundResource(R.drawable.topbar_round_white_f_shape);
                        toolBar2RightRoot.setBackgroundResource(R.drawable.topbar_round_white_f_shape);
                        toolBar1LeftMoreIcon.setImageResource(R.drawable.nav_tool_icon_more_b);
                        toolBar1RightCloseIcon.setImageResource(R.drawable.nav_tool_icon_close_b);
                        toolBar2LeftMoreIcon.setImageResource(R.drawable.nav_tool_icon_more_b);
                        toolBar2RightCloseIcon.setImageResource(R.drawable.nav_tool_icon_close_b);
                        toolBar1CenterLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        toolBar2CenterLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    }
                    if (!TextUtils.isEmpty(miniToolBean.topBar.backgroundColor)) {
                        // The immersive blank view gets the same color, so the strip behind the
                        // status bar matches the bars.
                        int color = Color.parseColor(miniToolBean.topBar.backgroundColor);
                        toolTopBar1.setBackgroundColor(color);
                        toolTopBar2.setBackgroundColor(color);
                        immersiveBlankView.setBackgroundColor(color);
                    }

                }
                // An immersive value of "1" shows the immersive container, sizes its blank view to
                // the status bar height and makes the status bar immersive. Otherwise only
                // toolTopBar1 is shown.
                if (!TextUtils.isEmpty(miniToolBean.immersive) && miniToolBean.immersive.equalsIgnoreCase("1")) {
                    immersiveTopBar.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams immersiveParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
                    immersiveBlankView.setLayoutParams(immersiveParams);
                    StatusBarController.getInstance().setImmersiveStatusBar(this);
                } else {
                    toolTopBar1.setVisibility(View.VISIBLE);
                }
                View.OnClickListener closeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                };
                toolBar1CloseButton.setOnClickListener(closeListener);
                toolBar2CloseButton.setOnClickListener(closeListener);
                // The batch-call URI from the "uri-call-all" extra. When it is present, the menu
                // gets an extra shortcut entry, and the URI is what the shortcut launches.
                final String hbCall = getIntent() != null && getIntent().getExtras() != null ? getIntent().getExtras().getString("uri-call-all") : null;
                final boolean hasCallUri = !TextUtils.isEmpty(hbCall);
                View.OnClickListener moreListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu lists the "more" items first, then the shortcut entry when a
                        // call URI exists. The shortcut index therefore equals the item count:
                        // with three items, index 3 creates the shortcut, and with no items, index
                        // 0 does. Any other index is sent to the React view as an
                        // onMiniToolMoreDidSelected event carrying that index.
                        new MiniToolUtil(ReactActivity.this, new MiniToolUtil.MiniToolClickListener() {
                            @Override
                            public void doBottomActionByIndex(int actionType) {
                                //有批处理地址时，"更多"之后的一项用于添加快捷方式
                                if (hasCallUri && (miniToolBean.more != null && miniToolBean.more.size() == actionType || ((miniToolBean.more == null || miniToolBean.more.size() == 0) && actionType == 0))) {
                                    String tid = "-1";
                                    try {
                                        // A null tools id is reported as "-1"; an id of 12, for
                                        // example, is reported as "12".
                                        tid = mToolsId != null ? "" + mToolsId : "-1";
                                    } catch (Exception e) {
                                    }
                                    MiniToolUtil.reportShortcutEvent(tid);
                                    // The label prefers the top bar's tool title and falls back to
                                    // mUiTitle.
                                    String title = miniToolBean.topBar == null || TextUtils.isEmpty(miniToolBean.topBar.toolTitle) ? mUiTitle : miniToolBean.topBar.toolTitle;
                                    if (!TextUtils.isEmpty(title)) {
                                        // The shortcut id uses mUiTitle when it is set, otherwise
                                        // the chosen label. For example, with an empty mUiTitle
                                        // and a tool title of "Calc", the id is "tools_id_Calc"
                                        // and the label is "Calc".
                                        MiniToolUtil.createShortcutWithImage(ReactActivity.this, hbCall, "tools_id_" + (TextUtils.isEmpty(mUiTitle) ? title : mUiTitle), miniToolBean.topBar != null ? miniToolBean.topBar.shortcutIcon : null, title);
                                    } else {
                                        // With no usable title, the id is built from the current
                                        // time and a fixed default label is used.
                                        MiniToolUtil.createShortcutWithImage(ReactActivity.this, hbCall, "tools_id_" + System.currentTimeMillis(), miniToolBean.topBar != null ? miniToolBean.topBar.shortcutIcon : null, "小工具");
                                    }
                                } else {
                                    // The event is dropped if the fragment or its React view does
                                    // not exist yet.
                                    if (reactFragment != null && reactFragment.mReactView != null) {
                                        WritableNativeMap map = new WritableNativeMap();
                                        map.putInt("index",actionType);
                                        reactFragment.mReactView.sendMapEvent("onMiniToolMoreDidSelected", map);
                                    }
                                }
                            }
                        }, miniToolBean.more).showMenu(hasCallUri);
                    }
                };
                toolBar1MoreButton.setOnClickListener(moreListener);
                toolBar2MoreButton.setOnClickListener(moreListener);
                //更多中没有内容时浅色显示
                if (miniToolBean.more == null || miniToolBean.more.size() == 0) {
                    // With no "more" items, the buttons are disabled and nearly transparent.
                    // onRenderFinish later enables them again for any mini-tool page, but the low
                    // alpha remains.
                    setMoreButtonEnabled(false);
                    if (toolBar1MoreButton != null) {
                        toolBar1MoreButton.setAlpha(0.06f);
                    }
                    if (toolBar2MoreButton != null) {
                        toolBar2MoreButton.setAlpha(0.06f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置更多是否可点击
     */
    public void setMoreButtonEnabled(boolean enable) {
        // Both buttons are null-checked because they exist only after setupMiniTool has found
        // them.
        if (toolBar1MoreButton != null) {
            toolBar1MoreButton.setEnabled(enable);
        }
        if (toolBar2MoreButton != null) {
            toolBar2MoreButton.setEnabled(enable);
        }
    }

    @Override
    protected String getSwipeName() {
        // The module name identifies this page for the swipe handling in the base activity.
        return getModule();
    }


    @Override
    protected void onDestroy() {
        // The fragment's onDestroy is called directly, before the activity's own teardown.
        if (reactFragment != null) {
            reactFragment.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public String getModule() {
        return mModule;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    @Override
    public String getH5Source() {
        return mH5Source;
    }

    @Override
    public String getUITitle() {
        return mUiTitle;
    }

    @Override
    public boolean isCool() {
        return mCool;
    }

    @Override
    public String getLocalAssets() {
        return mLocalAssets;
    }

    /**
     * Returns the same value as getLocalAssets.
     */
    public String getAssetsName() {
        return mLocalAssets;
    }

    @Override
    @NonNull
    public LayoutInflater getLayoutInflater() {
        // Takes the inflater from the window rather than from the base implementation.
        return getWindow().getLayoutInflater();
    }

    @Override
    public void onRenderFinish(ReactView reactView) {
        // Once the page has rendered, mini-tool "more" buttons become clickable.
        super.onRenderFinish(reactView);
        //渲染结束后更多按钮可点击
        if (!TextUtils.isEmpty(mMiniToolJson)) {
            setMoreButtonEnabled(true);
        }
    }

    @Override
    public void onRenderStart(ReactView reactView) {
        super.onRenderStart(reactView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
        // Forwards visibility to the React page unless onInterceptViewDidChange returns true.
        if (reactFragment != null && !onInterceptViewDidChange()) {
            reactFragment.viewOnResume(this);
        }

        // Applies immersion once, on the first resume, for non-mini-tool pages that request it.
        if (!statusBarApplied && mImmersive && TextUtils.isEmpty(mMiniToolJson)) {
            StatusBarController.getInstance().setImmersiveStatusBar(this);
            statusBarApplied = true;
        }

        if (mStatusBarStyle != null) {
            // Reapplied on each resume; a style of 1 gives light text and any other value gives
            // dark text.
            boolean needDark = mStatusBarStyle != 1;
            StatusBarController.getInstance().applyStatusTextColor(this, needDark, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards stop to the React page, using the same intercept check as onResume.
        if (reactFragment != null && !onInterceptViewDidChange()) {
            reactFragment.viewOnStop(this);
        }
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        // Starts from the base analytics map, adds the module name, then copies each top-level key
        // of mExtra as a string. For example, {"id":5} adds id="5". A parse failure is logged, and
        // the map keeps what was added before it.
        HashMap<String, Object> params = super.buildGaExtra();
        params.put("moduleName", mModule);
        if (!StringUtils.isNull(mExtra)) {
            try {
                JSONObject jsonObject = new JSONObject(mExtra);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = "" + jsonObject.opt(key);
                    if (!StringUtils.isNull(key) && !StringUtils.isNull(value)) {
                        params.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Forwards the right-button tap and its callback name to the fragment, if it exists.
     */
    public void onRightButtonClick(View view, String callBackName) {
        if(reactFragment!=null){
            reactFragment.onRightButtonClick(view, callBackName);
        }
    }

    @Override
    public void setTitleBarTitle(String title) {
        // No-op when there is no common title bar.
        if (titleBarCommon != null) {
            titleBarCommon.setTitle(title);
        }
    }

    /**
     * Mini-tool mode is defined solely by a non-empty miniTool JSON.
     */
    public boolean isMiniTool() {
        return !TextUtils.isEmpty(mMiniToolJson);
    }

    @Override
    public void setRightBtnTextColor(int textColor) {
        if (titleBarCommon != null) {
            titleBarCommon.setRightTextColor(textColor);
        }
    }

    @Override
    public void setRightBtnTextEnable(boolean enable) {
        if (titleBarCommon != null) {
            titleBarCommon.setRightTextEnable(enable);
        }
    }

    @Override
    public void setRightBtn(String text, String image, final String callBackName) {
        if (titleBarCommon != null) {
            if (!StringUtils.isNull(image)) {
                titleBarCommon.setRightButtonRes(image);
            } else {
                titleBarCommon.setRightTextViewString(text);
            }
            titleBarCommon.setRightTextViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick(v, callBackName);
                }
            });
            titleBarCommon.setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick(v, callBackName);
                }
            });
        }
    }

    @Override
    public void setRightBtnText(String text) {
        // Updates the base state first, then the visible title bar text.
        super.setRightBtnText(text);
        if (titleBarCommon != null) {
            titleBarCommon.setRightTextViewString(text);
        }
    }

    @Override
    public void setRightBtnImageUrl(String imageUrl) {
        // Updates the base state first, then loads the image into the title bar button.
        super.setRightBtnImageUrl(imageUrl);

        if (titleBarCommon != null) {
            titleBarCommon.setRightButtonRes(imageUrl);
        }
    }

    @Override
    public void setRightBtnOnClickListener(final String callBackName) {
        // Rebinds both right-side views to the new callback name without changing their content.
        if (titleBarCommon != null) {
            titleBarCommon.setRightTextViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick(v, callBackName);
                }
            });
            titleBarCommon.setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick(v, callBackName);
                }
            });
        }
    }

    @Override
    public void onEnterWebView() {
        // Switching to the web view closes this container.
        super.onEnterWebView();
        finish();
    }

    @Override
    public void onRenderFail(ReactAdapter reactAdapter) {
        // Lets the fragment handle a render failure; nothing happens if it has not been added.
        if(reactFragment!=null){
            reactFragment.processException();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebroadcasts the new configuration under the action "onConfigurationChanged". setPackage
        // limits delivery to receivers in this app's package.
        Intent intent = new Intent();
        intent.setAction("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        intent.setPackage(App.getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Reflects the resolved value after onCreate's overrides.
     */
    protected boolean isShowLoadingView() {
        return mShowLoadingView;
    }

    //--------------------------------微动画相关开始
    @Override
    public void finish() {
        // Mini-tool pages set the inherited custom-animation flag before finishing, and after
        // super.finish they play their own exit animation.
        if (!TextUtils.isEmpty(mMiniToolJson)) {//微动画需要单独处理
            bUseCustomAnimation = true;
        }
        super.finish();
        //微动画需要单独处理，在super前面调用动画不生效
        if (!TextUtils.isEmpty(mMiniToolJson)) {
            //使用微动画
            overridePendingTransition(R.anim.activity_anim_stay, R.anim.activity_anim_up);
        }
    }
    //---------------------------

}
