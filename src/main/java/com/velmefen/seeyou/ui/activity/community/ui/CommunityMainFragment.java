/*
 * Hosts the community home screen and fills its content area with one child: a feed fragment or a
 * two-tab pager, chosen by the user's identity value and the matching feed flag from
 * CommunityExtraGetter. onActivityCreated registers with ExtendOperationController, reads the
 * IS_POMELO flag, styles the status bar and background, and then shows the first child.
 * withPomeloArgs copies the IS_POMELO flag into each child it builds. A login event or extend
 * operation -1239 runs the choice again. The child is swapped only when the mode no longer matches
 * the one showing; otherwise a refresh is posted over EventBus. The listener registered on
 * creation is removed in onDestroy.
 */
package com.velmefen.seeyou.ui.activity.community.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.CommunityMainHiddenChangedEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityHomeMsgEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityMainEvent;
import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityNameEvent;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.DeviceUtils;

import de.greenrobot.event.EventBus;

public class CommunityMainFragment extends PeriodBaseFragment implements ExtendOperationListener {

    /**
     * Argument key read here and in CommunityPagerFragment, and written into each child's
     * arguments by withPomeloArgs.
     */
    public static final String POMELO_ARG_KEY = "IS_POMELO";
    /**
     * Holds the last value passed to onHiddenChanged.
     */
    boolean hidden;
    private Activity activity;
    /**
     * The child last passed to showFragment, null until the first switch; switchContentFragment
     * checks its concrete class to tell which mode is showing.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    private boolean isPomelo = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the context is not an Activity; the stored activity is
        // later used for dip2px, the identity lookup and runOnUiThread.
        this.activity = (Activity) context;
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_community_main;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removed again in onDestroy; callbacks come to excuteExtendOperation, which moves to the
        // UI thread before changing fragments.
        ExtendOperationController.getInstance().addListener(this);
        // Must run before switchContentFragment, because the child's arguments are filled from
        // isPomelo.
        readArguments();
        applyStatusBar();
        if (AppPlatformUtils.isMainApp()) {
            SkinManager.getInstance().setBackgroundColor(getRootView(), R.color.black_f);
        } else {
            getRootView().setBackgroundResource(0);
        }
        titleBarCommon.setCustomTitleBar(-1);
        // The child fragment manager nests the content children inside this fragment, so they
        // follow its lifecycle.
        fragmentManager = getChildFragmentManager();
        ViewGroup fl = (ViewGroup) getRootView().findViewById(R.id.fl_content);
        if (AppPlatformUtils.isCommunityApp()) {
            // Only the community app reserves 40dp, converted to pixels by dip2px, at the bottom
            // of the content area; other apps get no padding.
            fl.setPadding(0, 0, 0, DeviceUtils.dip2px(activity, 40.0f));
        } else {
            fl.setPadding(0, 0, 0, 0);
        }
        // On first creation currentFragment is null, so this shows the default child for the
        // current mode.
        switchContentFragment();
        // A failure while preparing the topic detail database is printed and swallowed, so the
        // screen still opens.
        initTopicDetail();
    }

    private void readArguments() {
        if (getArguments() != null) {
            isPomelo = getArguments().getBoolean(POMELO_ARG_KEY, false);
        }
    }

    private void applyStatusBar() {
        if (AppPlatformUtils.isCommunityApp()) {
            StatusBarController.getInstance().setTranslucentStatus(getActivity(), false);
            StatusBarController.getInstance().setStatusBarColor(activity,
                    SkinManager.getInstance().getColor(R.color.white_an),
                    SkinManager.getInstance().getColor(R.color.black_status_bar));
        }
    }

    private void initTopicDetail() {
        try {
            TopicDetailController.getInstance().initDatabase();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Work done only when the fragment becomes visible again: status bar colors are reapplied
        // (community app only) and the home red point is handled.
        if (!hidden) {
            applyStatusBar();
            CommunityOperateDispatcher.getInstance().handleHideHomeRedPointEvent2();
        }
        // Posted on both hide and show, carrying the new state.
        EventBus.getDefault().post(new CommunityMainHiddenChangedEvent(hidden));
    }

    /**
     * Returns true when a new child was committed and false when the right kind is already
     * showing, in which case RefreshCommunityMainEvent(true) is posted instead. Example: a pager
     * is showing and isFeedMode() now returns true, so a new feed fragment replaces it and true is
     * returned.
     */
    private boolean switchContentFragment() {
        if (currentFragment == null) {
            showFragment(createDefaultFragment());
        } else {
            boolean isFeedMode = isFeedMode();
            if (isFeedMode && !(currentFragment instanceof CommunityFeedFragment)) {
                showFragment(withPomeloArgs(new CommunityFeedFragment()));
            } else if (!isFeedMode && !(currentFragment instanceof CommunityPagerFragment)) {
                showFragment(withPomeloArgs(new CommunityPagerFragment()));
            } else {
                refreshMain(true);
                return false;
            }
        }
        return true;
    }

    public void onEventMainThread(LoginEvent event) {
        EventBus.getDefault().post(new SwitchCommunityNameEvent());
        // After a swap no message refresh is posted; it is posted only when the existing child was
        // kept.
        if (!switchContentFragment()) {
            EventBus.getDefault().post(new RefreshCommunityHomeMsgEvent());
        }
    }

    /**
     * Unlike the refresh from switchContentFragment, this one posts isVisibleByTab as false.
     */
    public void refresh() {
        refreshMain(false);
    }

    public void refreshMain(boolean isVisibleByTab) {
        EventBus.getDefault().post(new RefreshCommunityMainEvent(isVisibleByTab));
    }

    /**
     * A null fragment is ignored. replace removes whatever child sits in fl_content.
     * commitAllowingStateLoss lets the commit go through even after state is saved, at the risk of
     * the change being lost on restore.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Set before the commit, which runs later, so an immediate second switchContentFragment
        // already sees the new kind.
        currentFragment = fragment;
        FragmentTransaction tx = fragmentManager.beginTransaction();
        tx.replace(R.id.fl_content, fragment);
        tx.commitAllowingStateLoss();
    }

    /**
     * Makes the same feed-or-pager choice as switchContentFragment, for the case where nothing is
     * showing yet.
     */
    private Fragment createDefaultFragment() {
        PeriodBaseFragment fragment = null;
        if (isFeedMode()) {
            fragment = new CommunityFeedFragment();
        } else {
            fragment = new CommunityPagerFragment();
        }
        withPomeloArgs(fragment);
        return fragment;
    }

    /**
     * Keeps any arguments the fragment already has and only writes the IS_POMELO entry; a null
     * fragment passes through as null.
     */
    private Fragment withPomeloArgs(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean(POMELO_ARG_KEY, isPomelo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An identity value of 1 uses the special-identity feed flag; every other value uses the
     * default flag.
     */
    private boolean isFeedMode() {
        if (BeanManager.getInstance().getUserIdentify(activity) == 1) {
            return CommunityExtraGetter.getInstance().isSpecialIdentityFeedEnabled();
        } else {
            return CommunityExtraGetter.getInstance().isDefaultFeedEnabled();
        }
    }

    @Override
    public void excuteExtendOperation(final int type, final Object object) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // -1239 posts a name switch and reruns the fragment choice, without the message
                // refresh fallback used for login; -701 only asks for the message badge to reload.
                if (type == -1239) {
                    EventBus.getDefault().post(new SwitchCommunityNameEvent());
                    switchContentFragment();
                }
                if (type == -701) {
                    EventBus.getDefault().post(new RefreshCommunityHomeMsgEvent());
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops this fragment from the controller's listeners so no operation reaches it after
        // destruction.
        ExtendOperationController.getInstance().removeListener(this);
    }
}
