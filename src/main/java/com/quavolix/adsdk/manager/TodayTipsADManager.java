/*
 * Places a today-tips ad either as one row inside a feed adapter or as a banner in the request's
 * container. fillAdapter installs a view listener on the adapter that builds the ad row at the
 * model's slot and reports exposure on first show. showBanner replaces the container's children
 * with a BannerView and reports at once. Both paths share the shown flag and ignore models whose
 * ordinal is 0.
 */
package com.quavolix.adsdk.manager;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.model.ADGlobalConfig;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.AD_ID;
import com.quavolix.adsdk.model.AdapterModel;
import com.quavolix.adsdk.view.BannerView;
import com.quavolix.adsdk.view.TodayTipsItemView;

public class TodayTipsADManager extends BaseManager {

	private static final String TAG = "TodayTipsADManager";
	Context context;
	private ADGlobalConfig globalConfig;

	/** 是否已经展示曝光成功 */
	boolean shown = false;

	private BannerView bannerView;

	public TodayTipsADManager(Context context, ADGlobalConfig globalConfig) {
		super(context);
		this.context = context;
		this.globalConfig = globalConfig;

	}

	/**
	 * 显示广告view
	 * 
	 * @param model
	 * @param config
	 * @param adapterModel
	 */
	public void fillAdapter(final ADModel model, final ADRequestConfig config, final AdapterModel adapterModel) {
		try {
			// ordinal is 1-based, and 0 means no slot, so nothing is placed; for example, ordinal
			// 3 puts the ad at adapter position 2.
			if (model.ordinal == 0) {
				return;
			}
			shown = false;

			// The model map is keyed by the zero-based adapter position.
			adapterModel.getModelMap().put(model.ordinal - 1, model);
			adapterModel.getFeedsAdapter().setViewImplementListener(new FeedsAdapter.ViewImplementListener() {

				@Override
				public View getView(FeedsAdapter mFeedsAdapter, int position, Object... items) {
					try {
						// For every position other than the ad slot, the listener returns null.
						if (position == model.ordinal - 1) {
							if (config.getAdId() == AD_ID.TODAY_TIPS.value()) {
								TodayTipsItemView topicListTopItemView = new TodayTipsItemView(context, config);
								View view = topicListTopItemView.getView();
								topicListTopItemView.setData(position, adapterModel.getFeedsAdapter(), model);
								TodayTipsADManager.this.recordModel(model);
								return view;
							}
							// If the config's ad id is not TODAY_TIPS, an empty placeholder View
							// fills the slot.
							return new View(context);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				public void onItemShow(View mScrollView, int position, Object item) {
					try {
						if (position == model.ordinal - 1) {
							// onItemShow can fire repeatedly while scrolling; the flag limits
							// exposure reports to one until fillAdapter or showBanner resets it.
							if (shown) {
								return;
							}
							TodayTipsADManager.this.reportExposure(model, config);
							shown = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// Redraws the list so the new model map entry and listener take effect.
			adapterModel.getFeedsAdapter().notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除所有布局
	 * 
	 * @param config
	 */
	public void clearViews(ADRequestConfig config) {
		try {
			if (null != config.getContainer()) {
				config.getContainer().removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示banner
	 * 
	 * @param model
	 * @param config
	 */
	public void showBanner(ADModel model, ADRequestConfig config) {
		try {
			if (model.ordinal == 0) {
				return;
			}
			// Resets the flag so the newly shown banner reports its exposure once.
			shown = false;
			// isNew is true only when the container was empty before this call; it is passed to
			// setData.
			boolean isNew = config.getContainer().getChildCount() <= 0;
			config.getContainer().removeAllViews();
			bannerView = new BannerView(context, false, config, config.getBannerListener());
			// 设置adModel和父类布局
			bannerView.setData(model, isNew, false);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			config.getContainer().addView(bannerView.getView(), lp);
			// The shown flag is shared with fillAdapter; it is reset above so this banner
			// reports its exposure once.
			if (shown)
				return;
			reportExposure(model, config);
			shown = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
