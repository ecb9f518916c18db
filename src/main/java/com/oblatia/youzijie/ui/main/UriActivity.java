/*
 * A screen-less trampoline: it opens the URL in the "url" extra through EcoUriHelper and then
 * finishes, on every path including a missing URL or an exception. Callers build the launch intent
 * with the static getIntent, which adds FLAG_ACTIVITY_NEW_TASK so it can be started from a
 * non-activity context. On API 26 exactly, orientation is handled through AndroidOUtil, both
 * before super.onCreate and in setRequestedOrientation.
 */
package com.oblatia.youzijie.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.utils.AndroidOUtil;
import com.oblatia.sdk.core.LogUtils;

/**
 * 通过URL直接跳转至目标URI的页面
 */
public class UriActivity extends Activity {
    private static final String EXTRA_URL = "url";
    public static Intent getIntent(Context context, String url) {
        Intent intent = new Intent(context, UriActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, and only on API level 26 when AndroidOUtil says the fix
        // applies. The log records what fixOrientation returned.
        AndroidOUtil androidOUtil = new AndroidOUtil();
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O && androidOUtil.shouldFixOrientation(this)) {
            LogUtils.d("UriActivity", "onCreate fixOrientation when Oreo, result = " + androidOUtil.fixOrientation(this));
        }
        super.onCreate(savedInstanceState);
        try {
            if (getIntent() != null) {
                String url = getIntent().getStringExtra(EXTRA_URL);
                // A missing or empty URL finishes the activity without handling anything.
                if (StringUtil.isEmptyString(url)) {
                    finish();
                    return;
                }

                EcoUriHelper.handleUri(this, url);

                finish();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        AndroidOUtil androidOUtil = new AndroidOUtil();
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O && androidOUtil.shouldFixOrientation(this)) {
            LogUtils.d("UriActivity", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}
