// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: makes players.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new StatePlayer();
    }

    public static AliListPlayer createAliListPlayer(Context context) {
        return new StatePlayer();
    }
}
