/*
 * Wraps a React Native request in a RequestTask and hands it to ThreadUtil, and the task then
 * calls the success or error callback with the response text.
 */
package com.quavolix.eco.controller;

import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.oblatia.sdk.common.taskold.ThreadUtil;

public class ReactHttpController {
	public static void requestAsync(Context context, String api_url, ReadableMap request_params, Callback successBack, Callback errorBack) {
        ThreadUtil.addTask(context, false, null,
                new RequestTask(context, api_url, request_params, successBack, errorBack)
        );
    }
}
