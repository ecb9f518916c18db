/*
 * Configures Android views for lists and feeds: it sizes and colours unread-count badges on
 * TextViews, drives a load-more list footer through four states, fits network images into views or
 * LinearLayout containers using sizes read from their URLs, and toggles long text between
 * collapsed and expanded. Callers reach it through the lazily created instance, so the cached
 * footer views and the personal badge are shared by every caller. A footer is first inflated
 * (getListViewFooter, inflateFooter or inflateFooterWithLayout), then switched with
 * setFooterState; showBottomSpace and refreshListViewFooter act on the cached footer until
 * clearViews drops it. Most badge methods split counts at 10 and then at 100 or 1000, and most
 * image methods share one fitting rule.
 */
package com.oblatia.app.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.constraint.ConstraintLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.listener.IOnExcuteListener;
import com.oblatia.framework.ui.model.ListItemLocation;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 新版UI的view级别控制器管理
 */
@SuppressLint({ "InflateParams", "UseSparseArrays" })
public class ViewUtilController {

	/** 当未读消息个数小于10的时候，展示旧小红点角标样式(默认) */
	private static final int dotType = 1;
	/** 当未读消息个数大于小于10的时候，显示数字样式 */
	private static final int numberType = 1;

	/** 当前单例默认小红点数字显示的临界值 */
	private final static int singleDigitLimit = 10;

	// Created by getInstance on first use and never replaced, so every field below is shared state
	// for the whole process.
	private static ViewUtilController instance;

	// Last footer inflated by one of the inflate methods; refreshListViewFooter lays out this
	// view, and clearViews sets it back to null.
	private View footerView;// 列表底部

	// Set when a footer is inflated, then overwritten by setFooterState from whatever container it
	// is given, so it may point into a different footer than footerView.
	private ProgressBar loadingProgress;// 正在加载更多

	// Same ownership as loadingProgress: inflation sets it, and each setFooterState call replaces
	// it with the given container's view.
	private TextView footerText;// 加载更多文案

	// Looked up only by getListViewFooter and inflateFooter; inflateFooterWithLayout leaves the
	// previous value, and showBottomSpace needs it to be non-null.
	private View bottomSpace;// 底部空间

	// setExpandableText offers the toggle only when the measured text has more than this many
	// lines, and the collapsed state shows exactly this many with an end ellipsis.
	private static final int maxCollapsedLines = 6;// 要展示的最大折叠行数
	// The toggle's click handler picks its action by comparing the label's current text with
	// expandText and collapseText, so the label must hold exactly one of them.
	private static final String expandText = "全文";
	private static final String collapseText = "收起";
	private static final String logTag = "ViewUtilController";

	// Created once by showPersonalVBadge for the first avatar it gets; later calls show the same
	// badge, and hideBadgeImage hides it.
	private BadgeImageView badgeView;

	// Bounds are set to each drawable's intrinsic size because setCompoundDrawables draws with the
	// bounds as given; a drawable with empty bounds would not appear. A null argument leaves that
	// side empty, and any exception is printed instead of thrown.
	public static void setDrawables(TextView tv, Drawable left, Drawable top, Drawable right, Drawable bottom) {
		try {
			tv.setCompoundDrawablePadding(0);
			tv.setCompoundDrawables(null, null, null, null);
			if (left != null) {
				left.setBounds(0, 0, left.getIntrinsicWidth(), left.getIntrinsicHeight());
			}
			if (top != null) {
				top.setBounds(0, 0, top.getIntrinsicWidth(), top.getIntrinsicHeight());
			}
			if (right != null) {
				right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
			}
			if (bottom != null) {
				bottom.setBounds(0, 0, bottom.getIntrinsicWidth(), bottom.getIntrinsicHeight());
			}
			tv.setCompoundDrawables(left, top, right, bottom);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Not synchronized: the null check and the assignment are separate steps, so the first call
	// should come from a single thread such as the UI thread.
	public static ViewUtilController getInstance() {
		if (instance == null) {
			instance = new ViewUtilController();
		}
		return instance;
	}

	// A footer layout without viewBottomSpace makes setVisibility throw a NullPointerException,
	// which is caught and printed, leaving bottomSpace null.
	private void findBottomSpace() {
		try {
			bottomSpace = footerView.findViewById(R.id.viewBottomSpace);
			bottomSpace.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the image at url in layout (its only child): a picture whose size the url names keeps
	 * its shape within a square of maxSize, else it takes the square; with crop it fills its box.
	 * A tap goes to clickListener, a long press to longClickListener; the load reports to callBack.
	 */
	public void loadImageInLayout(Context context, LinearLayout layout, String url, int maxSize, boolean crop,
			View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
			AbstractImageLoader.onCallBack callBack) {
		// Reusing the single LoaderImageView avoids creating a new view each time the same layout
		// is bound again; any other content is cleared and replaced by one new image view.
		LoaderImageView imageView;
		if (layout.getChildCount() == 1 && layout.getChildAt(0) instanceof LoaderImageView) {
			imageView = (LoaderImageView) layout.getChildAt(0);
		} else {
			layout.removeAllViews();
			imageView = new LoaderImageView(context);
			layout.addView(imageView);
		}
		// Both sides start at maxSize, so without a usable size the image gets a square box.
		// Example with maxSize 300: a 800x400 url gives height 300*400/800 = 150 and width 300; a
		// 400x800 url gives width 150 and height 300. Math.max keeps a very thin picture at least
		// 1 pixel on its short side.
		int width = maxSize;
		int height = maxSize;
		int[] size = UrlUtil.getImageSize(url);
		if (size != null && size.length == 2 && size[0] > 0 && size[1] > 0) {
			if (size[0] >= size[1]) {
				height = Math.max(1, maxSize * size[1] / size[0]);
			} else {
				width = Math.max(1, maxSize * size[0] / size[1]);
			}
		}
		imageView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		// CENTER_CROP fills the whole box and cuts off the overflow; FIT_CENTER shows the whole
		// picture inside the box, leaving empty bands when shapes differ.
		imageView.setScaleType(crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(clickListener);
		imageView.setOnLongClickListener(longClickListener);
		ImageLoadParams params = new ImageLoadParams();
		params.f = width;
		params.g = height;
		// The callback receives the outcome of this load; the click and long-press listeners are
		// set before it, so they work while the image is still loading.
		ImageLoader.getInstance().displayImage(context, imageView, url, params, callBack);
	}

	/**
	 * 判断图片是否为长图
	 * @param wh [0] : width  [1]: height
     */
	public static boolean isLongImage(int[] wh) {
		// A picture is long when height / width is strictly above 3. Example: 300x1000 gives 3.33
		// and returns true; 300x900 gives exactly 3 and returns false. Null, fewer than two
		// values, or a non-positive side also return false.
		float multi = 3;
		if (wh == null || wh.length <= 1 || wh[0] <= 0 || wh[1] <= 0) {
			return false;
		}
		float height = wh[1];
		float width = wh[0];
		boolean isLongImage = ((height * 1.0F / width) > multi);
		return isLongImage;
	}

	/**
	 * 计算view是否在屏幕是否可见(全屏可见)
	 */
	public static boolean isViewVisibleInWindow(View view, Activity activity) {
		// Only the top edge of the visible window frame is used: the view counts as visible when
		// its screen top plus its measured height lies more than 50dp below that edge. Example at
		// 3x density (50dp = 150px): windowTop 72, view top -100, height 400 gives -100 - 222 +
		// 400 = 78 > 0, so true. An unmeasured view has height 0, and any exception returns false.
		try {
			// 获取窗口可见区域
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// 可见区域的顶部
			int windowTop = frame.top;

			int[] location = new int[2];
			int viewTop;
			int height;
			int defaultDelta;
			view.getLocationOnScreen(location);
			viewTop = location[1];
			height = view.getMeasuredHeight();
			defaultDelta = DeviceUtils.dip2px(activity.getApplicationContext(), 50);
			if ((viewTop - (windowTop + defaultDelta) + height) > 0) {// 确保距离多少
																		// 显示
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 小红点动画效果
     */
	private void playBadgeAnimation(TextView badge){
		// The three animations run together in one set: a fade from 0 to 1, a grow from 0 to 105%
		// about the centre, and a shrink from 105% to 100% starting 150 ms in. The set's 300 ms
		// duration is applied to each child.
		try {
			AlphaAnimation alphaAnimation = new AlphaAnimation(0,1);
			alphaAnimation.setDuration(300);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0,1.05f,0,1.05f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			scaleAnimation.setDuration(150);
			ScaleAnimation finalAnim = new ScaleAnimation(1.05f,1f,1.05f,1f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
			finalAnim.setStartOffset(150);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(alphaAnimation);
			set.addAnimation(scaleAnimation);
			set.addAnimation(finalAnim);
			set.setDuration(300);
			badge.startAnimation(set);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 小红点（小数字:<10），红色背景显示固定大小小红点
	 */
	public void setDotBadge(Context context, TextView badge, GradientDrawable backgroundDrawable) {

		// Mutates the badge's existing layout params to a fixed 16dp square, then requestLayout
		// applies them. The badge must already have layout params; this method has no catch, so an
		// exception goes to the caller. A given drawable takes precedence over the skin resource.
		ViewGroup.LayoutParams lp = badge.getLayoutParams();
		lp.width = DeviceUtils.dip2px(context, 16);
		lp.height = DeviceUtils.dip2px(context, 16);
		// 皮肤修改
		if (backgroundDrawable != null) {
			badge.setBackground(backgroundDrawable);
		} else {
			SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_big_red_dot_bg);
		}
		badge.setVisibility(View.VISIBLE);
		badge.requestLayout();
	}

	/**
	 * 此处统一设置小红点数字（显示<10:数字）计算白点大小和显示大小<=999+
	 */
	public void setBadgeCount(Context context, TextView badge, int count) {
		// Count ranges: 0 or less hides the badge; 1 to 9 shows the 16dp round dot from
		// setRedDotBadge with its default background; 10 to 999 shows the number in a 28dp wide
		// oval; 1000 or more shows 999+ in a 32dp oval. Example: 1234 becomes 999+ at 32dp. Height
		// stays 16dp in every visible case.
		try {
			if (count <= 0) {
				badge.setVisibility(View.GONE);
			} else {
				badge.setVisibility(View.VISIBLE);
				badge.setGravity(Gravity.CENTER);
				if (count < ViewUtilController.singleDigitLimit) {
					// 小红点数字（小数字:<10），红色背景显示固定大小小红点
					setRedDotBadge(context, badge, 0);
					badge.setText(String.valueOf(count));
				} else {
					// 小红点数字（大数字:>=10），红色背景显示白点数字（加宽的白点数字布局,显示：999+）
					// 皮肤修改
					SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_oval_red_dot_bg);
					ViewGroup.LayoutParams lp = badge.getLayoutParams();
					if (count < 1000) {
						badge.setText(String.valueOf(count));
						lp.width = DeviceUtils.dip2px(context, 28);
					} else {
						badge.setText("999+");
						lp.width = DeviceUtils.dip2px(context, 32);
					}
					lp.height = DeviceUtils.dip2px(context, 16);
					badge.requestLayout();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 此处统一设置小红点数字（显示<10:数字）计算白点大小和显示大小<=99+，不带动画
	 */
	public void setBadgeCountWithDefaults(Context context, TextView badge, int count, int badgeSmallBgResId,
			int badgeBgResId) {
		// Same sizes and backgrounds as setBadgeCountAnimated, only without the appear animation.
		setBadgeCountAnimated(context, badge, count, badgeSmallBgResId, badgeBgResId, false);
	}

	/**
	 * 此处统一设置小红点数字（显示<10:数字）计算白点大小和显示大小<=99+
	 */
	public void setBadgeCountAnimated(Context context, TextView badge, int count, int badgeSmallBgResId,
			int badgeBgResId, boolean hasAnimation) {
		// Ranges: 1 to 9 use setRedDotBadge with badgeSmallBgResId (0 or negative falls back to
		// its default); 10 to 99 show the number at 26dp wide; 100 or more show 99+ at 28dp.
		// badgeBgResId above 0 replaces the oval background. The animation starts after the new
		// size is requested, so it plays on the final shape.
		try {
			if (count <= 0) {
				badge.setVisibility(View.GONE);
			} else {
				badge.setVisibility(View.VISIBLE);
				badge.setGravity(Gravity.CENTER);
				if (count < ViewUtilController.singleDigitLimit) {
					// 小红点数字（小数字:<10），红色背景显示固定大小小红点
					setRedDotBadge(context, badge, badgeSmallBgResId);
					badge.setText(String.valueOf(count));
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				} else {
					// 小红点数字（大数字:>=10），红色背景显示白点数字（加宽的白点数字布局,显示：99+）
					// 皮肤修改
					if (badgeBgResId > 0) {
						SkinManager.getInstance().setDrawableBackground(badge, badgeBgResId);
					} else {
						SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_oval_red_dot_bg);
					}
					ViewGroup.LayoutParams lp = badge.getLayoutParams();
					// The cutoff here is 100, not 1000 as in setBadgeCount. Example: 150 shows 99+
					// and 42 shows 42.
					if (count < 100) {
						badge.setText(String.valueOf(count));
						lp.width = DeviceUtils.dip2px(context, 26);
					} else {
						badge.setText("99+");
						lp.width = DeviceUtils.dip2px(context, 28);
					}
					lp.height = DeviceUtils.dip2px(context, 16);
					badge.requestLayout();
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置带Margin的角标
	 */
	public void setBadgeCountWithMargin(Context context, TextView badge, int count, int badgeSmallBgResId,
			int badgeBgResId, boolean hasAnimation) {
		// Adds a negative left margin that grows with the badge width, pulling wider badges
		// further back over their anchor: -12dp for 1 to 9, -15dp for 10 to 99, -19dp from 100
		// upward. Margins change only for RelativeLayout or ConstraintLayout params; any other
		// parent keeps its margin. Two-digit badges are 24dp wide here, not 26dp.
		try {
			if (count <= 0) {
				badge.setVisibility(View.GONE);
			} else {
				badge.setVisibility(View.VISIBLE);
				badge.setGravity(Gravity.CENTER);
				ViewGroup.LayoutParams layoutParams = badge.getLayoutParams();
				if (count < ViewUtilController.singleDigitLimit) {
					// 小红点数字（小数字:<10），红色背景显示固定大小小红点
					if (layoutParams instanceof RelativeLayout.LayoutParams) {
						((RelativeLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -12);
					} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
						((ConstraintLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -12);
					}
					setRedDotBadge(context, badge, badgeSmallBgResId);
					badge.setText(String.valueOf(count));
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				} else {
					// 小红点数字（大数字:>=10），红色背景显示白点数字（加宽的白点数字布局,显示：99+）
					// 皮肤修改
					if (badgeBgResId > 0) {
						SkinManager.getInstance().setDrawableBackground(badge, badgeBgResId);
					} else {
						SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_oval_red_dot_bg);
					}

					if (count < 100) {
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -15);
						} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
							((ConstraintLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -15);
						}
						badge.setText(String.valueOf(count));
						layoutParams.width = DeviceUtils.dip2px(context, 24);
					} else {
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -19);
						} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
							((ConstraintLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -19);
						}
						badge.setText("99+");
						layoutParams.width = DeviceUtils.dip2px(context, 28);
					}
					layoutParams.height = DeviceUtils.dip2px(context, 16);
					badge.requestLayout();
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置带Margin和自定义Drawable的角标
	 */
	public void setBadgeCountWithDrawable(Context context, TextView badge, int count,
			GradientDrawable backgroundDrawable, GradientDrawable backgroundDrawableBg, boolean hasAnimation) {
		try {
			// Layout params are read before the count check, and each margin write is applied by
			// the later setDotBadge or requestLayout call.
			ViewGroup.LayoutParams layoutParams = badge.getLayoutParams();
			if (count <= 0) {
				badge.setVisibility(View.GONE);
			} else {
				badge.setVisibility(View.VISIBLE);
				badge.setGravity(Gravity.CENTER);
				if (count < ViewUtilController.singleDigitLimit) {
					// 小红点数字（小数字:<10），红色背景显示固定大小小红点
					if (layoutParams instanceof RelativeLayout.LayoutParams) {
						((RelativeLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -12);
					} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
						((ConstraintLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -12);
					}
					// setDotBadge takes the caller's drawable for the small dot; a null drawable
					// falls back to the skin's big red dot.
					setDotBadge(context, badge, backgroundDrawable);
					badge.setText(String.valueOf(count));
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				} else {
					// 小红点数字（大数字:>=10），红色背景显示白点数字（加宽的白点数字布局,显示：99+）
					// 皮肤修改
					if (backgroundDrawableBg != null) {
						badge.setBackground(backgroundDrawableBg);
					} else {
						SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_oval_red_dot_bg);
					}
					
					if (count < 100) {
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -15);
						} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
							((ConstraintLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -15);
						}
						badge.setText(String.valueOf(count));
						layoutParams.width = DeviceUtils.dip2px(context, 24);
					} else {
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -19);
						} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
							((ConstraintLayout.LayoutParams) layoutParams).leftMargin = DeviceUtils.dip2px(context, -19);
						}
						badge.setText("99+");
						layoutParams.width = DeviceUtils.dip2px(context, 28);
					}
					layoutParams.height = DeviceUtils.dip2px(context, 16);
					badge.requestLayout();
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置自定义Margin
	 */
	public void setBadgeCountWithMarginValues(Context context, TextView badge, int count, int badgeSmallBgResId,
			int badgeBgResId, boolean hasAnimation, int marginLeftSmall, int marginLeftMiddle, int marginLeftMax) {
		// The three margins are stored as given, with no dp conversion, so callers pass pixels;
		// widths and height are still converted from dp. Example: count 7 uses marginLeftSmall, 55
		// uses marginLeftMiddle, 300 uses marginLeftMax with 99+ text.
		try {
			ViewGroup.LayoutParams layoutParams = badge.getLayoutParams();
			if (count <= 0) {
				badge.setVisibility(View.GONE);
			} else {
				badge.setVisibility(View.VISIBLE);
				badge.setGravity(Gravity.CENTER);
				if (count < ViewUtilController.singleDigitLimit) {
					// 小红点数字（小数字:<10），红色背景显示固定大小小红点
					if (layoutParams instanceof RelativeLayout.LayoutParams) {
						((RelativeLayout.LayoutParams) layoutParams).leftMargin = marginLeftSmall;
					} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
						((ConstraintLayout.LayoutParams) layoutParams).leftMargin = marginLeftSmall;
					}
					setRedDotBadge(context, badge, badgeSmallBgResId);
					badge.setText(String.valueOf(count));
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				} else {
					// 小红点数字（大数字:>=10），红色背景显示白点数字（加宽的白点数字布局,显示：99+）
					// 皮肤修改
					if (badgeBgResId > 0) {
						SkinManager.getInstance().setDrawableBackground(badge, badgeBgResId);
					} else {
						SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_oval_red_dot_bg);
					}
					
					if (count < 100) {
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams).leftMargin = marginLeftMiddle;
						} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
							((ConstraintLayout.LayoutParams) layoutParams).leftMargin = marginLeftMiddle;
						}
						badge.setText(String.valueOf(count));
						layoutParams.width = DeviceUtils.dip2px(context, 24);
					} else {
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams).leftMargin = marginLeftMax;
						} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
							((ConstraintLayout.LayoutParams) layoutParams).leftMargin = marginLeftMax;
						}
						badge.setText("99+");
						layoutParams.width = DeviceUtils.dip2px(context, 28);
					}
					layoutParams.height = DeviceUtils.dip2px(context, 16);
					badge.requestLayout();
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置自定义Margin和Drawable
	 */
	public void setBadgeCountWithDrawableAndMargins(Context context, TextView badge, int count,
			GradientDrawable backgroundDrawable, GradientDrawable backgroundDrawableBg, boolean hasAnimation,
			int marginLeftSmall, int marginLeftMiddle, int marginLeftMax) {
		// Combines the caller's drawables, as in setBadgeCountWithDrawable, with the caller's
		// pixel margins, as in setBadgeCountWithMarginValues; the count ranges and dp sizes are
		// the same.
		try {
			ViewGroup.LayoutParams layoutParams = badge.getLayoutParams();
			if (count <= 0) {
				badge.setVisibility(View.GONE);
			} else {
				badge.setVisibility(View.VISIBLE);
				badge.setGravity(Gravity.CENTER);
				if (count < ViewUtilController.singleDigitLimit) {
					// 小红点数字（小数字:<10），红色背景显示固定大小小红点
					if (layoutParams instanceof RelativeLayout.LayoutParams) {
						((RelativeLayout.LayoutParams) layoutParams).leftMargin = marginLeftSmall;
					} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
						((ConstraintLayout.LayoutParams) layoutParams).leftMargin = marginLeftSmall;
					}
					setDotBadge(context, badge, backgroundDrawable);
					badge.setText(String.valueOf(count));
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				} else {
					// 小红点数字（大数字:>=10），红色背景显示白点数字（加宽的白点数字布局,显示：99+）
					// 皮肤修改
					if (backgroundDrawableBg != null) {
						badge.setBackground(backgroundDrawableBg);
					} else {
						SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_oval_red_dot_bg);
					}
					
					if (count < 100) {
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams).leftMargin = marginLeftMiddle;
						} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
							((ConstraintLayout.LayoutParams) layoutParams).leftMargin = marginLeftMiddle;
						}
						badge.setText(String.valueOf(count));
						layoutParams.width = DeviceUtils.dip2px(context, 24);
					} else {
						if (layoutParams instanceof RelativeLayout.LayoutParams) {
							((RelativeLayout.LayoutParams) layoutParams).leftMargin = marginLeftMax;
						} else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
							((ConstraintLayout.LayoutParams) layoutParams).leftMargin = marginLeftMax;
						}
						badge.setText("99+");
						layoutParams.width = DeviceUtils.dip2px(context, 28);
					}
					layoutParams.height = DeviceUtils.dip2px(context, 16);
					badge.requestLayout();
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 如果总数量 > 0 则设置（固定的）小红点数字
	 *
	 * @param badgeSmallRedDotResId 数字<10的时候，红点背景id
	 * @param badgeRedDotResId
	 *            数字>=10的时候，红点背景id (可以传0)
	 */
	public void setBadgeCountIfPositive(Context context, TextView badge, int count, int badgeSmallRedDotResId,
			int badgeRedDotResId, boolean hasAnimation) {
		// Same ranges and sizes as setBadgeCountAnimated, but a count of 0 or less changes
		// nothing: the badge keeps its previous visibility and text.
		if (count > 0) {
			try {
				badge.setVisibility(View.VISIBLE);
				badge.setGravity(Gravity.CENTER);
				if (count < ViewUtilController.singleDigitLimit) {
					// 小红点数字（小数字:<10），红色背景显示固定大小小红点
					setRedDotBadge(context, badge, badgeSmallRedDotResId);
					badge.setText(String.valueOf(count));
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}

				} else {
					// 小红点数字（大数字:>=10），红色背景显示白点数字（加宽的白点数字布局,显示：99+）
					// 皮肤修改
					if (badgeRedDotResId > 0) {
						SkinManager.getInstance().setDrawableBackground(badge, badgeRedDotResId);
					} else {
						SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_oval_red_dot_bg);
					}
					
					ViewGroup.LayoutParams lp = badge.getLayoutParams();
					if (count < 100) {
						badge.setText(String.valueOf(count));
						lp.width = DeviceUtils.dip2px(context, 26);
					} else {
						badge.setText("99+");
						lp.width = DeviceUtils.dip2px(context, 28);
					}
					lp.height = DeviceUtils.dip2px(context, 16);
					badge.requestLayout();
					if (hasAnimation) {
						playBadgeAnimation(badge);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置（红色背景）相应文案（文案长度和数字一样）,可带出现动画
	 *
	 * @param badgeBgResId
	 *            红点背景id
	 */
	public void setBadgeText(Context context, TextView badge, String text, int badgeBgResId, boolean hasAnimation) {
		try {
			// Text that StringUtil.isEmpty reports empty hides the badge; anything else makes it
			// visible.
			if (StringUtil.isEmpty(text)) {
				badge.setVisibility(View.GONE);
			} else {
				badge.setVisibility(View.VISIBLE);
				// 皮肤修改
				if (badgeBgResId > 0) {
					SkinManager.getInstance().setDrawableBackground(badge, badgeBgResId);
				} else {
					SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_oval_red_dot_bg);
				}
				
				ViewGroup.LayoutParams lp = badge.getLayoutParams();
				badge.setText(text);
				// WRAP_CONTENT width plus 5dp padding on each side lets the oval grow with the
				// text while the height stays 16dp.
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.height = DeviceUtils.dip2px(context, 16);
				int padding = DeviceUtils.dip2px(context, 5);
				badge.setPadding(padding, 0, padding, 0);
				badge.setGravity(Gravity.CENTER);
				badge.requestLayout();
				if (hasAnimation) {
					playBadgeAnimation(badge);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置（红色背景）相应文案（文案长度和数字一样）,非空去设置
	 *
	 * @param badgeBgResId
	 *            红点背景id
	 */
	public void setBadgeTextIfNotEmpty(Context context, TextView badge, String text, int badgeBgResId, boolean hasAnimation) {
		try {
			// Unlike setBadgeText, visibility is never changed here, neither for empty text nor
			// for real text, so the caller must show or hide the badge.
			if (!StringUtil.isEmpty(text)) {
				// 皮肤修改
				if (badgeBgResId > 0) {
					SkinManager.getInstance().setDrawableBackground(badge, badgeBgResId);
				} else {
					SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_oval_red_dot_bg);
				}

				ViewGroup.LayoutParams lp = badge.getLayoutParams();
				badge.setText(text);
				lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				lp.height = DeviceUtils.dip2px(context, 16);
				int padding = DeviceUtils.dip2px(context, 5);
				badge.setPadding(padding, 0, padding, 0);
				badge.setGravity(Gravity.CENTER);
				badge.requestLayout();
				if (hasAnimation) {
					playBadgeAnimation(badge);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The list footer (listfooter_more) that setFooterState drives; its bottom space starts hidden. */
	public View getListViewFooter(LayoutInflater inflater) {
		// Inflating with a null parent means the footer gets its layout params when it is added to
		// the list. Each call replaces all cached footer fields, so earlier footers lose their
		// link to this class.
		footerView = inflater.inflate(R.layout.listfooter_more, null);
		loadingProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerText = (TextView) footerView.findViewById(R.id.load_more);
		bottomSpace = footerView.findViewById(R.id.viewBottomSpace);
		if (bottomSpace != null) {
			bottomSpace.setVisibility(View.GONE);
		}
		return footerView;
	}

	/** The older names of getListViewFooter and setFooterState. */
	public View createListViewFooter(LayoutInflater inflater) {
		return getListViewFooter(inflater);
	}

	public void setListViewFooterState(View footerContainer, ListViewFooterState state, String text) {
		setFooterState(footerContainer, state, text);
	}

	/** Lays the last footer out again after its state changed. */
	public void refreshListViewFooter() {
		// Acts only on the last inflated footer; after clearViews, or before any inflation, it
		// does nothing.
		if (footerView != null) {
			footerView.requestLayout();
		}
	}

	/**
	 * 显示底部空白view
	 **/
	public void showBottomSpace() {
		// Throws and prints a NullPointerException when no bottom space was found or clearViews
		// has run.
		try {
			bottomSpace.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void hideBadgeImage(ImageView imageView) {
		// Does nothing until showPersonalVBadge has created the shared badge, and also nothing
		// when that badge is not currently shown.
		if (badgeView != null && badgeView.isShown()) {
			badgeView.hide();
		}
	}

	public void setFooterState(View footerContainer,
			ListViewFooterState newFooterState,String triggerSrv) {
		// Each call looks the text and progress views up again inside the given container and
		// stores them in the cached fields. Container and text are always made visible, even for a
		// null state, which sets nothing else. A container that lacks either id throws a
		// NullPointerException, which is caught and printed.
		if (footerContainer == null) {
			return;
		}
		try {

			footerText = (TextView) footerContainer.findViewById(R.id.load_more);
			loadingProgress = (ProgressBar) footerContainer.findViewById(R.id.pull_to_refresh_progress);
			footerContainer.setVisibility(View.VISIBLE);
			footerText.setVisibility(View.VISIBLE);

			if (newFooterState == ListViewFooterState.NORMAL) {
				footerText.setText("");
				// INVISIBLE rather than GONE keeps the progress bar's space, so the text does not
				// shift when switching to or from LOADING.
				loadingProgress.setVisibility(View.INVISIBLE);

			} else if (newFooterState == ListViewFooterState.LOADING) {
				// An empty triggerSrv falls back to the default text for the state; any other
				// value is shown as given. The same choice repeats for COMPLETE and ERROR.
				if (StringUtils.isEmpty(triggerSrv)){
					footerText.setText("正在加载更多...");
				}else {
					footerText.setText(triggerSrv);
				}
				loadingProgress.setVisibility(View.VISIBLE);

			} else if (newFooterState == ListViewFooterState.COMPLETE) {
				if (StringUtils.isEmpty(triggerSrv)){
					footerText.setText("没有更多数据啦~");
				}else {
					footerText.setText(triggerSrv);
				}
				loadingProgress.setVisibility(View.INVISIBLE);

			} else if (newFooterState == ListViewFooterState.ERROR) {
				if (StringUtils.isEmpty(triggerSrv)){
					footerText.setText("加载失败！");
				}else {
					footerText.setText(triggerSrv);
				}
				loadingProgress.setVisibility(View.INVISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据_分割字符串
	 */
	public String[] splitByUnderscore(String channel) {
		// Empty input returns null, not an empty array, so callers must check for null. Example:
		// a_b_c gives [a, b, c]; a__b_ gives [a, "", b], since String.split drops trailing empty
		// strings.
		String[] types = null;
		if (!StringUtils.isEmpty(channel)) {
			types = channel.split("_");
		}
		return types;
	}

	/** 文章列表底部显示： 正在加载更多 加载完毕 */
	public enum ListViewFooterState {
		/**
		 * NORMAL clears the text; only LOADING shows the progress bar; COMPLETE and ERROR show an
		 * end or failure message.
		 */
		NORMAL, LOADING, COMPLETE, ERROR;
	}

	public void showPersonalVBadge(Context context, ImageView avatarImageView) {
		// The badge is built on the application context and bound to the avatar from the first
		// call; later calls only show it again, even when a different ImageView is passed.
		if (badgeView == null) {
			badgeView = new BadgeImageView(context.getApplicationContext(), avatarImageView);
			badgeView.setBadgePosition(4);
			badgeView.setImageResource(R.drawable.apk_personal_v);
		}
		badgeView.show();
	}

	/**
	 * 缓存的ui引用置空
	 */
	public void clearViews() {
		// Only the footer references are dropped; the shared badgeView and the instance remain.
		footerView = null;
		loadingProgress = null;
		footerText = null;
		bottomSpace = null;
	}

	/**
	 * 加载网络图片
	 * 
	 * @param imageView
	 *            要加载图片的View
	 * @param url
	 *            图片的完整url
	 * @param defaultImgResId
	 *            未使用，占位固定为R.color.black_f
	 * @param defaultImageWidth
	 *            图片宽度
	 * @param defaultImageHeight
	 *            图片的高度
	 * @param onClickListener
	 *            可以不设置，传null
	 * @param onLongClickListener
	 *            可以不设置，传null
	 */
	public void loadImageInView(Context context, LoaderImageView imageView, String url, int defaultImgResId,
			int defaultImageWidth, int defaultImageHeight, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener) {
		ImageLoadParams params = new ImageLoadParams();
		// The placeholder and failure images are both the fixed colour resource, whatever the
		// caller passed in.
		defaultImgResId = R.color.black_f;
		params.placeholder = defaultImgResId;
		params.failholder = defaultImgResId;
		params.width = defaultImageWidth;
		params.height = defaultImageHeight;
		ImageLoader.getInstance().displayImage(context, imageView, url, params, null);
		// Null listeners are skipped, not cleared, so a reused view keeps any listener set
		// earlier.
		if (onClickListener != null) {
			imageView.setOnClickListener(onClickListener);
		}

		if (onLongClickListener != null) {
			imageView.setOnLongClickListener(onLongClickListener);
		}
	}

	/**
	 * 加载底部
	 */
	@Deprecated
	public View inflateFooter(LayoutInflater inflater) {
		footerView = inflater.inflate(R.layout.listfooter_more, null);
		loadingProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerText = (TextView) footerView.findViewById(R.id.load_more);
		findBottomSpace();
		return footerView;
	}

	/**
	 * 加载底部
	 */
	public View inflateFooterWithLayout(LayoutInflater inflater, int layoutId) {
		try {
			footerView = inflater.inflate(layoutId, null);
			loadingProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
			footerText = (TextView) footerView.findViewById(R.id.load_more);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return footerView;
	}

	/**
	 * loadPlaceholderImage:加载图片占位图
	 */
	public void loadPlaceholderImage(Context context, final ImageView imageView, String imageUrl,
			final AbstractImageLoader.onCallBack onCallBack) {
		try {
			// An empty URL hides the view; otherwise the view shows the placeholder drawable with
			// a minimum height equal to that drawable's height.
			if (StringUtils.isEmpty(imageUrl)) {
				imageView.setVisibility(View.GONE);
				return;
			}

			imageView.setVisibility(View.VISIBLE);
			int resId = R.drawable.apk_quavolix_four;
			imageView.setMinimumHeight(UrlUtil.getDrawableHeight(context.getApplicationContext(), resId));
			imageView.setImageResource(resId);
			ImageLoadParams params = new ImageLoadParams();
			params.placeholder = 0;
			params.defaultholder = 0;
			// imageView is not passed to the loader here, so it keeps the placeholder unless
			// onCallBack puts the loaded image into it.
			ImageLoader.getInstance().loadImage(context, imageUrl, params, onCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置网络图片url到某个容器view
	 * 
	 * @param container
	 *            ：ImageView的容器，因为ImageView大小不确定，所以大小自动计算
	 * @param imageUrl
	 *            ：网络图片地址
	 * @param defaultImageWidht
	 *            ：图片展示的参考宽度（用于viewgroup容器）
	 * @param placeholderImgId
	 *            ：加载过程中占位图id
	 * @param unStretchable
	 *            ：是否不允许容器view拉伸
	 * @param onClickListener
	 *            ：可以不设置，传null
	 * @param onLongClickListener
	 *            ：可以不设置，传null
	 */
	public void loadSizedImage(Context context, LinearLayout container, String imageUrl, int defaultImageWidht,
			int placeholderImgId, boolean unStretchable, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener, final AbstractImageLoader.onCallBack onCallBack) {
		try {
			// An empty URL returns before the container is touched, so its old content and
			// visibility remain.
			if (StringUtils.isEmpty(imageUrl)) {
				return;
			}

			// The container's previous children are removed, so each call leaves exactly one new
			// image view in it.
			container.removeAllViews();
			container.setVisibility(View.VISIBLE);
			LoaderImageView imageView = new LoaderImageView(context);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			int[] wh;
			// URLs from two particular hosts are read with a dedicated size parser first; when
			// that parser returns null, the generic parser is tried as well.
			if (imageUrl.contains("dn-chunyu.qbox.me") || imageUrl.contains("www.chunyuyisheng.com/")) {
				wh = UrlUtil.getImageSizeFromChunyuUrl(imageUrl);
			} else {
				wh = UrlUtil.getImageSizeFromUrl(imageUrl);
			}
			if (wh == null) {
				wh = UrlUtil.getImageSizeFromUrl(imageUrl);
			}
			// Without a two-value size the view keeps MATCH_PARENT for both sides, with the
			// placeholder drawable's height as its minimum height.
			if (wh == null || wh.length != 2) {
				// 地址中没有返回图片宽高,则采用默认占位图的高度作为最小高度
				int minHeight = UrlUtil.getDrawableHeight(context.getApplicationContext(), R.drawable.apk_quavolix_four);
				imageView.setMinimumHeight(minHeight);
			} else {
				LogUtils.debug("获取图片宽高为：" + wh[0] + "<-->" + wh[1] + "   defaultImageWidht: " + defaultImageWidht);
				// Same fit as computeImageParams. Example with defaultImageWidht 600: 400x300 fits
				// and stays 400x300; 1200x800 becomes 600x400; 800x1600 becomes 300x600. With
				// unStretchable the width is always 600 and the height follows the ratio, so
				// 400x300 is enlarged to 600x450.
				if (!unStretchable) {
					if (wh[0] <= defaultImageWidht && wh[1] <= defaultImageWidht) {
						lp.width = wh[0];
						lp.height = wh[1];
					} else if (wh[0] >= wh[1]) {
						lp.width = defaultImageWidht;
						lp.height = defaultImageWidht * wh[1] / wh[0];

					} else {
						lp.height = defaultImageWidht;
						lp.width = defaultImageWidht * wh[0] / wh[1];

					}
				} else {
					lp.width = defaultImageWidht;
					lp.height = defaultImageWidht * wh[1] / wh[0];
				}
				if (lp.width > 2500 && lp.height < defaultImageWidht * 3 / 4) {
					lp.height = defaultImageWidht * 3 / 4;
				}
				if (lp.width < 50) {
					lp.width = 50;
				}
				// A source taller than 2500 is widened to at least three quarters of the reference
				// width. Example: 300x3000 with 600 first fits to 60x600, then becomes 450x600.
				if (wh[1] > 2500 && lp.width < defaultImageWidht * 3 / 4) {
					lp.width = defaultImageWidht * 3 / 4;
				}
				if (lp.height < 50) {
					lp.height = 50;
				}
			}
			container.addView(imageView, lp);
			ImageLoadParams params = new ImageLoadParams();
			params.width = lp.width;
			params.height = lp.height;
			// The round corners use a radius of 8 as given, with no dp conversion, unlike
			// loadImageWithParams which converts 2dp to pixels.
			params.round = true;
			params.radius = 8;
			params.placeholder = placeholderImgId;
			ImageLoader.getInstance().displayRoundImage(context, imageView, imageUrl, params, onCallBack);
			if (onClickListener != null) {
				imageView.setOnClickListener(onClickListener);
			}

			if (onLongClickListener != null) {
				imageView.setOnLongClickListener(onLongClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadSizedImageDefault(Context context, LinearLayout container, String imageUrl, int defaultImageWidht,
			boolean unStretchable, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener, final AbstractImageLoader.onCallBack onCallBack) {
		// Same as loadSizedImage, with the fixed colour resource as the placeholder.
		loadSizedImage(context, container, imageUrl, defaultImageWidht, R.color.black_f, unStretchable, onClickListener,
				onLongClickListener, onCallBack);
	}

	/**
	 * 将第一屏可见Item索引与位置关联，方便根据索引取出对应位置Item
	 * 
	 * @param first
	 *            可见起始索引
	 * @param visibleCount
	 *            可见个数
	 */
	public HashMap<Integer, ListItemLocation> getItemLocations(int first, int visibleCount,
			ListView listView) {
		// Keys are offsets from first (0 up to visibleCount - 1), which are also ListView child
		// indexes, not adapter positions. Example: first 20 and visibleCount 3 give keys 0, 1, 2
		// for children 0 to 2. A missing child records top 0 and height 0; tops are relative to
		// the ListView.
		HashMap<Integer, ListItemLocation> itemLocations = new HashMap<>();
		try {
			itemLocations.clear();
			for (int i = first; i < (first + visibleCount); i++) {
				View childAt = listView.getChildAt(i - first);
				int top = 0;
				if (childAt != null) {
					top = childAt.getTop();
				}
				int height = 0;
				if (childAt != null) {
					height = childAt.getHeight();
				}
				ListItemLocation listItemLocation= new ListItemLocation();
				listItemLocation.top = top;
				listItemLocation.height = height;
				LogUtils.i(logTag, "HomeActivity计算出索引为：" + (i - first) + "-->top:" + top + "-->height:" + height);
				itemLocations.put(i - first, listItemLocation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return itemLocations;
	}

	/**
	 * 长图片展示，长图显示角标
	 * 
	 * @param container
	 *            容器
	 */
	public void loadLongPicImage(Context context, LinearLayout container, String imageUrl,
			int defaultImageWidht, boolean unStretchable, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener) {
		// Unlike loadSizedImage, an empty URL hides the container, and only the generic size
		// parser is used. The box follows the same fitting rule as computeImageParams.
		try {
			if (StringUtils.isEmpty(imageUrl)) {
				container.setVisibility(View.GONE);
				return;
			}
			container.removeAllViews();
			container.setVisibility(View.VISIBLE);
			LoaderImageView imageView = new LoaderImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			int[] wh = UrlUtil.getImageSizeFromUrl(imageUrl);
			int placeholderImg = R.drawable.apk_quavolix_four;// 默认占位图
			if (wh == null || wh.length != 2) {
				// 地址中没有返回图片宽高,则采用默认占位图的高度作为最小高度
				int defaultImgH = UrlUtil.getDrawableHeight(context.getApplicationContext(),
						placeholderImg);
				imageView.setMinimumHeight(defaultImgH);
			} else {
				LogUtils.debug("获取图片宽高为：" + wh[0] + "<-->" + wh[1] + "   defaultImageWidht: "
						+ defaultImageWidht);
				int imageWidth = wh[0];
				int imageHeight = wh[1];

				if (!unStretchable) {
					if (imageWidth <= defaultImageWidht && imageHeight <= defaultImageWidht) {
						lp.width = imageWidth;
						lp.height = imageHeight;
					} else if (imageWidth >= imageHeight) {
						lp.width = defaultImageWidht;
						lp.height = defaultImageWidht * imageHeight / imageWidth;

					} else {
						lp.height = defaultImageWidht;
						lp.width = defaultImageWidht * imageWidth / imageHeight;

					}
				} else {
					lp.width = defaultImageWidht;
					lp.height = defaultImageWidht * imageHeight / imageWidth;
				}
				if (lp.width > 2500 && lp.height < defaultImageWidht * 3 / 4) {
					lp.height = defaultImageWidht * 3 / 4;
				}
				if (lp.width < 50) {
					lp.width = 50;
				}
				if (imageHeight > 2500 && lp.width < defaultImageWidht * 3 / 4) {
					lp.width = defaultImageWidht * 3 / 4;
				}
				if (lp.height < 50) {
					lp.height = 50;
				}
			}
			container.addView(imageView, lp);
			if (!StringUtils.isEmpty(imageUrl)) {
				ImageLoadParams params = new ImageLoadParams();
				params.width = lp.width;
				params.height = lp.height;
				params.placeholder = R.color.black_f;
				ImageLoader.getInstance().displayImage(context, imageView, imageUrl, params, null);
			}

			// 长图片,使用BadgeImageView显示长图角标
			if (wh != null && wh.length > 1 && isLongImage(wh)) {
				BadgeImageView badgeImageView = new BadgeImageView(context, imageView);
				badgeImageView.setBadgePosition(4);
				badgeImageView.setImageResource(R.drawable.apk_longpic);// 长图片角标
				badgeImageView.show();
			}

			if (onClickListener != null) {
				imageView.setOnClickListener(onClickListener);
			}

			if (onLongClickListener != null) {
				imageView.setOnLongClickListener(onLongClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// type equal to dotType loads into a box of the given width with a fixed 1.53 ratio: a width
	// of 306 gives a height of 306 / 1.53 = 200. Any other type goes to loadImageWithParams, with
	// rounded corners only when type is 5.
	public void loadImageByType(Context context, LoaderImageView imageView, int type, String url,
			int defaultImageWidht, boolean unStretchable, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener) {
		switch (type) {
		case ViewUtilController.dotType:
			try {
				// An empty URL hides the view and returns; the break after the try is not reached
				// in that case.
				if (StringUtils.isEmpty(url)) {
					imageView.setVisibility(View.GONE);
					return;
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				lp.width = defaultImageWidht;

				// 固定宽高比 1.53
				lp.height = (int) (lp.width / 1.53);
				imageView.setLayoutParams(lp);
				imageView.setVisibility(View.VISIBLE);

				// 加载图片
				loadImageInView(context, imageView, url, 0, lp.width, lp.height, onClickListener, onLongClickListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			loadImageWithParams(context, imageView, url, defaultImageWidht, unStretchable, onClickListener,
					onLongClickListener, type == 5);
			break;

		}
	}

	/**
	 * 加载图片，默认ImageView
	 */
	public void loadImageWithParams(Context context, LoaderImageView imageView, String url,
			int defaultImageWidht, boolean unStretchable, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener, boolean round) {
		// Without a usable size the view keeps MATCH_PARENT with the placeholder's height as its
		// minimum; otherwise computeImageParams fits the box. The round branch loads a corner
		// radius of 2dp in pixels; the other branch passes the listeners on to loadImageInView.
		try {
			if (StringUtils.isEmpty(url)) {
				imageView.setVisibility(View.GONE);
				return;
			}
			// 加载图片
			int[] wh = UrlUtil.getImageSizeFromUrl(url);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			int imgH = 0;
			if (wh == null || wh.length != 2) {
				// 地址中没有返回图片宽高,则采用默认占位图的高度作为最小高度
				int minHeight = UrlUtil.getDrawableHeight(context.getApplicationContext(),
						R.drawable.apk_quavolix_four);
				imageView.setMinimumHeight(minHeight);
			} else {
				imgH = wh[1];
				lp = computeImageParams(context, url, defaultImageWidht, wh, unStretchable);
			}
			imageView.setLayoutParams(lp);
			imageView.setVisibility(View.VISIBLE);
			if (round) {
				int corner = DeviceUtils.dip2px(context, 2f);
				ImageLoadParams params = new ImageLoadParams();
				params.width = lp.width;
				params.height = lp.height;
				params.round = true;
				params.radius = corner;
				params.placeholder = R.color.black_f;
				ImageLoader.getInstance().displayRoundImage(context, imageView, url, params, null);
			} else {
				loadImageInView(context, imageView, url, imgH, lp.width, lp.height, onClickListener,
						onLongClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置网络图片url到某个容器view
	 * 
	 * @param container
	 *            ：ImageView的容器，因为ImageView大小不确定，所以大小自动计算
	 * @param imageUrl
	 *            ：网络图片地址
	 * @param defaultImageWidht
	 *            ：图片展示的参考宽度（用于viewgroup容器）
	 * @param unStretchable
	 *            ：是否不允许容器view拉伸
	 * @param onClickListener
	 *            ：可以不设置，传null
	 * @param onLongClickListener
	 *            ：可以不设置，传null
	 */
	public void loadLayoutImageNoBadge(Context context, LinearLayout container, String imageUrl,
			int defaultImageWidht, boolean unStretchable, View.OnClickListener onClickListener,
			View.OnLongClickListener onLongClickListener) {
		// Same container handling and fitting as loadLongPicImage, without the long-picture badge:
		// an empty URL hides the container, and otherwise it is cleared and given one new image
		// view.
		try {
			if (StringUtils.isEmpty(imageUrl)) {
				container.setVisibility(View.GONE);
				return;
			}
			container.removeAllViews();
			container.setVisibility(View.VISIBLE);
			LoaderImageView imageView = new LoaderImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

			int[] wh = UrlUtil.getImageSizeFromUrl(imageUrl);
			int placeholderImg = R.drawable.apk_quavolix_four;// 默认占位图
			if (wh == null || wh.length != 2) {
				// 地址中没有返回图片宽高,则采用默认占位图的高度作为最小高度
				int defaultImgH = UrlUtil.getDrawableHeight(context.getApplicationContext(),
						placeholderImg);
				imageView.setMinimumHeight(defaultImgH);
			} else {
				LogUtils.debug("获取图片宽高为：" + wh[0] + "<-->" + wh[1] + "   defaultImageWidht: "
						+ defaultImageWidht);
				int imageWidth = wh[0];
				int imageHeight = wh[1];

				if (!unStretchable) {
					if (imageWidth <= defaultImageWidht && imageHeight <= defaultImageWidht) {
						lp.width = imageWidth;
						lp.height = imageHeight;
					} else if (imageWidth >= imageHeight) {
						lp.width = defaultImageWidht;
						lp.height = defaultImageWidht * imageHeight / imageWidth;

					} else {
						lp.height = defaultImageWidht;
						lp.width = defaultImageWidht * imageWidth / imageHeight;

					}
				} else {
					lp.width = defaultImageWidht;
					lp.height = defaultImageWidht * imageHeight / imageWidth;
				}
				if (lp.width > 2500 && lp.height < defaultImageWidht * 3 / 4) {
					lp.height = defaultImageWidht * 3 / 4;
				}
				if (lp.width < 50) {
					lp.width = 50;
				}
				if (imageHeight > 2500 && lp.width < defaultImageWidht * 3 / 4) {
					lp.width = defaultImageWidht * 3 / 4;
				}
				if (lp.height < 50) {
					lp.height = 50;
				}
			}
			container.addView(imageView, lp);

			ImageLoadParams params = new ImageLoadParams();
			params.width = lp.width;
			params.height = lp.height;
			params.placeholder = R.color.black_f;
			ImageLoader.getInstance().displayImage(context, imageView, imageUrl, params, null);

			if (onClickListener != null) {
				imageView.setOnClickListener(onClickListener);
			}

			if (onLongClickListener != null) {
				imageView.setOnLongClickListener(onLongClickListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理textView中文本展开和折叠
	 * 
	 * @param expandOrCollapse
	 *            要计算行数的文本内容
	 * @param isExpand
	 *            是否展开
	 * @param tv
	 *            内容
	 * @param tvExpandOrCollapse
	 *            “全文”或者“收起”
	 * @param textWidth
	 *            limitwidth
	 */
	public void setExpandableText(final TextView tv, final TextView tvExpandOrCollapse, String expandOrCollapse,
			boolean isExpand, int textWidth, final IOnExcuteListener listener) {
		// The line count comes from a StaticLayout built with tv's paint at textWidth, no extra
		// spacing and no font padding, so textWidth must match the TextView's content width for
		// the count to match what it shows. Only the layout state and the label are set here; the
		// caller sets tv's text.
		try {
			float spacingmult = 1;
			float spacingadd = 0;
			boolean includepad = false;
			StaticLayout layout = new StaticLayout(expandOrCollapse, tv.getPaint(), textWidth,
					Layout.Alignment.ALIGN_NORMAL, spacingmult, spacingadd, includepad);
			int lineCount = layout.getLineCount();
			LogUtils.debug("handleTextView:" + Integer.MAX_VALUE + ";all lines:" + lineCount);

			// Example: text measuring 8 lines with isExpand false shows 6 lines ending in an
			// ellipsis and the expand label; with isExpand true all 8 lines show with the collapse
			// label. At 6 lines or fewer the label is hidden and the text is unlimited.
			if (lineCount > maxCollapsedLines) {
				if (!isExpand) {
					tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
					tv.setMaxLines(maxCollapsedLines);
					tvExpandOrCollapse.setVisibility(View.VISIBLE);
					tvExpandOrCollapse.setText(expandText);
				} else {
					tvExpandOrCollapse.setVisibility(View.VISIBLE);
					tv.setMaxLines(Integer.MAX_VALUE);
					tvExpandOrCollapse.setText(collapseText);
					tv.setEllipsize(null);
				}
			} else {
				tvExpandOrCollapse.setVisibility(View.GONE);
				tv.setMaxLines(Integer.MAX_VALUE);
				tv.setEllipsize(null);
			}

			// The listener is replaced on every call. It reads the label's current text to decide,
			// and reports the new state to listener: true after expanding, false after collapsing.
			tvExpandOrCollapse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (tvExpandOrCollapse.getText().toString().equals(expandText)) {
							tv.setMaxLines(Integer.MAX_VALUE);
							tv.setEllipsize(null);
							tvExpandOrCollapse.setText(collapseText);
							if (listener != null) {
								listener.onResult(true);
							}
						} else if (tvExpandOrCollapse.getText().toString().equals(collapseText)) {
							tv.setMaxLines(maxCollapsedLines);
							tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
							tvExpandOrCollapse.setText(expandText);
							if (listener != null) {
								listener.onResult(false);
							}
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	public void animateCollapse(final View view) {
		try {
			ValueAnimator collapseValueAnimator = null;
			// A RelativeLayout parent uses RelativeLayout params; any other parent is cast to
			// LinearLayout params, and a ClassCastException there is caught and printed, so
			// nothing animates.
			if (view.getParent() instanceof RelativeLayout) {
				final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// The animation starts from layoutParams.height as stored, so the view needs an
				// explicit pixel height to shrink visibly; it reaches 0 in 300 ms.
				final ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height, 0);
				collapseValueAnimator = animator;
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						try {
							int value = (int) animation.getAnimatedValue();
							layoutParams.height = value;
							view.setLayoutParams(layoutParams);
							view.requestLayout();
							// At 0 the view is made GONE and this listener is removed, so a second
							// run on the same animator would not resize the view.
							if (value == 0) {
								view.setVisibility(View.GONE);
								animator.removeUpdateListener(this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
				final ValueAnimator animator = ValueAnimator.ofInt(layoutParams.height, 0);
				collapseValueAnimator = animator;
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						try {
							int value = (int) animation.getAnimatedValue();
							layoutParams.height = value;
							view.setLayoutParams(layoutParams);
							view.requestLayout();
							if (value == 0) {
								view.setVisibility(View.GONE);
								animator.removeUpdateListener(this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
			collapseValueAnimator.setDuration(300);
			collapseValueAnimator.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏指定view
	 */
	public void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取文字总行数（可以为任何字符串）
     * @return 文字行数，读取失败返回-1
     */
	public int countLines(String content) {
		BufferedReader reader = null;
		String line = null;
		int count = 0;
		try {
			// Counts what readLine returns: a\nb gives 2, a\nb\n also gives 2 because a final line
			// break adds no line, and an empty string gives 0. A null content throws a
			// NullPointerException from getBytes, which is not caught here.
			InputStream is = new ByteArrayInputStream(content.getBytes());
			reader = new BufferedReader(new InputStreamReader(is));
			while ((line = reader.readLine()) != null) {
				count++;
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return count;
	}

	/**
	 * 计算图片宽高
     */
	public LinearLayout.LayoutParams computeImageParams(Context context, String imageUrl,
			int defaultImageWidht, int[] wh, boolean unStretchable) {
		// wh must hold at least two values, width first; the divisions need a non-zero divisor,
		// otherwise an ArithmeticException reaches the caller. Example with 600: 1200x800 gives
		// 600x400; 400x300 stays 400x300; 300x3000 gives 60x600, then 450x600.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		int imageWidth = wh[0];
		int imageHeight = wh[1];

		if (!unStretchable) {
			if (imageWidth <= defaultImageWidht && imageHeight <= defaultImageWidht) {
				lp.width = imageWidth;
				lp.height = imageHeight;
			} else if (imageWidth >= imageHeight) {
				lp.width = defaultImageWidht;
				lp.height = defaultImageWidht * imageHeight / imageWidth;

			} else {
				lp.height = defaultImageWidht;
				lp.width = defaultImageWidht * imageWidth / imageHeight;

			}
		} else {
			lp.width = defaultImageWidht;
			lp.height = defaultImageWidht * imageHeight / imageWidth;
		}
		// A width above 2500 can only come from the unStretchable branch with a reference above
		// 2500; its height is raised to three quarters of the reference. Both sides are then kept
		// at least 50.
		if (lp.width > 2500 && lp.height < defaultImageWidht * 3 / 4) {
			lp.height = defaultImageWidht * 3 / 4;
		}
		if (lp.width < 50) {
			lp.width = 50;
		}
		if (imageHeight > 2500 && lp.width < defaultImageWidht * 3 / 4) {
			lp.width = defaultImageWidht * 3 / 4;
		}
		if (lp.height < 50) {
			lp.height = 50;
		}
		return lp;
	}

	/**
	 * 小红点，红色背景显示固定大小小红点(小点，不显示数字)
	 */
	public void setSmallDotBadge(Context context, TextView badge, int badgeBgResId) {
		// A 10dp dot with no text; visibility is left as it was, so the caller decides whether it
		// shows.
		try {
			ViewGroup.LayoutParams lp = badge.getLayoutParams();
			lp.width = DeviceUtils.dip2px(context, 10);
			lp.height = DeviceUtils.dip2px(context, 10);
			badge.setText("");
			if (badgeBgResId > 0) {
				SkinManager.getInstance().setDrawableBackground(badge, badgeBgResId);
			} else {
				SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_small_red_dot_bg);
			}
			
			badge.requestLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 小红点（小数字:<10），红色背景显示固定大小小红点
	 */
	public void setRedDotBadge(Context context, TextView badge, int badgeBgResId) {
		// Used for counts 1 to 9: a 16dp square, a background from badgeBgResId when it is above
		// 0, else the skin's big red dot, and always visible. There is no catch here, so
		// exceptions go to the caller.
		ViewGroup.LayoutParams lp = badge.getLayoutParams();
		lp.width = DeviceUtils.dip2px(context, 16);
		lp.height = DeviceUtils.dip2px(context, 16);
		// 皮肤修改
		if (badgeBgResId > 0) {
			SkinManager.getInstance().setDrawableBackground(badge, badgeBgResId);
		} else {
			SkinManager.getInstance().setDrawableBackground(badge, R.drawable.apk_big_red_dot_bg);
		}
		badge.setVisibility(View.VISIBLE);
		badge.requestLayout();
	}

}
