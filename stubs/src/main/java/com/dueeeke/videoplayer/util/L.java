// Stand-in for DKPlayer (com.dueeeke.videoplayer), which decodes no media itself: its debug log; a() writes one line when logging is on.
package com.dueeeke.videoplayer.util;

import android.util.Log;

import com.dueeeke.videoplayer.player.VideoViewManager;

public final class L {
    private static final String TAG = "DKPlayer";

    public static void a(String msg) {
        if (VideoViewManager.getConfig().mIsEnableLog) {
            Log.d(TAG, msg);
        }
    }
}
