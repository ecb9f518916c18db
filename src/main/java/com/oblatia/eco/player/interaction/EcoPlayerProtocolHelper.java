package com.oblatia.eco.player.interaction;

import android.os.Bundle;

import com.oblatia.eco.player.ui.player.LiveListActivity;
import com.oblatia.eco.player.ui.vod.LiveExplainActivity;
import com.oblatia.eco.player.ui.vod.LivePlayBackActivity;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * The live routes of the URI router (DilutionsInjectMetas): /live/player opens the live room,
 * /live/explain an explain clip and /live/playback a replay. Each screen gets the route's params
 * and the whole URI, which its fragment reads the live id from.
 */
public class EcoPlayerProtocolHelper {

    public void handlePlayer(String param, String all) {
        LiveListActivity.enterActivity(QuavolixFramework.getContext(), routeBundle(param), all);
    }

    public void handleExplain(String param, String all) {
        LiveExplainActivity.enterActivity(QuavolixFramework.getContext(), routeBundle(param), all);
    }

    public void handlePlayback(String param, String all) {
        LivePlayBackActivity.enterActivity(QuavolixFramework.getContext(), routeBundle(param), all);
    }

    private static Bundle routeBundle(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("uri-call-param", param);
        return bundle;
    }
}
