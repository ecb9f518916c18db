/*
 * Builds and runs the bottom tab bar of MainActivity from the tab list held by
 * BottomTabDataManager, and falls back to two default tabs while that list is empty. Each
 * configured item's redirect_type chooses a fragment class, a tag and fragment arguments. The item
 * is then recorded in tagInfos, keyed by its index, and in tabFragmentClasses, in tab order, and
 * setCustomConfigsToTab decorates the resulting tab views. Tab switches arrive through the
 * wrapper's TabClickListener, which posts EventBus visibility events, restyles the selected tab,
 * reports statistics and refreshes fragments. The brand red dot is persisted through EcoSPHepler
 * keys and re-armed by an AlarmManager broadcast that BrandDotTimerBroadcast receives. Callers
 * construct the controller, call init, forward onResume and onPause, and call release when done.
 */
package com.oblatia.youzijie.controller;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoWebViewFragment;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.sdk.core.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.EcoTabHostWrapper;
import com.oblatia.ecomain.ui.sale.SaleChannelFragment;
import com.oblatia.ecomain.ui.sale.SaleHomeFragment;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.event.FragmentGoneEvent;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.tabhost.TabClickListener;
import com.oblatia.framework.ui.widgets.tabhost.TabType;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.BottomTabTagInfo;
import com.oblatia.youzijie.data.BottomTabs;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.ui.main.WebViewPreloader;
import com.oblatia.youzijie.ui.my.NewMineFragment;
import com.oblatia.youzijie.utils.DataSaveHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

/**
 * Bottom TabHost 管理控制类
 */
public class BottomTabController implements BottomTabDataManager.DataChangeListener {

    private FragmentActivity activity;
    private TabHost tabHost;
    private LoaderImageView popImageView;
    private MainController mainController;
    private int tabTotal;
    private ObjectAnimator popAnimator;
    /**
     * Tag info for each tab, keyed by the item's index, which is also the tab's tag string. It is
     * rebuilt by initTabsWithConfig or initDefaultTabs, and its sorted keys let positionOfTag turn
     * an index into a tab position.
     */
    private SparseArray<BottomTabTagInfo> tagInfos;
    /**
     * Number of TabWidget children, set by setCustomConfigsToTab.
     */
    private int tabCount;
    private EcoTabHostWrapper tabHostWrapper;
    private BrandDotTimerBroadcast brandDotTimerReceiver;
    /**
     * Per redirect type: the default icon, the fragment class and the fixed tag. Types with no
     * entry get homeFragmentClass, the item title as tag and tab_item_home as icon.
     */
    private Map<Integer, TabResources> tabResourcesMap;
    /**
     * Fragment classes in the same order as the tabs passed to setupTabs, so a tab position
     * indexes straight into it in getTabClassName.
     */
    private List<Class> tabFragmentClasses;
    public final Class<?> homeFragmentClass = SaleHomeFragment.class;
    public final Class<?> mineFragmentClass = NewMineFragment.class;
    public final Class<?> webFragmentClass = EcoWebViewFragment.class;
    public final Class<?> channelFragmentClass = SaleChannelFragment.class;

    private boolean mineTabSelected;// 我的tab是否被选中
    private boolean brandTabSelected;// 品牌tab是否被选中
    private boolean brandDotShowing = false; // 是否展示品牌小红点
    /**
     * Last view passed to updateTabViewState with isSelected true; onTabChanged sets it back to
     * the unselected style before styling the new current tab.
     */
    private View selectedTabView;
    /**
     * Last non-empty tag given to selectTabByTag; the local currentTag inside onTabChanged shadows
     * it.
     */
    private String currentTag;
    /**
     * tab相关配置开关
     */
    public static final boolean ENABLED = true;

    private float tabMarginPx;
    /**
     * Height given to the TabWidget once configured tabs are decorated.
     */
    public static final float TAB_HEIGHT_DP = 76;
    /**
     * Plus 6, this is the divisor that turns the placeholder's pixel width into scaleRatio in
     * loadIconImage.
     */
    public static final float DEFAULT_ICON_SIZE_DP = 60;
    public static final int DEFAULT_TAB_COUNT = 6;
    /**
     * Decoded once on first use and kept; its pixel size is the reference for scaling downloaded
     * icons.
     */
    private Bitmap placeholderIcon;

    public static final int TYPE_HOME = 1; // 特卖
    public static final int TYPE_BRAND = 2; // 品牌
    public static final int TYPE_CART = 3; // 购物车
    public static final int TYPE_LEGACY_MINE = 4;
    public static final int TYPE_MINE = 5; // 我的
    public static final int TYPE_H5 = 6; // h5
    public static final int TYPE_CHANNEL = 7; // 频道页
    /**
     * A custom tab only gets a tab when its redirect_url resolves to a fragment class through
     * CustomTabHelper.
     */
    public static final int TYPE_CUSTOM = 100; // 自定义 tab

    public static final int TAB_TEXT_COLOR_SELECTED = R.color.home_tab_text_color_pre;
    public static final int TAB_TEXT_COLOR_NORMAL = R.color.home_tab_text_color_nor;
    /**
     * Persisted copy of brandDotShowing, read back by checkBrandDotConfig so a dot that was never
     * dismissed stays shown.
     */
    public static final String BRAND_DOT_SHOWING_KEY = "com.oblatia.youzijie.banddot_showing";
    /**
     * True while an alarm is armed; scheduleBrandDotTimer arms nothing while it is set.
     */
    public static final String BRAND_DOT_TIMER_RUNNING_KEY = "com.oblatia.youzijie.banddot.timer_running";
    /**
     * Broadcast action of the alarm's PendingIntent and of the receiver's IntentFilter; the two
     * must match.
     */
    public static final String BRAND_DOT_TIMER_ACTION = "com.oblatia.youzijie.banddot_timer";


    /**
     * True when any configured item has an empty title.
     */
    private boolean hasEmptyTitleTab;
    private static final String CART_BUBBLE_STATUS_KEY = "cart_bubble_status";

    public static final String BRAND_SPECIAL_SWITCH_KEY = "brand_special_switch";
    public static final String REDIRECT_TO_CHANNEL_KEY = "redirect_to_channel";

    private static final String TAG = BottomTabController.class.getSimpleName();

    /**
     * Static description of the getSystemService call site, built once in the static block and
     * used by scheduleBrandDotTimer to make its join point.
     */
    private static JoinPoint.StaticPart getSystemServiceJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * The activity must be a MainActivity, because of the cast below, and its layout must contain
     * android.R.id.tabhost and R.id.iv_tab_pop.
     */
    public BottomTabController(FragmentActivity activity) {
        this.activity = activity;
        this.tabMarginPx = activity.getResources().getDimension(R.dimen.dp_value_18);
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        this.popImageView = activity.findViewById(R.id.iv_tab_pop);
        this.tabHostWrapper = new EcoTabHostWrapper(activity, tabHost, activity.getSupportFragmentManager());
        this.tabHost = tabHost;
        mainController = ((MainActivity) this.activity).getMainController();
        this.tabResourcesMap = new HashMap<>();
        // These tag names become the tags of items of these redirect types. H5 and CHANNEL have
        // icon 0, so loadTabIcon falls back to tab_item_home for them.
        tabResourcesMap.put(TYPE_HOME, new TabResources(R.drawable.tab_item_home, homeFragmentClass, null, "/sale"));
        tabResourcesMap.put(TYPE_MINE, new TabResources(R.drawable.tab_item_mine, mineFragmentClass, null, "/mine"));
        tabResourcesMap.put(TYPE_H5, new TabResources(0, webFragmentClass, null, "/h5"));
        tabResourcesMap.put(TYPE_CHANNEL, new TabResources(0, channelFragmentClass, null, "/channel"));
    }

    /**
     * 初始化所有 tab
     */
    public void init() {
        // Clears any running flag left from an earlier run so the first scheduleBrandDotTimer can
        // arm an alarm. The receiver is registered before the tabs are built, and listeners are
        // bound last.
        EcoSPHepler.getInstance().putBoolean(BRAND_DOT_TIMER_RUNNING_KEY, false);
        registerBrandDotTimer();
        initTabsWithConfig();
        bindTabListeners();
    }

    /**
     * 根据 tag 获取 tab 序号
     * @return
     */
    public String getTabIndexByTag(String fullTag) {
        // Returns the tag index as a string, which is the tab's own tag. It returns "0" when there
        // are no tagInfos, the input is empty or nothing matches.
        if (tagInfos == null || TextUtils.isEmpty(fullTag)) {
            return "0";
        }
        int length = tagInfos.size();
        for (int i = 0; i < length; i++) {
            try {
                BottomTabTagInfo tagInfo = tagInfos.valueAt(i);
                if (tagInfo == null) {
                    continue;
                }
                String tag = tagInfo.tagName;
                // Substring match, and the first key in ascending order wins: with tagInfos
                // {0:"/sale", 4:"/mine"}, "/mine" gives "4". An entry that throws, such as one
                // with a null tagName, is skipped.
                if (tag.contains(fullTag)) {
                    int tagIndex = tagInfo.tagIndex;
                    return tagIndex + "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "0";
    }

    /**
     * 获取我的 tab 标签
     * @return
     */
    public String getMineTabTag() {
        return tabResourcesMap.get(TYPE_MINE).tagName;
    }

    /**
     * 获取 tab 控制类
     * @return
     */
    public EcoTabHostWrapper getTabHostWrapper() {
        return tabHostWrapper;
    }

    /**
     * 注册品牌小红点定时广播
     */
    private void registerBrandDotTimer() {
        IntentFilter intentFilter = new IntentFilter(BRAND_DOT_TIMER_ACTION);
        // On a repeat call the existing receiver is unregistered first, so it is never registered
        // twice.
        if (brandDotTimerReceiver == null) {
            this.brandDotTimerReceiver = new BrandDotTimerBroadcast();
        } else {
            activity.unregisterReceiver(brandDotTimerReceiver);
        }
        activity.registerReceiver(brandDotTimerReceiver, intentFilter);
    }

    /**
     * 获取 tab index
     * @param tabView
     * @return
     */
    private int indexOfTab(@NonNull View tabView) {
        // Returns -1 when the view is not a child of the widget.
        return tabHost.getTabWidget().indexOfChild(tabView);
    }

    /**
     * 根据 tab view 获取配置信息
     * @param tabView
     * @return
     */
    private BottomTabs.TabItemInfo getTabItemInfo(@NonNull View tabView) {
        // Pairs the widget child position with the same position among the items that got a tab,
        // in the TreeSet's iteration order.
        // A view not in the widget (index -1) or past the end of the data gives null.
        int index = tabHost.getTabWidget().indexOfChild(tabView);
        TreeSet<BottomTabs.TabItemInfo> tabInfos = BottomTabDataManager.getInstance().getTabs();
        if (tabInfos != null && tabInfos.size() > 0) {
            List<BottomTabs.TabItemInfo> tabItemInfos = new ArrayList<>();
            for (BottomTabs.TabItemInfo info : tabInfos) {
                if (hasTabView(info)) {
                    tabItemInfos.add(info);
                }
            }
            if (index >= 0 && index < tabItemInfos.size()) {
                return tabItemInfos.get(index);
            }
        }

        return null;
    }

    private boolean hasTabView(BottomTabs.TabItemInfo item) {
        if (item == null) {
            return false;
        }
        // Non-custom items always get a tab. A custom item needs a non-empty route with the
        // expected prefix that resolves to a fragment class, the same test initTabsWithConfig
        // applies, so the two must stay in step.
        return item.redirect_type != TYPE_CUSTOM || (!TextUtils.isEmpty(item.redirect_url)
                && item.redirect_url.startsWith("oblatia")
                && CustomTabHelper.getFragmentClassForUrl(item.redirect_url) != null);
    }

    /**
     * 获取 tab 跳转链接
     * @param tagInfo
     * @return
     */
    private String getRedirectUrl(BottomTabTagInfo tagInfo) {
        // Default tabs carry no itemInfo, so they yield "".
        if (tagInfo != null && tagInfo.itemInfo != null) {
            return tagInfo.itemInfo.redirect_url;
        }

        return "";
    }

    /**
     * 解析色值异常处理
     * @param color
     * @return
     */
    private int parseColorSafe(@NonNull String color) {
        int result = 0;
        try {
            // On a parse failure the result stays 0, which equals Color.TRANSPARENT. Callers
            // therefore treat a bad color like a transparent one and fall back to the resource
            // color.
            result = Color.parseColor(color);
        } catch (Exception e) {
            LogUtils.warn(TAG, "parseColor error");
        }

        return result;
    }

    /**
     * 标题截取到6个字
     * @param title
     * @return
     */
    private String truncateTitle(@NonNull String title) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        int charCount = 0;
        while (i < title.length()) {
            int codepoint = title.codePointAt(i);
            char c = title.charAt(i);
            // Counts code points rather than chars, so a surrogate pair counts once. "ABCDEFGH"
            // becomes "ABCDEF".
            i += Character.charCount(codepoint);
            charCount++;
            if (charCount > 6) {
                break;
            }
            result.appendCodePoint(codepoint);
        }

        return result.toString();
    }

    /**
     * 发送 FragmentGoneEvent
     */
    private void sendFragmentGoneEvent() {
        try {
            // Uses the current tab position, so this must run before the tab changes to describe
            // the page being hidden.
            String name = getTabClassName(tabHost.getCurrentTab());
            FragmentGoneEvent event = new FragmentGoneEvent(name);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送 FragmentVisibleEvent
     */
    private void sendFragmentVisibleEvent() {
        try {
            String name = getTabClassName(tabHost.getCurrentTab());
            // The source tag is set before the visible event so listeners see the new page as the
            // source.
            ChannelUtil.setSourceTag(name);
            FragmentVisibleEvent event = new FragmentVisibleEvent(name);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计Tab的切换
     * 
     * @param toIndex
     * @param fromIndex
     */
    private void notifyTabSwitch(int toIndex, int fromIndex) {
        if (toIndex == fromIndex)
            return; // 相同则不通知Tab切换

        // Takes tab positions, not tag indices; getTabClassName maps an out-of-range position to
        // 0.
        String toName = getTabClassName(toIndex);
        String fromName = getTabClassName(fromIndex);
        // 将离开的Fragment置为不可见
        FragmentGoneEvent event = new FragmentGoneEvent(fromName);
        EventBus.getDefault().post(event);
        ChannelUtil.setSourceTag(toName);
        // 延迟200毫秒将页面置为可见
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentVisibleEvent event = new FragmentVisibleEvent(toName);
                EventBus.getDefault().post(event);
            }
        }, 200);
    }

    private void notifyTabSwitchByIndex(String fromIndex, String toIndex) {
        try {
            // from and to are tab tag strings; a non-numeric tag throws NumberFormatException,
            // which is caught below, and no events are sent.
            final int fromPosition = positionOfTag(Integer.valueOf(fromIndex));
            final int toPosition = positionOfTag(Integer.valueOf(toIndex));
            if (fromPosition == 0) {// 从首页切走到其他Tab，延迟通知
                // Leaving position 0 adds 500 ms, so the Visible event for the new tab arrives 700
                // ms after the switch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyTabSwitch(toPosition, fromPosition);
                    }
                }, 500);
            } else {
                notifyTabSwitch(toPosition, fromPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int positionOfTag(int tagIndex) {
        // indexOfKey gives the rank of a key among the sorted keys: with keys {0, 4}, tag 4 gives
        // position 1. An absent key falls back to the tag number itself.
        int position = tagInfos != null ? tagInfos.indexOfKey(tagIndex) : -1;
        return position >= 0 ? position : tagIndex;
    }

    /**
     * tab 点击监听
     */
    private void bindTabListeners() {
        // Tapping the pop image jumps to the "/cart" tab without animation.
        popImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopTip();
                selectTab("/cart");
                if (popAnimator != null) {
                    popAnimator.cancel();
                }
            }
        });
        tabHostWrapper.setTabClickListener(new TabClickListener() {
            @Override
            public void onTabChanged(String from, String to) {
                try {
                    // Read before resetAnimation so the value still reflects this switch; it is
                    // passed on to the "/sale" refresh.
                    boolean isAnimated = tabHostWrapper.isTabAnimating();
                    tabHostWrapper.resetAnimation();// 重置动画
                    notifyTabSwitchByIndex(from, to);
                    // Tags are parsed to ints to look up tagInfos; a parse failure ends the
                    // handler through the catch at the bottom.
                    BottomTabTagInfo oldTagInfo = tagInfos != null ? tagInfos.get(Integer.valueOf(from)) : null;
                    BottomTabTagInfo newTagInfo = tagInfos != null ? tagInfos.get(Integer.valueOf(to)) : null;
                    String preTag = oldTagInfo != null ? oldTagInfo.tag : "";
                    String currentTag = newTagInfo != null ? newTagInfo.tag : "";
                    mineTabSelected = currentTag.equals("/mine");
                    if (newTagInfo != null) {
                        // Records which tag index the user last opened.
                        DataSaveHelper.getInstance(QuavolixFramework.getContext()).setReadedIndex(newTagInfo.tagIndex);
                    }
                    if (tabHostWrapper.getTabHost() != null) {
                        if (popImageView.getVisibility() == View.VISIBLE && tabHostWrapper.getTabHost().getCurrentTab() == tabTotal
                                - 1) {
                            dismissPopTip();
                            ViewUtil.setVisible(popImageView, false);
                            if (popAnimator != null) {
                                popAnimator.cancel();
                            }
                        }
                    }
                    // from equal to to means the current tab was tapped again, which is what
                    // CustomTabClickListener sends. Each branch is throttled through a view tag on
                    // tabHost, and a throttled tap returns before any later handling.
                    if (StringUtils.isEqual(from, to)) { // 若重复点击tab
                        if (currentTag.equals("/sale")) {
                            reportTabTypeEvent("index");
                            ((MainActivity) activity).refreshFragment("/sale", false);
                        } else if (currentTag.equals("/brand")) {
                            reportTabTypeEvent("brand");
                            ((MainActivity) activity).refreshFragment("/brand", true);
                        } else if (currentTag.equals("/circles")) {
                            TongJi.onEvent("ttq");
                            if (ViewUtil.isTagThrottled(tabHost, R.id.main_tab_circle_tag, 3000)) {// 防止快速点击，打开两个相同页面
                                return;
                            }

                        } else if (currentTag.equals("/mine")) {
                            if (ViewUtil.isTagThrottled(tabHost, R.id.main_tab_cart_tag, 2000)) {// 防止快速点击，打开两个相同页面
                                return;
                            }
                            TongJi.onEvent("mine");
                            reportTabTypeEvent("mine");
                        } else if ("/cart".equals(currentTag)) {
                            if (ViewUtil.isTagThrottled(tabHost, R.id.main_tab_mine_tag, 2000)) {// 防止快速点击，打开两个相同页面
                                return;
                            }
                            reportTabTypeEvent("shoppingcart");
                        } else if ("/discovery".equals(currentTag)) {
                            if (ViewUtil.isTagThrottled(tabHost, R.id.main_tab_discover_tag, 2000)) {// 防止快速点击
                                return;
                            }
                            ((MainActivity) activity).refreshFragment("/discovery", true);
                        } else if (currentTag.equals("/fruit")) {// 水果仓底部tab双击刷新
                            if (ViewUtil.isTagThrottled(tabHost, R.id.main_tab_fruit_tag, 2000)) {// 防止快速点击
                                return;
                            }
                            reportTabTypeEvent("fruit");
                            ((MainActivity) activity).refreshFragment("/fruit", true);
                        } else if ("/coupons".equals(currentTag)) {// 优惠券重复点击不刷新
                            if (ViewUtil.isTagThrottled(tabHost, R.id.main_tab_coupons_tag, 2000)) {// 防止快速点击
                                return;
                            }
                        } else if ("/h5".equals(currentTag)){//重复点击不刷新
                            if (ViewUtil.isTagThrottled(tabHost, R.id.main_tab_h5_tag, 2000)) {// 防止快速点击
                                return;
                            }
                        } else if ("/channel".equals(currentTag)) {
                            if (ViewUtil.isTagThrottled(tabHost, R.id.main_tab_channel_tag, 2000)) {// 防止快速点击
                                return;
                            }
                        } else {
                            int tabId = R.id.main_tab_custom_tag;
                            if (ViewUtil.isTagThrottled(tabHost, tabId, 2000)) {
                                return;
                            }
                        }
                    } else {
                        // A real switch: track it, move the selected style from the old view to
                        // the current one, then run the per-tag handling.
                        mainController.trackTabSwitch(preTag, currentTag);
                        brandTabSelected = "/brand".equals(currentTag);
                        if (selectedTabView != null) {
                            updateTabViewState(selectedTabView, false);// 取消之前的tab选中状态
                        }
                        updateTabViewState(tabHost.getCurrentTabView(), true);// 当前tab选中状态
                        if (currentTag.equals("/sale")) {
                            reportTabTypeEvent("index");
                            ((MainActivity) activity).refreshFragment("/sale", true, isAnimated);// 特卖页签
                        } else if (currentTag.equals("/circles")) {
                            TongJi.onEvent("ttq");
                        } else if (currentTag.equals("/mine")) {
                            TongJi.onEvent("mine");
                            reportTabTypeEvent("mine");
                        } else if ("/cart".equals(currentTag)) {
                            reportTabTypeEvent("shoppingcart");
                            ((MainActivity) activity).refreshFragment("/cart", false);
                        } else if ("/brand".equals(currentTag)) {
                            // Stores the time-slot index at the moment the shown dot is tapped;
                            // scheduleBrandDotTimer and checkBrandDotConfig read it to find the
                            // next slot.
                            if (isBrandDotShowing()) {
                                // 记录点击时的 displayTime 序号
                                int tapIndex = TimeUtils.getCurrentTimeSlotIndex(EcoSPHepler.getInstance()
                                        .getString("display_time"));
                                EcoSPHepler.getInstance().putInt("brand_dot_tap_index", tapIndex);
                            }
                            // Passing true also arms the alarm for the next interval.
                            setBrandDot(false, true);// brand的红点不显示
                            EcoSPHepler.getInstance().putBoolean("point_brand", false);
                            TongJi.onEvent("pp");
                            reportTabTypeEvent("brand");
                        } else if ("/coupons".equals(currentTag)) {
                            tabHostWrapper.setTabBadge("/coupons", 0);// 优惠券红点不显示
                            EcoSPHepler.getInstance().putBoolean("point_brand", false);
                        } else {
                            reportTabTypeEvent(currentTag);
                        }
                        // Every tab except "/sale" triggers a WebView preload.
                        if (!currentTag.equals("/sale")) {
                            WebViewPreloader.getInstance(FrameworkApplication.getContext())
                                    .preload();// WebView预加载
                        }
                        if (!"/cart".equals(currentTag) && !"/sale".equals(currentTag)) {
                            // Only H5-backed tags notify the top WebView that its page is showing
                            // again.
                            if ("/h5".equals(currentTag) || "/ebweb".equals(currentTag)) {// 发送h5页面切换为可见状态回调
                                LogUtils.i(TAG, "----H5-onPageShow");
                                OblaTiaJSBridgeUtil.getInstance().dispatchListener(
                                        ProtocolUIManager.getInstance().getTopWebView(), "onPageShow", "");
                            }
                        }
                        EcoStatusBarController.applyStatusBarStyle(activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onTabReselected(String from, String to) {
            }
        });
    }

    private void initDefaultTabs() {
        // Default tabs use the tags "0" and "4" with matching indices, so tagInfos is keyed {0,
        // 4}, and getTabIndexByTag("/mine") gives "4".
        TabType tab = new TabType(String.valueOf(0), 0, R.string.tab_home, R.drawable.tab_item_home, R.drawable.ps_tab_widget_text_color);
        TabType tab2 = new TabType("/circles", 2, R.string.tab_circles, R.drawable.tab_item_circles, R.drawable.ps_tab_widget_text_color);
        TabType tab3 = new TabType(String.valueOf(4), 4, R.string.tab_mine, R.drawable.tab_item_mine, R.drawable.ps_tab_widget_text_color);
        tagInfos = new SparseArray<>();
        putTagInfo("/sale", tab);
        putTagInfo("/mine", tab3);
        TabType[] tabTypeS = new TabType[]{tab, tab3};
        tabFragmentClasses = new ArrayList<>();
        tabFragmentClasses.add(homeFragmentClass);
        tabFragmentClasses.add(mineFragmentClass);
        // Class order must match the order of tabTypeS, because setupTabs pairs them by position.
        Class[] fragmentClazzs = tabFragmentClasses.toArray(new Class[tabFragmentClasses.size()]);
        // Clears the widget before setupTabs adds the new tab views.
        tabHost.getTabWidget().removeAllViews();
        tabHostWrapper.setupTabs(tabTypeS, fragmentClazzs);
    }

    private void initTabsWithConfig() {
        // While data is empty the controller listens, so onDataChanged rebuilds the tabs once data
        // arrives. With valid data it stops listening, so later changes do not rebuild.
        TreeSet<BottomTabs.TabItemInfo> data = BottomTabDataManager.getInstance().getTabs();
        boolean isDataValid = data != null && data.size() > 0;
        if (!isDataValid) {
            BottomTabDataManager.getInstance().addListener(this);
        } else {
            BottomTabDataManager.getInstance().removeListener(this);
        }
        hasEmptyTitleTab = hasEmptyTitle(data);
        if (isDataValid) {
            LogUtils.i(TAG, "initTabsWithConfig, size " + data.size());
            List<TabType> tabTypes = new ArrayList<>();
            tabFragmentClasses = new ArrayList<>();
            tagInfos = new SparseArray<>();
            // Iterates in the TreeSet's order. Each item that is not skipped adds exactly one
            // TabType, one fragment class and one tagInfo, keeping tabTypes and tabFragmentClasses
            // aligned by position. Tab tags are "" + index, which onTabChanged parses back to
            // ints.
            for (BottomTabs.TabItemInfo i : data) {
                if (i == null) {
                    continue;
                }
                String tag = "";
                TabType type = null;
                // A custom tab needs a "oblatia" route that resolves to a fragment class. Otherwise
                // the item gets no tab, no fragment and no tagInfo.
                if (i.redirect_type == TYPE_CUSTOM) {
                    if (!TextUtils.isEmpty(i.redirect_url) && i.redirect_url.startsWith("oblatia")) {// 高级路由
                        Class uriClazz = CustomTabHelper.getFragmentClassForUrl(i.redirect_url);
                        if (uriClazz == null) {
                            continue;
                        }
                        tabFragmentClasses.add(uriClazz);
                        // The route's path becomes the tag; an empty path falls back to the title.
                        tag = CustomTabHelper.getUriPath(i.redirect_url);
                        if (TextUtils.isEmpty(tag)) {
                            tag = i.title;
                        }
                        type = new TabType("" + i.index, i.index, R.string.tab_home, R.drawable.tab_item_home, R.drawable.ps_tab_widget_text_color);
                        type.setArguments(CustomTabHelper.buildArguments(activity, i.redirect_url));
                    } else {
                        continue;
                    }
                } else if (i.redirect_type == TYPE_CHANNEL) {
                    // The tag is the resource entry's tagName when one is set, otherwise the item
                    // title.
                    tag = tabResourcesMap.get(i.redirect_type) != null
                            && !TextUtils.isEmpty(tabResourcesMap.get(i.redirect_type).tagName)
                            ? tabResourcesMap.get(i.redirect_type).tagName : i.title;
                    type = new TabType("" +
                            i.index, i.index, R.string.tab_home, R.drawable.tab_item_home, R.drawable.ps_tab_widget_text_color);
                    Bundle arguments = new Bundle();
                    // Arguments are only attached when redirect_value is present; otherwise the
                    // fragment gets none.
                    if (i.redirect_value != null) {
                        arguments.putLong("channel_id", i.redirect_value.channel_id);
                        arguments.putString("channel_name", i.redirect_value.channel_name);
                        arguments.putLong("channel_type", i.redirect_value.channel_type);
                        arguments.putBoolean("is_show_title_bar", true);
                        arguments.putBoolean("is_show_back_button", false);
                        type.setArguments(arguments);
                    }
                } else if (i.redirect_type == TYPE_H5) {
                    tag = tabResourcesMap.get(i.redirect_type) != null
                            && !TextUtils.isEmpty(tabResourcesMap.get(i.redirect_type).tagName)
                            ? tabResourcesMap.get(i.redirect_type).tagName : i.title;

                    type = new TabType("" + i.index, i.index, R.string.tab_home, R.drawable.tab_item_home, R.drawable.ps_tab_widget_text_color);
                    Bundle arguments = new Bundle();
                    if (i.redirect_value != null) {
                        arguments.putString("url", i.redirect_value.params);
                        arguments.putBoolean("show_back_button", false);
                        arguments.putBoolean("title_use_web", true);// 由h5设置title
                        type.setArguments(arguments);
                    }
                } else if (i.redirect_type == TYPE_BRAND) {
                    tag = tabResourcesMap.get(i.redirect_type) != null
                            && !TextUtils.isEmpty(tabResourcesMap.get(i.redirect_type).tagName)
                            ? tabResourcesMap.get(i.redirect_type).tagName : i.title;

                    // Brand tabs open with fixed arguments: not the sale home page, call path
                    // "/brand" and channel type 3.
                    type = new TabType("" + i.index, i.index, R.string.tab_home, R.drawable.tab_item_home, R.drawable.ps_tab_widget_text_color);
                    Bundle arguments = new Bundle();
                    arguments.putBoolean("is_sale_home_page", false);
                    arguments.putString("uri-call-path", "/brand");
                    arguments.putString("channel_type", String.valueOf(3));// 品牌
                    type.setArguments(arguments);
                } else {
                    tag = tabResourcesMap.get(i.redirect_type) != null
                            && !TextUtils.isEmpty(tabResourcesMap.get(i.redirect_type).tagName)
                            ? tabResourcesMap.get(i.redirect_type).tagName : i.title;

                    type = new TabType("" + i.index, i.index, R.string.tab_home, R.drawable.tab_item_home, R.drawable.ps_tab_widget_text_color);
                }
                // 自定义 tab 的 Fragment 已在上面加入
                if (i.redirect_type != TYPE_CUSTOM) {
                    Class fragmentClazz = tabResourcesMap.get(i.redirect_type) != null
                            ? tabResourcesMap.get(i.redirect_type).fragmentClass : homeFragmentClass;
                    tabFragmentClasses.add(fragmentClazz);
                }

                BottomTabTagInfo tagInfo = new BottomTabTagInfo();
                tagInfo.setTagName(tag, i.index);
                tagInfo.itemInfo = i;
                // If two items share an index, the later tagInfo replaces the earlier one, but
                // both still get a tab.
                tagInfos.put(i.index, tagInfo);
                tabTypes.add(type);
            }
            // Whatever its type, the first tab always carries first_tab true; a Bundle is created
            // when it has none.
            if (tabTypes.size() > 0 && tabTypes.get(0).getArguments() != null) {
                tabTypes.get(0).getArguments().putBoolean("first_tab", true);
            } else if (tabTypes.size() > 0 && tabTypes.get(0).getArguments() == null) {
                Bundle arguments = new Bundle();
                arguments.putBoolean("first_tab", true);
                tabTypes.get(0).setArguments(arguments);
            }
            tabHost.getTabWidget().removeAllViews();
            tabHostWrapper.setupTabs(tabTypes.toArray(new TabType[tabTypes.size()]), tabFragmentClasses
                    .toArray(new Class[tabFragmentClasses.size()]));
            // Runs after setupTabs because it decorates the widget's freshly created children.
            setCustomConfigsToTab(data);
        } else {
            initDefaultTabs();
        }
    }

    /**
     * 是否展示品牌徽章红点
     * @return
     */
    private boolean isBrandDotShowing() {
        return brandDotShowing;
    }

    /**
     * 设置品牌徽章红点的定时提醒
     * @param rescheduleForNextInterval
     */
    private void scheduleBrandDotTimer(boolean rescheduleForNextInterval) {
        try {
            // While the dot is showing, no alarm is armed.
            if (isBrandDotShowing()) {
                return;
            }
            JoinPoint joinPoint = Factory.makeJP(getSystemServiceJoinPoint, this, activity, Context.ALARM_SERVICE);
            // getSystemService 调用经由 AspectJ 切面处理
            AlarmManager am = (AlarmManager) AspectjUtil.aspectOf().location(new BottomTabController$AjcClosure1(
                    new Object[]{this, activity, Context.ALARM_SERVICE, joinPoint}).linkClosureAndJoinPoint(4112));
            // The next trigger time is derived from the stored "display_time" schedule, split on
            // "_", the reschedule flag and the last tap slot index.
            long dotTimestamp = TimeUtils.getNextTimeMillis(EcoSPHepler.getInstance()
                    .getString("display_time"),
                    "_",
                    rescheduleForNextInterval,
                    EcoSPHepler.getInstance().getInt("brand_dot_tap_index",
                            0));
            boolean isTimeAhead = dotTimestamp > System.currentTimeMillis();
            // BRAND_DOT_TIMER_RUNNING_KEY is persisted and is cleared by BrandDotTimerBroadcast
            // and by init, so at most one alarm is armed at a time. A timestamp already
            // in the past arms nothing.
            boolean isInProgress = EcoSPHepler.getInstance().getBoolean(BRAND_DOT_TIMER_RUNNING_KEY, false);
            if (isTimeAhead && !isInProgress) {
                EcoSPHepler.getInstance().putBoolean(BRAND_DOT_TIMER_RUNNING_KEY, true);
                Date date = new Date(dotTimestamp);
                // Sets the trigger to second 1 of the computed minute, leaving the milliseconds
                // unchanged.
                date.setSeconds(1);
                Intent intent = new Intent(BRAND_DOT_TIMER_ACTION);
                // The fixed request code 0 and fixed action give an equal PendingIntent every
                // time, so am.set replaces any alarm still pending for it.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 0, intent, 0);
                am.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
            }
        } catch (Throwable throwable) {
            // Rethrows any Throwable unchanged and unwrapped, checked ones included.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The real service lookup the closure runs; it returns the activity's system service for name.
     */
    static final Object getSystemServiceCall(BottomTabController controller, FragmentActivity activity, String name,
                                             JoinPoint joinPoint) {
        return activity.getSystemService(name);
    }

    private static void initJoinPoints() {
        // Describes the call site as a method call to FragmentActivity.getSystemService(String)
        // returning Object.
        Factory factory = new Factory("BottomTabController.java", BottomTabController.class);
        getSystemServiceJoinPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSystemService", "android.support.v4.app.FragmentActivity",
                        "java.lang.String", "name", "", "java.lang.Object"), 572);
    }

    /**
     * The cast to the generic T is erased, so a checked exception passes through undeclared. The
     * RuntimeException return type lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * 不同 tab 显示不同图片
     * @param view
     * @param imageUrl
     * @param info
     * @param showingText
     */
    private void loadTabIcon(@NonNull final ImageView view, final String imageUrl, @NonNull final BottomTabs.TabItemInfo info,
                             boolean showingText) {
        // Uses the type's iconRes when it is non-zero, otherwise tab_item_home.
        int defaultIcon = R.drawable.tab_item_home;
        if (tabResourcesMap.get(info.redirect_type) != null
                && tabResourcesMap.get(info.redirect_type).iconRes != 0) {
            defaultIcon = tabResourcesMap.get(info.redirect_type).iconRes;
        }

        loadIconImage(view, imageUrl, defaultIcon, showingText);
    }

    /**
     * 处理tab 图片显示
     * @param view
     * @param imageUrl
     * @param defaultIcon
     * @param showingText
     */
    private void loadIconImage(@NonNull final ImageView view, final String imageUrl, final int defaultIcon, boolean showingText) {
        // An empty URL sets the default resource at once, with no download.
        if (!TextUtils.isEmpty(imageUrl)) {
            int defaultWidth = 0;
            int defaultHeight = 0;
            float scaleRatio = 1;
            // Icon-only tabs turn off clipping in every ancestor so a larger icon can draw beyond
            // its slot.
            if (!showingText) {
                setClipChildrenUp(view, false);
            }
            try {
                if (placeholderIcon == null) {
                    placeholderIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.apk_bottom_ic_first);
                }
                if (placeholderIcon != null) {
                    defaultWidth = placeholderIcon.getWidth();
                    defaultHeight = placeholderIcon.getHeight();
                    // Pixels per unit of the 66-wide reference: a 132 px placeholder gives 2.0. If
                    // decoding fails, ratio 1 and size 0 are kept, and scaleBitmap then returns
                    // bitmaps unscaled.
                    scaleRatio = defaultWidth / (DEFAULT_ICON_SIZE_DP + 6f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An invalid URL returns without touching the view, so its current image stays.
            if (!UrlUtil.isValidUrl(imageUrl)) {
                return;
            }

            PainterImageParams params = new PainterImageParams();
            params.setLoadBitmap(true);
            final int placeholderW = defaultWidth;
            final int placeholderH = defaultHeight;
            final float finalScaleRatio = scaleRatio;
            FrescoPainter.getInstance()
                    .loadImage(imageUrl, params, new PainterCallBack() {

                        @Override
                        public void onBitmapLoaded(String imageUrl, Bitmap bitmap) {
                            // A null bitmap shows the default resource. onFailure does nothing, so
                            // a failed load leaves the current image.
                            if (bitmap != null) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                Bitmap scaledBitmap = scaleBitmap(bitmap, placeholderW, placeholderH, finalScaleRatio);
                                view.setImageBitmap(scaledBitmap);
                            } else {
                                view.setImageResource(defaultIcon);
                            }
                        }

                        @Override
                        public void onFailure(String imageUrl, Throwable e) {
                        }

                        @Override
                        public void onProgress(String imageUrl, int current, int total) {
                        }
                    });
        } else {
            view.setImageResource(defaultIcon);
        }
    }

    /**
     * 缩放 tab 图片
     * @param bitmap
     * @param targetWidth
     * @param targetHeight
     * @param scaleRatio
     * @return
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight, float scaleRatio) {
        // Returns the input when the placeholder size is unknown (0).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (targetWidth == 0 || targetHeight == 0) {
            return bitmap;
        }
        // Converts the placeholder's pixel size back to reference units: 132 px at ratio 2 gives a
        // target of 66.
        targetWidth = (int) (targetWidth / scaleRatio);
        targetHeight = (int) (targetHeight / scaleRatio);
        float scaleWidth = 1;
        float scaleHeight = 1;
        // 动态调整太大或太小的bitmap，让图片尺寸不超过占位图的两倍
        if (width < 2 * targetWidth && height < 2 * targetHeight) {
            // 介于占位图一倍与两倍之间时保持原尺寸
            if (width <= targetWidth || height <= targetHeight) {
                scaleWidth = ((float) targetWidth) / width;
                scaleHeight = ((float) targetHeight) / height;
            }
        } else {
            scaleWidth = 2 * ((float) targetWidth) / width;
            scaleHeight = 2 * ((float) targetHeight) / height;
        }
        scaleWidth *= scaleRatio;
        scaleHeight *= scaleRatio;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap can return the same object for an identity transform, so the source is
        // recycled only when a new bitmap came back.
        if (finalBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return finalBitmap;
    }

    /**
     * 逐级设置父布局是否裁剪子 View
     * @param view
     * @param paddingUp
     */
    private void setClipChildrenUp(View view, boolean paddingUp) {
        View child = view;
        // Walks every ancestor up to the root, so clipping is changed beyond the tab bar as well.
        while (child.getParent() != null && child.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child.getParent();
            parent.setClipChildren(paddingUp);
            child = parent;
        }
    }

    /**
     * 设置品牌徽章红点
     * @param isShow 是否展示
     * @param saveToSp 是否由点击品牌 tab 触发
     */
    private void setBrandDot(boolean isShow, boolean saveToSp) {
        // Keeps the field, the tab mark and the persisted flag in step.
        brandDotShowing = isShow;
        tabHostWrapper.setTabMark("/brand", isShow ? 1 : 0);
        EcoSPHepler.getInstance().putBoolean(BRAND_DOT_SHOWING_KEY, brandDotShowing);
        // saveToSp is true only from a brand tab tap; the first time the dot is cleared by a tap,
        // brand_special_dot_first_tap is recorded.
        if (saveToSp && !brandDotShowing && !EcoSPHepler.getInstance().getBoolean("brand_special_dot_first_tap", false)) {
            EcoSPHepler.getInstance().putBoolean("brand_special_dot_first_tap", true);
        }
        // Hiding by tap arms the next interval's alarm. Hiding from checkBrandDotConfig arms
        // nothing.
        if (!brandDotShowing && saveToSp) {
            scheduleBrandDotTimer(true);
        }
    }

    /**
     * 是否存在没有标题的 Tab
     * @param data
     * @return
     */
    private boolean hasEmptyTitle(TreeSet<BottomTabs.TabItemInfo> data) {
        // Null or empty data counts as no empty title.
        if (data == null || data.size() <= 0) {
            return false;
        }
        for (BottomTabs.TabItemInfo info : data) {
            if (info != null && TextUtils.isEmpty(info.title)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 配置底部 Tab
     * @param data
     */
    private void setCustomConfigsToTab(@NonNull TreeSet<BottomTabs.TabItemInfo> data) {
        if (data.size() <= 0) {
            return;
        }
        Iterator<BottomTabs.TabItemInfo> iterator = data.iterator();
        TabWidget tabWidget = tabHost.getTabWidget();
        // Also records tabCount. With no widget or no children, nothing is decorated.
        tabCount = tabWidget != null ? tabWidget.getChildCount() : 0;
        if (tabCount <= 0) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = tabWidget.getLayoutParams();
        layoutParams.height = DeviceUtils.dpToPx(activity, TAB_HEIGHT_DP);
        tabWidget.setLayoutParams(layoutParams);
        LogUtils.i(TAG, "setCustomConfigsToTab, child counts " + tabCount);
        for (int i = 0; i < tabCount; i++) {
            if (!iterator.hasNext()) {
                break;
            }
            View tabView = tabWidget.getChildTabViewAt(i);
            if (tabView == null) {
                continue;
            }
            // Clears the tab view's own click handling so that only the CustomTabClickListener on
            // its inner FrameLayout reacts to taps.
            tabView.setOnClickListener(null);
            tabView.setOnTouchListener(null);
            tabView.setClickable(false);
            // The tab item layout must contain main_tab_item, because a click listener is set on
            // it below.
            FrameLayout tabLayout = (FrameLayout) tabView.findViewById(R.id.main_tab_item);
            TextView textView = (TextView) tabView.findViewById(R.id.tab_widget_text);
            ImageView tabIconView = (ImageView) tabView.findViewById(R.id.tab_widget_icon);
            // Items that got no tab view are passed over, so each child is paired with its own
            // item.
            BottomTabs.TabItemInfo tabItem = iterator.next();
            // Pairs child i with the next item that has a tab. When the data runs out, the
            // remaining children keep their defaults.
            while (!hasTabView(tabItem) && iterator.hasNext()) {
                tabItem = iterator.next();
            }
            if (!hasTabView(tabItem)) {
                continue;
            }
            tabLayout.setOnClickListener(new CustomTabClickListener(tabItem.index) );
            String text = !TextUtils.isEmpty(tabItem.title) ? tabItem.title : "";
            if (textView != null) {
                // An empty title hides the text and centers the icon.
                int visibility = !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE;
                textView.setVisibility(visibility);
                if (visibility == View.VISIBLE) {
                    String titleShown = truncateTitle(text);
                    textView.setText(titleShown);
                    // A missing, unparseable or transparent text_color falls back to the normal
                    // color resource.
                    int textColor = !TextUtils.isEmpty(tabItem.text_color)
                            && parseColorSafe(tabItem.text_color) != Color.TRANSPARENT
                                    ? parseColorSafe(tabItem.text_color)
                                    : activity.getResources().getColor(R.color.home_tab_text_color_nor);
                    textView.setTextColor(textColor);
                } else {
                    centerIconLayout(tabView);
                }
            }

            String imageUrl = !TextUtils.isEmpty(tabItem.image) ? tabItem.image : "";
            loadTabIcon(tabIconView, imageUrl, tabItem, !TextUtils.isEmpty(text));
        }
    }

    /**
     * 没有文案的居中显示
     * @param tabView
     */
    private void centerIconLayout(@NonNull View tabView) {
        // Requires icon_lyt to be a LinearLayout whose parent is a FrameLayout.
        LinearLayout iconLayout = (LinearLayout) tabView.findViewById(R.id.icon_lyt);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconLayout.getLayoutParams();
        params.gravity = Gravity.CENTER;
        iconLayout.setLayoutParams(params);
    }

    /**
     * 不同状态的 tab
     * @param tabView
     * @param isSelected
     */
    private void updateTabViewState(@NonNull View tabView, boolean isSelected) {
        // Views with no configured item, such as default tabs, are left as they are and are not
        // recorded as selected.
        BottomTabs.TabItemInfo tabItemInfo = getTabItemInfo(tabView);
        if (tabItemInfo == null) {
            return;
        }
        if (isSelected) {
            selectedTabView = tabView;
        }

        int tabIndex = indexOfTab(tabView);
        ImageView tabIconView = tabView.findViewById(R.id.tab_widget_icon);
        TextView tabTextView = tabView.findViewById(R.id.tab_widget_text);
        // Follows the text currently shown, so an icon-only tab keeps its clipping changes on
        // reload.
        boolean showingText = tabTextView != null && !TextUtils.isEmpty(tabTextView.getText());
        if (tabTextView != null) {
            // Selected uses selected_text_color, else the pressed color; unselected uses
            // text_color, else the normal color. A transparent or unparseable value counts as
            // missing.
            int textColor = isSelected
                    ? (!TextUtils.isEmpty(tabItemInfo.selected_text_color)
                            && parseColorSafe(tabItemInfo.selected_text_color) != Color.TRANSPARENT
                                    ? parseColorSafe(tabItemInfo.selected_text_color)
                                    : activity.getResources().getColor(R.color.home_tab_text_color_pre))
                    : !TextUtils.isEmpty(tabItemInfo.text_color) && parseColorSafe(tabItemInfo.text_color) != Color.TRANSPARENT
                            ? parseColorSafe(tabItemInfo.text_color)
                            : activity.getResources().getColor(R.color.home_tab_text_color_nor);
            tabTextView.setTextColor(textColor);
        }

        if (tabIconView != null) {
            // The image is swapped on selection; an empty URL shows the type's icon, or
            // tab_item_home.
            String showingUrl = isSelected ? tabItemInfo.selected_image : tabItemInfo.image;
            int showingIcon = R.drawable.tab_item_home;
            if (tabResourcesMap.get(tabItemInfo.redirect_type) != null
                    && tabResourcesMap.get(tabItemInfo.redirect_type).iconRes > 0) {
                showingIcon = tabResourcesMap.get(tabItemInfo.redirect_type).iconRes;
            }
            loadIconImage(tabIconView, showingUrl, showingIcon, showingText);
        }
    }

    private void checkBrandDotConfig() {
        // Both stored switches must be on; otherwise the dot is left as it is.
        boolean switchOn = EcoSPHepler.getInstance().getBoolean(BRAND_SPECIAL_SWITCH_KEY, false);// 品牌配置开关是否打开
        boolean isBrandDotEnabled = EcoSPHepler.getInstance().getBoolean("brand_special_dot_config", false);
        if (!switchOn || !isBrandDotEnabled) {
            return;
        }

        // Without a display schedule the dot is hidden and no alarm is armed.
        String displayTime = EcoSPHepler.getInstance().getString("display_time");
        if (!TextUtils.isEmpty(displayTime)) {
            boolean isFirstTap = EcoSPHepler.getInstance().getBoolean("brand_special_dot_first_tap", false);// 是否已点击过
            int lastTapIndex = EcoSPHepler.getInstance().getInt("brand_dot_tap_index", 0);// 上次点击时的序号
            boolean isDisplayTimeValid = TimeUtils.isBeforeNextSlot(lastTapIndex, displayTime);
            boolean isDotShowing = EcoSPHepler.getInstance().getBoolean(BRAND_DOT_SHOWING_KEY, false);
            // 未点击过、序号有变化或红点未消除时展示红点
            if (TimeUtils.isAnyTimePassed(displayTime, "_") && (!isFirstTap || isDisplayTimeValid || isDotShowing)) {
                setBrandDot(true, false);
            }
        } else {
            setBrandDot(false, false);
        }
    }

    /**
     * Keys by tab index; no itemInfo is attached, so getTabItemInfo and getRedirectUrl find
     * nothing for these tabs.
     */
    private void putTagInfo(String tag, TabType type) {
        BottomTabTagInfo tagInfo = new BottomTabTagInfo();
        tagInfo.setTagName(tag, type.getTabIndex());
        tagInfos.put(type.getTabIndex(), tagInfo);
    }

    /**
     * 页面恢复时调用
     */
    public void onResume() {
        // The dot check is skipped while the brand tab is open, so the dot does not appear on the
        // page being viewed.
        if (!brandTabSelected) {
            checkBrandDotConfig();
        }
        // false schedules from the current slot rather than the next interval; nothing is armed
        // while the dot shows or another alarm is marked running.
        scheduleBrandDotTimer(false);
        sendFragmentVisibleEvent();
    }

    /**
     * 页面暂停时调用
     */
    public void onPause() {
        sendFragmentGoneEvent();
    }

    private void unregisterBrandDotTimer() {
        // Nulls the receiver so a second call does nothing.
        if (activity != null && brandDotTimerReceiver != null) {
            activity.unregisterReceiver(brandDotTimerReceiver);
            brandDotTimerReceiver = null;
        }
    }

    /**
     * 移除数据监听和广播
     */
    public void release() {
        // Stops data callbacks and unregisters the alarm receiver; any alarm already armed is left
        // in AlarmManager.
        BottomTabDataManager.getInstance().removeListener(this);
        unregisterBrandDotTimer();
    }

    /**
     * 用户退出后，取消发现红点
     * @param event
     */
    public void onExitLogin(ExitLoginEvent event) {
        // Clears the "/circles" tab mark.
        if (event != null && tabHostWrapper != null) {
            tabHostWrapper.setTabMark("/circles", 0);
        }
    }

    /**
     * Tab Item 点击类
     */
    private class CustomTabClickListener implements View.OnClickListener {
        /**
         * The item index, equal to the tab's tag string.
         */
        private final int tabIndex;

        private CustomTabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            if (tabHostWrapper == null) {
                return;
            }

            String tabIndex = String.valueOf(this.tabIndex);
            // Tapping the current tab calls onTabChanged with the same tag twice, which runs the
            // reselect handling. Any other tab switches through the wrapper.
            if (tabHost.getCurrentTabTag().equals(String.valueOf(this.tabIndex))) {
                if (tabHostWrapper.getTabListenerHolder().getListener() != null) {
                    String tag = tabHost.getCurrentTabTag();
                    tabHostWrapper.getTabListenerHolder().getListener().onTabChanged(tag, tag);
                }
            } else {
                tabHostWrapper.setCurrentTab(tabIndex, true);
            }
            FrameLayout tabContent = (FrameLayout) tabHost.findViewById(android.R.id.tabcontent);
            if (tabContent != null) {
                // 让内容区获取焦点
                tabContent.requestFocus(View.FOCUS_FORWARD);
            }
        }
    }

    /**
     * Returns false, so showPopView goes on to display the pop.
     */
    public static boolean isPopDisabled() {
        return false;
    }

    public static void dismissPopTip() {
    }

    /**
     * @param targetCount
     *            Tab的数量
     * @param index
     */
    private void showPopView(int targetCount, int index) {
        // A non-positive count does nothing, which also keeps the width division below from
        // dividing by zero.
        if (targetCount <= 0) {
            return;
        }
        if (isPopDisabled()) {
            return;
        }
        QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_180);
        QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_80);
        ViewUtil.setVisible(popImageView, true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popImageView.getLayoutParams();
        int averWidth = DeviceUtils.getDisplayWidth(activity) / targetCount; //TabItem的宽
        // index is 1-based: with a 1080 px screen, 5 tabs and index 3, the width is 216 and the
        // middle is 648 - 108 = 540.
        int tabMiddle = averWidth * index - averWidth / 2; // 目标 tab 的中点
        int popOffset = (int) activity.getResources().getDimension(R.dimen.dp_value_71);
        int marginLeft = params.leftMargin = tabMiddle - popOffset;
        // For index 5 the pop is pinned to the right edge with a negative right margin instead of
        // the left margin.
        if (index != 5) {
            params.leftMargin = marginLeft;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = -popOffset;
        }
        popImageView.setLayoutParams(params);
        int h = (int)activity.getResources().getDimension(R.dimen.dp_value_10);
        // Bobs between 0 and h forever, reversing every 600 ms, until a pop click or a tab change
        // cancels it.
        popAnimator = ObjectAnimator.ofFloat(popImageView, "translationY", new float[]{0, h});
        popAnimator.setRepeatCount(ValueAnimator.INFINITE);
        popAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        popAnimator.setDuration(600).start();
    }

    /**
     * Defaults for one redirect type; iconRes 0 means no icon of its own, and callers fall back to
     * tab_item_home.
     */
    private class TabResources {
        private static final int DEFAULT_ICON = 0;
        public int iconRes = DEFAULT_ICON;
        public Class<?> fragmentClass;
        public Bundle fragmentArgs;
        public String tagName;

        public TabResources(int iconRes, Class<?> fragmentClass) {
            this(iconRes, fragmentClass, null, null);
        }

        public TabResources(int iconRes, Class<?> fragmentClass, Bundle args) {
            this(iconRes, fragmentClass, args, null);
        }

        public TabResources(int iconRes,
                            Class<?> fragmentClass,
                            Bundle args,
                            String tagName) {
            this.iconRes = iconRes;
            this.fragmentClass = fragmentClass;
            this.fragmentArgs = args;
            this.tagName = tagName;
        }
    }

    @Override
    public void onDataChanged() {
        // Rebuilds only for non-empty data. initTabsWithConfig then removes this listener, so one
        // rebuild follows the first valid data.
        TreeSet<BottomTabs.TabItemInfo> data = BottomTabDataManager.getInstance().getTabs();
        boolean isDataValid = data != null && data.size() > 0;
        if (isDataValid) {
            initTabsWithConfig();
        }
    }

    /**
     * 选中Tab
     *
     * @param checkTab
     */
    public void selectTab(String checkTab) {
        // Selects without animation.
        selectTabByTag(checkTab, false);
    }

    /**
     * 选中特定 tab
     * @param indexTag
     */
    public void selectTabByTag(String indexTag, boolean isAnimated) {
        if (tabHostWrapper == null) {
            return;
        }
        if (tabHostWrapper.getTabHost() == null) {
            return;
        }
        // The animation flag is set before the switch so the wrapper applies it to this change.
        tabHostWrapper.setTabAnimationEnabled(isAnimated);
        if (!TextUtils.isEmpty(indexTag)) {
            this.currentTag = indexTag;
            // Unknown tags resolve to "0".
            String tabIndex = getTabIndexByTag(currentTag);
            tabHostWrapper.setCurrentTabByTag(tabIndex);
        } else {
            tabHost.setCurrentTab(0);
        }
        // Applies the selected style to whatever tab is now current.
        updateTabViewState(tabHost.getCurrentTabView(), true);// 选中tab
    }

    /**
     * 获取 tab 对应 Fragment 的类名
     * @param currentIndex
     * @return
     */
    private String getTabClassName(int currentIndex) {
        LogUtils.debug(TAG, "getTabClassName: index = " + currentIndex);
        Class fragmentClazz;
        if (tabFragmentClasses != null && tabFragmentClasses.size() > 0) {
            // An out-of-range index maps to the first class, and an empty list gives the home
            // fragment's simple name.
            if (currentIndex < 0 || currentIndex >= tabFragmentClasses.size()) {
                currentIndex = 0;
            }
            fragmentClazz = tabFragmentClasses.get(currentIndex);
        } else {
            fragmentClazz = homeFragmentClass;
        }
        String fragmentName = fragmentClazz.getSimpleName();
        LogUtils.debug(TAG, "getTabClassName: fragmentName = " + fragmentName);
        return fragmentName;
    }

    /**
     * 品牌徽章小红点定时广播
     */
    private class BrandDotTimerBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dot is shown only when it is hidden and the brand tab is not open.
            if (!isBrandDotShowing() && !brandTabSelected) {
                setBrandDot(true, false);
            }
            // Clearing the flag lets the next scheduleBrandDotTimer arm a new alarm.
            EcoSPHepler.getInstance().putBoolean(BRAND_DOT_TIMER_RUNNING_KEY, false);
            // If the brand tab is open, the dot stays hidden; the current slot is recorded and the
            // next interval is armed straight away.
            if (!isBrandDotShowing() && brandTabSelected) {
                // 更新 displayTime 序号
                int lastTapIndex = TimeUtils.getCurrentTimeSlotIndex(EcoSPHepler.getInstance()
                        .getString("display_time"));
                EcoSPHepler.getInstance().putInt("brand_dot_tap_index", lastTapIndex);
                scheduleBrandDotTimer(true);
            }
        }
    }

    private void reportTabTypeEvent(String tabtype){
        // Failures while reporting are logged and never reach the tab handling.
        try {
            NodeEvent.getInstance().addParam("tabtype", tabtype);
            NodeEvent.sendAction("tab");
        } catch (Exception e) {
            LogUtils.error(getClass().getSimpleName(), e);
        }
    }
}
