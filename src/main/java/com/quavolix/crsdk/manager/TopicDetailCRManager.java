/*
 * Picks one header ad for a topic or post detail page, draws it into the config's header
 * RelativeLayout according to its image_style, and reports statistics while the list scrolls.
 * There are three statistics, each keyed to the header's on-screen top y falling inside a vertical
 * band: a single exposure post, a single inventory post, and a display-duration record. The
 * duration record starts when the header enters the band, pauses or resumes on banner visibility
 * changes, and posts elapsed time when the header leaves. Each check runs once immediately and
 * then again from scroll listeners registered on the config under distinct negative keys. The
 * checks share this manager's fields, which this class never resets, and handleAllHeaderAD is
 * where they start.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.adapter.model.CRShowPositionModel;
import com.quavolix.crsdk.listener.OnBannerStateChangeListener;
import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CRShowPeriodModel;
import com.quavolix.crsdk.model.CRSource;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.TopicDetailHeaderDownloadView;
import com.quavolix.crsdk.view.TopicDetailHeaderPicTextView;
import com.quavolix.crsdk.view.TopicDetailHeaderTextView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 帖子详情头部相关广告管理器
 */
public class TopicDetailCRManager extends BaseManager {
	/**
	 * Set once the inventory check has fired and never cleared here, so inventory is posted at
	 * most once per manager.
	 */
	private boolean isPostKucun;
	private boolean isbShowed;// 是否曝光过
	/**
	 * The header counts as on screen only when its top y is strictly between this value and
	 * mRangEnd, which is the screen height minus 50dp. For example, on a 1920 px screen at density
	 * 3 the band is 225 to 1770.
	 */
	private int mRangStart = DeviceUtils.dpToPx(mContext, 75); // 判定影响的范围，范围内影响的就算统计曝光
	private int mRangEnd = DeviceUtils.getScreenHeight(mContext) - DeviceUtils.dpToPx(mContext, 50);
	private int mForumId;
	/**
	 * Stays null until the controller agrees to duration tracking. It then holds the current
	 * visit's start_time, the isShowing and isPause flags, and show_count.
	 */
	private CRShowPositionModel mHeaderShowPeriodData;

	public TopicDetailCRManager(Context context) {
		super(context);
	}

	/**
	 * 处理头部AD
	 * 
	 * @param crModel
	 */
	private void handleHeaderAD(final CRModel crModel, final CRRequestConfig config) {
		try {
			// Old ad views are cleared first. An image_style other than 0, -1, 1 or 4 leaves the
			// container empty, but exposure tracking below is still set up.
			config.getRlTopicDetailHeaderAD().removeAllViews();
			if (crModel.position == CR_ID.TOPIC_DETAIL_HEADER.value()) {
				// 纯文本样式
				if (crModel.image_style == 0 || crModel.image_style == -1) {
					TopicDetailHeaderTextView headerADTextView = new TopicDetailHeaderTextView(mContext, config);
					headerADTextView.show(crModel);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					config.getRlTopicDetailHeaderAD().addView(headerADTextView.getView(), layoutParams);
				} else if (crModel.image_style == 4) { // 下载样式
					TopicDetailHeaderDownloadView headerDownloadView = new TopicDetailHeaderDownloadView(mContext, config);
					headerDownloadView.show(crModel);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					config.getRlTopicDetailHeaderAD().addView(headerDownloadView.getView(), layoutParams);
				} else if (crModel.image_style == 1) {
					TopicDetailHeaderPicTextView headerView = new TopicDetailHeaderPicTextView(mContext, config);
					headerView.show(crModel);
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					config.getRlTopicDetailHeaderAD().addView(headerView.getView(), layoutParams);
				}
			}
			// Checks right away, so a header already in the band is counted without waiting for a
			// scroll.
			checkHeaderAdShow(crModel, config);
			// handleAllHeaderAD also registers the same check under -10002. Because isbShowed
			// guards it, the repeated calls still post exposure at most once.
			config.setListViewStatusListener(-10003, new OnListViewStatusListener() {
				@Override
				public void onScrollStart() {

				}

				@Override
				public void onScrollFinish() {

				}

				@Override
				public void onScrolling() {
					checkHeaderAdShow(crModel, config);
				}
			});
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 帖子头部广告处理，eg:话题详情、帖子详情
	 * 
	 * RelativeLayout-->ListView
	 * 
	 * @param models
	 */
	public void handleAllHeaderAD(List<CRModel> models, final CRRequestConfig config) {

		final BaseAdapter adapter = config.getFeedsAdapter();
		// filterAD keeps the model with the highest id. The result is null when the list is empty
		// or there is no adapter, and then no ad is drawn.
		final CRModel model = (!models.isEmpty() && adapter != null) ? filterAD(models) : null;
		config.getRlTopicDetailHeaderAD().removeAllViews();
		if (null != model) {
			// The returned value is not used.
			CRSource.isSDKSource(model.source);
			handleHeaderAD(model, config);
			checkHeaderAdShow(model, config);
			config.setListViewStatusListener(-10002, new OnListViewStatusListener() {

				@Override
				public void onScrollStart() {
				}

				@Override
				public void onScrollFinish() {
				}

				@Override
				public void onScrolling() {
					checkHeaderAdShow(model, config);
				}
			});
		}
		// Stored for doPostShowPeriod, which sends it with each duration report.
		mForumId = config.getForum_id();
		// Inventory and duration tracking need adapter rows, but they run even when model is null;
		// in that case the duration plan_id becomes "0".
		if (adapter != null && !adapter.isEmpty()) {
			setHeaderKucunHandler(config);
			config.setOnBannerStateChangeListener(new OnBannerStateChangeListener() {
				@Override
				public void onBannerStateChange(boolean bShow) {
					changeHeaderVisiable(bShow);
				}
			});
			setHeaderShowPeriodHandler(model, config);
		}
	}

	/**
	 * 检测头部是否显示曝光
	 * 
	 * @param model
	 */
	private void checkHeaderAdShow(final CRModel model, CRRequestConfig config) {
		// If the container is null, location stays {0, 0}. A y of 0 is outside the band while
		// mRangStart is positive, so nothing is posted.
		if (!isbShowed) {
			int[] location = new int[2];
			if (config.getRlTopicDetailHeaderAD() != null)
				config.getRlTopicDetailHeaderAD().getLocationOnScreen(location);

			int y = location[1];
			if (y > mRangStart && y < mRangEnd) {
				isbShowed = true;
				CRController.getInstance().postStatics(model, ACTION.SHOW);
			}
		}
	}

	/**
	 * 头部sdk库存统计
	 * 
	 * @param config
	 */
	private void setHeaderKucunHandler(final CRRequestConfig config) {
		checkHeaderKucunPost(config);
		config.setListViewStatusListener(-10004, new OnListViewStatusListener() {

			@Override
			public void onScrollStart() {

			}

			@Override
			public void onScrollFinish() {

			}

			@Override
			public void onScrolling() {
				checkHeaderKucunPost(config);
			}
		});

	}

	private void checkHeaderKucunPost(final CRRequestConfig config) {
		if (!isPostKucun) {
			int[] location = new int[2];
			if (config.getRlTopicDetailHeaderAD() != null)
				config.getRlTopicDetailHeaderAD().getLocationOnScreen(location);

			int y = location[1];
			if (y > mRangStart && y < mRangEnd) {
				isPostKucun = true;
				// The flag is already set before this page and feature test, so a header on
				// another page, or with the header ad disabled, is never posted and never retried.
				if (config.getCr_id() == CR_ID.TOPIC_DETAIL.value() && config.isEnableTopicDetailHeaderAD()) {
					CRPositionModel params = CRPositionModel.newBuilder().withPage_id(CR_ID.TOPIC_DETAIL.value())
							.withPos_id(CR_ID.TOPIC_DETAIL_HEADER.value()).withForum_id(config.getForum_id()).withOrdinal("1")
							.withlocalKey(config.getLocalKucunKey()).build();
					CRController.getInstance().handleCheckNeedToPostKucunStatics(params);
				}
			}
		}

	}

	// 检查头部是否能显示到界面
	private void setHeaderShowPeriodHandler(final CRModel model, final CRRequestConfig config) {
		checkHeaderShowPeriodPost(model, config);
		config.setListViewStatusListener(-10007, new OnListViewStatusListener() {

			@Override
			public void onScrollStart() {

			}

			@Override
			public void onScrollFinish() {

			}

			@Override
			public void onScrolling() {
				checkHeaderShowPeriodPost(model, config);
			}
		});
	}

	/**
	 * 检查头部是否需要上报展示时长
	 */
	private void checkHeaderShowPeriodPost(CRModel model, CRRequestConfig config) {
		try {
			if (config.getFeedsListView() == null) {
				return;
			}
			int[] location = new int[2];
			if (config.getRlTopicDetailHeaderAD() != null)
				config.getRlTopicDetailHeaderAD().getLocationOnScreen(location);
			// When an ad exists, the lower edge of the band is widened by 50dp. With mRangStart
			// 225 and floor 150, y = 100 passes (250 ≥ 225) with an ad but fails without one.
			int floor = model == null ? 0 : DeviceUtils.dpToPx(mContext, 50);
			int y = location[1];
			if (y + floor >= mRangStart && y <= mRangEnd) {
				// The controller is asked only while no record exists. If it declines, the field
				// goes back to null and the question is asked again on the next in-band scroll.
				if (mHeaderShowPeriodData == null) {
					mHeaderShowPeriodData = new CRShowPositionModel();
					mHeaderShowPeriodData.position = 0;
					boolean result = CRController.getInstance().handleCheckNeedToPostShowPeriodStatics(CR_ID.TOPIC_DETAIL.value(), CR_ID.TOPIC_DETAIL_HEADER.value(), "1");
					if (!result) {
						mHeaderShowPeriodData = null;
					}
				}
				// Starts a new visit: show_period is reset and the start time recorded, so only
				// time since entry is measured.
				if (mHeaderShowPeriodData != null && mHeaderShowPeriodData.isShowing == false) {
					// 头部进入可视范围
					if (model != null) {
						mHeaderShowPeriodData.plan_id = model.planid;
					} else {
						mHeaderShowPeriodData.plan_id = "0";
					}
					mHeaderShowPeriodData.isShowing = true;
					mHeaderShowPeriodData.isPause = false;
					mHeaderShowPeriodData.start_time = System.currentTimeMillis();
					mHeaderShowPeriodData.show_period = 0;
				}
			} else {
				if (mHeaderShowPeriodData != null && mHeaderShowPeriodData.isShowing == true) {
					// 头部移出可视范围
					mHeaderShowPeriodData.isShowing = false;
					// A paused visit already posted its time when it paused, so nothing more is
					// sent on exit.
					if (mHeaderShowPeriodData.isPause == false) {
						mHeaderShowPeriodData.show_period = System.currentTimeMillis() - mHeaderShowPeriodData.start_time;
						doPostShowPeriod(mHeaderShowPeriodData);
					}
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * 标记头部是否可见 eg:TextView滚动到看不到的时候，setSelection
	 * 
	 * @param isVisiable
	 */
	public void changeHeaderVisiable(boolean isVisiable) {
		// An exposure_time of 0 switches off all duration handling, including pause and resume.
		if (CRController.getInstance().getCRCacheManager().getADConfig().getExposure_time() == 0) {
			return;
		}
		if (mHeaderShowPeriodData != null) {
			checkHeaderShowPeriodVisiable(isVisiable, mHeaderShowPeriodData);
		}
		return;
	}

	/**
	 * 检测头部是否需要上报展示时长
	 */
	private void checkHeaderShowPeriodVisiable(boolean isVisiable, CRShowPositionModel data) {
		// Each visible stretch is posted on its own. If start_time is 1000 and the header is
		// hidden at 4000, 3000 is posted and start_time moves to 4000. Resuming then resets
		// start_time, so the hidden time is never counted.
		if (!isVisiable) {
			if (data.isShowing == true && data.isPause == false) {
				data.isPause = true;
				long time = System.currentTimeMillis();
				data.show_period = time - data.start_time;
				data.start_time = time;
				doPostShowPeriod(data);// 上报展示时长
			}
		} else {
			if (data.isShowing == true && data.isPause == true) {
				data.isPause = false;
				data.start_time = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 上报展示时长
	 * 
	 * @param data
	 */
	private void doPostShowPeriod(CRShowPositionModel data) {
		if (CRController.getInstance().getCRCacheManager().getADConfig().getExposure_time() == 0) {
			return;
		}
		// Stretches under 500 ms are dropped. show_count only grows for posted stretches, so the
		// sequence numbers sent run 1, 2, 3 with no gaps.
		if (data.show_period >= 500L) {
			CRShowPeriodModel params = new CRShowPeriodModel();
			params.position = CR_ID.TOPIC_DETAIL_HEADER.value();
			params.ordinal = "1";
			params.time = data.show_period;
			data.show_count += 1;
			params.sequence = data.show_count;
			params.plan_id = data.plan_id;
			params.forum_id = mForumId;
			CRController.getInstance().postADShowPeriod(params);
		}
	}

	/**
	 * 有多条广告时进行过滤
	 * 
	 * 只显示其中一条
	 * 
	 * @param models
	 * @return
	 */
	private CRModel filterAD(List<CRModel> models) {
		try {
			// Sorts the caller's list in place, highest id first. Any exception during the sort,
			// such as a null id, makes this method return null, so no ad is shown.
			Collections.sort(models, new Comparator<CRModel>() {

				@Override
				public int compare(CRModel lhs, CRModel rhs) {
					return rhs.id.compareTo(lhs.id);
				}
			});
			return models.get(0);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}
}
