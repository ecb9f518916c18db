package com.oblatia.eco.player.interaction;

import android.os.Bundle;

import com.oblatia.eco.player.event.LiveTaskEvent;
import com.oblatia.eco.player.ui.player.LiveListActivity;
import com.oblatia.eco.player.ui.vod.LiveExplainActivity;
import com.oblatia.eco.player.ui.vod.LivePlayBackActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.entry.QuavolixFramework;

import org.greenrobot.eventbus.EventBus;

/**
 * The live routes of the URI router (DilutionsInjectMetas): /live/player opens the live room,
 * /live/explain an explain clip and /live/playback a replay. Each screen gets the route's params
 * and the whole URI, which its fragment reads the live id from. The task routes (/live/share,
 * /live/taskAlert, /live/follow, /live/goodsList, /live/praise, /live/close, /live/comment) hand
 * their action to the live room as its LiveTaskEvent, with the URI's follow type or comment text.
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

    public void handleShare(String all) {
        EventBus.getDefault().post(new LiveTaskEvent.ShareEvent());
    }

    public void handleTaskAlear(String all) {
        EventBus.getDefault().post(new LiveTaskEvent.ShowTaskAlertEvent());
    }

    public void handleFollow(String all) {
        int type = 0;
        try {
            type = Integer.parseInt(routeValue(all, "type"));
        } catch (NumberFormatException e) {
            // no type: the follow comes from no particular task
        }
        EventBus.getDefault().post(new LiveTaskEvent.FollowEvent(type));
    }

    public void handleGoodList(String all) {
        EventBus.getDefault().post(new LiveTaskEvent.GoodsListEvent());
    }

    public void handlePraise(String all) {
        EventBus.getDefault().post(new LiveTaskEvent.PraiseEvent());
    }

    public void handleCloseLiveTaskView(String all) {
        EventBus.getDefault().post(new LiveTaskEvent.CloseTaskViewEvent());
    }

    public void handleComment(String all) {
        EventBus.getDefault().post(new LiveTaskEvent.CommentEvent(routeValue(all, "comment")));
    }

    /** A value of the URI, as the room reads its route's values (query or base64 params); "" when absent. */
    private static String routeValue(String all, String key) {
        Object value = EcoStringUtils.paramsJsonToSortedObjects(all).get(key);
        return value == null ? "" : String.valueOf(value);
    }

    private static Bundle routeBundle(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("uri-call-param", param);
        return bundle;
    }
}
