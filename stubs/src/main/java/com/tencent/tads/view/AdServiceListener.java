package com.tencent.tads.view;

import org.json.JSONObject;

/**
 * Stand-in for the Tencent tads ads SDK: no ads for this device.
 * <p>
 * What the app tells the ads SDK back about a share it was asked for.
 */
public interface AdServiceListener {
    enum ShareAction {
        shareClicked, fetchImgCancel
    }

    enum CallbackType {
        Share
    }

    void callbackCommonResponse(CallbackType type, JSONObject response);
}
