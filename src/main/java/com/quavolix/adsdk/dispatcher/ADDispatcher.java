/*
 * Central hub of the ad SDK: a lazily created singleton that, once init has stored the application
 * context and global config, hands out ad-network and page-specific managers built from those two
 * values. Most getters create a fresh manager per call; only the community banner manager is
 * cached and reused. The private handleRequest routes a list-page request config to ADController,
 * either issuing position requests or marking interstitials as requested, depending on the
 * config's ad id and flags.
 */
package com.quavolix.adsdk.dispatcher;

import android.app.Activity;
import android.content.Context;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.manager.AdmobManager;
import com.quavolix.adsdk.manager.BaiduManager;
import com.quavolix.adsdk.manager.BesideADManager;
import com.quavolix.adsdk.manager.CommunityBannerADManager;
import com.quavolix.adsdk.manager.CommunityHomeADManager;
import com.quavolix.adsdk.manager.HomeADManager;
import com.quavolix.adsdk.manager.InmobiManager;
import com.quavolix.adsdk.manager.PregnancyHomeADManager;
import com.quavolix.adsdk.manager.TaobaoManager;
import com.quavolix.adsdk.manager.TopicADManager;
import com.quavolix.adsdk.manager.TopicDetailADManager;
import com.quavolix.adsdk.manager.YoudaoManager;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADPositionModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.ResultAdapter;
import com.quavolix.adsdk.model.TaskModel;

import java.util.List;

/**
 * 流程调度
 * 
 */
public class ADDispatcher {
	private static final String TAG = "ADDispatcher";
	private Context context;
	private ADGlobalConfig globalConfig;
	public static ADDispatcher instance;
	/**
	 * Created on the first call to getCommunityBannerADManager and kept for later calls.
	 */
	private CommunityBannerADManager communityBannerManager;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ADDispatcher getInstance() {
		if (instance == null) {
			instance = new ADDispatcher();
		}
		return instance;
	}

	/**
	 * Must run before any manager getter; until then context and globalConfig are null and are
	 * passed to the managers as null.
	 */
	public void init(Context context, ADGlobalConfig globalConfig) {
		// Keeps the application context rather than the passed one, so the process-wide singleton
		// does not hold on to an Activity.
		this.context = context.getApplicationContext();
        this.globalConfig=globalConfig;
	}

	/**
	 * 处理列表页广告任务
	 * 
	 * @param config
	 */
	private void handleRequest(ADRequestConfig config) {
		// The checks are independent ifs, not else-if, so one config can trigger several branches:
		// a TOPIC_DETAIL config with both the beside and download flags set issues two requestAD
		// calls. An exception in any branch is printed and the remaining branches are skipped.
		try {
			ResultAdapter resultAdapter = new ResultAdapter();
			/** 主题详情页，贴边banner */
			if (config.getAdId() == AD_ID.TOPIC_DETAIL.value() && config.isRequestBeside()) {
				// Position requests built here use page "1" and carry the caller's request id.
				ADPositionModel positionModel = ADPositionModel.newBuilder()
						.setAdId(AD_ID.TOPIC_DETAIL.value())
						.setPosId(AD_ID.TOPIC_DETAIL_BESIDE.value())
						.setRequestId(config.getRequestId()) // 请求id
						.setPage("1").build();

				ADController.getInstance().requestAD(positionModel);
			} // 首页
			if (config.getAdId() == AD_ID.BLOCK_HOME.value() && config.isRequestBeside()) {
				ADPositionModel positionModel = ADPositionModel.newBuilder()
						.setAdId(AD_ID.BLOCK_HOME.value())
						.setPosId(AD_ID.BLOCK_BESIDE.value()) // 要请求的广告id
						.setRequestId(config.getRequestId())// 请求的广告位id
						.setPage("1").build();
				ADController.getInstance().requestAD(positionModel);
			}
			// 主题详情页下载App Banner
			if (config.getAdId() == AD_ID.TOPIC_DETAIL.value()
					&& config.isRequestDownload()) {
				ADPositionModel positionModel = ADPositionModel.newBuilder()
						.setAdId(AD_ID.TOPIC_DETAIL.value())
						.setPosId(AD_ID.TOPIC_DETAIL_DOWNLOAD.value())
						.setRequestId(config.getRequestId()).setPage("1").build();
				ADController.getInstance().requestAD(positionModel);
			}
			// 社区首页话题列表广告
            if (config.getAdId() == AD_ID.COMUNITY_HOME.value()
                    && config.isRequestFeeds()) {// 是否请求信息流广告
                // Feed ads reuse the banner list already held by the data manager; the banner
                // manager is called only when that list is non-null and non-empty.
                List<ADModel> bannerList = ADController.getInstance().getDataManager().getBannerList();
                if(bannerList!=null&&bannerList.size()>0) {
                    getCommunityBannerADManager().handleBannerList(bannerList, config);
                }
            }
			// 请求主页贴片广告
			if (config.getAdId() == AD_ID.BLOCK_HOME.value()
					&& config.isRequestBanner()) {
				ADPositionModel positionModel = ADPositionModel.newBuilder()
						.setAdId(AD_ID.COMUNITY_HOME.value())
						.setPosId(AD_ID.BLOCK_BANNER.value()).setPage("1").build();
				ADController.getInstance().requestAD(positionModel);
			}

            if (config.getAdId() == AD_ID.SCREEN_INSERT.value() && config.getExtraData()!=null) {// 这里的条件需要请求发起方，主动传入
                // extraData must hold an Integer; any other type throws ClassCastException here,
                // which the outer catch swallows. A position matching neither the home nor the
                // community interstitial id sets no flag.
                int position = (int) config.getExtraData();
                if(position==AD_ID.SCREEN_INSERT_HOME.value()){ // 表示请求的是首页插屏
                    ADController.getInstance().getDataManager().setHomeInsertRequested(true);
                }else if(position==AD_ID.SCREEN_INSERT_COMMUNITY.value()) {
                    ADController.getInstance().getDataManager().setCommunityInsertRequested(true);
                }
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理预加载任务数据
	 * 
	 * @param taskModel
	 * @return
	 */
	private TaskModel prepareTask(TaskModel taskModel) {
		return taskModel;
	}

	/**
	 * 淘宝任务分发
	 */
	public TaobaoManager getTaobaoManager() {
		// Each call constructs a new manager from the stored context and config, so state held in
		// one returned manager is not shared with the manager returned by the next call.
		TaobaoManager taobaoManager = new TaobaoManager(context, globalConfig);
		return taobaoManager;
	}

	/**
	 * 百度任务分发
	 */
	public BaiduManager getBaiduManager() {
		BaiduManager baiduManager = new BaiduManager(context, globalConfig);
		return baiduManager;
	}

	/**
	 * 有道任务分发
	 */
	public YoudaoManager getYoudaoManager() {
		YoudaoManager youdaoManager = new YoudaoManager(context, globalConfig);
		return youdaoManager;
	}

	/**
	 * Admob任务分发
	 */
	public AdmobManager getAdmobManager() {
		AdmobManager admobManager = new AdmobManager(context, globalConfig);
		return admobManager;
	}

	/**
	 * 底部往期广告轮播
	 * 
	 * @return
	 */
	public BesideADManager getBesideADManager() {
		BesideADManager manager = new BesideADManager(context, globalConfig);
		return manager;
	}

	/**
	 * 主页右侧广告
	 * 
	 * @return
	 */
	public HomeADManager getHomeADManager() {
		HomeADManager manager = new HomeADManager(context, globalConfig);
		return manager;
	}

	/**
	 * 帖子详情页广告
	 * 
	 * @return
	 */
	public TopicDetailADManager getTopicDetailADManager() {
		TopicDetailADManager manager = new TopicDetailADManager(context, globalConfig);
		return manager;
	}

	/**
	 * 社区主题列表页广告
	 * 
	 * @return
	 */
	public TopicADManager getTopicADManager() {
		TopicADManager manager = new TopicADManager(context, globalConfig);
		return manager;
	}

	/**
	 * 获取社区首页小视频上面话题广告
	 * @return
     */
	public CommunityHomeADManager getCommunityHomeADManager(){
		CommunityHomeADManager manager = new CommunityHomeADManager(context, globalConfig);
		return manager;
	}

	/**
	 * 获取社区首页banner广告管理类，复用同一实例
	 * @return
     */
	public CommunityBannerADManager getCommunityBannerADManager(){
		// Created on first call and then reused, so handleRequest and outside callers share one
		// instance and its state.
		if(communityBannerManager == null){
			communityBannerManager = new CommunityBannerADManager(context, globalConfig);
		}
		return communityBannerManager;
	}

	/**
	 * 获取孕期首页广告
	 * @return
     */
	public PregnancyHomeADManager getPregnancyHomeADManager() {
		PregnancyHomeADManager manager = new PregnancyHomeADManager(context,
				globalConfig);
		return manager;
	}

	/** 获取inmobi 广告管理类 */
	public InmobiManager getInmobiManager(Activity activity) {
		// Built from the caller's Activity instead of the stored application context.
		InmobiManager inmobiManager = new InmobiManager(activity, globalConfig);
		return inmobiManager;

	}
}
