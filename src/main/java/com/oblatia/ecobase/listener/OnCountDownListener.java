/*
 * Callback with updateTime, which takes a long, and onFinish, which takes no arguments.
 */
package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnCountDownListener {
    void onFinish();
    void updateTime(long arg0);
}
