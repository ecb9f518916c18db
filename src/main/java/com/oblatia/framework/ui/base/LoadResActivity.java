/*
 * Shows a full-screen, untitled loading screen while MultiDex installs the application's secondary
 * dex files on a background AsyncTask. onCreate sets up the window and starts LoadDexTask. The
 * task installs MultiDex, then calls FrameworkApplication.installFinish, and logs any exception
 * instead of rethrowing it. When the task returns, onPostExecute finishes the activity and ends
 * the process with System.exit(0), whatever the outcome of the install. Back presses do nothing,
 * so the screen stays up until the install ends.
 */
package com.oblatia.framework.ui.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Window;
import android.view.WindowManager;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.LogUtils;

public class LoadResActivity extends Activity {
    @Override
    public void finish() {
        super.finish();
        if (Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.i("loadDex","LoadResActivity onCreate");
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);

        setContentView(R.layout.layout_load);
        new LoadDexTask().execute();
    }

    @Override
    public void onBackPressed() {
    }

    class LoadDexTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {}

        @Override
        protected Object doInBackground(Object... params) {
            try {
                LogUtils.i("loadDex","install start");
                MultiDex.install(getApplication());
                LogUtils.i("loadDex","install finish");
                FrameworkApplication.installFinish(getApplication());
            } catch (Exception e) {
                LogUtils.error("loadDex",e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            LogUtils.i("loadDex","get install finish");
            finish();
            // Reached even when the install threw, because doInBackground catches the exception
            // and still returns normally.
            System.exit(0);
        }

    }

}
