package com.quavolix.wukong;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a view's trace data: its event key (R.id.trace_data), params (R.id.trace_data_map) and
 * list position (R.id.trace_data_pos), which ViewTreeUtils reads when the view is clicked or
 * exposed.
 */
public class ExposeMaker {

    public static void bindExposure(View view, String key, Map<String, Object> params, int position) {
        if (view == null || key == null) {
            return;
        }
        view.setTag(R.id.trace_data, key);
        view.setTag(R.id.trace_data_map, params == null ? new HashMap<String, Object>() : new HashMap<>(params));
        if (position >= 0) {
            view.setTag(R.id.trace_data_pos, position);
        }
    }
}
