/*
 * Builds a tab strip for a ViewPager on top of a MagicIndicator inflated from a layout, with one
 * title view per TitleModel chosen by its type: a text title wrapped in a red-point badge, an icon
 * title, or an image title under a pink line indicator. bindData stores the models and builds a
 * CommonNavigator. bindViewPager forwards the pager's scroll events to the indicator. A title
 * click moves the pager and then notifies the OnTabClickListener. setAdjustMode must come before
 * bindData, and addRightSpaceView and the badge methods only work after it.
 */
package com.oblatia.ecomain.ui.sign.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sign.model.TitleModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

/**
 * 随意搭配的三种指示器Tab 应用组件
 */

public class EcoDefaultIndicatorTabLayout extends FrameLayout {


    /**
     * Set by initView, which every constructor calls, so it is non-null before any public method
     * runs.
     */
    private MagicIndicator magicIndicator;
    /**
     * bindData keeps the caller's list itself, not a copy, so the adapter's count and the click
     * handlers read whatever that list holds when they run.
     */
    private ArrayList<TitleModel> tabModels = new ArrayList<>();
    /**
     * Null until bindViewPager; while null, title clicks do nothing and no listener is called.
     */
    private ViewPager viewPager;
    private OnTabClickListener tabClickListener;
    /**
     * Read only when initNavigator builds the navigator, so changing it after bindData has no
     * effect until bindData runs again.
     */
    private boolean adjustMode;

    public EcoDefaultIndicatorTabLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * The red point is an ImageView anchored to the inner title's right edge with a -18dp offset
     * and to its top with an 11dp offset. Its first visibility comes from the model, and auto
     * cancel is off so the badge is only changed through showIndicatorBadgeView and
     * hideIndicatorBadgeView.
     */
    private IPagerTitleView createBadgeTitleView(Context context, SimplePagerTitleView titleView, boolean isShowRedPoint) {
        BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
        ImageView badgeView = new ImageView(context);
        badgeView.setImageResource(R.drawable.eco_shape_red_point);
        badgePagerTitleView.setInnerPagerTitleView(titleView);
        badgePagerTitleView.setBadgeView(badgeView);
        badgePagerTitleView.setAutoCancelBadge(false);
        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.RIGHT, -DeviceUtils.dpToPx(context, 18)));
        badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, DeviceUtils.dpToPx(context, 11)));
        badgePagerTitleView.getBadgeView().setVisibility(isShowRedPoint ? VISIBLE : GONE);
        return badgePagerTitleView;
    }

    /**
     * Loads the tab's image from the model's imageUrl; size and scaling are handled by
     * ImagePagerTitleView.
     */
    private IPagerTitleView createImageTitleView(final int position) {

        ImagePagerTitleView imagePagerTitleView = new ImagePagerTitleView(getContext());
        imagePagerTitleView.displayImage(tabModels.get(position).imageUrl);
        imagePagerTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the tab that is already current does nothing, so the listener only
                // hears about real page changes.
                if (null != viewPager && viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                    if (null != tabClickListener) {
                        tabClickListener.onTabClick(position, tabModels.get(position));
                    }
                }

            }
        });
        return imagePagerTitleView;
    }

    /**
     * The icons are drawable resource ids from the model; IconPagerTitleView swaps between them on
     * select and deselect.
     */
    private IPagerTitleView createIconTitleView(final int position) {
        IconPagerTitleView iconPagerTitleView = new IconPagerTitleView(getContext());
        iconPagerTitleView.bindData(tabModels.get(position).normalIcon, tabModels.get(position).selectIcon);
        iconPagerTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null && viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                    if (null != tabClickListener) {
                        tabClickListener.onTabClick(position, tabModels.get(position));
                    }
                }

            }
        });
        return iconPagerTitleView;
    }

    private SimplePagerTitleView createTextTitleView(final int position) {

        // The dp conversion uses the framework's global context; the result is the 13dp horizontal
        // padding applied on both sides below.
        Context context = QuavolixFramework.getContext();
        int second_level_tab_margin_lr = DeviceUtils.dpToPx(context, 13);

        SimplePagerTitleView textView = new SimplePagerTitleView(getContext()) {
            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                super.onEnter(index, totalCount, enterPercent, leftToRight);
                // Entering turns the title selected-pink, 17sp and bold. Because this runs after
                // the super call, these values are the ones that remain.
                setTextColor(this.mSelectedColor);
                setTextSize(17);
                setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                super.onLeave(index, totalCount, leavePercent, leftToRight);
                // Leaving restores the normal color, 16sp and normal weight, the same values the
                // title starts with.
                setTextColor(this.mNormalColor);
                setTextSize(16);
                setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        };  // 一般是页面标题
        textView.setText(tabModels.get(position).name);
        int selectTextColor = SkinManager.getInstance().getColor(R.color.color_FF4D88);
        int deselectTextColor = SkinManager.getInstance().getColor(R.color.black_m);
        textView.setSelectedColor(selectTextColor);
        textView.setNormalColor(deselectTextColor);
        // Matches the 16sp that onLeave sets, so an unselected title keeps one size before and
        // after it is first left.
        textView.setTextSize(16);
        textView.setPadding(second_level_tab_margin_lr, 0, second_level_tab_margin_lr, 0);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != viewPager) {
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (null != tabClickListener) {
                            tabClickListener.onTabClick(position, tabModels.get(position));
                        }
                    }
                }
            }
        });
        return textView;
    }

    /**
     * Appends a blank view of spaceWidth pixels after the titles inside the scroll view, so the
     * last tab can scroll clear of the right edge. It needs bindData first; with no
     * CommonNavigator, no HorizontalScrollView, or an empty scroll view, it returns without
     * changes.
     */
    public void addRightSpaceView(int spaceWidth, Context context) {
        IPagerNavigator navigator = magicIndicator.getNavigator();
        if (!(navigator instanceof CommonNavigator)) {
            return;
        }
        CommonNavigator cNavigator = (CommonNavigator) navigator;
        int contentCount = cNavigator.getChildCount();
        if (contentCount <= 0) {
            return;
        }
        HorizontalScrollView scrollView = null;
        // Takes the first HorizontalScrollView among the navigator's direct children.
        for (int i = 0; i < contentCount; i++) {
            View childAt = cNavigator.getChildAt(i);
            if (childAt instanceof HorizontalScrollView) {
                scrollView = (HorizontalScrollView) childAt;
                break;
            }

        }
        if (scrollView == null || scrollView.getChildCount() <= 0) {
            return;
        }
        View spaceView = new View(context);
        // The scroll view's first child is the title container. After an earlier call it is the
        // previous wrapper, so a second call nests that wrapper and adds another blank view.
        View titleContainer = scrollView.getChildAt(0);
        LinearLayout customWrapLayout=new LinearLayout(context);
        customWrapLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 这里标题容器添加一个空白view
        scrollView.removeAllViews();
        // The container was detached by removeAllViews just before. A View can have only one
        // parent, so adding it while it is still attached would throw IllegalStateException.
        customWrapLayout.addView(titleContainer,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
        customWrapLayout.addView(spaceView,new LinearLayout.LayoutParams(spaceWidth, LayoutParams.WRAP_CONTENT));
        scrollView.addView(customWrapLayout);


    }

    /**
     * Inflates the layout through the skin framework's inflater, straight into this FrameLayout as
     * the parent.
     */
    private void initView(Context context) {
        LayoutInflater inflater = ViewFactory.from(context).getLayoutInflater();
        inflater.inflate(R.layout.eco_layout_default_indicator_tab, this);
        magicIndicator = findViewById(R.id.magicIndicator);


    }


    /**
     * Each call creates a fresh navigator and replaces the previous one on the indicator, so
     * earlier title views and badge states are dropped.
     */
    private void initNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(adjustMode);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabModels.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line is pink, 20dp wide, 3dp high with a 1.5dp corner radius. MODE_EXACTLY
                // keeps the set width instead of matching the title width.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(SkinManager.getInstance().getColor(R.color.color_FF4D88));
                indicator.setLineWidth(DeviceUtils.dpToPx(context, 20));
                indicator.setLineHeight(DeviceUtils.dpToPx(context, 3));
                indicator.setRoundRadius(DeviceUtils.dpToPx(context, 1.5f));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Only the three known types produce a view; any other type value leaves the
                // result null.
                TitleModel titleModel = tabModels.get(index);
                int titleType = titleModel.type;
                IPagerTitleView iPagerTitleView = null;
                if (titleType == TitleModel.TYPE_NORMAL) {
                    SimplePagerTitleView textTitleView = createTextTitleView(index);
                    // Only text tabs are wrapped in a BadgePagerTitleView, so the show and hide
                    // badge methods affect text tabs alone.
                    iPagerTitleView = createBadgeTitleView(context, textTitleView, titleModel.isShowRedPoint);

                } else if (titleType == TitleModel.TYPE_ICON) {
                    iPagerTitleView = createIconTitleView(index);
                } else if (titleType == TitleModel.TYPE_IMAGE) {
                    iPagerTitleView = createImageTitleView(index);
                }

                return iPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Must run before the indicator shows any tab. Calling it again rebuilds the whole navigator
     * from the new list.
     */
    public void bindData(ArrayList<TitleModel> dataList) {
        this.tabModels = dataList;
        initNavigator();
    }

    /**
     * The indicator follows swipes only through these forwarded callbacks. Each call adds another
     * listener, so binding twice forwards every event twice.
     */
    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }

    /**
     * Returns silently if no navigator has been built or if index is not below the number of
     * titles. Non-badge tabs are skipped.
     */
    public void hideIndicatorBadgeView(int index) {
        if (magicIndicator == null || magicIndicator.getNavigator() == null) {
            return;
        }
        CommonNavigator navigator = (CommonNavigator) magicIndicator.getNavigator();
        if (navigator.getTitleContainer().getChildCount() <= index) {
            return;
        }
        IPagerTitleView iPagerTitleView = navigator.getPagerTitleView(index);
        if (iPagerTitleView instanceof BadgePagerTitleView) {
            ((BadgePagerTitleView) iPagerTitleView).getBadgeView().setVisibility(GONE);
        }
    }

    /**
     * Takes effect at the next bindData.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Same guards as hideIndicatorBadgeView; makes the red point visible on a text tab.
     */
    public void showIndicatorBadgeView(int index) {
        if (magicIndicator == null || magicIndicator.getNavigator() == null) {
            return;
        }
        CommonNavigator navigator = (CommonNavigator) magicIndicator.getNavigator();
        if (navigator.getTitleContainer().getChildCount() <= index) {
            return;
        }
        IPagerTitleView iPagerTitleView = navigator.getPagerTitleView(index);
        if (iPagerTitleView instanceof BadgePagerTitleView) {
            ((BadgePagerTitleView) iPagerTitleView).getBadgeView().setVisibility(VISIBLE);
        }
    }

    /**
     * Every constructor ends in initView, so the inflated layout and magicIndicator exist
     * whichever constructor inflation uses.
     */
    public EcoDefaultIndicatorTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EcoDefaultIndicatorTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EcoDefaultIndicatorTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


}
