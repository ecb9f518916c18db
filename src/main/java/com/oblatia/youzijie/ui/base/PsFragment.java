/*
 * Base fragment that fixes a lifecycle order on top of EcoBaseFragment. On attach it may inject
 * dependencies through PSDagger, and on create it stores the host activity. Once the activity is
 * created it runs initViews, initLogic and loadData, in that order. The shared title bar is
 * skinned when the base class calls beforeInitView, and again on each SkinSwitchEvent delivered
 * through EventBus. Most methods first ask PatchProxy whether a replacement is supported for them
 * and, if so, return without running their own body.
 */
package com.oblatia.youzijie.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.SkinSwitchEvent;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.common.app.PSDagger;

import de.greenrobot.event.EventBus;

public abstract class PsFragment extends EcoBaseFragment {
    /**
     * Passed to each PatchProxy.proxy call in this class; PatchProxy uses it to decide whether a
     * method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set from getActivity() in onCreate, so it holds a value only from onCreate onward.
     */
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                6013, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                6014, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // Order matters here: views are built before initLogic receives the saved state, and
        // loadData runs last so it can rely on both.
        initViews();
        initLogic(savedInstanceState);
        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 6015,
                new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(activity);
        // Runs after super.onAttach, and onAttach comes before onCreate in the fragment lifecycle,
        // so injected fields are ready before onCreate and the init hooks.
        injectDependencies();
    }

    /**
     * 注入依赖，在fragment onAttach后执行
     */
    public void injectDependencies() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6016, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // Injection happens only when configSwitch exists and isEnabled(0) returns true; otherwise
        // the injected fields stay unset.
        if (configSwitch != null && configSwitch.isEnabled(0)) {
            PSDagger.getInstance().inject(this);
        }
    }

    @Override
    public void beforeInitView(View rootView) {
        if (PatchProxy.proxy(new Object[]{rootView}, this, changeQuickRedirect, false, 6017,
                new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reapplies the title bar skin each time the base class calls this hook with the root
        // view.
        refreshSkin();
    }

    /**
     * 换肤
     */
    public void refreshSkin() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6018, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // Both calls go through SkinEngine with the current activity: one sets the title bar
        // background, the other the title text colour, from the active skin.
        SkinEngine.getInstance().setViewBackground(getActivity(), titleBarCommon, R.drawable.apk_default_titlebar_bg);
        SkinEngine.getInstance().setViewTextColor(getActivity(), titleBarCommon.getTvTitle(), R.color.top_tab_text_color_nor);
    }

    @Override
    public void onDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6019, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        // EventBus unregistration is gated by the same configSwitch, here by isEnabled(1).
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6020, new Class[0],
                Void.TYPE).isSupported) {
            return;
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public void initView(View view) {
    }

    /**
     * Called from onActivityCreated before initLogic; subclasses build their views here.
     */
    public abstract void initViews();

    /**
     * Called last in onActivityCreated, after initViews and initLogic.
     */
    public abstract void loadData();

    public void onEventMainThread(EmptyEvent event) {

    }

    /**
     * 换肤事件
     */
    public void onEventMainThread(SkinSwitchEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 6021,
                new Class[]{SkinSwitchEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        refreshSkin();
    }

    static class EmptyEvent {

    }
}
