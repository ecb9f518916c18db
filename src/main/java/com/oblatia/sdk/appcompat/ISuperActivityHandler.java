package com.oblatia.sdk.appcompat;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

/**
 * The activity's own (super) implementations of the callbacks that an {@link AppActivity} hands to
 * its modules instead of running them itself. A module calls these where the base Activity
 * behaviour must still run.
 */
public interface ISuperActivityHandler {

    void superFinish();

    void superOnBackPressed();

    void superOnConfigurationChanged(Configuration newConfig);

    void superOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void superOnWindowFocusChanged(boolean hasFocus);

    void superSetContentView(int layoutResID);

    void superSetContentView(View view);

    void superSetContentView(View view, ViewGroup.LayoutParams params);
}
