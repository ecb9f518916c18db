/*
 * Shows the recharge page as the React Native component "Index" from "ybcharge.bundle", titled
 * from the "title" extra. A global layout listener on the title bar keeps isKeyboardVisible
 * current so the back icon can hide the soft keyboard before finishing. The activity joins the
 * default EventBus in onResume and leaves it only in onDestroy, so login events reach it while
 * paused and are passed on as a broadcast. Activity results go on to the React instance manager;
 * page statistics enter "027000000" on create and on each new intent and exit "027" on destroy.
 */
package com.quavolix.ecoucoin.ui.recharge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.facebook.react.ReactPackage;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.ecobase.react.BaseReactActivity;
import com.oblatia.ecobase.react.EcoReactPackage;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.BuildTypeUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 *
 * 充值页面
 *
 */

public class UcoinRechargeActivity extends BaseReactActivity {
    /**
     * Written only by layoutListener and read by the back icon's click handler.
     */
    private boolean isKeyboardVisible;

    @Override
    protected void onResume() {
        super.onResume();
        // The check keeps later resumes from registering the same subscriber again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutListener is a field set at construction, so it already exists when onCreate adds
        // it here.
        titleBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        EcoStatisticsManager.getInstance().enterPage("027000000");
        initTitleBar();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent counts as entering the page again, with no matching exit call.
        EcoStatisticsManager.getInstance().enterPage("027000000");
    }

    private void initTitleBar() {
        Intent intent = getIntent();
        if (intent != null) {
            titleBar.setTitle(EcoStringUtils.getBundleString("title", intent.getExtras()));
        }
        titleBar.getIvLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleSoftInput flips the keyboard's state, so it is called only when the
                // keyboard is known to be up; otherwise it could open it.
                if (isKeyboardVisible) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
            }
        });
    }

    @Override
    public ReactPackage getReactPackage() {
        return new EcoReactPackage(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EcoStatisticsManager.getInstance().exitPage("027");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public String getReactComponentName() {
        return "Index";
    }

    @Override
    public Bundle getInitialProperties() {
        // itemId stays "" when there is no intent.
        String itemId = "";
        String appEnv = "";
        Intent intent = getIntent();
        if (intent != null) {
            itemId = EcoStringUtils.getBundleString("item_id", intent.getExtras());
        }
        // Unlike the other recharge pages, the properties are built here rather than parsed from
        // JSON, with "env" taken from the build type.
        Bundle bundle = new Bundle();
        bundle.putString("page", "Index");
        bundle.putString("item_id", itemId);
        appEnv = BuildTypeUtils.getBuildType();
        bundle.putString("env", appEnv);
        return bundle;
    }

    @Override
    public String getJsModuleName() {
        return "ybcharge.bundle";
    }

    /**
     * Passes activity results on to React Native.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Relays login state to the React side as a "com.oblatia.logincallback" broadcast carrying
     * "isLogin".
     */
    public void onEventMainThread(LoginEvent event) {
        if (event != null) {
            Intent intent = new Intent("com.oblatia.logincallback");
            intent.putExtra("isLogin", event.isLogin);
            sendBroadcast(intent);
        }
    }

    /** Where this page\'s own bundle is kept once downloaded. */
    public String getBundlePath() {
        return getFilesDir() + File.separator + "ybcharge" +
                File.separator + "index.android.bundle";
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The keyboard counts as shown when it hides more than a third of the root view
            Rect r = new Rect();
            titleBar.getWindowVisibleDisplayFrame(r);
            int screenHeight = titleBar.getRootView().getHeight();
            // With a root height of 1920 and a frame bottom of 1200, keyHeight is 720, above 1920
            // / 3 = 640, so the keyboard counts as shown; a bottom of 1800 gives 120 and counts as
            // hidden.
            int keyHeight = screenHeight - r.bottom;
            isKeyboardVisible = keyHeight > screenHeight / 3 ? true : false;
        }
    };

    /** The page is all React Native: no view of its own below the title bar. */
    @Override
    public int getLayoutResId() {
        return 0;
    }
}
