/*
 * Builds and refreshes a block of promotional tiles inside a caller-supplied vertical
 * LinearLayout. renderModels stacks one horizontal row per ShopWindowModel through buildRow.
 * refreshWindow shows a single model and reuses the existing tiles while the style stays the same;
 * otherwise it rebuilds them. Tiles are inflated by createItemView or createFourItemView, and
 * loadImage sizes each picture from dimensions parsed out of its URL. bindClick wires each tile so
 * a tap logs analytics and opens the link through trackAndOpenLink. The container and the last
 * refreshed style live in fields, so refreshWindow relies on the child order that its own build
 * branches produced.
 */
package com.quavolix.eco.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.main.EcoController;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.quavolix.eco.view.ShopWindowCountDownTimerView;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * All layout work assumes the given container and activity outlive this helper, because views are
 * created from the activity and added straight into the container.
 */
public class ShopWindowViewHelp {
	/**
	 * These values are compared with ShopWindowModel.style: 1 is one full-width tile, 2 is two
	 * tiles side by side, 3 is a large left tile beside two stacked right tiles, and 4 is four
	 * equal tiles.
	 */
	private static final int WIDTH_ONE = 1;
	private static final int WIDTH_TWO = 2;
	private static final int WIDTH_THREE = 3;
	private static final int WIDTH_FOUR = 4;
	private static final int WRAP_CONTENT = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private static final int MATCH_PARENT = RelativeLayout.LayoutParams.MATCH_PARENT;

	private LinearLayout container;
	private Activity activity;
	Context context;
	/**
	 * Holds the style last rendered by refreshWindow. While it is 0, refreshWindow keeps whatever
	 * children the container already has and tries to reuse them.
	 */
	private int currentType;
	private String source = "";


	public ShopWindowViewHelp(Activity activity, Context context, LinearLayout container, int currentType, String source) {
		this.container = container;
		this.activity = activity;
		this.context = context;
		this.currentType = currentType;
		this.source = source;
	}

	/**
	 * The container is cleared before the empty check, so a null or empty list leaves it with no
	 * children, while its visibility is left unchanged.
	 */
	public void renderModels(List<ShopWindowModel> molds) {

		container.setOrientation(LinearLayout.VERTICAL);
		container.removeAllViews();
		if (molds == null || molds.size() < 1) {
			return;
		}
		int length = molds.size();
		for (int i = 0; i < length; i++) {
			ShopWindowModel mold = molds.get(i);
			// The row index is written into each model before buildRow reads it back to build the
			// click ids, so the caller's models are changed by this call.
			mold.postionId = i;
			// Every row but the last gets a 10dp bottom margin, so the gap appears only between
			// rows and not below the block.
			if (i == length - 1) {
				container.addView(buildRow(mold, false));
			} else {
				container.addView(buildRow(mold, true));
			}
		}
	}

	/**
	 * Returns a full-width horizontal row whose content is chosen by mold.style. A row is returned
	 * even when nothing can be shown, so callers can add the result unconditionally.
	 */
	public View buildRow(ShopWindowModel mold, boolean isMarginBottom) {
		LinearLayout layout = new LinearLayout(context);
		if (!isMarginBottom) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
			layout.setLayoutParams(layoutParams);
		} else {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
			layoutParams.bottomMargin = DeviceUtils.dipToPx(context, 10);
			layout.setLayoutParams(layoutParams);
		}

		layout.setOrientation(LinearLayout.HORIZONTAL);
		if (mold == null) {
			return layout;
		}
		// A model without activities still yields a row, but a GONE one, so it takes no space once
		// renderModels adds it.
		if (mold.activity_list == null || mold.activity_list.size() == 0) {
			layout.removeAllViews();
			layout.setVisibility(View.GONE);
			return layout;
		}
		int showType = mold.style;
		int postionId = mold.postionId;
		// An activity list shorter than the style needs throws IndexOutOfBoundsException. It lands
		// in the catch below, and the row keeps only the views added before the failure. A style
		// outside 1 to 4 matches no case and returns an empty visible row.
		try {
			switch (showType) {
			case WIDTH_ONE:
				final int widthOne = DeviceUtils.getScreenWidth(context);
				int colorOne = activity.getResources().getColor(R.color.shop_window_left_title);
				// The first argument is postionId * 10 + slot, and it becomes the librant passed
				// to bindClick. For example, row 2, slot 3 gives 23.
				layout.addView(createItemView(postionId * 10 + 1, mold.activity_list.get(0), widthOne, 0, mold.activity_list.get(0).timer_type != 0, colorOne, false));
				break;
			case WIDTH_TWO:
				final int widthTwoModel = DeviceUtils.getScreenWidth(context) / 2;
				final int widthTwoHeight = 0;
				int left = activity.getResources().getColor(R.color.shop_window_left_title);
				int Top = activity.getResources().getColor(R.color.shop_window_right_top_title);

				// With width 0 the real widths come from the weights 0.4 and 0.6, which split the
				// space left after the 1px divider. widthTwoModel only sizes the image request: on
				// a 1080px screen the requests are 539 and 540 px wide.
				View viewLeft = createItemView(postionId * 10 + 1, mold.activity_list.get(0), widthTwoModel - 1, widthTwoHeight, mold.activity_list.get(0).timer_type != 0, left, false);
				LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(0, MATCH_PARENT);
				vLayoutParams.weight = 0.4f;
				viewLeft.setLayoutParams(vLayoutParams);

				View line = new View(activity);
				SkinEngine.getInstance().applySkin(activity.getApplicationContext(), line, R.drawable.apk_all_linetwo);
				LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(1, MATCH_PARENT);

				View viewRight = createItemView(postionId * 10 + 2, mold.activity_list.get(1), widthTwoModel, widthTwoHeight, mold.activity_list.get(1).timer_type != 0, Top, false);
				LinearLayout.LayoutParams vRightLayoutParams = new LinearLayout.LayoutParams(0, MATCH_PARENT);
				vRightLayoutParams.weight = 0.6f;
				viewRight.setLayoutParams(vRightLayoutParams);

				layout.addView(viewLeft);
				layout.addView(line, lineLayoutParams);
				layout.addView(viewRight);
				break;
			case WIDTH_THREE:
				// The left column is half the screen. Its height comes from the first picture's
				// aspect ratio. Example: a 1080px screen gives 540. A 400x300 image gives
				// firstHeight 540*300/400 = 405, and each right tile then gets 202. Without a
				// parsable size the values are 540 and 270.
				final int widthThreModel = DeviceUtils.getScreenWidth(context) / 2;
				int leftHeight = widthThreModel / 2;
				int firstHeight;
				int[] mimes = UrlUtil.parseImageSize(mold.activity_list.get(0).picture_url);
				if (mimes != null && mimes.length == 2) {
					int width = mimes[0];
					int height = mimes[1];
					firstHeight = widthThreModel * height / width;
					leftHeight = firstHeight / 2;
				} else {
					firstHeight = widthThreModel;
				}
				left = activity.getResources().getColor(R.color.shop_window_left_title);
				Top = activity.getResources().getColor(R.color.shop_window_right_top_title);
				int bottom = activity.getResources().getColor(R.color.shop_window_right_bottom_title);
				viewLeft = createItemView(postionId * 10 + 1, mold.activity_list.get(0), widthThreModel, 0, mold.activity_list.get(0).timer_type != 0, left, false);
				LinearLayout threeLayout = new LinearLayout(activity);
				threeLayout.setOrientation(LinearLayout.VERTICAL);

				line = new View(activity);
				SkinEngine.getInstance().applySkin(activity.getApplicationContext(), line, R.drawable.apk_all_linetwo);
				lineLayoutParams = new LinearLayout.LayoutParams(1, MATCH_PARENT);

				// Both stacked right tiles are built with the countdown hidden, whatever their
				// timer_type.
				View itemThreeTopView = createItemView(postionId * 10 + 2, mold.activity_list.get(1), widthThreModel, leftHeight, false, Top, false);
				LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(widthThreModel, leftHeight);
				topLayoutParams.topMargin = 0;
				topLayoutParams.bottomMargin = 0;
				threeLayout.addView(itemThreeTopView, topLayoutParams);

				View lineThree = new View(activity);
				SkinEngine.getInstance().applySkin(activity.getApplicationContext(), lineThree, R.drawable.apk_all_linetwo);
				LinearLayout.LayoutParams threeLineParamsTop = new LinearLayout.LayoutParams(MATCH_PARENT, 1);
				threeLayout.addView(lineThree, threeLineParamsTop);

				View itemThreeBottomView = createItemView(postionId * 10 + 3, mold.activity_list.get(2), widthThreModel, leftHeight, false, bottom, false);
				LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(widthThreModel, leftHeight);
				bottomLayoutParams.topMargin = 0;
				bottomLayoutParams.bottomMargin = 0;
				threeLayout.addView(itemThreeBottomView, bottomLayoutParams);

				// Both columns get the same fixed height, firstHeight, so the MATCH_PARENT divider
				// between them spans the whole row.
				layout.addView(viewLeft, new LinearLayout.LayoutParams(widthThreModel, firstHeight));
				layout.addView(line, lineLayoutParams);
				layout.addView(threeLayout, new LinearLayout.LayoutParams(widthThreModel, firstHeight));
				break;
			case WIDTH_FOUR:
				final int modelW = DeviceUtils.getScreenWidth(context) / 4;
				int colorTop = activity.getResources().getColor(R.color.shop_window_title_one);
				int colorTopTwo = activity.getResources().getColor(R.color.shop_window_title_two);
				int colorTopThree = activity.getResources().getColor(R.color.shop_window_title_three);
				int colorTopFour = activity.getResources().getColor(R.color.shop_window_title_four);

				View postitionOne = createFourItemView(postionId * 10 + 1, mold.activity_list.get(0), modelW, 0, colorTop);
				View postitionTwo = createFourItemView(postionId * 10 + 2, mold.activity_list.get(1), modelW, 0, colorTopTwo);
				View postitionThree = createFourItemView(postionId * 10 + 3, mold.activity_list.get(2), modelW, 0, colorTopThree);
				View postitionFour = createFourItemView(postionId * 10 + 4, mold.activity_list.get(3), modelW, 0, colorTopFour);

				// One params object is shared by all four tiles. Width 0 with weight 1 splits the
				// row equally after the three 1px dividers. modelW still drives the image request
				// size.
				LinearLayout.LayoutParams vlayoutParams = new LinearLayout.LayoutParams(0, WRAP_CONTENT);
				vlayoutParams.weight = 1;
				postitionOne.setLayoutParams(vlayoutParams);
				postitionTwo.setLayoutParams(vlayoutParams);
				postitionThree.setLayoutParams(vlayoutParams);
				postitionFour.setLayoutParams(vlayoutParams);

				View positionOneLine = new View(activity);
				View positionTwoLine = new View(activity);
				View positionThreeLine = new View(activity);
				SkinEngine.getInstance().applySkin(activity.getApplicationContext(), positionOneLine, R.drawable.apk_all_linetwo);
				SkinEngine.getInstance().applySkin(activity.getApplicationContext(), positionTwoLine, R.drawable.apk_all_linetwo);
				SkinEngine.getInstance().applySkin(activity.getApplicationContext(), positionThreeLine, R.drawable.apk_all_linetwo);
				LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(1, MATCH_PARENT);

				layout.addView(postitionOne);
				layout.addView(positionOneLine, layoutParamsLine);
				layout.addView(postitionTwo);
				layout.addView(positionTwoLine, layoutParamsLine);
				layout.addView(postitionThree);
				layout.addView(positionThreeLine, layoutParamsLine);
				layout.addView(postitionFour);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}

	/**
	 * 刷新模块内容
	 *
	 * @param window
	 */
	public void refreshWindow(List<ShopWindowModel> window, int showType) {
		// Unlike renderModels, this shows only the first model of the list. An empty or null list
		// hides the container. A style change forces a rebuild. Otherwise the existing tiles are
		// updated through fixed child indices. Any exception is printed and ends the refresh
		// partway through.
		try {
			if(window == null || window.size() == 0){
				container.removeAllViews();
				container.setVisibility(View.GONE);
				return;
			}
			// Clearing on a style change empties the container, so the switch below takes its
			// build branch instead of reading children laid out for another style.
			if(currentType != 0 && currentType != showType){
				container.removeAllViews();
			}
			container.setVisibility(View.VISIBLE);
			// Style 4 and unknown styles have no case below. For them the container is only made
			// visible and currentType is updated.
			this.currentType = showType;
			switch (showType) {
			case WIDTH_ONE:
				final int widthOne = DeviceUtils.getScreenWidth(context);
				// Child 0 must be the tile that the build branch below created. Its inner ids come
				// from today_shopwindow_item.
				if (container.getChildCount() != 0) {
					View itemView = container.getChildAt(0);
					ShopWindowActivityModel model = window.get(0).activity_list.get(0);
					LoaderImageView image = (LoaderImageView) itemView.findViewById(R.id.pic);
					ShopWindowCountDownTimerView shopCountdown = (ShopWindowCountDownTimerView) itemView.findViewById(R.id.countdown_timer);
					TextView title = (TextView) itemView.findViewById(R.id.tv_title);
					TextView subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
					title.setText(model.title);
					title.setTextColor(activity.getResources().getColor(R.color.shop_window_left_title));
					subtitle.setText(model.sub_title);
					loadImage(widthOne, 0, image, model.picture_url);
					// The running countdown is stopped before the new time is set, and this
					// happens even if the timer ends up hidden.
					shopCountdown.stopTimer();
					int timer = model.down_count;
					shopCountdown.setTime(timer);
					// On refresh the countdown shows only when down_count is nonzero and
					// timer_type is nonzero. A freshly built tile checks only timer_type.
					if (timer != 0) {
						if (model.timer_type != 0) {
							shopCountdown.setVisibility(View.VISIBLE);
						} else {
							shopCountdown.setVisibility(View.GONE);
						}
					} else {
						shopCountdown.setVisibility(View.GONE);
					}
					// The listener goes on the whole item view, as it does on a freshly built item.
					bindClick(1, model.link_type, model.link_value, model.redirect_type, model.redirect_url, model.shop_type, itemView);
				} else {
					// Only the first model's list is checked here. Its later entries are not
					// needed for this style.
					List<ShopWindowActivityModel> list = window.get(0).activity_list;
					if (list == null || list.size() == 0) {
						container.removeAllViews();
						container.setVisibility(View.GONE);
						return;
					}
					int left = activity.getResources().getColor(R.color.shop_window_left_title);
					View viewLeft = createItemView(1, list.get(0), widthOne, 0, list.get(0).timer_type != 0, left, false);
					container.addView(viewLeft);
				}
				break;
			case WIDTH_TWO:
				final int widthTwoModel = DeviceUtils.getScreenWidth(context) / 2;
				final int widthTwoHeight = 0;
				if (container.getChildCount() != 0) {
					// 左边
					View itemView = container.getChildAt(0);
					// Index 0 is the left tile, index 1 is the divider and index 2 is the right
					// tile, matching the add order of the build branch.
					ShopWindowActivityModel model = window.get(0).activity_list.get(0);
					LoaderImageView image = (LoaderImageView) itemView.findViewById(R.id.pic);
					ShopWindowCountDownTimerView shopCountdown = (ShopWindowCountDownTimerView) itemView.findViewById(R.id.countdown_timer);
					TextView title = (TextView) itemView.findViewById(R.id.tv_title);
					TextView subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
					title.setText(model.title);
					title.setTextColor(activity.getResources().getColor(R.color.shop_window_left_title));
					subtitle.setText(model.sub_title);
					loadImage(widthTwoModel, widthTwoHeight, image, model.picture_url);
					int timer = model.down_count;
					if (timer != 0) {
						if (model.timer_type != 0) {
							shopCountdown.setVisibility(View.VISIBLE);
							shopCountdown.stopTimer();
							shopCountdown.setTime(timer);
						} else {
							shopCountdown.setVisibility(View.GONE);
						}
					} else {
						shopCountdown.setVisibility(View.GONE);
					}
					bindClick(1, model.link_type, model.link_value, model.redirect_type, model.redirect_url, model.shop_type, itemView);
					// 右边
					itemView = container.getChildAt(2);
					// Index 2 skips the 1px divider at index 1.
					model = window.get(0).activity_list.get(1);
					image = (LoaderImageView) itemView.findViewById(R.id.pic);
					shopCountdown = (ShopWindowCountDownTimerView) itemView.findViewById(R.id.countdown_timer);
					title = (TextView) itemView.findViewById(R.id.tv_title);
					subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
					title.setText(model.title);
					title.setTextColor(activity.getResources().getColor(R.color.shop_window_right_top_title));
					subtitle.setText(model.sub_title);
					loadImage(widthTwoModel, widthTwoHeight, image, model.picture_url);

					timer = model.down_count;
					if (timer != 0) {
						if (model.timer_type != 0) {
							shopCountdown.setVisibility(View.VISIBLE);
							shopCountdown.stopTimer();
							shopCountdown.setTime(timer);
						} else {
							// Unlike the left tile, a right tile with timer_type 0 still has its
							// hidden timer stopped and reset to the new value.
							shopCountdown.setVisibility(View.GONE);
							shopCountdown.stopTimer();
							shopCountdown.setTime(timer);
						}
					} else {
						shopCountdown.setVisibility(View.GONE);
					}
					bindClick(2, model.link_type, model.link_value, model.redirect_type, model.redirect_url, model.shop_type, itemView);
				} else {
					int left = activity.getResources().getColor(R.color.shop_window_left_title);
					int Top = activity.getResources().getColor(R.color.shop_window_right_top_title);

					// This mirrors style 2 of buildRow, but the click ids are plain slot numbers 1
					// and 2, with no row offset.
					View viewLeft = createItemView(1, window.get(0).activity_list.get(0), widthTwoModel - 1, widthTwoHeight, window.get(0).activity_list.get(0).timer_type != 0, left, false);
					LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(0, MATCH_PARENT);
					vLayoutParams.weight = 0.4f;
					viewLeft.setLayoutParams(vLayoutParams);

					View line = new View(activity);
					SkinEngine.getInstance().applySkin(activity.getApplicationContext(), line, R.drawable.apk_all_linetwo);
					LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(1, MATCH_PARENT);

					View viewRight = createItemView(2, window.get(0).activity_list.get(1), widthTwoModel, widthTwoHeight, window.get(0).activity_list.get(1).timer_type != 0, Top, false);
					LinearLayout.LayoutParams vRightLayoutParams = new LinearLayout.LayoutParams(0, MATCH_PARENT);
					vRightLayoutParams.weight = 0.6f;
					viewRight.setLayoutParams(vRightLayoutParams);

					container.addView(viewLeft);
					container.addView(line, lineLayoutParams);
					container.addView(viewRight);
				}
				break;
			case WIDTH_THREE:
				final int widthThreModel = DeviceUtils.getScreenWidth(context) / 2;
				int leftHeight = widthThreModel / 2;
				int firstHeight;
				// The heights are worked out before the branch because both reuse and rebuild need
				// them. This is the same aspect calculation as in buildRow.
				int[] mimes = UrlUtil.parseImageSize(window.get(0).activity_list.get(0).picture_url);
				if (mimes != null && mimes.length == 2) {
					int width = mimes[0];
					int height = mimes[1];
					firstHeight = widthThreModel * height / width;
					leftHeight = firstHeight / 2;
				} else {
					firstHeight = widthThreModel;
				}
				if (container.getChildCount() != 0) {

					// 左边
					View itemView = container.getChildAt(0);
					// In the reuse path, container children are the left tile, a divider and a
					// vertical column.
					ShopWindowActivityModel model = window.get(0).activity_list.get(0);
					LoaderImageView image = (LoaderImageView) itemView.findViewById(R.id.pic);
					ShopWindowCountDownTimerView shopCountdown = (ShopWindowCountDownTimerView) itemView.findViewById(R.id.countdown_timer);
					TextView title = (TextView) itemView.findViewById(R.id.tv_title);
					TextView subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);

					title.setText(model.title);
					title.setTextColor(activity.getResources().getColor(R.color.shop_window_left_title));
					subtitle.setText(model.sub_title);
					loadImage(widthThreModel, 0, image, model.picture_url);
					int timer = model.down_count;
					if (timer != 0) {
						if (model.timer_type != 0) {
							shopCountdown.setVisibility(View.VISIBLE);
							shopCountdown.stopTimer();
							shopCountdown.setTime(timer);
						} else {
							shopCountdown.setVisibility(View.GONE);
						}
					} else {
						shopCountdown.setVisibility(View.GONE);
					}
					bindClick(1, model.link_type, model.link_value, model.redirect_type, model.redirect_url, model.shop_type, itemView);
					// 右边
					ViewGroup topViewGroup = (ViewGroup) container.getChildAt(2);

					// 右边 上面
					itemView = topViewGroup.getChildAt(0);
					// Inside the column the top tile is at 0, the horizontal divider at 1 and the
					// bottom tile at 2.
					model = window.get(0).activity_list.get(1);
					image = (LoaderImageView) itemView.findViewById(R.id.pic);
					shopCountdown = (ShopWindowCountDownTimerView) itemView.findViewById(R.id.countdown_timer);
					title = (TextView) itemView.findViewById(R.id.tv_title);
					subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);

					title.setText(model.title);
					title.setTextColor(activity.getResources().getColor(R.color.shop_window_right_top_title));
					subtitle.setText(model.sub_title);

					loadImage(widthThreModel, leftHeight, image, model.picture_url);
					// The stacked right tiles always hide their countdown, as they do when first
					// built.
					shopCountdown.setVisibility(View.GONE);
					bindClick(2, model.link_type, model.link_value, model.redirect_type, model.redirect_url, model.shop_type, itemView);

					// 右边 下面
					itemView = topViewGroup.getChildAt(2);

					model = window.get(0).activity_list.get(2);
					image = (LoaderImageView) itemView.findViewById(R.id.pic);
					shopCountdown = (ShopWindowCountDownTimerView) itemView.findViewById(R.id.countdown_timer);

					title = (TextView) itemView.findViewById(R.id.tv_title);
					subtitle = (TextView) itemView.findViewById(R.id.tv_sub_title);

					title.setText(model.title);
					title.setTextColor(activity.getResources().getColor(R.color.shop_window_right_bottom_title));
					subtitle.setText(model.sub_title);
					loadImage(widthThreModel, leftHeight, image, model.picture_url);
					shopCountdown.setVisibility(View.GONE);
					// The slot numbers 1 to 3 here match the ones used by the build branch, so the
					// analytics ids stay stable across refreshes.
					bindClick(3, model.link_type, model.link_value, model.redirect_type, model.redirect_url, model.shop_type, itemView);
				} else {
					int left = activity.getResources().getColor(R.color.shop_window_left_title);
					int Top = activity.getResources().getColor(R.color.shop_window_right_top_title);
					int bottom = activity.getResources().getColor(R.color.shop_window_right_bottom_title);
					View viewLeft = createItemView(1, window.get(0).activity_list.get(0), widthThreModel, 0, window.get(0).activity_list.get(0).timer_type != 0, left, false);
					LinearLayout threeLayout = new LinearLayout(activity);
					threeLayout.setOrientation(LinearLayout.VERTICAL);

					View line = new View(activity);
					SkinEngine.getInstance().applySkin(activity.getApplicationContext(), line, R.drawable.apk_all_linetwo);
					LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(1, MATCH_PARENT);

					View itemThreeTopView = createItemView(2, window.get(0).activity_list.get(1), widthThreModel, leftHeight, false, Top, false);
					LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(widthThreModel, leftHeight);
					topLayoutParams.topMargin = 0;
					topLayoutParams.bottomMargin = 0;
					threeLayout.addView(itemThreeTopView, topLayoutParams);

					View lineThree = new View(activity);
					SkinEngine.getInstance().applySkin(activity.getApplicationContext(), lineThree, R.drawable.apk_all_linetwo);
					threeLayout.addView(lineThree, new LinearLayout.LayoutParams(MATCH_PARENT, 1));

					View itemThreeBottomView = createItemView(3, window.get(0).activity_list.get(2), widthThreModel, leftHeight, false, bottom, false);
					LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(widthThreModel, leftHeight);
					bottomLayoutParams.topMargin = 0;
					bottomLayoutParams.bottomMargin = 0;
					threeLayout.addView(itemThreeBottomView, bottomLayoutParams);

					LinearLayout.LayoutParams viewLeftLayoutParams = new LinearLayout.LayoutParams(widthThreModel, firstHeight);
					container.addView(viewLeft, viewLeftLayoutParams);

					container.addView(line, lineLayoutParams);

					LinearLayout.LayoutParams threeLayoutParams = new LinearLayout.LayoutParams(widthThreModel, firstHeight);
					container.addView(threeLayout, threeLayoutParams);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inflates one generic tile, fills it from the model, sizes its picture and binds its click.
	 * librant is passed straight to bindClick. If isVisible is true, the countdown shows
	 * down_count even when it is 0. isHidenText is applied afterwards and overrides it by hiding
	 * the title, subtitle and countdown together.
	 */
	@SuppressLint("ResourceAsColor")
	private View createItemView(int librant, ShopWindowActivityModel model, int w, int h, boolean isVisible, int color, boolean isHidenText) {
		View convertView = LayoutInflater.from(activity).inflate(R.layout.today_shopwindow_item, null);
		// Skins are applied after inflation, so the tile background and subtitle colour follow the
		// current skin and not the layout defaults.
		SkinEngine.getInstance().applySkin(context, convertView, R.drawable.apk_all_white);
		LoaderImageView image = (LoaderImageView) convertView.findViewById(R.id.pic);
		ShopWindowCountDownTimerView shopCountdown = (ShopWindowCountDownTimerView) convertView.findViewById(R.id.countdown_timer);
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView subtitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
		title.setText(model.title);
		title.setTextColor(color);
		subtitle.setText(model.sub_title);
		SkinEngine.getInstance().applySkin(context, subtitle, R.color.black_b);
		loadImage(w, h, image, model.picture_url);
		if (isVisible) {
			shopCountdown.setVisibility(View.VISIBLE);
			shopCountdown.setTime(model.down_count);
		} else {
			shopCountdown.setVisibility(View.GONE);
		}
		if (isHidenText) {
			title.setVisibility(View.GONE);
			subtitle.setVisibility(View.GONE);
			shopCountdown.setVisibility(View.GONE);
		}
		bindClick(librant, model.link_type, model.link_value, model.redirect_type, model.redirect_url, model.shop_type, convertView);
		return convertView;
	}

	/**
	 * Builds a style-4 tile from a layout with no countdown view. Skinning, image sizing and click
	 * binding are the same as for the generic tile.
	 */
	private View createFourItemView(int librant, ShopWindowActivityModel model, int w, int h, int color) {
		View convertView = LayoutInflater.from(activity).inflate(R.layout.item_shopwindow_four, null);
		SkinEngine.getInstance().applySkin(context, convertView, R.drawable.apk_all_white);
		LoaderImageView image = (LoaderImageView) convertView.findViewById(R.id.pic);
		TextView title = (TextView) convertView.findViewById(R.id.tv_title);
		TextView subtitle = (TextView) convertView.findViewById(R.id.tv_sub_title);
		title.setText(model.title);
		title.setTextColor(color);
		subtitle.setText(model.sub_title);
		SkinEngine.getInstance().applySkin(context, subtitle, R.color.black_b);
		loadImage(w, h, image, model.picture_url);
		bindClick(librant, model.link_type, model.link_value, model.redirect_type, model.redirect_url, model.shop_type, convertView);
		return convertView;
	}

	/**
	 * The listener goes on the whole tile, whatever the parameter name suggests.
	 * setOnClickListener replaces any earlier listener, so rebinding on refresh does not stack
	 * handlers.
	 */
	private void bindClick(final int librant, final int linkType, final String linkValue,final int redirectType,final String redirectUrl,final  int shopType, View image) {
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap logs two events: a shared counter and one suffixed with the slot id.
				// For example, row 1, slot 2 logs "zxtm-cc12".
				MobclickAgent.onEvent(context, "zxtm-cc");// 统计点击量
				MobclickAgent.onEvent(context, "zxtm-cc" + librant);// 统计点击量
				trackAndOpenLink(linkType, linkValue, redirectType, redirectUrl, shopType, librant);
			}

		});
	}


	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and returns epoch
	 * milliseconds. Wrapping the result in a Timestamp keeps the same millisecond value. Text that
	 * does not parse returns 0.
	 */
	public long parseTimestamp(String time) {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			return 0;
		}
		Timestamp ts = new Timestamp(date.getTime());
		return ts.getTime();
	}

	/**
	 * Sets the picture's layout size before starting the load, so the tile keeps its space while
	 * the image downloads. The picture's layout params must be RelativeLayout.LayoutParams, or the
	 * cast throws ClassCastException.
	 */
	public void loadImage(int requestWidth, int requestHeight, LoaderImageView image, String picture_url) {
		// 设置宽高
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
		// params and getLayoutParams() are the same object, so this width and the heights below go
		// into one set of params.
		image.getLayoutParams().width = requestWidth;
		int[] mimes = UrlUtil.parseImageSize(picture_url);
		if (mimes != null && mimes.length == 2) {
			int width = mimes[0];
			int height = mimes[1];
			// The height keeps the URL's aspect ratio at the requested width. For example, width
			// 540 with a 400x300 image gives 405. Without a parsable size it falls back to 100dp.
			int newHeight = requestWidth * height / width;
			params.height = newHeight;
		} else {
			params.height = DeviceUtils.dipToPx(context, 100);

		}
		// A positive requestHeight wins over the aspect height. The stacked style-3 tiles use this
		// to fill their fixed cells.
		if (requestHeight > 0) {
			params.height = requestHeight;
		}
		// The params were changed in place, so a new layout pass is requested for the size to take
		// effect.
		image.requestLayout();
		// No load starts for an empty URL. When a load does start, the final width and height are
		// passed along so the loader can scale to the laid-out size.
		if (!StringUtils.isEmpty(picture_url)) {
			ImageLoader.getInstance().displayImage(context, image, picture_url, R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage,
					R.drawable.apk_quavolix_two, R.color.black_f, false, requestWidth, params.height, null);
		}
	}
	
    /**
     * 统计 并且打开连接
     *
     * @param currentTab
     */
    final void trackAndOpenLink(int linkType, String linkValue,int redirect_type,String redirect_url,int shop_type, int currentTab) {
        // The whole body is guarded, so an error in statistics or link opening is only printed and
        // never escapes the click handler.
        try {
            // The entry code is set before the event is recorded, so the event is logged under it.
            EcoStatisticsUtil.setEntryCode("002");
            // The slot id is shifted down by one for the event. Slot 1 logs 0, and row 1, slot 2
            // (id 12) logs 11. The last field joins type and value, for example "3;abc".
            EcoStatisticsUtil.recordEvent("009000", linkType + "", "", currentTab - 1, linkType + ";" + linkValue);

            EcoController.getInstance((Context) activity).openLink(activity, linkType, linkValue,"",redirect_type,redirect_url,shop_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
