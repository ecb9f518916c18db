/*
 * Runs a React Native screen inside an Android activity, with a shared title bar and an optional
 * native layout. onCreate locks portrait, calls the onPreInit hook, and builds the view tree: the
 * base layout, its title bar, and the subclass layout placed below it. It then builds a
 * ReactInstanceManager and starts the subclass's component in the view with id reactRootView. The
 * abstract getters are all read during super.onCreate, so subclasses must not rely on state they
 * set after that call. onDestroy tears the manager down.
 */
package com.oblatia.ecobase.react;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.quavolix.eco.R;
import com.oblatia.ecobase.model.ReactModel;
import com.quavolix.eco.util.SystemBarTintUtil;
import com.oblatia.framework.ui.common.TitleBarCommon;

import java.io.File;

/**
* Title:BaseReactActivity
* Description: 所有的react页面都应该继承此类，详见ClassifyActivity的写法
*/
public abstract class BaseReactActivity extends ReactActivity {

    public static final String DEFAULT_BUNDLE_PATH = Environment.getExternalStorageDirectory().toString()
            + File.separator + "patche1" + "/index.android.bundle";

    /**
     * react根布局view对象
     */
    private ReactRootView reactRootView;

    /**
     * 整个界面的根要素view
     */
    private RelativeLayout rootLayout;

    /**
     * Built near the end of onCreate and destroyed in onDestroy; it stays null if onCreate fails
     * before build().
     */
    protected ReactInstanceManager reactInstanceManager;

    protected ReactModel reactModel;
    /**
     * titlebar布局view对象
     */
    protected TitleBarCommon titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is requested before any content is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //初始化rn的各个包，子类实现
        onPreInit();

        //初始化根布局layout和titlebar
        initRootLayout();
        // The content view must be set before findViewById below. The view with id reactRootView
        // has to be somewhere in this hierarchy, or startReactApplication gets null.
        setContentView(rootLayout);

        SystemBarTintUtil.setStatusBarColor(this, 0xffff5793);

        //加入react布局，加载js，js里包含很多rn组件对象
        reactRootView = (ReactRootView) findViewById(R.id.reactRootView);

        // MainReactPackage supplies the core modules and getReactPackage adds the subclass's own.
        // With developer support off, no dev server is used. The instance starts in the RESUMED
        // state.
        ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName("index.android.bundle")
                .addPackage(new MainReactPackage())
                .addPackage(getReactPackage())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED);

        //动态指定bundle文件住宿
        final String DEFAULT_BUNDLE_PATH = getFilesDir() + File.separator + "rn-youzibuy" + File.separator + "index.android.bundle";
        // When a bundle file exists in the app's files directory it overrides the packaged asset
        // bundle; otherwise the asset named above is loaded.
        if (new File(DEFAULT_BUNDLE_PATH).exists()) {
            builder.setJSBundleFile(DEFAULT_BUNDLE_PATH);
        }

        reactInstanceManager = builder.build();

        // The string here (e.g. "MyReactNativeApp") has to match
        // the string in AppRegistry.registerComponent() in index.js

        reactRootView.startReactApplication(reactInstanceManager, getReactComponentName(), getInitialProperties());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that threw before the manager was built.
        if (reactInstanceManager != null) {
            reactInstanceManager.destroy();
        }
    }

    /**
     * 初始化rn必要的包，子类实现
     */
    public void onPreInit() {

    }

    /**
     * Inflates the base layout and keeps its title bar. A positive getLayoutResId adds that layout
     * below head_common_layout, filling the remaining space; 0 or a negative id adds nothing.
     */
    private void initRootLayout() {
        LayoutInflater layoutInflater = super.getLayoutInflater();
        // Inflating with a null root drops the XML root's layout params; the added child gets
        // explicit RelativeLayout params instead.
        rootLayout = (RelativeLayout) layoutInflater.inflate(R.layout.react_base_layout, null);
        titleBar = (TitleBarCommon) rootLayout.findViewById(R.id.head_common_layout);

        if (getLayoutResId() > 0) {
            View contentView = layoutInflater.inflate(getLayoutResId(), null);
            if (contentView != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.BELOW, R.id.head_common_layout);
                rootLayout.addView(contentView, params);
            }
        }

    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    /**
     * 子类返回自定义Package
     */
    public abstract ReactPackage getReactPackage();

    public abstract String getJsModuleName();

    /**
     * 子类实现，返回rn的component名称
     */
    public abstract String getReactComponentName();

    /**
     * Return a positive layout id for native content under the title bar, or 0 for none.
     */
    public abstract int getLayoutResId();

    /**
     * Passed as the initial props of the component named by getReactComponentName.
     */
    public abstract Bundle getInitialProperties();

}
