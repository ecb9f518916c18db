package com.quavolix.wukong.analytics.callback;

/**
 * Told after the tracker has reported a click on the view it is tagged on (R.id.current_click_listener).
 */
public interface OnBiClickListener {
    void onBiClick(int eventType);
}
