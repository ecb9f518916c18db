/*
 * Opens a goods-detail view for an item taken from the fragment's arguments, handing the item ID
 * and shop type to AliTaeUtil.showItemDetail. The arguments are parsed once when the activity is
 * created. The detail is shown then, and again each time the fragment becomes visible. A missing
 * item ID instead leaves the loading view showing placeholder text. Every resume also posts an
 * event on the default EventBus.
 */
package com.quavolix.eco.ui;

import android.os.Bundle;

import com.quavolix.eco.R;
import com.quavolix.eco.ecotae.AliTaeUtil;
import com.quavolix.eco.event.FateBaiChuanOnResumeEventMessage;
import com.oblatia.app.common.base.PeriodBaseFragment;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 新版商品详情
 * 
 */
public class FateBaichuanGoodsDetailFragment extends PeriodBaseFragment {

	private LoadingView loadingView;
	private String itemId;
	private int shopType;

	@Override
	protected int getLayout() {
		return R.layout.layout_fate_baichuan_page;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
		loadingView.setStatus(getActivity(), 111101);
		parseArguments(getArguments());
		if (itemId != null) {
			showItem(itemId, shopType);
		} else {
			loadingView.setStatusWithText(getActivity(), 20200001, "正在施工中....");
		}
	}

	/**
	 * 解析参数
	 * 
	 * @param bundle
	 */
	private void parseArguments(Bundle bundle) {
		if (bundle != null && UIInterpreterParam.hasParams(bundle)) {
			itemId = UIInterpreterParam.getParam(UIInterpreterParam.UIParam.ITEM_ID, bundle);
			String shop_type = UIInterpreterParam.getParam(UIInterpreterParam.UIParam.SHOP_TYPE, bundle);
			// shopType keeps its previous value, 0 on first use, when the parameter is absent or
			// not numeric, while "3" becomes 3.
			if (!StringUtils.isNull(shop_type) && StringUtils.isNumber(shop_type)) {
				shopType = Integer.valueOf(shop_type);
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// itemId was filled during onActivityCreated, so showing the fragment again reopens the
		// same item.
		if (!hidden && itemId != null) {
			showItem(itemId, shopType);
		}
	}

	/**
	 * 显示商品详情
	 */
	public void showItem(String itemId, int type) {
		AliTaeUtil.showItemDetail(getActivity(), itemId, type, 1, AliTaeUtil.getProductTypeName(type), "source", true);
	}

	public void onResume() {
		super.onResume();
		EventBus.getDefault().post(new FateBaiChuanOnResumeEventMessage(true));
	}

}
