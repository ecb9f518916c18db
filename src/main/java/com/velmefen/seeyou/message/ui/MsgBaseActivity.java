/*
 * Base for the message screens: after the framework onCreate it registers the activity for
 * injection and EventBus, then skins the title bar. initConfig turns on switch indexes 0 and 1 in
 * addition to what the parent enables, and registerComponents acts on them. Index 0 sets up
 * MsgModuleController with a Dagger ObjectGraph the first time if no app context exists yet, then
 * injects this activity's members. Index 1 registers with the default EventBus, and onDestroy
 * unregisters under the same check, so subclasses get onEventMainThread callbacks between those
 * two points.
 */
package com.velmefen.seeyou.message.ui;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.velmefen.seeyou.message.R;
import com.velmefen.seeyou.message.app.MsgModule;
import com.velmefen.seeyou.message.app.MsgModuleController;
import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.base.VelmefenActivity;

import dagger.ObjectGraph;
import de.greenrobot.event.EventBus;

public class MsgBaseActivity extends VelmefenActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        registerComponents();
        applySkin();
    }

    /** The message screens take their controllers by injection (switch 0) and events by EventBus (switch 1). */
    @Override
    protected void initConfig() {
        super.initConfig();
        configSwitch = new ConfigSwitch(8) {
            @Override
            public boolean isEnabled(int index) {
                return index == 0 || index == 1 || super.isEnabled(index);
            }
        };
    }

    /**
     * Sets or clears the translucent status bar flag on the window attributes; the flag needs API
     * 19.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Does nothing when configSwitch is null; injection happens before EventBus registration, so
     * injected fields are set before any event can arrive.
     */
    protected void registerComponents() {
        if (configSwitch != null) {
            if (configSwitch.isEnabled(0)) {
                // The first message screen sets the module up with its graph unless the app did.
                if (MsgModuleController.getAppContext() == null) {
                    // Only the first message screen without an app context creates the module;
                    // later screens reuse it.
                    new MsgModuleController().init(this, ObjectGraph.create(new MsgModule()), null, null);
                }
                MsgModuleController.injectMembers(this);
            }
            if (configSwitch.isEnabled(1)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    /**
     * Relies on titleBarCommon already being set up by the parent onCreate, since it runs after
     * super.onCreate.
     */
    protected void applySkin() {
        SkinEngine.getInstance().setViewSkin(this, titleBarCommon, R.drawable.apk_default_titlebar_bg);//整体标题栏设置
        SkinEngine.getInstance().setViewSkin(this, titleBarCommon.getTitle(), R.color.top_tab_text_color_nor);//标题栏标题
    }

    @Override
    protected void onDestroy() {
        // Uses the same switch test as registration so only instances that registered are
        // unregistered.
        if (configSwitch != null && configSwitch.isEnabled(1)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus 2 rejects subscribers with no onEvent methods; this event type and the empty
     * handler below give every subclass at least one, so register() does not fail for screens that
     * handle no events.
     */
    static class EmptyEvent {
    }

    public void onEventMainThread(EmptyEvent event) {
    }
}
