/*
 * Default ActivityModule for an AppActivity; it routes events that need the platform behaviour
 * back through ISuperActivityHandler's super* methods. Finishing and the three content-view
 * setters go straight to the handler. Back-press, configuration, permission-result and focus
 * events call the ActivityModule base first and then the handler. The remaining lifecycle
 * callbacks only call the base.
 */
package com.oblatia.sdk.wrapper.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.sdk.appcompat.ActivityModule;
import com.oblatia.sdk.appcompat.AppActivity;
import com.oblatia.sdk.appcompat.ISuperActivityHandler;

public class BaseActivityModule extends ActivityModule {


    /**
     * Both arguments go to ActivityModule; getHandler later returns the handler used for every
     * super* call below.
     */
    public BaseActivityModule(AppActivity activity, ISuperActivityHandler handler) {
        super(activity, handler);
    }

    @Override
    public void onFinish() {
        // No base call here: finishing is left entirely to the handler.
        getHandler().superFinish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Base module handling runs before the host's platform back-press.
        getHandler().superOnBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getHandler().superOnConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Base handling first, then the platform's permission-result callback with the same
        // arguments.
        getHandler().superOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getHandler().superOnWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSetContentLayout(int layoutResID) {
        // Each content-view variant (layout id, View, View with params) maps to the matching
        // superSetContentView overload.
        getHandler().superSetContentView(layoutResID);
    }

    @Override
    public void onSetContentView(View view) {
        getHandler().superSetContentView(view);
    }

    @Override
    public void onSetContentViewWithParams(View view, ViewGroup.LayoutParams params) {
        getHandler().superSetContentView(view, params);
    }
}
