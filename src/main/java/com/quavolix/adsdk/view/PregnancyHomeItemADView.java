/*
 * Builds one ad row for a feed list and wires its taps. The constructor inflates the row, caches
 * its child views, computes image sizes, skins it and subscribes to skin updates on the request
 * config. bindModel then fills a given row view from an ADModel, choosing a text, large-image,
 * titled-image or icon layout from content_type. It also attaches close and click handlers that
 * report to ADController. Closing goes through markExposed, which removes this row's position from
 * the feeds adapter once.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.RecyclerAdapterModel;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

public class PregnancyHomeItemADView extends BaseView {
	private RecyclerAdapterModel adapterModel;
	/**
	 * Row index in the feed: index 0 shows the top spacer, and markExposed removes the adapter
	 * item at this index.
	 */
	private int position;
	private boolean needsLayout;
	private View view;
	private static final String logTag = "HomeItemADView";

	private LinearLayout containerLayout;
	private RelativeLayout titleLayout;
	private ImageView topSpace;
	private ImageView arrow;
	private TextView titleText;
	private View divider;
	private TextView promoText;
	private ImageView closeButton;
	private ImageView bottomSpace;
	private LinearLayout contentOne;
	private LoaderImageView iconImage;
	private TextView contentText;
	private RelativeLayout contentTwo;
	private ImageView closeImage;
	LoaderImageView contentImage;
	/**
	 * Square edge of the icon in the default layout, 60 dp converted to pixels for this device.
	 */
	private int iconSize;
	/**
	 * Full screen width in pixels; loaded large images are stretched to this width.
	 */
	int imageWidth;

	/**
	 * Set once the row has been removed from the adapter, so later close taps don't remove a
	 * second item.
	 */
	private boolean exposed = false;
	Context context;

	ADRequestConfig requestConfig;

	public PregnancyHomeItemADView(Context context, ADRequestConfig requestConfig, RecyclerAdapterModel adapterModel, int position, boolean needsLayout) {
		this.adapterModel = adapterModel;
		this.position = position;
		this.needsLayout = needsLayout;
		this.context = context;
		this.requestConfig = requestConfig;
		if (requestConfig.getInflater() == null) {
			view = LayoutInflater.from(this.context).inflate(R.layout.ad_communityhome_pregnancy_list_item, null);
		} else {
			view = requestConfig.getInflater().inflate(R.layout.ad_communityhome_pregnancy_list_item, null);
		}
		bindViews(view);
		imageWidth = DeviceUtils.getScreenWidth(this.context.getApplicationContext());
		iconSize = DeviceUtils.dip2px(this.context.getApplicationContext(), 60.0F);
		applySkin();

		// Re-runs applySkin whenever the config announces a skin change, so the row follows theme
		// switches made after creation.
		requestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
			@Override
			public void onSkinUpdate() {
				applySkin();
			}
		});
	}

	@Override
	protected void applySkin() {
		try {
			SkinEngine.getInstance().setSkin(context, containerLayout, R.drawable.apk_all_white);
			SkinEngine.getInstance().setSkin(context, titleText, R.color.red_a);
			SkinEngine.getInstance().setSkin(context, contentText, R.color.black_a);
			SkinEngine.getInstance().setSkin(context, promoText, R.color.xiyou_gray);
			SkinEngine.getInstance().setSkin(context, divider, R.drawable.apk_all_lineone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.applySkin();
	}

	public View getView() {
		return view;
	}

	/**
	 * Looks up every child view by id into the fields. bindModel calls it again, so the fields
	 * then point at the view being bound, which may be a recycled row rather than the one inflated
	 * here.
	 */
	private void bindViews(View view) {
		containerLayout = (LinearLayout) view.findViewById(R.id.rl_container);
		titleLayout = (RelativeLayout) view.findViewById(R.id.rl_title);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		divider = view.findViewById(R.id.view_divider);
		promoText = (TextView) view.findViewById(R.id.tv_tuiguang);
		closeButton = (ImageView) view.findViewById(R.id.iv_close);
		arrow = (ImageView) view.findViewById(R.id.ivArrow);
		topSpace = (ImageView) view.findViewById(R.id.iv_top_space);
		bottomSpace = (ImageView) view.findViewById(R.id.iv_bottom_space);
		// Only the row at position 0 shows the top spacer; the check uses this object's position,
		// not the bound view's.
		if (this.position == 0) {
			topSpace.setVisibility(View.VISIBLE);
		} else {
			topSpace.setVisibility(View.GONE);
		}
		contentOne = (LinearLayout) view.findViewById(R.id.ll_content_one);
		iconImage = (LoaderImageView) view.findViewById(R.id.iv_icon);
		contentText = (TextView) view.findViewById(R.id.tv_content);
		contentTwo = (RelativeLayout) view.findViewById(R.id.rl_content_two);
		closeImage = (ImageView)view.findViewById(R.id.iv_close_image);
		contentImage = (LoaderImageView) view.findViewById(R.id.iv_image);
	}

	/**
	 * Fills the given row view from model. content_type picks the layout: 2 shows title and text
	 * only; 3 shows a large image with its own close icon and no title; 4 shows the title above a
	 * large image; any other value shows title, text and a 60 dp icon. Any exception is printed,
	 * and the row keeps whatever state it had reached.
	 */
	public void bindModel(View view, final ADModel model) {
		try {
			bindViews(view);
			switch (model.content_type) {
				//文字形式
				case 2:
					arrow.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
					contentOne.setVisibility(View.VISIBLE);
					contentTwo.setVisibility(View.GONE);
					titleText.setText(model.getTitle());
					contentText.setText(model.getContent());
					adjustText(contentText);
					iconImage.setVisibility(View.GONE);
					break;
				//大图形式
				case 3:
					arrow.setVisibility(View.GONE);
					titleLayout.setVisibility(View.GONE);
					contentOne.setVisibility(View.GONE);
					contentTwo.setVisibility(View.VISIBLE);
					closeImage.setVisibility(View.VISIBLE);
					titleText.setText(model.getTitle());
					final ADModel modeltemp = model;
					// With no image URL the image view is hidden instead of left blank.
					if (model.images != null && model.images.size() > 0) {
						String url = model.images.get(0);
						contentImage.setVisibility(View.VISIBLE);
						contentImage.setBackgroundColor(context.getResources().getColor(R.color.black_i));
						ImageLoadParams params = new ImageLoadParams();
						// The load is requested at screen size; on success the view's size comes
						// from the bitmap's own aspect ratio.
						params.width = DeviceUtils.getScreenWidth(context);
						params.height = DeviceUtils.getScreenHeight(context);
						ImageLoader.getInstance().loadImage(context, url, params, new AbstractImageLoader.onCallBack() {

							@Override
							public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extend) {
								if (bitmap != null) {
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
									lp.width = imageWidth;
									// Keeps the bitmap's aspect ratio at full width: a 600x300
									// bitmap on a 1080-pixel screen gives 1080 * 300 / 600 = 540
									// pixels high.
									lp.height = imageWidth * bitmap.getHeight() / bitmap.getWidth();
									contentImage.requestLayout();
									contentImage.setImageBitmap(bitmap);
								}

							}

							@Override
							public void onProgress(int current, int total) {
							}

							@Override
							public void onFail(String url, Object... extend) {

							}

							@Override
							public void onExtend(Object... extend) {
							}
						});
					} else {
						contentImage.setVisibility(View.GONE);
					}
					// Closing the large image first removes the row from the adapter. It then logs
					// an analytics event and tells ADController to close an ADModel built from the
					// model with content_type set to 0.
					closeImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							markExposed();
							//send analysis for close
							AnalysisClickAgent.onEvent(context, "hbanner-gb");//统计点 关闭,
							ADModel temp = new ADModel(modeltemp);
							temp.content_type = 0;
							ADController.getInstance().closeAd(temp);
						}
					});
					break;
				case 4:
					arrow.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
					contentOne.setVisibility(View.GONE);
					contentTwo.setVisibility(View.VISIBLE);
					// This layout has no close icon over the image; any close comes from the
					// has_shut_action button handled after the switch.
					closeImage.setVisibility(View.GONE);
					titleText.setText(model.getTitle());
					if (model.images != null && model.images.size() > 0) {
						String url = model.images.get(0);
						contentImage.setVisibility(View.VISIBLE);
						contentImage.setBackgroundColor(context.getResources().getColor(R.color.black_i));
						ImageLoadParams params = new ImageLoadParams();
						params.width = DeviceUtils.getScreenWidth(context);
						params.height = DeviceUtils.getScreenHeight(context);
						ImageLoader.getInstance().loadImage(context, url, params, new AbstractImageLoader.onCallBack() {

							@Override
							public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extend) {
								if (bitmap != null) {
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
									lp.width = imageWidth;
									lp.height = imageWidth * bitmap.getHeight() / bitmap.getWidth();
									contentImage.requestLayout();
									contentImage.setImageBitmap(bitmap);
								}

							}

							@Override
							public void onProgress(int current, int total) {
							}

							@Override
							public void onFail(String url, Object... extend) {

							}

							@Override
							public void onExtend(Object... extend) {
							}
						});
					} else {
						contentImage.setVisibility(View.GONE);
					}
					break;
				default:
					arrow.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
					contentOne.setVisibility(View.VISIBLE);
					contentTwo.setVisibility(View.GONE);
					titleText.setText(model.getTitle());
					contentText.setText(model.getContent());
					adjustText(contentText);
					// The icon uses the same placeholder while loading, on failure and when the ad
					// has no image.
					if (model.images != null && model.images.size() > 0) {
						String url = model.images.get(0);
						ImageLoadParams params = new ImageLoadParams();
						params.loadingResId = R.drawable.apk_quavolix_four;
						params.failedResId = R.drawable.apk_quavolix_four;
						params.width = iconSize;
						params.height = iconSize;
						ImageLoader.getInstance().displayImage(context, iconImage, url, params, null);
					} else {
						iconImage.setImageResource(R.drawable.apk_quavolix_four);
					}
					iconImage.setVisibility(View.VISIBLE);
			}
			// has_shut_action of 1 is the only value that shows the close button; any other value
			// hides it.
			if (model.has_shut_action == 1) {
				closeButton.setVisibility(View.VISIBLE);
				// Logs the close event, removes the row via markExposed and reports the close to
				// ADController with a content_type 0 ADModel built from the model.
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						AnalysisClickAgent.onEvent(context, "hbanner-gb");// 统计点 关闭,
						markExposed();
						ADModel temp = new ADModel(model);
						temp.content_type = 0;
						ADController.getInstance().closeAd(temp);
					}
				});
			} else {
				closeButton.setVisibility(View.GONE);
			}
			// A tap on the row notifies the config's recycler click listener if one is set, then
			// reports a CLICK to ADController.
			containerLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						AnalysisClickAgent.onEvent(context, "home-tg");//统计点 广告
						if (requestConfig.getRecyclerClickListener() != null) {
							requestConfig.getRecyclerClickListener().onADClick(model);
						}
						// Missing ids (zero or negative) are filled from the config's type and
						// limit. This writes into the model itself, so later taps see the filled
						// values.
						if (model.getForum_id() <= 0) {
							model.setForum_id(requestConfig.getType());
						}
						if (model.getTopic_id() <= 0) {
							model.setTopic_id(requestConfig.getLimit());
						}
						ADModel temp = new ADModel(model);
						temp.content_type = 0;
						ADController.getInstance().postAdAction(temp, ACTION.CLICK);
						// Ads whose source is "liebao" also hit their click_tracking_url.
						if (model.source.equals("liebao")) {// 过滤猎宝资源，请求跟踪链接
							ADController.getInstance().callTrackUrl(model.click_tracking_url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void adjustText(TextView promoText) {
	}

	public boolean isExposed() {
		return exposed;
	}

	/**
	 * Removes this row from the feeds adapter at most once. exposed is set only after removeItem
	 * returns, so if removal throws the flag stays false and a later call tries again.
	 */
	public void markExposed() {
		try {
			if (!exposed) {
				adapterModel.getFeedsAdapter().removeItem(position);
				exposed = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
