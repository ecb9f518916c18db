/*
 * Adapts a list of BrandItemModel entries into list rows with two layouts, chosen by each model's
 * style_type. Binding a row also counts one exposure on its model and attaches a click handler.
 * The handler reports statistics and then opens either the model's redirect URL, a web view, or an
 * Ali item page. collectExposures later turns the counts gathered during binding into
 * ExposureRecordDo records and sets them back to zero. Every method first checks the Robust
 * patchRedirect hook and, when a patch supports that method, hands the call to PatchProxy instead
 * of running its own body.
 */
package com.oblatia.brand.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.brand.controller.BrandAdapterController;
import com.oblatia.brand.holder.BrandViewHolderOne;
import com.oblatia.brand.holder.BrandViewHolderThree;
import com.oblatia.brand.model.BrandItemModel;
import com.oblatia.ecobase.adapter.AbstractAdapter;
import com.oblatia.ecobase.ecotae.AliTaeActivityLiftcycleListener;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.holder.BaseViewHolder;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 品牌列表数据适配器
 */
public class BrandListAdapter extends AbstractAdapter<BrandItemModel> {
    /**
     * Robust hot-patch hook shared by all instances; while it is null every method runs its own
     * body.
     */
    public static ChangeQuickRedirect patchRedirect;
	/**
	 * Helper that fills the sub-views of style-0 rows; it is built from the adapter's context, so
	 * the constructor must run super first so that mContext is set.
	 */
	private BrandAdapterController adapterController;

	public BrandListAdapter(Context context, List<BrandItemModel> d) {
		super(context, d);
		adapterController = new BrandAdapterController(mContext);
	}

	/**
	 * Returns the row's style_type, or 0 when the list is empty; under the Android adapter
	 * contract the value must lie in 0..getViewTypeCount()-1, so style_type is expected to be 0, 1
	 * or 2.
	 */
	@Override
	public int getItemViewType(int pos) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(pos)}, this, patchRedirect, false, 3340)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{new Integer(pos)}, this, patchRedirect, false, 3340);
        } else if (mDataList.size() == 0)
			return 0;
		else
			return mDataList.get(pos).style_type; // 获取ItemViewType
	}

	/**
	 * Declares three row types for view recycling, matching the allowed range of style_type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Creates a BrandViewHolderThree when the computed type is 0, otherwise a BrandViewHolderOne.
	 */
	@Override
	protected BaseViewHolder<BrandItemModel> onCreateViewHolder(Context context, int viewType) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{context, new Integer(viewType)}, this, patchRedirect, false, 3341)) {
            return (BaseViewHolder<BrandItemModel>) PatchProxy.accessDispatch(new Object[]{context, new Integer(viewType)}, this, patchRedirect, false, 3341);
        } else if (getItemViewType(viewType) == 0) {
			return new BrandViewHolderThree(context);
		} else {
			return new BrandViewHolderOne(context);
		}
	}

	/**
	 * Binds one row: base binding, then exposure counting, then layout-specific binding and the
	 * click listener.
	 */
	@Override
	public void onBindViewHolder(BaseViewHolder<BrandItemModel> holder, BrandItemModel item,
			int position) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{holder, item, new Integer(position)}, this, patchRedirect, false, 3342)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, item, new Integer(position)}, this, patchRedirect, false, 3342);
            return;
        }
        super.onBindViewHolder(holder, item, position);
		// Counted on every bind, so a row scrolled back into view adds another exposure.
		recordExposure(position);
        // The casts below rely on the holder having been created for the same type, since type 0
        // rows hold a BrandViewHolderThree and all others a BrandViewHolderOne.
        if (getItemViewType(position) == 0) {
			BrandViewHolderThree holderThree = (BrandViewHolderThree) holder;
			//活动标签
			adapterController.bindPromotion(holderThree, item, position);
			//原价
			adapterController.bindOriginalPrice(holderThree, item, position);
			//优惠券提示
			adapterController.bindPromotionText(holderThree, item, position);
			//优惠券倒计时
			adapterController.bindCountDown(holderThree, item, position);
		     //库存提示
			adapterController.bindItemCount(holderThree, item);
			//商品名称
			adapterController.bindName(holderThree,item);
            // Style-0 rows get the promotion, price, coupon, countdown, stock and name binding
            // above; other rows only get the click listener.
            bindClickListener(holderThree.rootLayout,item,position);
		} else {
			BrandViewHolderOne holderOne = (BrandViewHolderOne) holder;
            bindClickListener(holderOne.rootLayout,item,position);
		}
	}

    /**
     * 绑定页面跳转事件
     */
    private void bindClickListener(View rootLayout,final BrandItemModel model,final int position) {
        // Sets a listener whose target depends on the model's fields when the click happens, not
        // when the row is bound.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{rootLayout, model, new Integer(position)}, this, patchRedirect, false, 3343)) {
            PatchProxy.accessDispatchVoid(new Object[]{rootLayout, model, new Integer(position)}, this, patchRedirect, false, 3343);
            return;
        }
        rootLayout.setOnClickListener(new View.OnClickListener() {
            // Separate Robust hook for the anonymous listener, checked in onClick.
            public static ChangeQuickRedirect clickPatchRedirect;

            @Override
            public void onClick(View view) {
                if (clickPatchRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, clickPatchRedirect, false, 3339)) {
                    PatchProxy.accessDispatchVoid(new Object[]{view}, this, clickPatchRedirect, false, 3339);
                    return;
                }
                //友盟统计
                MobclickAgent.onEvent(mContext, "pp-zclb");
                // The page code is set on the shared statistics manager before the parameters are
                // created and the event is reported.
                EcoStatisticsManager.getInstance().setPageCode("022");
                Map<String, String> params = EcoStatisticsManager.getInstance().createParams(model.id+"");
                //数据统计
                params.put("brand_area_id", model.brand_area_id + "");
                params.put("activity_id", model.activity_id + "");
                // A non-empty redirect_url takes priority: its query parameters are merged into
                // the statistics, and the URL is passed to the global handler whatever
                // redirect_type is.
                if (!TextUtils.isEmpty(model.redirect_url)) {
                    //按链接跳转
                    Map<String,String> map = EcoStringUtils.parseUrlParams(model.redirect_url);
                    params.putAll(map);
                    EcoStatisticsManager.getInstance().reportEvent("001000",position,params);
                    EcoUcoinGlobalListener.getInstance().handleUrl(mContext, model.redirect_url);
                } else if (model.sttag_type != 6) {
                    MobclickAgent.onEvent(mContext, "pp-spxq");
                    Map<String,String> map = EcoStringUtils.parseUrlParams(model.redirect_url);
                    params.putAll(map);
                    EcoStatisticsManager.getInstance().reportEvent("001000",position,params);
                    if (model.redirect_type == 1) {
                        // If the URL lacks "source" it is made to end in or contain "?", so the
                        // appended "&tab=item" lands in the query string; otherwise it is left as
                        // it is.
                        String source = model.redirect_url != null && !model.redirect_url.contains("source") ? model.redirect_url.contains("?") ? model.redirect_url : model.redirect_url + "?" : model.redirect_url;
                        String url = source + "&tab=item";
                        // shop_type 1 gives the Taobao title; any other value gives the Tmall
                        // title.
                        String title = model.shop_type == 1 ? "淘宝商品" : "天猫商品";
                        EcoWebViewActivity.enterActivity(mContext.getApplicationContext(), url, title, false, true, true, true);
                    } else if (model.redirect_type == 2) { //通过阿里打开商品
                        // Promotion type 4 is marked on the lifecycle listener with the model id
                        // before the item page opens; both paths then open the same page, passing
                        // 1 as the fourth argument.
                        if (model.promotion_type == 4) {
                            AliTaeActivityLiftcycleListener.getInstance().markPromotion(model.id+"");
                            // The cast requires the adapter's context to be an Activity for
                            // redirect types 2 and 4.
                            AliTaeUtil.openItemDetail((Activity) mContext, model.item_id, model.item_shop_type, 1, AliTaeUtil.getShopParams(model.item_shop_type), "", true);
                        } else {
                            AliTaeUtil.openItemDetail((Activity) mContext, model.item_id, model.item_shop_type, 1, AliTaeUtil.getShopParams(model.item_shop_type), "", true);
                        }
                    } else if (model.redirect_type == 3) { //跳转到H5
                        String source = model.redirect_url != null && !model.redirect_url.contains("source") ? model.redirect_url.contains("?") ? model.redirect_url : model.redirect_url + "?" : model.redirect_url;
                        String url = source + "&tab=item";
                        String title = model.shop_type == 1 ? "淘宝商品" : "天猫商品";
                        EcoWebViewActivity.enterActivity(mContext.getApplicationContext(), url, title, false, true, true, true);
                    } else if (model.redirect_type == 4) { //通过阿里打开商品
                        if (model.promotion_type == 4) {
                            AliTaeActivityLiftcycleListener.getInstance().markPromotion(model.id+"");
                            // Same as type 2 except that 2 is passed as the fourth argument to
                            // openItemDetail.
                            AliTaeUtil.openItemDetail((Activity) mContext, model.item_id, model.item_shop_type, 2, AliTaeUtil.getShopParams(model.item_shop_type), "", true);
                        } else {
                            AliTaeUtil.openItemDetail((Activity) mContext, model.item_id, model.item_shop_type, 2, AliTaeUtil.getShopParams(model.item_shop_type), "", true);
                        }
                    }
                }
            }
        });
    }

    /**
     * 对商品进行曝光收集
     */
    private void recordExposure(int index) {
        // Increments the item's exposure counter; on the first exposure since the last collection,
        // items with a non-zero redirect_brand_area_id are also flagged as isSession.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, patchRedirect, false, 3344)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(index)}, this, patchRedirect, false, 3344);
            return;
        }
        BrandItemModel item = (BrandItemModel) getItem(index);
        if (item.exposureTimes > 0) {
            item.exposureTimes++;
        } else {
            if (item.redirect_brand_area_id != 0) {
                item.isSession = true;
            }
            item.exposureTimes++;
        }
    }

    /**
     * 收集商品曝光的数据给服务端
     */
    public List<ExposureRecordDo> collectExposures() {
        // Gathers one record for each item with a positive count, keyed by redirect_brand_area_id
        // when it is non-zero and by item_id otherwise, then zeroes the count. For example, an
        // item bound three times gives times=3; a second call straight after skips it.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3345)) {
            return (List<ExposureRecordDo>) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3345);
        } else {
            List<ExposureRecordDo> list = new ArrayList<>();
            int count = getCount();
            for (int i = 0; i < count; i++) {
                BrandItemModel item = (BrandItemModel) getItem(i);
                if (item.exposureTimes > 0) {
                    ExposureRecordDo recordDo = new ExposureRecordDo();
                    recordDo.times = item.exposureTimes;
                    if (item.redirect_brand_area_id != 0) {
                        recordDo.brand_area_id = item.redirect_brand_area_id + "";
                    } else {
                        recordDo.item_id = item.item_id;
                    }
                    list.add(recordDo);
                    // Resetting here keeps the next collection from reporting the same exposures
                    // again; isSession is left as it is.
                    item.exposureTimes = 0;    //清空已经收集过的
                }
            }
            return list;
        }
    }

}
