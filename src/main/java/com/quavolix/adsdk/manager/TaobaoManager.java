/*
 * Fetches native feed ads for one ad slot from the Taobao feed library, inserts the result into an
 * existing feed adapter as one extra item, and reports fetch, impression and click events through
 * ADController. requestAd registers and incubates the slot, then reads the Feed at once or retries
 * once after one second, and hands it to handleFeed. handleFeed reports the fetch and stores a
 * TaobaoModel in the adapter's item map at ordinal - 1. It then installs a listener that builds
 * the view for that position and reports impressions, guarded by the shared requesting flag. The
 * view classes receive this manager through bindData.
 */
package com.quavolix.adsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.AdapterModel;
import com.quavolix.adsdk.model.AdsModel;
import com.quavolix.adsdk.model.TaobaoModel;
import com.quavolix.adsdk.util.EventsUtils;
import com.quavolix.adsdk.view.CommunityHomeListADItem;
import com.quavolix.adsdk.view.HomeItemADView;
import com.quavolix.adsdk.view.TopicItemADView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UrlUtil;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.view.feed.Feed;
import com.taobao.newxp.view.feed.FeedsManager;

import java.util.ArrayList;
import java.util.List;

public class TaobaoManager extends BaseManager {

    private static final String TAG = "TaobaoManager";

    private ADGlobalConfig config;
    Context context;

    // 推广位内容
    public List<Promoter> promoters = new ArrayList<Promoter>();
    // 广告管理
    FeedsManager feedsManager;

    /**
     * Shared by every slot this manager serves. handleFeed sets it to false on each successful
     * fill, and onViewShow sets it to true after reporting, so each fill yields at most one
     * impression from the listener.
     */
    boolean requesting = false;

    public TaobaoManager(Context context, ADGlobalConfig config) {
        super(context);
        this.config = config;
        this.context = context;
        initFeedsManager();
    }

    /**
     * The FeedsManager is built from the application context, so it does not keep a reference to
     * the caller's Activity.
     */
    private void initFeedsManager() {
        feedsManager = new FeedsManager(context.getApplicationContext());
        // 监听推广位数据的准备情况
        feedsManager.setIncubatedListener(new FeedsManager.IncubatedListener() {
            @Override
            public void onComplete(int i, String slotId) {
                try {
                    // Status values 0, 1 and 2 are only logged, following the messages: failure,
                    // live data ready, and cached data ready. None of them starts a new fetch.
                    if (0 == i) {
                        LogUtils.log(TAG, String.format("推广位[%s]获取数据失败，将无法获取Feed.",
                                slotId));
                    } else if (1 == i) {
                        LogUtils.log(TAG, String.format("推广位[%s]的实时数据已经准备好",
                                slotId));
                    } else if (2 == i) {
                        LogUtils.log(TAG, String.format("推广位[%s]的缓存数据已经准备好",
                                slotId));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onClick() {// 广告被点击
            }


        });
    }

    /**
     * 获取广告
     *
     * @param model
     */
    public void requestAd(final ADModel model, final ADRequestConfig arc, final AdapterModel adapterModel) {
        try {
            // The slot id serves both as the material key and as the slot passed to addMaterial.
            final String slotId1 = getSlotId(arc.getAdIdValue());
            feedsManager.addMaterial(slotId1, slotId1);
            // 让广告开始填充
            feedsManager.incubate();
            // 获取推广位对应的Feed
            final Feed product = feedsManager.getProduct(getSlotId(arc.getAdIdValue()));
            // At this point incubation may not have produced a Feed yet, so a null product is
            // tracked as an event with code -334 before the retry.
            if (product == null) {
                EventsUtils.getInstance().trackEvent(context, "tbwzs", -334, null);// 淘宝未展示异常上报
            }
            if (product == null) {
                LogUtils.log(TAG, "获取不到淘宝广告,等待一秒");
                // 如果拿不到广告，等待1秒，再试试
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        Feed product = feedsManager.getProduct(getSlotId(arc.getAdIdValue()));
                        if (product == null) {
                            LogUtils.log(TAG, "等待一秒后仍然获取不到广告");
                        }
                        handleFeed(product, model, arc, adapterModel);
                    }
                }, 1000);
            } else {
                LogUtils.log(TAG, "获取到淘宝广告了");
                handleFeed(product, model, arc, adapterModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleFeed(final Feed product, final ADModel model, final ADRequestConfig arc, final AdapterModel adapterModel) {
        try {
            // A missing product is still reported as a fetch, with an empty ad list, before
            // returning.
            if (model == null || product == null) {
                reportAdsModel(model, arc, (List<Promoter>) null);
                return;
            }
            final List<Promoter> promoters = product.getPromoters();
            reportAdsModel(model, arc, promoters);
            // Ordinal 0 means report only, with nothing inserted. Otherwise the ordinal counts
            // from 1, so ordinal 5 ends up at adapter position 4.
            if (model.ordinal == 0) return;
            final List<Promoter> extraPromoters = product.getExtraPromoters();// 获取扩展位
            // With no promoters, the fetch has already been reported as empty and no item is
            // inserted.
            if (promoters == null || promoters.size() == 0) return;

            reportPromoterAds(model, promoters);
            // Clearing the flag before the listener is installed lets this new fill report one
            // fresh impression.
            requesting = false;
            final TaobaoModel taobaoModel = new TaobaoModel();
            taobaoModel.setFeed(product);
            taobaoModel.setPromoters(promoters);
            taobaoModel.setExtraPromoters(extraPromoters);

            // Putting the model in the TreeMap replaces any earlier item stored at the same key.
            adapterModel.getItemMap().put(model.ordinal - 1, taobaoModel);
            // This replaces any listener set earlier on the same adapter, so only the latest
            // fill's ad position gets a custom view.
            adapterModel.getAdapter().setViewImplementListener(new FeedsAdapter.ViewImplementListener() {
                @Override
                public View getView(FeedsAdapter feedsAdapter, int position, Object... item) {
                    try {
                        // For every other position the method returns null.
                        if (position == model.ordinal - 1) {
                            if (arc.getAdIdValue() == AD_ID.HOME.value()) {// 如果是首页
                                HomeItemADView homeItemADView = new HomeItemADView(context, arc);
                                View nativeAdView = homeItemADView.getView();
                                homeItemADView.bindData(position, adapterModel.getAdapter(), taobaoModel, model, TaobaoManager.this);
                                return nativeAdView;
                            } else if (arc.getAdIdValue() == AD_ID.BLOCK_HOME.value()) {// 如果是专柜
                                TopicItemADView topicItemADView = new TopicItemADView(context, arc);
                                View nativeAdView = topicItemADView.getView();
                                topicItemADView.bindData(position, adapterModel.getAdapter(), taobaoModel, model, TaobaoManager.this);
                                return nativeAdView;
                            } else if (arc.getAdIdValue() == AD_ID.COMUNITY_HOME.value()) {// 如果是社区首页
                                CommunityHomeListADItem topicHomeListADItem = new CommunityHomeListADItem(context, arc);
                                View view = topicHomeListADItem.getView();
                                topicHomeListADItem.bindData(position, adapterModel.getAdapter(), taobaoModel, model, TaobaoManager.this);
                                return view;

                            }
                            // An ad id other than the three handled gets an empty placeholder View
                            // at the ad position.
                            return new View(context);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;

                }

                @Override
                public void onViewShow(View view, int position, Object item) {
                    try {
                        if (position == model.ordinal - 1) {
                            // For the home slot no impression is reported here.
                            if (arc.getAdIdValue() == AD_ID.HOME.value()) {// 如果是首页
                            } else if (arc.getAdIdValue() == AD_ID.COMUNITY_HOME.value()) {// 如果是社区首页
                                if (!requesting) {
                                    reportImpression2(model, arc, taobaoModel.getFeed(), taobaoModel.getImpressionPromoters());
                                    requesting = true;
                                }

                            } else {
                                if (!requesting) {
                                    reportImpression2(model, arc, taobaoModel.getFeed(), taobaoModel.getImpressionPromoters());
                                    requesting = true;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // The adapter is refreshed so it picks up the new map entry and the new listener.
            adapterModel.getAdapter().notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one AdsModel per promoter, using the id from getPromoterId together with the model's
     * ordinal and position and an SDK flag of 1. The list is wrapped in a new ADModel built from
     * model, with source set to taobao, and sent as SDK_GET. Forum and topic ids of 0 or less are
     * taken from the request config.
     */
    private void reportAdsModel(ADModel model, ADRequestConfig arc, List<Promoter> promoters) {
        try {
            List<AdsModel> adsModels = new ArrayList<AdsModel>();
            if (promoters != null && promoters.size() > 0) {
                AdsModel am = null;
                int len = promoters.size();
                for (int i = 0; i < len; i++) {
                    am = new AdsModel();
                    am.ad_id = getPromoterId(promoters.get(i));
                    am.ordinal = model.ordinal;
                    am.pos_id = model.position;
                    am.is_sdk = 1;
                    adsModels.add(am);
                }
            }
            ADModel arm = new ADModel(model);
            arm.setAds(adsModels);
            arm.setSource("taobao");
            if (arm.getForum_id() <= 0) {
                arm.setForum_id(arc.getForumId());
            }
            if (arm.getTopic_id() <= 0) {
                arm.setTopic_id(arc.getTopicId());
            }
            ADController.getInstance().reportSdk(arm, ACTION.SDK_GET);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报淘宝
     *
     * @param model
     * @param promoters
     */
    public boolean reportImpression2(ADModel model, ADRequestConfig arc, Feed product, Promoter... promoters) {
        // Needs both a Feed and a non-null promoter array. Only the first promoter supplies the
        // reported title, image, id and price. Once both inputs are present the method returns
        // true, even if reporting throws, and it returns false only when one of them is null.
        if (product != null && promoters != null) {
            try {
                LogUtils.log(TAG, "TAOBAO onSelectPage send");
                product.getDataService(context).reportImpression(promoters);

                ADModel newModel = new ADModel(model);
                if (newModel.getForum_id() <= 0) {
                    newModel.setForum_id(arc.getForumId());
                }
                if (newModel.getTopic_id() <= 0) {
                    newModel.setTopic_id(arc.getTopicId());
                }
                newModel.source = "taobao";
                newModel.title = promoters[0].title;
                newModel.image = promoters[0].img;
                newModel.id = getPromoterId(promoters[0]);
                newModel.price = promoters[0].price;
                ADController.getInstance().report(newModel, ACTION.SHOW);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Passes the click to the feed's data service together with the Activity, then reports a CLICK
     * built from this promoter. If the product or promoter is null, nothing happens.
     */
    public void reportClick(Activity activity, ADModel model, ADRequestConfig arc, Feed product, Promoter promoter) {
        if (product != null && promoter != null) {
            try {
                product.getDataService(context).clickOnPromoter(activity, promoter);

                ADModel newModel = new ADModel(model);
                if (newModel.getForum_id() <= 0) {
                    newModel.setForum_id(arc.getForumId());
                }
                if (newModel.getTopic_id() <= 0) {
                    newModel.setTopic_id(arc.getTopicId());
                }
                newModel.source = "taobao";
                newModel.title = promoter.title;
                newModel.image = promoter.img;
                newModel.id = getPromoterId(promoter);
                newModel.price = promoter.price;
                ADController.getInstance().report(newModel, ACTION.CLICK);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 按当前环境选择推广位
    private String getSlotId(int adId) {
        // The environment string is parsed to an int. A value of 1 or less maps all three ad ids
        // to slots, and 2 maps only BLOCK_HOME and COMUNITY_HOME. Any other combination, such as
        // environment 2 with HOME, falls through to the toast.
        if (StringUtils.toInt(config.getEnvironment()) <= 1) {
            if (adId == AD_ID.HOME.value()) {
                return "63685";
            } else if (adId == AD_ID.BLOCK_HOME.value()) {
                return "67181";
            } else if (adId == AD_ID.COMUNITY_HOME.value()) {
                return "67196";
            }
        } else if (StringUtils.toInt(config.getEnvironment()) == 2) {
            if (adId == AD_ID.BLOCK_HOME.value()) {
                return "67232";
            } else if (adId == AD_ID.COMUNITY_HOME.value()) {
                return "67233";
            }
        }

        // An unmatched combination shows a short toast and returns an empty slot id, which
        // requestAd still passes on to the FeedsManager.
        Toast.makeText(context, "获取淘宝广告位Slot为空", Toast.LENGTH_SHORT).show();
        return "";
    }

    public String getPromoterId(Promoter promoter) {
        String id = "0";
        try {
            // The parameter string is appended after a fixed URL and "?" so that UrlUtil can parse
            // it as a query string and extract psid.
            String psid = UrlUtil.getParam("http://www.baidu.com?" + promoter.prom_act_pams, "psid");
            // The id is the promoter field followed directly by psid. For example, promoter "12"
            // with prom_act_pams "psid=7&x=1" gives "127". If parsing throws, the id stays "0".
            id = promoter.promoter + psid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
