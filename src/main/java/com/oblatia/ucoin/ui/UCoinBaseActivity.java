/*
 * Base activity for the ucoin screens. onCreate runs the parent setup, subscribes to the default
 * EventBus when the config switch allows it, and then skins the title bar through SkinEngine.
 * onDestroy removes the subscription under the same condition before the parent teardown. Every
 * method first checks the static changeQuickRedirect: when a Robust patch is installed and
 * PatchProxy reports that it supports the call, the call goes to the patch and the local body is
 * skipped.
 */
package com.oblatia.ucoin.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.ucoin.R;

import de.greenrobot.event.EventBus;

public class UCoinBaseActivity extends VelmefenActivity {


    /**
     * Robust patch hook shared by all instances. While it is null, every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState},
                this, changeQuickRedirect, false, 2040)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this,
                    changeQuickRedirect, false, 2040);
            return;
        }
        super.onCreate(savedInstanceState);
        // Both calls read inherited fields (configSwitch and titleBarCommon), so they follow the
        // parent's onCreate.
        registerEventBus();
        applySkin();
    }

    @Override
    protected void initConfig() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2041)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2041);
            return;
        }
        super.initConfig();
    }

    /**
     * Flips only the translucent-status bit and leaves the other window flags as they are.
     * FLAG_TRANSLUCENT_STATUS exists from API 19, hence the annotation.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(on)},
                this, changeQuickRedirect, false, 2042)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(on)}, this, changeQuickRedirect, false, 2042);
            return;
        }
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Turning the bit on ORs it in, and turning it off ANDs with its complement, so
            // repeating either call gives the same flags as calling it once.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The LayoutParams object is changed in place, but the window applies it only when it is
        // passed back through setAttributes.
        win.setAttributes(winParams);
    }

    protected void registerEventBus() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2043)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2043);
            return;
        }
        // Registers only when configSwitch exists and reports flag 1 as enabled. onDestroy checks
        // the same condition, so each unregister matches a register.
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(layoutResID)}, this,
                changeQuickRedirect, false, 2044)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(layoutResID)}, this,
                    changeQuickRedirect, false, 2044);
            return;
        }
        super.setContentView(layoutResID);
    }

    protected void applySkin() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2045)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2045);
            return;
        }
        // Both calls dereference titleBarCommon, the second through getTitle(), so it must be
        // non-null when this runs.
        SkinEngine.getInstance().setViewBackground(this, titleBarCommon, R.drawable.apk_default_titlebar_bg);
        SkinEngine.getInstance().setViewTextColor(this, titleBarCommon.getTitle(), R.color.top_tab_text_color_nor);
    }

    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2046)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2046);
            return;
        }
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * greenrobot EventBus register throws when a subscriber declares no onEvent method. This empty
     * handler keeps registration valid for subclasses that declare none.
     */
    public void onEventMainThread(UCoinBaseActivity.EmptyEvent event) {


    }

    /**
     * Marker type whose only use here is as the parameter type of the empty handler above.
     */
    static class EmptyEvent {
    }
}
