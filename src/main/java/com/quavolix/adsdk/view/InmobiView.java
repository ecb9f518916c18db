/*
 * Wraps a caller-supplied child view in the ad_inmobi layout so the two can be skinned and handed
 * back as one view. The constructor inflates the layout, adds the child to the inner ll_inmobi
 * layout at full width and its own height, then applies the skin at once, so getView returns a
 * ready root.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quavolix.adsdk.R;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.oblatia.app.common.skin.SkinEngine;

public class InmobiView extends BaseView {

	private View view;
	/**
	 * log标志
	 */
	private static final String logTag = "CommunityHomeListADItem";
	private ADRequestConfig requestConfig;

	private Context context;
	private LinearLayout inmobiLayout;
	private LinearLayout container;

	public InmobiView(Context context, ADRequestConfig requestConfig, View child) {
		this.context = context;
		this.requestConfig = requestConfig;
		// A custom inflater on the request config takes precedence; the context's own inflater is
		// the fallback.
		if (requestConfig.getInflater() == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.ad_inmobi, null);
		} else {
			view = requestConfig.getInflater().inflate(R.layout.ad_inmobi, null);
		}
		container = (LinearLayout) view.findViewById(R.id.ll_container);
		inmobiLayout = (LinearLayout) view.findViewById(R.id.ll_inmobi);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inmobiLayout.addView(child, lp);
		applySkin();
	}

	@Override
	protected void applySkin() {
		// Skin failures are only printed, so a missing view or resource never stops the base
		// class's skin step.
		try {
			SkinEngine.getInstance().setSkin(context, container, R.drawable.apk_all_white);
			SkinEngine.getInstance().setSkin(context, view.findViewById(R.id.divider), R.drawable.apk_all_lineone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.applySkin();
	}

	public View getView() {
		return view;
	}

}
