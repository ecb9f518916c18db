/*
 * Shows a single image ad at the bottom of a topic detail page. The constructor inflates and skins
 * the layout; bindModel then loads the ad's first image, shows a close button when the ad allows
 * it, and wires close and tap handlers to ADController. loadImage sizes the image view to screen
 * width from dimensions read out of the image URL before it requests a thumbnail.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.URLEncoderUtils;

public class TopicDetailBottomView extends BaseView {

	View view;
	private Context context;
	ADRequestConfig requestConfig;
	private LoaderImageView picImage;
	private View lineLeft, lineRight;
	private ViewGroup container;
	private TextView promoText;
	private ImageView closeButton;

	public TopicDetailBottomView(Context context, ADRequestConfig requestConfig) {
		this.context = context;
		this.requestConfig = requestConfig;
		if (requestConfig.getInflater() == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.ad_topic_detail_bottom, null);
		} else {
			view = requestConfig.getInflater().inflate(R.layout.ad_topic_detail_bottom, null);
		}
		container = (ViewGroup) view.findViewById(R.id.rl_ad_container);
		picImage = (LoaderImageView) view.findViewById(R.id.ivADPic);
		lineLeft = view.findViewById(R.id.ad_pic_line_left);
		lineRight = view.findViewById(R.id.ad_pic_line_right);
		promoText = (TextView) view.findViewById(R.id.tvTopicPicTuiGuang);
		closeButton = (ImageView) view.findViewById(R.id.ivClosePicAD);
		applySkin();
	}

	@Override
	protected void applySkin() {
		try {
			SkinEngine.getInstance().setSkin(context, container, R.drawable.apk_all_white_selector);
			SkinEngine.getInstance().setSkin(context, promoText, R.color.black_b);
			SkinEngine.getInstance().setSkin(context, lineLeft, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setSkin(context, lineRight, R.drawable.apk_all_lineone);
			SkinEngine.getInstance().setSkin(context, closeButton, R.drawable.btn_close_selector);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.applySkin();
	}

	public View getView() {
		return view;
	}

	/**
	 * A null model leaves the image empty and the close button hidden. The tap handler then does
	 * nothing, but the close handler is still attached.
	 */
	public void bindModel(final ADModel model) {
		try {
			if (model != null)
				loadImage(picImage, model);
			if (model != null && model.has_shut_action == 1) {// 判断是否支持关闭广告

				closeButton.setVisibility(View.VISIBLE);
			} else {
				closeButton.setVisibility(View.GONE);
			}
			// Closing reports to ADController and then empties the parent of the root view, which
			// removes every child of that parent, not only this ad.
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						ADController.getInstance().closeAd(model);
						ViewGroup parent = (ViewGroup) view.getParent();
						parent.removeAllViews();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			// Notifies the config's bottom click listener if one is set and reports a CLICK. For
			// the "liebao" source it also requests the click tracking URL.
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (model != null) {
						if (requestConfig.getBottomClickListener() != null) {
							requestConfig.getBottomClickListener().onADClick(model);
						}
						ADController.getInstance().postAdAction(model, ACTION.CLICK);
						if ("liebao".equals(model.source)) {// 过滤猎宝资源，请求跟踪链接
							ADController.getInstance().callTrackUrl(model.click_tracking_url);
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early when the ad has no images or the first URL is null or empty, leaving the view
	 * untouched.
	 */
	public void loadImage(LoaderImageView ivADPic, ADModel bean) {
		if (bean.images.size() == 0)
			return;
		String url = bean.images.get(0);
		if (url == null || url.equals("")) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivADPic.getLayoutParams();
		// Dimensions are read from the URL itself; a two-element result is taken as width then
		// height.
		int widthAndHeight[] = UrlUtil.getImageSize(url);
		int size = 0;
		if (widthAndHeight != null && widthAndHeight.length == 2) {
			size = widthAndHeight[0];
			LogUtils.log("获取图片宽高为：" + widthAndHeight[0] + "<-->" + widthAndHeight[1]);
			layoutParams.width = DeviceUtils.getScreenWidth(context);
			// Scales to full screen width keeping the ratio: a 600x400 image on a 1080-pixel
			// screen gets 1080 * 400 / 600 = 720 pixels height.
			layoutParams.height = DeviceUtils.getScreenWidth(context) * widthAndHeight[1] / widthAndHeight[0];
			LogUtils.log("转换后图片宽高为：" + layoutParams.width + "<-->" + layoutParams.height);
		} else {
			// Without known dimensions the view keeps its layout size and gets at least the
			// placeholder's height, and size stays 0 for the thumbnail request.
			ivADPic.setMinimumHeight(UrlUtil.getDrawableHeight(context, R.drawable.apk_remind_noimage));
		}
		ivADPic.requestLayout();
		// The thumbnail URL is built from the view's target size, so sizing must happen before
		// this call.
		String loadUrl = UrlUtil.getThumbUrl(context.getApplicationContext(), url, layoutParams.width, layoutParams.height, size);
		if (!StringUtils.isEmpty(loadUrl)) {
			// Only a non-empty thumbnail URL is loaded. It is UTF-8 encoded and passed to the
			// loader along with the no-image drawable and the black_f color.
			ImageLoader.getInstance().displayImage(context.getApplicationContext(), ivADPic, URLEncoderUtils.encode(loadUrl, "UTF-8"), 0, R.drawable.apk_remind_noimage, 0, R.color.black_f, false, layoutParams.width, layoutParams.height, null);
		}
	}

}
