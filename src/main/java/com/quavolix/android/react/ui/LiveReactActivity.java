/*
 * Copies the launching Intent's extras into inherited fields before the base React activity's
 * onCreate runs, so those fields are already set during base setup.
 */
package com.quavolix.android.react.ui;

import android.content.Intent;
import android.os.Bundle;

public class LiveReactActivity extends ReactActivity {

    /**
     * Any exception is printed and swallowed. A failure partway leaves the fields that come after
     * it unchanged.
     */
    private void parseIntent() {
        try {
            Intent intent = getIntent();
            mSource = intent.getStringExtra("source");
            mCoverKey = intent.getStringExtra("convertKey");
            mH5Source = intent.getStringExtra("url");
            mModule = intent.getStringExtra("moduleName");
            mExtra = intent.getStringExtra("params");
            mUiTitle =intent.getStringExtra("title");
            // A missing extra means the loading view is shown. The other boolean extras default to
            // false, and the int extras default to 0.
            mShowLoadingView = intent.getBooleanExtra("showLoadingView", true);
            mLocalAssets = intent.getStringExtra("localBundle");
            mCool = intent.getBooleanExtra("cool", false);
            mImmersive = intent.getBooleanExtra("immersive", false);
            mIsDebugMode = intent.getBooleanExtra("debugMode", false);
            mNavBarStytle=intent.getStringExtra("navBarStyle");
            mStatusBarStyle = intent.getIntExtra("statusBarStyle",0);
           mShowBootomLine = intent.getIntExtra("hideNavBarBottomLine",0);
            mMiniToolJson = intent.getStringExtra("miniTool");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so that the parsed values are in place when the base
        // class creates its content.
        parseIntent();
        super.onCreate(savedInstanceState);
    }

}
