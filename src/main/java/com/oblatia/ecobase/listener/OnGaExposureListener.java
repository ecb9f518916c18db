/*
 * Told of an item view's exposure, with its index and a parameter map.
 */
package com.oblatia.ecobase.listener;

import android.view.View;

import java.util.*;

public interface OnGaExposureListener {
    void onExposure(View itemView, int index, HashMap<String, Object> map);
}
