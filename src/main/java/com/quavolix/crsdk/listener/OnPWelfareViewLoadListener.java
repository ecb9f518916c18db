package com.quavolix.crsdk.listener;

import android.view.View;

/**
 * Told when the pregnancy welfare ad view is ready, with the view, or null when there is none.
 */
public interface OnPWelfareViewLoadListener {
    void onPWelfareViewLoadOver(View view);
}
