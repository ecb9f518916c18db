/*
 * Abstract fragment base that mirrors the activity base. On attach it runs PSDagger injection and
 * EventBus registration as the inherited configSwitch allows, and on view setup it binds views and
 * applies the skin. On detach it unregisters. It does not override initConfig, so which switches
 * are on depends on VelmefenFragment. While registered it re-skins the title bar on each
 * SkinSwitchEvent, and each method first lets a loaded Robust patch take the call.
 */
package com.oblatia.youzijie.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.SkinSwitchEvent;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.youzijie.common.R;
import com.oblatia.youzijie.common.app.PSDagger;

import de.greenrobot.event.EventBus;

public abstract class PsFragment extends VelmefenFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Cached from getActivity in onCreate, so it is null before then; onAttach's parameter of the
     * same name shadows it and never sets it.
     */
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1883)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1883);
            return;
        }
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }


    @Override
    public void onAttach(Activity activity) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 1884)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, this, changeQuickRedirect, false, 1884);
            return;
        }
        super.onAttach(activity);
        // Injection and registration happen in onAttach, which comes before onCreate, so injected
        // fields are ready by onCreate; onDetach is the matching point for unregistering.
        setupInjectionAndEvents();
    }

    protected void setupInjectionAndEvents() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1885)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1885);
            return;
        }
        if (configSwitch != null) {
            if (configSwitch.isEnabled(0)) {
                PSDagger.getInstance().inject2(this);
            }
            if (configSwitch.isEnabled(1)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    protected void beforeInitView(View rootView) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{rootView}, this, changeQuickRedirect, false, 1886)) {
            PatchProxy.accessDispatchVoid(new Object[]{rootView}, this, changeQuickRedirect, false, 1886);
            return;
        }
        // rootView is passed because a fragment's views live under its own root view, not the
        // activity's; skinning follows binding.
        if (configSwitch != null && configSwitch.isEnabled(2)) {
            ButterKnife.bind(this, rootView);
        }
        applySkin();
    }

    protected void applySkin() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1887)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1887);
            return;
        }
        // Uses the host activity as the context, so this must run while the fragment is attached
        // and after titleBarCommon is set.
        SkinEngine.getInstance().setViewBackground(getActivity(), titleBarCommon, R.drawable.apk_default_titlebar_bg);
        SkinEngine.getInstance().setViewTextColor(getActivity(), titleBarCommon.getTitle(), R.color.top_tab_text_color_nor);
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void onDetach() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1888)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1888);
            return;
        }
        // Same switch as in setupInjectionAndEvents, so unregistering mirrors registering; it runs
        // before super.onDetach.
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1889)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1889);
            return;
        }
        super.onDestroy();
    }

    static class EmptyEvent {}

    /**
     * Placeholder so EventBus finds a handler method on registration, even in subclasses with no
     * handlers of their own.
     */
    public void onEventMainThread(EmptyEvent event) {}

    public void onEventMainThread(SkinSwitchEvent event) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{event}, this, changeQuickRedirect, false, 1890)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeQuickRedirect, false, 1890);
            return;
        }
        // A skin switch posted on the bus re-applies the title bar colours; it only arrives if
        // switch 1 let this fragment register.
        applySkin();
    }


}
