package com.quavolix.wukong;

import android.view.View;

import java.util.HashMap;

/**
 * Asked before an exposure of the no-code tracker is reported; returning true consumes it, so
 * nothing is sent.
 */
public interface WuKongExposeCallBack {
    boolean onExpose(String gaKey, View view, HashMap<String, Object> params);
}
