/*
 * Reports feed and topic clicks to the analytics controller as "/bi_information" events, each
 * carrying an action code, a 1-based floor, the redirect URL and a fixed entrance of 2. A topic
 * click is reported itself and also triggers a mock click for its parent feed. A set of feed hash
 * codes, kept for the life of the singleton, limits that mock report to one per hash code.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 社区信息点击与话题点击的GA数据上报
 */
public class CommunityFeedClickStatisticController {

    private static volatile CommunityFeedClickStatisticController instance;

    public static CommunityFeedClickStatisticController getInstance() {
        if (instance == null) {
            synchronized (CommunityFeedClickStatisticController.class) {
                if (instance == null) {
                    instance = new CommunityFeedClickStatisticController();
                }
            }
        }
        return instance;
    }

    private CommunityFeedClickStatisticController() {
    }

    // 缓存已上传过主题点击事件的feed（避免重复上传）
    private HashSet<Integer> reportedFeeds = new HashSet<>();

    /**
     * GA数据上传，对feed的点击
     * 区分：用户点击、视为点击
     */
    public void reportFeedAction(CommunityFeedModel feed, int position, Action action) {
        if (feed == null) return;

        // Feeds without a redirect_url are never reported, and this includes the mock click
        // requested by reportTopicClick.
        if (StringUtils.isNull(feed.redirect_url)) return;

        HashMap<String, Object> map = new HashMap<>();
        map.put("action", action.value());
        int floor = position + 1;//楼层从1开始
        map.put("floor", floor);
        map.put("redirect_url", feed.redirect_url);
        map.put("entrance", 2);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", map);
    }


    /**
     * 对话题的点击
     * 上报话题点击，并对所属feed补报一次视为点击
     */
    public void reportTopicClick(CommunityFeedModel feed, int position, TopicModel topicModel, int postion2) {
        if (feed == null || topicModel == null) return;

        HashMap<String, Object> map = new HashMap<>();
        map.put("action", CommunityFeedClickStatisticController.Action.CLICK.value());
        // The floor comes from postion2, the topic's own index; position is kept for the feed's
        // mock report.
        int floor = postion2 + 1;//楼层从1开始
        map.put("floor", floor);
        map.put("redirect_url", topicModel.redirect_url);
        map.put("entrance", 2);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/bi_information", map);


        // Deduplication relies on CommunityFeedModel.hashCode. The hash is recorded before
        // reportFeedAction runs, so a feed without redirect_url is marked even though nothing is
        // sent for it.
        int hashCode = feed.hashCode();
        if (!reportedFeeds.contains(hashCode)) {
            //同一个feed只补报一次
            reportedFeeds.add(hashCode);
            CommunityFeedClickStatisticController.getInstance().reportFeedAction(feed, position,
                    CommunityFeedClickStatisticController.Action.MOCK_CLICK);

        }
    }

    /**
     * Values sent as "action": 2 for a real click and 4 for a click inferred from a topic click.
     */
    public enum Action {
        CLICK(2),
        MOCK_CLICK(4);


        private final int value;

        Action(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
