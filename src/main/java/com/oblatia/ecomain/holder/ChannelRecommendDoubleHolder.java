/*
 * Binds one cell of a two-column recommendation grid from a ChannelBrandItemDo: a header picture,
 * titles, up to three promotion tags, prices and a shop-type label. bindPosition drives every
 * bind. It first recomputes the column and tag widths in initLogic, then passes the model's item
 * to the bind helpers in turn. When the item has an advertising picture, the header grows to cover
 * the text area and the text bindings are skipped. Tags are fitted left to right into a fixed set
 * of slot layouts until their summed width would pass the column width. A click reports statistics
 * built from the item and the index given to setIndex, then opens the item's redirect URL.
 */
package com.oblatia.ecomain.holder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.ItemTagsDo;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 猜你喜欢 holder
 */
public class ChannelRecommendDoubleHolder extends NewRecommendDetailHolder {
	// 带边框的标签背景
	private static final int tagStrokeBgRes = R.drawable.corner_rec_redb_stroke;
	/**
	 * Background for text tags of type 1; every other text tag gets tagStrokeBgRes.
	 */
	private static final int tagFillBgRes = R.drawable.corner_rec_bg_baokuan;
	//淘宝、天猫 1：淘宝，2：天猫
	private static final int SHOP_TYPE_TAOBAO = 1;
	/**
	 * Any other shop_type value is shown as 专场 and makes enterSwitch visible.
	 */
	private static final int SHOP_TYPE_TMALL = 2;
	
	//头图
	private LoaderImageView headerPic;
	//副标题
	private TextView subTitle;
	//主标题
	private TextView mainTitle;
	//标签容器
	private LinearLayout tagsContainer;
	//左侧大价格文字
	private TextView leftPrice;
	//vip价格
	private TextView vipPrice;
	//划线价文字
	private TextView originalPrice;
	//天猫、淘宝便签
	private TextView categoryText;
	//头图区域
	private View headerLayout;
	
	/**
	 * Gap between the two columns; it also widens the header picture and, doubled, serves as a
	 * text tag's horizontal padding.
	 */
	private int spaceSmall;
	//两个小便签的间距
	private int tagSpacing;
	/**
	 * Only its parity is used, to choose the header picture width.
	 */
	private int position;
	//每个item的宽度（两列就除以2）
	private int itemWidth;
	/**
	 * A third of itemWidth; caps the width of a picture tag.
	 */
	private int maxTagWidth;
	private LayoutInflater inflater;
	private View contentsLayout;
	private ImageView enterSwitch;
	/**
	 * Fixed height for picture tags; their width is scaled from it.
	 */
	private int tagHeight;
	/**
	 * Replaced only by setModel with a RecommendDoubleHolderModel; ensureModel recreates it if it
	 * has been set to null.
	 */
	public RecommendDoubleHolderModel model = new RecommendDoubleHolderModel();
	/**
	 * Set through setIndex; used in getItemKey's fallback key and sent as "index" in the
	 * statistics.
	 */
	public int index;
	
	public static class RecommendDoubleHolderModel extends HolderModel {
		//每个item的展示数据
		public ChannelBrandItemDo item;
	}
	
	public ChannelRecommendDoubleHolder(View itemView) {
		super(itemView);
	}
	
	@Override
	protected void initLogic() {
		super.initLogic();
		//设备的屏幕宽度
		int width = DeviceUtils.getScreenWidth(getActivity().getApplicationContext());
		//一些间距，宽度计算
		spaceSmall = getActivity().getResources().getDimensionPixelSize(R.dimen.eco_space_s);
		tagSpacing = getActivity().getResources().getDimensionPixelSize(R.dimen.eco_space_s_a);
		// Example: a 1080 px screen with a 20 px gap gives 530 px columns and a maxTagWidth of
		// 176.
		this.itemWidth = (width - spaceSmall) / 2;
		maxTagWidth = itemWidth / 3;
		tagHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_value_12);

		inflater = ViewUtil.getLayoutInflater(getActivity());
	}

	@Override
	protected void initView(View view) {

		contentsLayout = view.findViewById(R.id.layout_contents);
		headerLayout = view.findViewById(R.id.layout_top_header);//图片区域
		tagsContainer = (LinearLayout) view.findViewById(R.id.layout_tags_container);

		headerPic = (LoaderImageView) view
				.findViewById(R.id.iv_item_header_pic);

		subTitle = (TextView) view.findViewById(R.id.tv_sub_title);
		mainTitle = (TextView) view.findViewById(R.id.tv_main_title);
		leftPrice = (TextView) view.findViewById(R.id.tv_left_price);
		vipPrice = (TextView) view.findViewById(R.id.tv_vip_price);
		originalPrice = (TextView) view.findViewById(R.id.tv_original_price);
		categoryText = (TextView) view
				.findViewById(R.id.tv_item_good_category);
		enterSwitch = (ImageView) view.findViewById(R.id.iv_enter_switch);

		// The listener reads model when clicked, so it follows later setModel calls without being
		// rebound.
		bindClick();
	}

	@Override
	public void ensureModel() {
		if (model == null) {
			model = new RecommendDoubleHolderModel();
		}
	}

	@Override
	public void setModel(HolderModel newModel) {
		// A null model or another HolderModel type is ignored, and the previous model stays.
		if (newModel != null && newModel instanceof RecommendDoubleHolderModel) {
			model = (RecommendDoubleHolderModel) newModel;
		}
	}

	@Override
	public void bindPosition(int position) {
		this.position = position;
		// Runs on every bind, so the widths follow the current screen width.
		initLogic();
		ensureModel();

		ChannelBrandItemDo item = model.item;
		// With a null item, the views keep whatever a previous bind left in them.
		if (item != null) {
			bindHeaderPic(item, position);

            // bindHeaderPic has already hidden the text area for an advert; this branch sets
            // visibility again and binds the text views only for non-advert items.
            if(TextUtils.isEmpty(item.adv_picture)) {
                contentsLayout.setVisibility(View.VISIBLE);
				bindTitles(item);
                bindTags(item);

                if (getLabel(item.price_text).length() > 0) {
                    this.leftPrice.setVisibility(View.VISIBLE);
                    this.leftPrice.setText(getLabel(item.price_text));
                } else {
                    this.leftPrice.setVisibility(View.GONE);
                }

                bindVipPrice(this.vipPrice, item);
                bindOriginalPrice(this.originalPrice, item);
                bindShopType(this.categoryText, item);
            }else {
                contentsLayout.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * Keys by item_id when an item is bound, otherwise falls back to the holder's index.
	 */
	public String getItemKey() {
		if (model != null && model.item != null) {
			return "recommend_" + model.item.item_id;
		}
		return "iitem_" + index;
	}

	public Map<String, Object> getStatisticsParams() {
		HashMap<String, Object> params = new HashMap<>();
		if (model != null) {
			ChannelBrandItemDo item = model.item;
			if (item != null) {
				// bi_data goes in first, so goods_info, goods_id and goods_title overwrite any
				// keys of the same name; index is added last and is present even without a model.
				if (item.bi_data != null) {
					params.putAll(item.bi_data);
				}
				if (item.bi_item_data != null) {
					params.put("goods_info", item.bi_item_data);
				}
				params.put("goods_id", item.item_id);
				params.put("goods_title", item.name);
			}
		}
		params.put("index", index);
		return params;
	}

	public void bindClick() {
		itemView.findViewById(R.id.layout_root).setOnClickListener(
				new View.OnClickListener() {
					@Override
                    public void onClick(View v) {
                        if (model == null) {
                            return;
                        }
                        ChannelBrandItemDo item = model.item;
                        if (item == null) {
                            return;
                        }
                        // Tracking is sent before navigation, and both use the same redirect URL.
                        EcoGaManager.getInstance().trackClick("recommend", getStatisticsParams(), item.redirect_url);
                        EcoUriHelper.handleUri(getActivity(), item.redirect_url);
                    }
                });
	}

	/**
	 * 加载标签的方法
	 */
	private void loadTagImage(String url, IFrescoImageView imageView, int w, int h) {
		if (TextUtils.isEmpty(url) || imageView == null) {
			return;
		}
		// Placeholder and failure colours, no animation, and FIT_XY stretching so the image fills
		// exactly w by h.
		ImageLoadParams params = new ImageLoadParams();
		params.placeholder = R.color.black_f;
		params.retryHolder = params.failureHolder = R.color.bg_transparent;
		params.anim = false;
		params.scaleType = ImageView.ScaleType.FIT_XY;
		params.width = w;
		params.height = h;
		ImageLoader.getInstance().displayImage(getActivity(), imageView, url, params, null);
	}

	/**
	 * 头部标题
	 * @param item
	 */
	private void bindTitles(ChannelBrandItemDo item) {
		if (item == null) {
			return;
		}
        String mainTitleText = getLabel(item.name);
        if (mainTitleText.length() > 0) {
            this.mainTitle.setVisibility(View.VISIBLE);
            this.mainTitle.setText(mainTitleText);
        } else {
            this.mainTitle.setVisibility(View.GONE);
        }

        String subTitleText = getLabel(item.sub_name);
        if (subTitleText.length() > 0) {
            this.subTitle.setVisibility(View.VISIBLE);
            this.subTitle.setText(subTitleText);
        } else {
            this.subTitle.setVisibility(View.GONE);
        }
	}

	/**
	 * 设置品牌类型标签
	 * @param tvType
	 * @param item
	 */
	private void bindShopType(TextView tvType, ChannelBrandItemDo item) {
		if (item.shop_type == SHOP_TYPE_TMALL) {
			tvType.setText("天猫");
		} else if (item.shop_type == SHOP_TYPE_TAOBAO) {
			tvType.setText("淘宝");
		} else {
			tvType.setText("专场");
		}
		// enterSwitch shows only in the 专场 case, never for Tmall or Taobao.
		int visibility = (item.shop_type == SHOP_TYPE_TMALL || item.shop_type == SHOP_TYPE_TAOBAO) ?  View.GONE : View.VISIBLE;
		enterSwitch.setVisibility(visibility);
	}

	/**
	 * 绑定原价
	 * @param tvOriginalPrice
	 * @param item
	 */
    private void bindOriginalPrice(TextView tvOriginalPrice, ChannelBrandItemDo item) {
		// Type 4 uses INVISIBLE rather than GONE, so the view keeps its space in the layout.
		if (item.promotion_type == 4) {
			tvOriginalPrice.setVisibility(View.INVISIBLE);
		} else {
			tvOriginalPrice.setVisibility(View.VISIBLE);
			tvOriginalPrice.setText("\u00a5"+ EcoUtil.subZeroAndDot(StringUtil.formatPrice(item.original_price+"")));
			// setFlags replaces all paint flags with strike-through, which drops anti-aliasing;
			// the next call turns it back on.
			tvOriginalPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// 设置反锯齿
			tvOriginalPrice.getPaint().setAntiAlias(true);
		}
	}

	/**
	 * 设置vip价格
	 * @param tv
	 * @param item
	 */
    private void bindVipPrice(TextView tv, ChannelBrandItemDo item) {
		// An empty vip_price clears the text instead of hiding the view.
		if (!TextUtils.isEmpty(item.vip_price)) {
			String vipP = "\u00a5" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(item.vip_price+""));
			List<PriceItemDo> list = new ArrayList<PriceItemDo>();
			// The entries are tied to the formatted string: 1 is the length of the ¥ prefix, and
			// the second entry uses the whole string's length.
			list.add(new PriceItemDo(13, 1));
			list.add(new PriceItemDo(16, vipP.length()));
			CharSequence priceText = EcoHtmlUtils.applyPriceSizes(vipP, list);
			tv.setText(priceText);
		} else {
			tv.setText("");
		}
	}

	/**
	 * 绑定标签信息
	 * @param item 需要绑定的数据源
	 */
	private void bindTags(ChannelBrandItemDo item) {
		List<ItemTagsDo> tags = item.promotion_voarr;
		if (tags != null && tags.size() > 0) {
			// Every slot and its children are hidden first, so slots that the loop below does not
			// reach stay hidden after a rebind.
			int tagsSize = tagsContainer.getChildCount();
			for (int j = 0; j < tagsSize; j++) {
				ViewGroup tagLayout = (ViewGroup) tagsContainer.getChildAt(j);
				if (tagLayout != null) {
					tagLayout.setVisibility(View.GONE);
					for (int k = 0; k < tagLayout.getChildCount(); k++) {
						tagLayout.getChildAt(k).setVisibility(View.GONE);
					}
				}
			}
			// The running width starts at the content padding, grows with each placed tag and is
			// compared against itemWidth.
			int tagLeftMaxWidth = this.contentsLayout.getPaddingLeft();

			float tagLeftSpace = 0;

			int tagLeftNum = 0;

			for (ItemTagsDo tag : tags) {
				// A null tag still uses up a slot.
				if (tag == null) {
					tagLeftNum++;
					continue;
				}
				int type = tag.type;
				String tagTextStr = getLabel(tag.text);
				// Stops once every slot has been used.
				if (tagLeftNum >= tagsSize) {
					break;
				}
				ViewGroup tagLayout = (ViewGroup) tagsContainer
						.getChildAt(tagLeftNum);
				// This skip and the three below do not advance tagLeftNum, so the next tag retries
				// the same slot; once tagLeftNum reaches 3 or the width passes itemWidth, all
				// remaining tags are skipped.
				if (tagLayout == null || tagLayout.getChildCount() < 2) {
					continue;
				}
				TextView tagText = (TextView) tagLayout.getChildAt(0);
				LoaderImageView tagImage = (LoaderImageView) tagLayout
						.getChildAt(1);
				if (tagText == null || tagImage == null) {
					continue;
				}
				if (tagLeftNum >= 3) {
					continue;
				}
				if (tagLeftMaxWidth > itemWidth) {
					continue;
				}

				// The slot becomes visible before it is known whether its child fits; the final
				// loop checks only slot visibility.
				tagLayout.setVisibility(View.VISIBLE);
				if (type == 1
						&& !TextUtils.isEmpty(tag.picture)) {
					// parseImageSize reads a width and height from the URL. With wh = {60, 24} and
					// tagHeight 36, w = 60*36/24 = 90, which is used if it is at most maxTagWidth;
					// otherwise the tag gets maxTagWidth.
					int[] wh = UrlUtil.parseImageSize(tag.picture);
					int tagMaxWidth = maxTagWidth, h = tagHeight;
					if (wh != null && wh.length == 2) {
						int w = wh[0] * h / wh[1];
						if (w <= maxTagWidth) {
							tagMaxWidth = w;
						}
					}

					// The first slot adds no spacing.
					tagLeftSpace = (tagLeftNum == 0) ? 0 : tagSpacing;
					tagLeftMaxWidth += tagLeftSpace + tagMaxWidth;

					if (tagLeftMaxWidth <= (itemWidth)) {
						// 避免出现一部分折行
						tagImage.setVisibility(View.VISIBLE);
						ViewGroup.LayoutParams layoutParams = tagImage
								.getLayoutParams();

						// Layout params are reassigned only when the width differs.
						if (layoutParams.width != tagMaxWidth) {
							layoutParams.width = tagMaxWidth;
							layoutParams.height = h;
							tagImage.setLayoutParams(layoutParams);
						}
						loadTagImage(tag.picture, tagImage, tagMaxWidth, h);
					}

				} else if (tag.is_text && tagTextStr.length() > 0) {
					tagText.setText(tagTextStr);

					// Type changes only the background; both branches use white_a text.
					if (type == 1) {
						tagText.setBackgroundResource(tagFillBgRes);
						tagText.setTextColor(getActivity().getResources()
								.getColor(R.color.white_a));
					} else {
						// 带边框的标签背景
						tagText.setBackgroundResource(tagStrokeBgRes);
						tagText.setTextColor(getActivity().getResources()
								.getColor(R.color.white_a));
					}
					if (tagLeftNum == 0) {
						tagLeftSpace = 0;
					} else {
						tagLeftSpace = tagSpacing;
					}

					Paint paint = tagText.getPaint();
					// 文字左右两侧的padding
					float padding = spaceSmall*2;
					tagLeftMaxWidth += (tagLeftSpace + padding + paint.measureText(tagTextStr));
					// A tag that would overflow stays GONE, but its width is still added, so later
					// slots are judged against the larger total.
					if (tagLeftMaxWidth <= (itemWidth )) {
						// 避免出现一部分折行
						tagText.setVisibility(View.VISIBLE);
					}

				}
				// Stores the tag's text on the slot view.
				tagLayout.setTag(tagTextStr);
				tagLeftNum++;
			}

			// The container shows if any slot is visible and hides at the last slot otherwise;
			// with no slots the loop does nothing and the visibility stays as it was.
			for (int i = 0; i < tagsSize; i++) {
				View tagLayout = tagsContainer.getChildAt(i);
				if (tagLayout != null && tagLayout.getVisibility() == View.VISIBLE) {
					tagsContainer.setVisibility(View.VISIBLE);
					break;
				}
				if (i == tagsSize - 1) {
					tagsContainer.setVisibility(View.GONE);
					LogUtils.i(TAG, " hide tag container");
				}
			}
		} else {
			tagsContainer.setVisibility(View.GONE);
			LogUtils.i(TAG, " hide tag container");
		}
	}

	/**
	 * Resets the subtitle and content area to visible first, so a recycled holder does not keep an
	 * advert's hidden state.
	 */
	private void bindHeaderPic(ChannelBrandItemDo item, int position) {
		// 1，设置默认为显示头标题，内容区域
		subTitle.setVisibility(View.VISIBLE);
		contentsLayout.setVisibility(View.VISIBLE);//内容区域
		if (!TextUtils.isEmpty(item.picture) || !TextUtils.isEmpty(item.adv_picture)) {

			//2，有adv_picture就显示，否则继续显示picture
            //隐藏内容区域
            boolean isAdv = !TextUtils.isEmpty(item.adv_picture);
            if (isAdv) {
                subTitle.setVisibility(View.GONE);
                contentsLayout.setVisibility(View.GONE);
            }
			// The advert picture takes priority over the regular picture.
			String picUrl = isAdv ? item.adv_picture : item.picture;
			if(TextUtils.isEmpty(picUrl)) return;

			ViewGroup.LayoutParams layoutParams = headerPic.getLayoutParams();
			//本身的高   + text 的高
			int itemHeight = isAdv ? ((int) (itemWidth + getActivity().getResources().getDimension(R.dimen.layout_height_channel_double_item_contents))) : itemWidth;
			// Even positions add 3/2 of the gap and odd positions 1/2; with a 20 px gap on a 530
			// px column, that gives 560 or 540 px.
			int itemW = (position % 2 == 0) ? itemWidth + spaceSmall * 3 / 2 : itemWidth + spaceSmall / 2;
			if (layoutParams != null) {
				layoutParams.height = itemHeight;
				layoutParams.width = itemW;
			}

			// The header area is sized the same as the picture it holds.
			ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
			if (lp != null) {
				lp.width = itemW;
				lp.height =  itemHeight;
			}

			ImageLoadParams params = new ImageLoadParams();
			params.placeholder = R.color.black_f;
			params.retryHolder = params.failureHolder = R.color.bg_transparent;
			params.anim = false;
			params.width = itemW;
			params.height = itemHeight;
			params.scaleType = ImageView.ScaleType.FIT_XY;

			// Uses the application context here, whereas loadTagImage passes the activity.
			ImageLoader.getInstance().displayImage(getActivity().getApplicationContext(), headerPic, picUrl, params, null);
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
