/*
 * Forwards each Activity lifecycle callback to the WatcherManager singleton after the framework's
 * own handling, passing whatever getArgs returns so observers can tell which screen fired.
 * Subclasses only supply that argument array. Its second slot carries the window focus flag, which
 * is written just before focus changes are reported.
 */
package com.oblatia.sdk.wrapper.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.oblatia.sdk.common.watcher.WatcherManager;

import java.util.List;

/**
 * 通用Activity 封装
 *
 */
public abstract class BaseActivity extends FragmentActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WatcherManager.getInstance().onCreate(getArgs());
    }

    /**
     * Called on every forwarded event; onWindowFocusChanged writes index 1, so the array needs at
     * least two elements.
     */
    protected abstract Object[] getArgs();


    @Override
    public void finish() {
        super.finish();
        // Reported when finish is requested, ahead of the onPause/onDestroy callbacks the
        // framework delivers afterwards.
        WatcherManager.getInstance().onFinish(getArgs());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WatcherManager.getInstance().onDestroy(getArgs());
    }

    @Override
    protected void onPause() {
        super.onPause();
        WatcherManager.getInstance().onPause(getArgs());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WatcherManager.getInstance().onRestart(getArgs());
    }

    @Override
    protected void onResume() {
        super.onResume();
        WatcherManager.getInstance().onResume(getArgs());
    }

    @Override
    protected void onStart() {
        // Only onStart catches exceptions, so a failure in super.onStart or a watcher is printed
        // instead of propagating.
        try {
            super.onStart();
            WatcherManager.getInstance().onStart(getArgs());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        WatcherManager.getInstance().onStop(getArgs());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 第二个参数位存放窗口焦点状态
        getArgs()[1] = hasFocus;
        WatcherManager.getInstance().onWindowFocusChanged(getArgs());
    }

    public List<Fragment> getFragmentList(){
        // Fragments currently held by the support fragment manager.
        return getSupportFragmentManager().getFragments();
    }

    protected static final String TAG = "BaseActivity";


}
