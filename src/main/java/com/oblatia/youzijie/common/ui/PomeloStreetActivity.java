/*
 * Base activity that wires injection, EventBus registration, view binding, skinning and analytics
 * into the VelmefenActivity lifecycle. Its initConfig forces switches 0, 1 and 2 of the inherited
 * configSwitch on. Those switches decide whether PSDagger injection and EventBus registration
 * happen after onCreate, and whether ButterKnife binding happens in setContentView. onDestroy
 * undoes the registration under the same switch so the bus stops holding the activity. Every
 * method first offers its call to a loaded Robust patch and returns early if the patch handles it.
 */
package com.oblatia.youzijie.common.ui;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.youzijie.common.R;
import com.oblatia.youzijie.common.app.PSDagger;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class PomeloStreetActivity extends VelmefenActivity{
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1875)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1875);
            return;
        }
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base activity's own setup is done before the switches
        // are read.
        setupInjectionAndEvents();
    }

    @Override
    protected void initConfig() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1876)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1876);
            return;
        }
        // The anonymous subclass replaces configSwitch outright, so for indexes other than 0 to 2
        // it falls back to ConfigSwitch's own default, not to any switch super.initConfig may have
        // set.
        super.initConfig();
        // The old screens take their controllers by injection (switch 0), their results by
        // EventBus (switch 1) and their views by binding (switch 2).
        configSwitch = new ConfigSwitch(8) {
            @Override
            public boolean isEnabled(int index) {
                // For example, isEnabled(1) is true whatever the default says, while isEnabled(5)
                // returns only what ConfigSwitch's default returns.
                return index == 0 || index == 1 || index == 2 || super.isEnabled(index);
            }
        };
    }

    protected void setupInjectionAndEvents() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1877)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1877);
            return;
        }
        // With no configSwitch, neither injection nor registration happens, and onDestroy's
        // matching check also skips unregistering.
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
    public void setContentView(int layoutResID) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, 1878)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(layoutResID)}, this, changeQuickRedirect, false, 1878);
            return;
        }
        // ButterKnife looks up views in the installed layout, so binding must follow
        // super.setContentView; skinning also runs after it, on every layout change.
        super.setContentView(layoutResID);
        applySkin();
        if (configSwitch != null && configSwitch.isEnabled(2)) {
            ButterKnife.bind(this);
        }
    }

    @Override
    protected void onResume() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1879)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1879);
            return;
        }
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics session records each period the
        // screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1880)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1880);
            return;
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1881)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1881);
            return;
        }
        // Unregisters under the same switch that decided registration, and before super.onDestroy,
        // so the bus drops this activity and delivers no events during teardown.
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    /**
     * Placeholder handler: greenrobot EventBus refuses to register an object with no onEvent
     * methods, so this keeps registration working for subclasses that declare none.
     */
    public void onEventMainThread (EmptyEvent event){
    }

    static class EmptyEvent {}

    protected void applySkin() {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1882)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1882);
            return;
        }
        // Paints the inherited title bar with the current skin's background and title text colour;
        // titleBarCommon must already be set when this runs.
        SkinEngine.getInstance().setViewBackground(this, titleBarCommon, R.drawable.apk_default_titlebar_bg);
        SkinEngine.getInstance().setViewTextColor(this, titleBarCommon.getTitle(), R.color.top_tab_text_color_nor);
    }

}
