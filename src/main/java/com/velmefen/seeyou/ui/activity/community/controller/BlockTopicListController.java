/*
 * Runs the background work behind a block's topic list: it fetches a page of topics over HTTP,
 * stores the latest page per block id in a key-value cache, replays that cache together with the
 * block info, and fetches block info from the network. Each public load method submits a task and
 * replies only by posting an EventBus event that carries the caller's requestId, so subscribers
 * can match replies to requests. queryTopicList writes the cache that loadBlockTopicCache reads,
 * and both key it by the prefix plus the integer block id. resolveTab is a pure mapping from type
 * and sort strings to a tab.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.event.BlockTopicListCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockWrapperModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityTopicListModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.quavolix.cache.AbstractQuavolixCache;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.period.base.controller.FeedsReadHistoryController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.QuavolixCacheLoader;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题列表页Controller
 */
public class BlockTopicListController extends CommunityBaseController {

    /**
     * Lazily created singleton: volatile together with the double check in getInstance lets all
     * threads see one fully built instance.
     */
    private static volatile BlockTopicListController instance;
    /**
     * One HTTP manager, built from the framework context, shared by every task this singleton
     * submits.
     */
    private CommunityHttpManager httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
    /**
     * Cache name prefix; the block id is appended, so block 12 uses the cache
     * "CommunityBlockTopicList12".
     */
    private static final String CACHE_KEY_PREFIX = "CommunityBlockTopicList";

    private BlockTopicListController() {
    }

    public static BlockTopicListController getInstance() {
        if (instance == null) {
            synchronized (BlockTopicListController.class) {
                if (instance == null) {
                    instance = new BlockTopicListController();
                }
            }
        }
        return instance;
    }

    /**
     * The reply is a GetTopicListEvent. requestId is appended to the task name, so concurrent
     * queries get distinct names. hideTop is only passed through to the event, and deletedBack is
     * passed through but also turns off cache writing.
     */
    public void queryTopicList(final boolean deletedBack, final String blockId, final String tab,
                               final String sortType, final String range, final int page, final boolean hideTop,
                               final long requestId) {
        submitCommunityTask("query-block-topic-list" + requestId, new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<LingganDataWrapper<CommunityTopicListModel>> result = httpManager
                        .getTopicList(getHttpHelper(), blockId, tab, sortType, range, page);
                // Success needs a non-null result, a success flag on the wrapper and non-null
                // data; any missing layer posts the failure event with null lists.
                if (result != null && result.getResult() != null && result.getResult().isSuccess()
                        && result.getResult().data != null) {
                    CommunityTopicListModel model = result.getResult().data;
                    List<TopicModel> topTopics = model.top_topics;
                    List<CommunityFeedModel> models = model.topics;
                    if(model.topics != null){
                        // Read status is marked on the topics before the event is posted, so
                        // subscribers receive lists that already carry it.
                        FeedsReadHistoryController.getInstance().markReadStatus(model.topics);
                    }
                    // Responses flagged deletedBack are not cached, so the stored page remains the
                    // one from the last normal load.
                    if (!deletedBack) {
                        // The string blockId is converted to int so that the key matches the int
                        // id loadBlockTopicCache uses.
                        saveTopicListCache(model, StringUtils.toInt(blockId));
                    }
                    EventBus.getDefault().post(new GetTopicListEvent(true, models, topTopics, deletedBack, tab, sortType, hideTop, requestId));
                } else {
                    EventBus.getDefault().post(new GetTopicListEvent(false, null, null, deletedBack, tab, sortType, hideTop, requestId));
                }
            }
        });
    }

    /**
     * Stores the whole list model under the key "data" and saves it at once; a null model is
     * skipped and the earlier cache is kept.
     */
    private void saveTopicListCache(final CommunityTopicListModel topicList, final int blockId) {
        if (topicList == null) {
            return;
        }
        AbstractQuavolixCache quavolixCache = QuavolixCacheLoader.getInstance().getCache(CACHE_KEY_PREFIX + blockId);
        quavolixCache.put("data", topicList);
        quavolixCache.save();
    }

    /**
     * Reads back the model stored by saveTopicListCache for the same block id; the caller treats
     * null as no cache.
     */
    private CommunityTopicListModel loadTopicListCache(final int blockId) {
        AbstractQuavolixCache quavolixCache = QuavolixCacheLoader.getInstance().getCache(CACHE_KEY_PREFIX + blockId);
        return quavolixCache.get("data", CommunityTopicListModel.class);
    }

    /**
     * type 对话题列表进行分类显示
     */
    public CommunityBlockActivity.Tab resolveTab(String type, String sort) {
        // Examples: type "" with sort "reviewed_date_desc" gives TAB_ALL, and "" with any other
        // sort gives TAB_NEW. "elite" gives TAB_ELITE. Every other type, including null, falls
        // through to TAB_ALL.
        if ("".equals(type)) {
            if ("reviewed_date_desc".equals(sort)) {
                return CommunityBlockActivity.Tab.TAB_ALL;
            } else {
                return CommunityBlockActivity.Tab.TAB_NEW;
            }
        }
        if ("elite".equals(type)) {
            return CommunityBlockActivity.Tab.TAB_ELITE;
        }
        return CommunityBlockActivity.Tab.TAB_ALL;
    }

    /**
     * 加载本地缓存的圈子信息
     */
    public void loadBlockTopicCache(final int blockId, final long requestId) {
        submitCommunityTask("get-block-topic-cache" + requestId, new HttpRunnable() {
            @Override
            public void run() {
                BlockModel blockModel = BlockController.getInstance().getBlock(blockId);
                // Both lists start empty, so the event carries empty lists when the block is
                // missing or empty or nothing was cached.
                List<CommunityFeedModel> communityFeedModels = new ArrayList<>();
                List<TopicModel> topicModels = new ArrayList<TopicModel>();
                // Cached topics are read only when the block itself is present and non-empty, so
                // topics are not replayed without their block.
                if (blockModel != null && !blockModel.isEmpty()) {
                    CommunityTopicListModel topicListModel = BlockTopicListController.getInstance().loadTopicListCache(blockId);
                    if(topicListModel != null){//缓存的最新帖子和置顶帖子
                        communityFeedModels = topicListModel.topics;
                        topicModels = topicListModel.top_topics;
                    }
                }
                EventBus.getDefault().post(new BlockTopicListCacheEvent(blockId, blockModel,
                        communityFeedModels, topicModels, requestId));
            }
        });
    }

    /**
     * 加载网络获取圈子信息
     */
    public void loadBlockInfo(final int blockId, final long requestId) {
        // The task name is fixed here instead of being suffixed with requestId as in the other two
        // loaders.
        submitNetworkTask("getBlockInfoFromNetwork", new HttpRunnable() {
            @Override
            public void run() {
                BlockWrapperModel wrapperModel = BlockController.getInstance().requestBlock(getHttpHelper(), blockId);
                List<BlockMarkModel> tags = new ArrayList<>();
                BlockModel _blockModel = null;
                // With no wrapper the event carries a null block and an empty tag list; otherwise
                // the wrapper's data and tags are forwarded as they are.
                if (wrapperModel != null) {
                    _blockModel = wrapperModel.data;
                    tags = wrapperModel.tags;
                }
                EventBus.getDefault().post(new GetBlockInfoEvent(_blockModel, requestId, tags));
            }
        });
    }

}
