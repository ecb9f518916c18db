/*
 * Shows two tabs, my circles and more circles, over a ViewPager whose pages are
 * CommunityHomeFragment and TabCategoryFragment, with a CommunityHomeTabSlideView indicator that
 * follows drags and flings. currentTab and scrollState are shared by the pager listeners, the tab
 * clicks and the EventBus handlers. selectTab moves the pager and recolors the tabs, while
 * onPageSelected keeps currentTab in step after swipes. onActivityCreated must read arguments
 * before building views, because isPomelo decides which title bar buttons show and where the
 * message button sits. EventBus events switch tabs, refresh the home page or reload the message
 * badge, which arrives asynchronously through CommunityExtraGetter.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block_category.TabCategoryFragment;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeMsgEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityMainEvent;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.CommunityMainFragmentPagerAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.dialog.CommunityGuideTabDialog;
import com.velmefen.seeyou.ui.activity.community.ui.helper.MsgViewHelper;
import com.velmefen.seeyou.ui.activity.community.views.CommunityHomeTabSlideView;
import com.velmefen.seeyou.ui.activity.community.views.FlingNotifyViewPager;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommunityPagerFragment extends PeriodBaseFragment {

    /**
     * The tab constants equal pager positions, because setupAdapter adds the home page first and
     * the category page second.
     */
    public static final int TAB_MY_CIRCLE = 0;
    public static final int TAB_OTHER_CIRCLE = 1;
    private ArrayList<Fragment> fragments;
    /**
     * Kept equal to the pager position by selectTab and onPageSelected; the drag handler reads it
     * to know which way the indicator moves.
     */
    private int currentTab = TAB_MY_CIRCLE;
    private TextView msgPromotionView;
    private CommunityHomeFragment homeFragment;
    private TextView myCircleTab;
    private TextView otherCircleTab;
    private FlingNotifyViewPager viewPager;
    private boolean isPomelo;
    private CommunityHomeTabSlideView tabSlideView;
    /**
     * Last state from onPageScrollStateChanged; onPageScrolled moves the indicator only while it
     * is DRAGGING.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    @Override
    protected int getLayout() {
        return R.layout.layout_community_pager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        initViews();
        // Runs after initViews, since it needs myCircleTab, otherCircleTab and tabSlideView to be
        // found first.
        adjustTabWidths();
        setupPager();
    }

    private void readArguments() {
        if (getArguments() != null) {
            isPomelo = getArguments().getBoolean(CommunityMainFragment.POMELO_ARG_KEY, false);
        }
    }

    /**
     * Widens the tabs only when the label measures wider than 60dp; otherwise the layout's sizes
     * stay. If 60dp and 32dp come to 180 and 96 px and the text measures 200 px, each tab becomes
     * 210 px, the indicator 2*210+96 = 516 px wide, and its slide distance 96+210 = 306 px.
     */
    private void adjustTabWidths() {
        String textTag = "我的圈";
        // Rounds up so a fractional text width is not cut short.
        int textWidth = (int) Math.ceil(myCircleTab.getPaint().measureText(textTag));
        if (textWidth > DeviceUtils.dip2px(getActivity(), 60.0f)) {
            textWidth += 10;
            // These casts assume the tabs sit in a LinearLayout and the indicator in a
            // RelativeLayout; any other parent throws ClassCastException.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) myCircleTab.getLayoutParams();
            params.width = textWidth;
            myCircleTab.setLayoutParams(params);

            params = (LinearLayout.LayoutParams) otherCircleTab.getLayoutParams();
            params.width = textWidth;
            otherCircleTab.setLayoutParams(params);

            RelativeLayout.LayoutParams slideLayPars = (RelativeLayout.LayoutParams) tabSlideView.getLayoutParams();
            slideLayPars.width = (textWidth * 2 + DeviceUtils.dip2px(getActivity(), 32.0f));
            tabSlideView.setLayoutParams(slideLayPars);
            tabSlideView.setSlideDistance(DeviceUtils.dip2px(getActivity(), 32.0f) + textWidth);


            // The indicator's inner view gets the same width as one tab, so it covers one label at
            // a time.
            View tabSlideContent = getRootView().findViewById(R.id.tab_slide_view_content);
            slideLayPars = (RelativeLayout.LayoutParams) tabSlideContent.getLayoutParams();
            slideLayPars.width = textWidth;
            tabSlideContent.setLayoutParams(slideLayPars);
        }
    }

    private void initViews() {
        // Replaces the title bar with the pager's own layout; the back button is looked up inside
        // it further down.
        getRootView().setBackgroundResource(0);
        titleBarCommon.setCustomTitleBar(R.layout.layout_community_pager_title);
        tabSlideView = (CommunityHomeTabSlideView) getRootView().findViewById(R.id.tab_slide_view);
        RelativeLayout register = (RelativeLayout) getRootView().findViewById(R.id.rlImageSearch);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If onMethodEnter returns true, onIntercept is called and the click's own work is
                // skipped; otherwise the body runs and onMethodExit is reported. Each click
                // listener here follows this pattern.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$1",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$1",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                YouMentEventUtils.getInstance().recordEvent(getActivity().getApplicationContext(), 40);
                AnalysisClickAgent.onEvent(getActivity().getApplicationContext(), "ttq-ss");
                CommunityOperateDispatcher.getInstance().openSearchCircle();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$1", this,
                        "onClick", null, "V");
            }
        });
        RelativeLayout rlMsg = (RelativeLayout) getRootView().findViewById(R.id.rl_communtity_left);
        rlMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$2",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$2",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                AnalysisClickAgent.onEvent(getActivity().getApplicationContext(),
                        "qz-qzxx");
                // Two click records are sent for the same tap, under different keys, before the
                // message screen is opened.
                YouMentEventUtils.getInstance().trackClickEvent(getActivity().getApplicationContext(), "xx", -323,
                        "孕妈圈-消息");
                YouMentEventUtils.getInstance().trackClickEvent(getActivity().getApplicationContext(), "ttq-xx", -334, null);
                CommunityOperateDispatcher.getInstance().jumpToMsgFragmentActivity2(getActivity().getApplicationContext(), true);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$2", this,
                        "onClick", null, "V");
            }
        });
        msgPromotionView = (TextView) getRootView().findViewById(R.id.tv_msg_promotion);
        viewPager = (FlingNotifyViewPager) getRootView().findViewById(R.id.vPager);
        // A fling releases the stop set at drag start and animates the indicator for the fling's
        // duration; the sign of returnX picks the direction, and zero leaves it in place.
        viewPager.setOnFlingListener(new FlingNotifyViewPager.OnFlingListener() {
            @Override
            public void onFling(int oldX, int oldY, int returnX, int returnY, int duration) {
                tabSlideView.setStopSettling(false);
                if (returnX > 0) {
                    tabSlideView.flingToRight(duration);
                } else if (returnX < 0) {
                    tabSlideView.flingToLeft(duration);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager is resting on a page, so nothing moves. From tab
                // 0 the offset grows toward 1 as page 1 comes in. Dragging back from tab 1 the
                // position is 0 and the offset falls from 1, so 1 - offset is the leftward share;
                // at offset 0.75 the indicator slides left 0.25.
                if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (positionOffset == 0.0f) {
                        return;
                    }
                    if (currentTab == TAB_MY_CIRCLE) {
                        tabSlideView.slideToRight(positionOffset);
                    } else if (currentTab == TAB_OTHER_CIRCLE) {
                        tabSlideView.slideToLeft((1 - positionOffset));
                    }

                }
            }

            @Override
            public void onPageSelected(int position) {
                // Colors follow the selected position, and the visibility event names position 0
                // "CommunityMainFragment" and any other "More".
                updateTabColors(position);
                currentTab = position;
                if (currentTab != TAB_OTHER_CIRCLE) {
                    EventBus.getDefault().post(new FragmentVisibleEvent("CommunityMainFragment"));
                } else {
                    EventBus.getDefault().post(new FragmentVisibleEvent("More"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //切到“更多圈子” tab，会弹窗提示功能点
                    if ((currentTab == TAB_OTHER_CIRCLE) && CommunityController.getInstance().isFirstSwitchMoreCirclesTab(getActivity())) {
                        // The screen x of myCircleTab is handed to the guide dialog, and the
                        // first-switch flag is reset right after showing it.
                        int[] location = new int[2];
                        myCircleTab.getLocationOnScreen(location);
                        showGuideDialog(location[0]);
                        CommunityController.getInstance().resetFirstSwitchFlag(getActivity());
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A new drag stops the indicator from settling; the fling listener turns
                    // settling back on.
                    tabSlideView.setStopSettling(true);
                }
            }
        });
        myCircleTab = (TextView) getRootView().findViewById(R.id.tv_my_circle_tab);
        myCircleTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$5",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$5",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                YouMentEventUtils.getInstance().trackClickEvent(getActivity().getApplicationContext(), "ttq-wdq", -334, null);
                // 0 is TAB_MY_CIRCLE; selectTab returns early if that tab is already current.
                selectTab(0);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$5", this,
                        "onClick", null, "V");
            }
        });
        otherCircleTab = (TextView) getRootView().findViewById(R.id.tv_other_circle_tab);
        otherCircleTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$6",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$6",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                AnalysisClickAgent.onEvent(getActivity().getApplicationContext(), "ttq-gdq");
                selectTab(1);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$6", this,
                        "onClick", null, "V");
            }
        });
        ImageView ivBack = (ImageView) titleBarCommon.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$7",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$7",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                // Closes the host activity; the button is visible only in pomelo mode.
                getActivity().finish();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.CommunityPagerFragment$7", this,
                        "onClick", null, "V");
            }
        });
        // Pomelo mode shows back and hides search; otherwise search shows and back is hidden.
        if (isPomelo) {
            ivBack.setVisibility(View.VISIBLE);
            register.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(View.GONE);
            register.setVisibility(View.VISIBLE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlMsg.getLayoutParams();
        if (isPomelo) {
            // addRule with 0 clears a rule, so the message button aligns to one side only: right
            // in pomelo mode, left otherwise.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        // Needed so the changed alignment rules take effect.
        rlMsg.requestLayout();
    }

    private void showGuideDialog(int targetX) {
        CommunityGuideTabDialog dialog = new CommunityGuideTabDialog(getActivity(), targetX);
        dialog.show();
    }

    private void setupPager() {
        loadMsgPromotion();
        // The list must exist before setupAdapter, which clears it and fills it.
        fragments = new ArrayList<>();
        setupAdapter();
    }

    /**
     * Selecting the current tab does nothing. While hidden, the pager jumps without animation and
     * the indicator is placed directly: scrollTo 0 for my circles, or the negative slide distance
     * for more circles. While visible, the pager scrolls smoothly.
     */
    private void selectTab(int tab) {
        if (currentTab == tab) {
            return;
        }
        updateTabColors(tab);
        if (isHidden()) {
            viewPager.setCurrentItem(tab, false);
            if (tab == TAB_MY_CIRCLE) {
                tabSlideView.scrollTo(0, 0);
            } else if (tab == TAB_OTHER_CIRCLE) {
                tabSlideView.scrollTo(-tabSlideView.getSlideDistance(), 0);
            }
        } else {
            viewPager.setCurrentItem(tab, true);
        }

        currentTab = tab;
    }

    /**
     * Any value other than the two tab constants leaves both colors unchanged.
     */
    private void updateTabColors(int tab) {
        if (tab == TAB_MY_CIRCLE) {
            SkinManager.getInstance().setTextColor(myCircleTab, R.color.red_bt);
            SkinManager.getInstance().setTextColor(otherCircleTab, R.color.black_a);
        } else if (tab == TAB_OTHER_CIRCLE) {
            SkinManager.getInstance().setTextColor(myCircleTab, R.color.black_a);
            SkinManager.getInstance().setTextColor(otherCircleTab, R.color.red_bt);
        }
    }

    /**
     * Expects the callback result to be a two-element array of an Integer auth status and a
     * Boolean red flag; null or another length is ignored, and a wrong element type is caught and
     * printed.
     */
    private void loadMsgPromotion() {
        CommunityExtraGetter.getInstance().getMessageCount(new CommomCallBack() {
            @Override
            public void onResult(Object args) {
                try {
                    Object[] array = (Object[]) args;
                    if (array == null || array.length != 2) {
                        return;
                    }
                    int authStatus = (Integer) array[0];
                    boolean showRed = (Boolean) array[1];
                    MsgViewHelper.setMsgBadge(msgPromotionView, showRed, authStatus);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Tab values other than TAB_MY and TAB_MORE are ignored.
     */
    public void onEventMainThread(SwitchCommunityTabEvent event) {
        if (event.tab == SwitchCommunityTabEvent.Tab.TAB_MY) {
            selectTab(TAB_MY_CIRCLE);
        } else if (event.tab == SwitchCommunityTabEvent.Tab.TAB_MORE) {
            selectTab(TAB_OTHER_CIRCLE);
        }
    }

    /**
     * On my circles the home page refreshes if it exists; on more circles the refresh only
     * switches back to my circles.
     */
    public void onEventMainThread(RefreshCommunityMainEvent event) {
        if (currentTab == TAB_MY_CIRCLE) {
            if (homeFragment != null) {
                homeFragment.refreshHome();
            }
        } else if (currentTab == TAB_OTHER_CIRCLE) {
            selectTab(TAB_MY_CIRCLE);
        }
    }

    public void onEventMainThread(RefreshCommunityHomeMsgEvent event) {
        loadMsgPromotion();
    }

    /**
     * The order of adds fixes the positions matched by TAB_MY_CIRCLE and TAB_OTHER_CIRCLE;
     * homeFragment keeps a reference so refresh events can reach the first page.
     */
    private void setupAdapter() {
        fragments.clear();
        homeFragment = new CommunityHomeFragment();
        fragments.add(homeFragment);
        fragments.add(new TabCategoryFragment());
        viewPager.setAdapter(new CommunityMainFragmentPagerAdapter(getChildFragmentManager(), fragments));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
