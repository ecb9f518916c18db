/*
 * Base fragment for the ucoin screens. It subscribes to the default EventBus in onAttach and
 * unsubscribes in onDetach, in both cases only when configSwitch reports flag 1 as enabled.
 * Title-bar skinning runs in beforeInitView and again on every SkinSwitchEvent, which is delivered
 * on the main thread. Each method first offers the call to the static patchRedirect through
 * PatchProxy and skips its own body when a patch takes it.
 */
package com.oblatia.ucoin.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.event.SkinSwitchEvent;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.ucoin.R;

import de.greenrobot.event.EventBus;

public class UCoinBaseFragment extends VelmefenFragment {


    /**
     * Robust hook that guards the methods declared here. UCoinDetailFragment guards its own
     * methods with a separately named field.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Host activity cached in onCreate from getActivity(). It is null before onCreate and is never
     * cleared in this class.
     */
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState},
                this, patchRedirect, false, 2047)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this,
                    patchRedirect, false, 2047);
            return;
        }
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 2048)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, this, patchRedirect, false, 2048);
            return;
        }
        super.onAttach(activity);
        // Registering at attach and unregistering at detach limits the subscription to the time
        // the fragment has a host activity.
        registerEventBus();
    }

    @Override
    public void onDetach() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2052)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 2052);
            return;
        }
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    protected void registerEventBus() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0],
                this, patchRedirect, false, 2049)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 2049);
            return;
        }
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getLayout() {
        // Always 0 here. UCoinDetailFragment inflates its own layout in onCreateView instead of
        // overriding this.
        return 0;
    }

    @Override
    protected void beforeInitView(View rootView) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{rootView}, this, patchRedirect, false, 2050)) {
            PatchProxy.accessDispatchVoid(new Object[]{rootView}, this, patchRedirect, false, 2050);
            return;
        }
        // The title bar is skinned from this hook, and rootView itself is not used.
        applySkin();
    }

    @Override
    protected void initView(View rootView) {
    }

    protected void applySkin() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0],
                this, patchRedirect, false, 2051)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 2051);
            return;
        }
        // Uses getActivity() rather than the cached activity field, so it needs a current host.
        // titleBarCommon must also be non-null.
        SkinEngine.getInstance().setViewBackground(getActivity(), titleBarCommon, R.drawable.apk_default_titlebar_bg);
        SkinEngine.getInstance().setViewTextColor(getActivity(), titleBarCommon.getTitle(), R.color.top_tab_text_color_nor);
    }

    /**
     * Re-applies the skin when the skin is switched.
     */
    public void onEventMainThread(SkinSwitchEvent event) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, patchRedirect, false, 2054)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, patchRedirect, false, 2054);
            return;
        }
        // Arrives only while the fragment is registered, which is between onAttach and onDetach
        // with flag 1 enabled.
        applySkin();
    }

    /**
     * Empty main-thread handler, so that EventBus register, which throws for a subscriber with no
     * onEvent method, still succeeds for subclasses without handlers.
     */
    public void onEventMainThread(UCoinBaseFragment.EmptyEvent event) {


    }

    @Override
    public void onDestroy() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2053)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 2053);
            return;
        }
        super.onDestroy();
    }

    /**
     * Marker type used only as the parameter type of the empty handler above.
     */
    static class EmptyEvent {
    }
}
