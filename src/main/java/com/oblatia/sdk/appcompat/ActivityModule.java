package com.oblatia.sdk.appcompat;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of an {@link AppActivity}'s behaviour. Made with its activity, it registers itself there
 * and from then on receives the activity's lifecycle callbacks in the order they happen. Each
 * callback here is a hook that does nothing of its own: a module overrides those it handles. Finish,
 * back, configuration, permission results, window focus and the content view are not run by the
 * activity itself while it has modules; a module hands them on through {@link #getHandler()} where
 * the activity's own behaviour must still run.
 */
public abstract class ActivityModule {

    private final ISuperActivityHandler handler;

    public ActivityModule(AppActivity activity, ISuperActivityHandler handler) {
        this.handler = handler;
        activity.addModule(this);
    }

    public ISuperActivityHandler getHandler() {
        return handler;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onFinish() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSetContentLayout(int layoutResID) {
    }

    public void onSetContentView(View view) {
    }

    public void onSetContentViewWithParams(View view, ViewGroup.LayoutParams params) {
    }
}
