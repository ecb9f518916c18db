/*
 * Shows one community's ranking list: a header with the signed-in user's own standing, and a
 * pull-to-refresh list of ranked members. After the views are built, onActivityCreated asks for
 * the first page with load type 1, a pull or a tap on the loading view asks again with type 2, and
 * scrolling to the end asks for more rows with type 3. Every result arrives in onEventMainThread,
 * which either appends rows or replaces the list and the user's own model and then rebuilds the
 * header. The bLoading flag is shared by all of these paths, so only one request is in flight at a
 * time. Rebuilding the header compares the new rank with a copy cached per user and block, then
 * plays a celebration or a rank-change banner in an overlay that hides itself after a delay.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.LoadBangbangAllModelEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.views.FlakeView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.IScrollerListener;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshRankListView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as click listener for the header views and the overlay, and as refresh listener for the
 * pull-to-refresh list; ranking results are handled in onEventMainThread.
 */
public class BangbangFragment extends PeriodBaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {

    /**
     * Matched against mRankModel.ranking in showFlakeAnimation to pick the badge background for
     * ranks 1 to 3.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    /**
     * How long an overlay stays fully shown before hideFlakeView(true) is posted; the fade that
     * follows adds another 1300 ms delay plus 500 ms of fading.
     */
    private static final long DELAY_MILLIS = 5000;

    private static final int LOAD_CODE_RANK = 1001;
    private static final int LOAD_CODE_MORE = 1002;

    private LinearLayout llUserInfo;
    private LinearLayout llData;
    private RelativeLayout container;
    private ImageView waveImage;
    private TextView tvUserNickName;
    private TextView tvExpertName;
    private TextView tvTotalScore;
    private TextView tvScoreLevel;
    private TextView tvRankTitle;
    private TextView tvContributeTitle;
    private TextView tvPromoteRankTitle;
    private TextView tvPromoteRankValue;
    private TextView tvValueRank;
    private TextView tvValueContribute;
    private TextView tvSubTitle;
    private ImageView ivPromoteLink;

    private ProgressBar footerPgBar;
    private TextView footerTextView;
    private View footerView;

    private LoadingView loadingView;
    private TextView tvNoWifi;

    private RoundedImageView avatarView;

    private PullToRefreshRankListView rankList;
    private ListView lv;
    private BangbangListAdapter listAdapter;
    /**
     * The same list instance is handed to listAdapter, so changing it and calling
     * notifyDataSetChanged refreshes the rows. It is cleared and refilled by loads of type 1 or 2,
     * and appended to by type 3. Its size also serves as the offset for the next request.
     */
    private List<RankModel> rankModels = new ArrayList<RankModel>();
    /**
     * The signed-in user's own entry (rankAllModel.mine) from the latest type 1 or 2 load; it
     * stays null until the first such event, and updateRankView, refreshMineCache and
     * updateMineRank all read it.
     */
    public RankModel mRankModel = null;
    /**
     * The whole latest response; the click handlers read its rule_url, title_url and score_url and
     * show a retry toast while it is null.
     */
    public RankAllModel mRankAllModel = null;

    private ImageView ivStarLarge;
    private ImageView ivStarMedium;
    private ImageView ivStarTiny;

    /**
     * Set to true just before each request is sent and cleared on the first line of
     * onEventMainThread; requestFirstPage, onRefresh, loadNextPage and the scroll listener all
     * check it.
     */
    private boolean bLoading = false;// 是否加载数据标识
    /**
     * Holds a row count, not a page number: it is set to rankModels.size(), or to 0 on refresh,
     * and passed as the third argument of loadBangbangRank.
     */
    private int currPage = 0;
    /**
     * Written by onScroll and compared with listAdapter.getCount() when scrolling stops.
     */
    private int visibleLastIndex = 0; // 最后的可视项索引
    /**
     * Becomes true once 100 or more rows are loaded, which stops loadNextPage from sending further
     * requests.
     */
    private boolean bReach = false; // 记录是否到了最后
    /**
     * The community id from the arguments; it is converted with StringUtils.toInt for each request
     * and forms the tail of the cache key "rank_<userName>_<blockId>".
     */
    private String blockId;

    private ImageView ivLight;
    private TextView tvPromotion;
    private TextView tvRankChanged;
    private ImageView ivFloatWave;

    private Context appContext;

    /**
     * When false, updateRankView shows the not-joined state instead of any ranking data.
     */
    private boolean joinedCommunity;

    /**
     * Stays true from onCreate until the first type 1 or 2 load that returns rows has run
     * updateRankView. While it is true, refreshMineCache and the unranked branch show no
     * rank-change tip and no top-3 celebration, so those appear only on later loads in the same
     * fragment, such as a pull-to-refresh.
     */
    private boolean firstLoad = false;

    /**
     * The keys "commId" and "isJoinCommunity" must match the ones onCreate reads back.
     */
    public static BangbangFragment newInstance(final String blockId, final boolean joinedCommunity) {
        BangbangFragment fragment = new BangbangFragment();
        final Bundle args = new Bundle();
        args.putString("commId", blockId);
        args.putBoolean("isJoinCommunity", joinedCommunity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set through newInstance; without them getArguments() returns null and
        // the next line throws.
        appContext = getActivity().getApplicationContext();
        blockId = getArguments().getString("commId");
        joinedCommunity = getArguments().getBoolean("isJoinCommunity");
        firstLoad = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before requestFirstPage, which uses loadingView and rankList.
        // initListeners runs last and replaces the loading view's click listener that initViews
        // set.
        initViews();
        requestFirstPage();
        initListeners();
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_rank;
    }

    /**
     * 更新我的排名
     */
    private void updateMineRank() {
        // Fills the promote title and value pair under the avatar. It is called only from
        // refreshMineCache, after the cache has been saved. A user whose ranking is at least
        // forum_total_user falls to the outer else and sees the increment text with distance.
        float ratio;
        if (mRankModel.ranking <= mRankModel.forum_total_user - 1) {
            // Ranks 101 to 99999 show the distance still needed to make the list, with the
            // after-100 placeholder image. Ranks 100 or better, and ranks of 100000 or more, show
            // the percentage of members beaten.
            if (mRankModel.ranking > 100 && mRankModel.ranking < 100000) {
                tvPromoteRankTitle.setText("离上榜差");
                tvPromoteRankValue.setText(String.valueOf(mRankModel.distance));
                avatarView.setImageResource(R.drawable.rank_state_after_100);
            } else {
                tvPromoteRankTitle.setText("");
                // Example: ranking 5 of 200 gives (1 - 5/200) * 100 = 97.5. The text is cut at the
                // decimal point rather than rounded, so the label reads "97%".
                ratio = (1 - ((float) (mRankModel.ranking + 0.0000001F) / (float) (mRankModel.forum_total_user))) * 100F;
                tvPromoteRankTitle.append("打败圈友");
                // Rank 1 is forced to "100%" instead of using the computed ratio, which would be
                // just under 100.
                if (mRankModel.ranking == 1) {
                    tvPromoteRankValue.setText("100%");
                } else {
                    String rate = ratio + "";
                    int pointIndex = rate.indexOf(".");
                    tvPromoteRankValue.setText(rate.substring(0, pointIndex) + "%");
                }
            }
        } else {
            // Reached when ranking is at least forum_total_user.
            tvPromoteRankTitle.setText(R.string.rank_previou_increment);
            tvPromoteRankValue.setText(String
                    .valueOf(mRankModel.distance));
        }
        // When a small avatar URL exists, it is loaded and shown as an oval, replacing the
        // placeholder set above. Otherwise the dispatcher loads the user's avatar with
        // apk_mine_photo as the default.
        if (mRankModel != null && !StringUtils.isNull(mRankModel.user_avatar.small)) {
            ImageLoader
                    .getInstance()
                    .loadImage(appContext,
                            mRankModel.user_avatar.small, 0,
                            0, new ImageLoader.onCallBack() {

                                @Override
                                public void onSuccess(ImageView v, Bitmap bgBitmap,
                                                      String url, Object... params) {
                                    // If the load fails or returns no bitmap, the avatar keeps
                                    // whatever image it already had.
                                    if (bgBitmap != null) {
                                        avatarView.setCornerRadius(10);
                                        avatarView.setOval(true);
                                        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        avatarView
                                                .setImageBitmap(bgBitmap);
                                    }
                                }

                                @Override
                                public void onProgress(int progress, int total) {

                                }

                                @Override
                                public void onFail(String path, Object... params) {

                                }

                                @Override
                                public void onExtend(Object... params) {

                                }

                            });
        } else {
            CommunityOperateDispatcher.getInstance().loadUserAvatar(getActivity(), avatarView,
                    R.drawable.apk_mine_photo, false, null);
        }
    }

    /**
     * 更新观察模块视图
     */
    private void updateRankView() {

        // Every exception is caught and printed, so a failure partway through leaves the header
        // partly updated instead of crashing. Each label is hidden first; then exactly one branch
        // of the chain below decides what becomes visible. The order of the checks sets
        // precedence: not signed in, then not joined, then muted or banned, then ranked 1 to
        // 10000, then everything else.
        try {
            tvRankTitle.setText(R.string.rank);
            tvContributeTitle.setText(R.string.rank_contribution);
            tvContributeTitle.setVisibility(View.GONE);
            tvPromoteRankTitle.setVisibility(View.GONE);
            tvRankTitle.setVisibility(View.GONE);
            tvValueRank.setVisibility(View.GONE);
            tvPromoteRankValue.setVisibility(View.GONE);
            tvValueContribute.setVisibility(View.GONE);
            tvSubTitle.setVisibility(View.GONE);
            ivPromoteLink.setVisibility(View.GONE);
            llData.setVisibility(View.VISIBLE);
            if (mRankModel.total_score == -10000) {
                tvTotalScore.setVisibility(View.GONE);
            } else {
                tvTotalScore.setVisibility(View.GONE);
                tvTotalScore.setText("等级积分：" + mRankModel.total_score);
            }
            // Shows the level badge only for a positive score_level.
            if (mRankModel != null && mRankModel.score_level > 0) {
                tvScoreLevel.setText(String.valueOf(mRankModel.score_level));
                tvScoreLevel.setVisibility(View.VISIBLE);
            } else {
                tvScoreLevel.setVisibility(View.GONE);
            }
            // For VIP users a new badge image is attached to the avatar at position 4 every time
            // this method runs.
            if (mRankModel.isvip > 0) {
                RoundedImageView roundImageView = avatarView;
                BadgeImageView ivBV = new BadgeImageView(appContext, roundImageView);
                ivBV.setBadgePosition(4);
                ivBV.setImageResource(R.drawable.apk_personal_v);
                ivBV.show();
            }
            // Stays true unless a branch shows its own final avatar. The not-joined branch, the
            // unranked branch, and the ranked branch without expert_icon all leave it true, so the
            // dispatcher avatar load at the end runs after them.
            boolean isSpecialAvatar = true;

            /*
             *
             * User deauthed.
             */
            if (BeanManager.getInstance().getUserId(appContext) <= 0) {
                // Reached when getUserId returns 0 or less; the prompt text is built around the
                // app_name string.
                tvSubTitle.setText("登录" + getResources().getString(R.string.app_name) + "就可以参与排名哟！");
                avatarView.setImageResource(R.drawable.apk_tata_nolanduser);
                tvSubTitle.setVisibility(View.VISIBLE);
                isSpecialAvatar = false;

                /*
                 *
                 * User not added before.
                 */
            } else if (!joinedCommunity) {
                // Also reveals the promote link row found in the root view.
                avatarView.setImageResource(R.drawable.apk_tata_noadduser);
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText("你还未加入该圈子哟！");
                getRootView().findViewById(R.id.rank_ll_promote_link).setVisibility(View.VISIBLE);

                /*
                 *
                 * User closed now.
                 */
            } else if (null != mRankModel && 0 != mRankModel.status) {
                // Any nonzero status counts as closed; llData is hidden further down.
                avatarView.setImageResource(R.drawable.apk_tata_closeduser);

                // Status 1 picks the muted message; every other nonzero status picks the banned
                // message.
                if (1 == mRankModel.status) {
                    tvSubTitle.setText("你因违反"
                            + CommunityController.getCommunityName(appContext) + "规则已被禁言！");
                } else {
                    tvSubTitle.setText("你因违反"
                            + CommunityController.getCommunityName(appContext) + "规则已被封号！");
                }

                isSpecialAvatar = false;
                llData.setVisibility(View.GONE);
                tvSubTitle.setVisibility(View.VISIBLE);

                /*
                 *
                 * User ranked within the top 10000.
                 */
            } else if (null != mRankModel && 0 < mRankModel.ranking && 10000 >= mRankModel.ranking) {
                // Covers rankings 1 to 10000 inclusive: every stat label is shown again.
                tvSubTitle.setVisibility(View.GONE);
                tvContributeTitle.setVisibility(View.VISIBLE);
                tvPromoteRankTitle.setVisibility(View.VISIBLE);
                tvRankTitle.setVisibility(View.VISIBLE);
                tvValueContribute.setVisibility(View.VISIBLE);
                tvPromoteRankValue.setVisibility(View.VISIBLE);
                tvValueRank.setVisibility(View.VISIBLE);

                /*
                 * Show user's avatar.
                 */
                if (null != mRankModel.expert_icon) {
                    // The check is on expert_icon, but the image loaded is user_avatar.medium with
                    // every backslash removed by the regex; for example "a\/b.jpg" becomes
                    // "a/b.jpg".
                    ImageLoader.getInstance().loadImage(appContext,
                            mRankModel.user_avatar.medium.replaceAll("\\\\", ""), 0, 0, new ImageLoader.onCallBack() {

                                @Override
                                public void onSuccess(ImageView v, Bitmap bgBitmap, String url, Object... params) {

                                    if (null != bgBitmap) {
                                        avatarView.setImageBitmap(bgBitmap);
                                    }
                                }

                                @Override
                                public void onProgress(int progress, int total) {

                                }

                                @Override
                                public void onFail(String path, Object... params) {

                                }

                                @Override
                                public void onExtend(Object... params) {

                                }
                            });

                    isSpecialAvatar = false;
                }

                // Each star fades from 0 to 1 over 1300 ms, and because needVisible is false it is
                // set to GONE when the fade ends.
                ivStarLarge.startAnimation(createFadeAnimation(0, 1, false, ivStarLarge));
                ivStarMedium.startAnimation(createFadeAnimation(0, 1, false, ivStarMedium));
                ivStarTiny.startAnimation(createFadeAnimation(0, 1, false, ivStarTiny));

                //排名、积分
                tvValueRank.setText(String.valueOf(mRankModel.ranking));
                // The cached model and the promote text are refreshed only on this ranked path.
                tvValueContribute.setText(mRankModel.score + "");
                if (mRankModel != null) {
                    if (!TextUtils.isEmpty(mRankModel.expert_name)) {
                        tvExpertName.setText(mRankModel.expert_name);
                        tvExpertName.setVisibility(View.VISIBLE);
                    } else {
                        tvExpertName.setVisibility(View.GONE);
                    }
                }
                llData.setOnClickListener(this);

                // This call also calls updateMineRank.
                refreshMineCache();

                /*
                 * User not ranked within the top 10000.
                 */
            } else {

                // The model saved by refreshMineCache on an earlier ranked load, under the same
                // per-user, per-block key.
                RankModel rankModelCache = (RankModel) FileUtils.readObject(appContext, "rank_"
                        + BeanManager.getInstance().getUserName(appContext) + "_" + blockId);

                // On a reload, having any cached model here means the user had a cached rank, so
                // the dropped-out tip (showRankTip(-1)) is shown.
                if (null != rankModelCache && !firstLoad) {

                    showRankTip(-1);
                }
                // A ranking of 0 or less means no rank at all and hides llData; any other value in
                // this branch is above 10000.
                if (mRankModel.ranking <= 0) {// 没有排名的情况
                    tvSubTitle.setText("你目前还没有排名，快去帮帮其他柚柚吧~");
                    llData.setVisibility(View.GONE);
                } else {
                    tvSubTitle.setText("很遗憾~ 你未进入该圈前10000名哦，继续加油！");
                }
                avatarView.setImageResource(R.drawable.rank_state_after_100);
                tvSubTitle.setVisibility(View.VISIBLE);
                ivPromoteLink.setVisibility(View.VISIBLE);
                getRootView().findViewById(R.id.rank_ll_promote_link).setVisibility(View.VISIBLE);
            }

            // When still true, the dispatcher avatar load overwrites any image resource set by the
            // branch above.
            if (isSpecialAvatar) {
                /*
                 * Show default one.
                 */
                CommunityOperateDispatcher.getInstance().loadUserAvatar(getActivity(), avatarView,
                        R.drawable.apk_mine_photo, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新我的缓存
     */
    private void refreshMineCache() {
        // The previous value must be read before saveObject below overwrites it; otherwise every
        // comparison would see no change.
        RankModel cache_rankModel = (RankModel) FileUtils.readObject(
                appContext, "rank_" + BeanManager.getInstance().getUserName(appContext) + "_" + blockId);

        // On a reload, a rank of 1 to 3 goes to markRankShown, which decides whether to play the
        // celebration; the cache comparisons are then skipped.
        if (!firstLoad && mRankModel.ranking > 0 && mRankModel.ranking < 4) {
            markRankShown();
        } else if (cache_rankModel != null && cache_rankModel.user_id > 0) {
            // A larger cached number means the user moved up. For example, cached 50 and now 40
            // gives -10, which showRankChanged shows as a rise of 10. On the first load both
            // comparisons are skipped and only the cache is written.
            if (cache_rankModel.ranking > mRankModel.ranking && !firstLoad) {
                showRankChanged(-(cache_rankModel.ranking - mRankModel.ranking));
            } else if (cache_rankModel.ranking < mRankModel.ranking && !firstLoad) {
                // Cached 40 and now 50 gives +10, which showRankChanged shows as a fall of 10.
                showRankChanged(mRankModel.ranking - cache_rankModel.ranking);
            } else if (cache_rankModel.ranking == mRankModel.ranking) {// 排名相同，不做处理
            }
        } else if (!firstLoad && mRankModel.ranking > 0 && mRankModel.ranking < 10000) {
            // With no usable cache, a reload with rank 1 to 9999 shows the current rank in the
            // tip.
            showRankTip(mRankModel.ranking);
        }
        // Saving after the comparison makes this load the baseline for the next one.
        FileUtils.saveObject(appContext, mRankModel,
                "rank_" + BeanManager.getInstance().getUserName(appContext) + "_"
                        + blockId);
        // Runs after the cache write and fills the promote text and avatar from mRankModel.
        updateMineRank();
    }

    /**
     * 根据条件隐藏动画View
     *
     * @param bAnimation 是否需要动画（true：需要动画，false：不需要动画）
     */
    private void hideFlakeView(boolean bAnimation) {
        // Does nothing unless the overlay is visible, so repeated calls from the posted runnable
        // and from a tap are harmless.
        if (container.getVisibility() == View.VISIBLE) {
            // Animated path: the flakes fade out over 1300 ms, and the container's alpha goes from
            // 1 to 0 after a 1300 ms delay over 500 ms, after which the container is set to GONE.
            if (bAnimation && flakeView.getVisibility() == View.VISIBLE) {
                flakeView.startAnimation(createFadeAnimation(1, 0, false, flakeView));
                ObjectAnimator animX = ObjectAnimator.ofFloat(container, "alpha", 1F, 0F);
                animX.setStartDelay(1300L);
                animX.setDuration(500L);
                AnimatorSet animset = new AnimatorSet();
                animset.playTogether(new Animator[]{animX});
                animset.start();
                animX.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }
                });
            } else {
                // Without animation the overlay disappears at once; a tap on the container uses
                // this path.
                container.clearAnimation();
                container.setVisibility(View.GONE);
            }
            // In both paths the flake animation is paused and the current flakeView is detached
            // from the container.
            if (flakeView != null) {
                flakeView.pause();
            }
            container.removeView(flakeView);
        }
    }

    /**
     * 标记用户是否排名前3
     */
    private void markRankShown() {
        // Builds 19:00:00 today and 19:00:00 tomorrow. Milliseconds are left as they are in the
        // current time.
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Calendar calendarTomorrow = (Calendar) Calendar.getInstance().clone();
        calendarTomorrow.add(Calendar.DAY_OF_MONTH, 1);
        calendarTomorrow.set(Calendar.HOUR_OF_DAY, 19);
        calendarTomorrow.set(Calendar.MINUTE, 0);
        calendarTomorrow.set(Calendar.SECOND, 0);

        Calendar cal = Calendar.getInstance();

        // Both branches save the same RankShowModel with bShowed true; only the not-yet-shown
        // branch plays the celebration.
        if (CommunityCacheManager.getInstance().isRankShown(getActivity(), cal, blockId)) {

            // lDelta is zero or negative at or before 19:00 today. For example, at 18:00 the
            // stored day is tomorrow's 19:00, and at 20:00 it is today's 19:00.
            long lDelta = Calendar.getInstance().getTimeInMillis()
                    - calendar.getTimeInMillis();
            Calendar calendarToday = (lDelta <= 0) ? calendarTomorrow : calendar;
            RankShowModel model = new RankShowModel();
            model.calendarToday = calendarToday;
            model.strBlockId = blockId;
            model.bShowed = true;
            model.calendarTomorrow = calendarTomorrow;
            CommunityCacheManager.getInstance().saveRankShow(getActivity(), model);
        } else {
            long lDelta = Calendar.getInstance().getTimeInMillis()
                    - calendar.getTimeInMillis();
            Calendar calendarToday = (lDelta <= 0) ? calendarTomorrow : calendar;
            RankShowModel model = new RankShowModel();
            model.calendarToday = calendarToday;
            model.strBlockId = blockId;
            model.bShowed = true;
            model.calendarTomorrow = calendarTomorrow;
            CommunityCacheManager.getInstance().saveRankShow(getActivity(), model);
            // Plays the top-3 celebration only when CommunityCacheManager reports the rank as not
            // yet shown for this block.
            showFlakeAnimation();
        }
    }

    /**
     * The flake overlay currently attached to container; each show method replaces it, and
     * onPause, onResume and hideFlakeView act only on the current one.
     */
    private FlakeView flakeView;

    /**
     * 根据手机支持的SDK显示冲进榜单动画效果
     */
    @SuppressLint("NewApi")
    private void showFlakeAnimation() {
        try {
            // All exceptions are caught, so a failure skips the celebration without affecting the
            // header.
            flakeView = new FlakeView(appContext);
            // Build.VERSION.SDK is a string that is parsed here; setLayerType exists only from API
            // 11.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            // Inserted at index 0, so it is drawn beneath the container's other children.
            container.addView(flakeView, 0);

            flakeView.addFlakes(flakeView.getNumFlakes());
            // Spins the light image two full turns, 0 to 720 degrees, over 5 seconds.
            ObjectAnimator animX = ObjectAnimator.ofFloat(ivLight, "rotation", 0F, 720F);
            animX.setDuration(5000L);
            animX.start();

            // Rankings other than 1 to 3 leave tvPromotion as it was; markRankShown is reached
            // only for ranks 1 to 3.
            switch (mRankModel.ranking) {
                case BangbangFragment.TYPE_FIRST: {
                    tvPromotion.setText(mRankModel.expert_name);
                    tvPromotion
                            .setBackgroundResource(R.drawable.apk_tata__one);
                    break;
                }
                case BangbangFragment.TYPE_SECOND: {
                    tvPromotion.setText(mRankModel.expert_name);
                    tvPromotion
                            .setBackgroundResource(R.drawable.apk_tata__tow);
                    break;
                }
                case BangbangFragment.TYPE_THIRD: {
                    tvPromotion.setText(mRankModel.expert_name);
                    tvPromotion
                            .setBackgroundResource(R.drawable.apk_tata__three);
                    break;
                }
            }

            container.setVisibility(View.VISIBLE);
            // Hides the overlay with the animated path after DELAY_MILLIS.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFlakeView(true);
                }
            }, DELAY_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示排名提示
     *
     * @param rank_increment 排名变化
     */
    private void showRankTip(int rank_increment) {

        // A rank_increment of -1 means the user dropped out of the top 10000; any other value is
        // the current rank, shown in highlight. The flake view is added hidden and is made visible
        // only in the rank branch.
        tvPromotion.setVisibility(View.GONE);
        tvRankChanged.setVisibility(View.VISIBLE);
        tvRankChanged.setVisibility(View.VISIBLE);
        flakeView = new FlakeView(appContext);
        container.addView(flakeView, 0);
        flakeView.addFlakes(flakeView.getNumFlakes());
        flakeView.setVisibility(View.GONE);

        if (-1 != rank_increment) {
            tvRankChanged.setText("你当前排名");
            tvRankChanged.append(buildRankHtml(rank_increment));
            tvRankChanged.append("名");
            tvRankChanged.setBackgroundResource(R.drawable.rank_level_grow);
            flakeView.setVisibility(View.VISIBLE);
            ObjectAnimator animX = ObjectAnimator.ofFloat(ivLight, "rotation", 0F, 720F);
            animX.setDuration(5000L);
            animX.start();
        } else {
            // The dropped-out case uses the fall background, zero flakes and a hidden light.
            tvRankChanged.setText("你已跌出10000名");
            tvRankChanged.setBackgroundResource(R.drawable.rank_level_fall);
            flakeView.setNumFlakes(0);
            ivLight.setVisibility(View.INVISIBLE);
        }

        container.setVisibility(View.VISIBLE);
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideFlakeView(true);
            }
        }, DELAY_MILLIS);
    }

    /**
     * 根据手机支持的SDK显示排名变化情况
     **/
    @SuppressLint("NewApi")
    private void showRankChanged(int rank_increment) {
        // A positive rank_increment means the rank number grew (a fall), and a negative one means
        // it shrank (a rise). Zero attaches the flake view but shows nothing and posts no hide.
        flakeView = new FlakeView(appContext);
        container.addView(flakeView, 0);
        flakeView.addFlakes(flakeView.getNumFlakes());
        tvPromotion.setVisibility(View.GONE);
        tvRankChanged.setVisibility(View.VISIBLE);

        // The same SDK-string check as in showFlakeAnimation guards setLayerType on older
        // platforms.
        if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
            flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        if (0 != rank_increment) {
            if (rank_increment > 0) {
                tvRankChanged.setText("哎哟,比上次下降了");
                tvRankChanged.append(buildRankHtml(Math
                        .abs(rank_increment)));
                tvRankChanged.append("名");
                tvRankChanged.setBackgroundResource(R.drawable.rank_level_fall);
				/*
				 * Set the rank level component.
				 */
                ivLight.setVisibility(View.INVISIBLE);
                // A fall hides the light and flakes and empties the flakes; a rise keeps them
                // running.
                flakeView.setVisibility(View.INVISIBLE);
                flakeView.setNumFlakes(0);

            } else if (rank_increment < 0) {
                // Math.abs turns the negative increment into a positive count, so -10 reads as 10.
                tvRankChanged.setText("赞呀!比上次上升了");
                tvRankChanged.append(buildRankHtml(Math
                        .abs(rank_increment)));
                tvRankChanged.append("名");
                tvRankChanged.setBackgroundResource(R.drawable.rank_level_grow);
            }
            // The light spin starts for both a fall and a rise, even though a fall has hidden it.
            ObjectAnimator animX = ObjectAnimator.ofFloat(ivLight, "rotation", 0F, 720F);
            animX.setDuration(5000L);

            animX.start();

            // Shows the overlay and schedules the animated hide after DELAY_MILLIS.
            container.setVisibility(View.VISIBLE);
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFlakeView(true);
                }
            }, DELAY_MILLIS);
        }
    }

    /**
     * Sends load type 1 with the current row count as offset, which is 0 on a newly created
     * fragment. The list stays hidden behind the loading view until onEventMainThread calls
     * updateEmptyState.
     */
    private void requestFirstPage() {
        if (!bLoading) {
            loadingView.setStatus(getActivity(), 111101);
            rankList.setVisibility(View.GONE);
            currPage = rankModels.size();
            bLoading = true;
            CommunityController.getInstance().loadBangbangRank(getActivity(),
                    StringUtils.toInt(blockId), currPage, 1);
        }
    }

    /**
     * With no rows, the loading view shows one of two statuses depending on network availability;
     * with rows, the list is shown. onRefreshComplete runs in every case, so the pull header
     * resets after each load.
     */
    private void updateEmptyState(List<RankModel> models) {
        if (!NetWorkStatusUtil.isNetworkAvailable(getActivity()
                .getApplicationContext())) {
            if (models.size() == 0) {
                loadingView.setStatus(getActivity(), 30300001);
                rankList.setVisibility(View.GONE);
            } else {
                rankList.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            if (models.size() == 0) {
                loadingView.setStatus(getActivity(), 20200001);
                rankList.setVisibility(View.GONE);
            } else {
                rankList.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        }
        rankList.onRefreshComplete();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Every view lookup uses getRootView(), so this requires the layout from getLayout to be
        // inflated already, which is true by onActivityCreated.
        loadingView = (LoadingView) getRootView().findViewById(R.id.rank_loadingview);
        loadingView.setOnClickListener(this);

        ivFloatWave = (ImageView) getRootView().findViewById(R.id.ivFloatWave);
        ivFloatWave.setVisibility(View.INVISIBLE);

        ivLight = (ImageView) getRootView().findViewById(R.id.rank_iv_light);
        tvPromotion = (TextView) getRootView().findViewById(R.id.rank_iv_promotion);
        tvRankChanged = (TextView) getRootView().findViewById(R.id.rank_tv_rankchanged);
        rankList = (PullToRefreshRankListView) getRootView().findViewById(
                R.id.rank_plv);
        // The ListView inside the pull-to-refresh wrapper; it receives the header, footer,
        // adapter, scroll listener and item click listener.
        lv = (ListView) rankList.getRefreshableView();
        rankList.setOnRefreshListener(this);
        getTitleBar().setCustomTitleBar(-1);

        // The host activity must be a RankFragmentActivity. The rule button is wired only when the
        // title text equals the bangbang_rank_list string.
        if (((RankFragmentActivity) getActivity()).tvTitle.getText().equals(getResources().getString(R.string.bangbang_rank_list))) {
            ((RankFragmentActivity) getActivity()).btnRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a loaded rule_url the tap shows a toast. Otherwise istataquan is 2
                    // when the activity's mode is 2 and 1 in all other modes.
                    if (mRankAllModel != null && !TextUtils.isEmpty(mRankAllModel.rule_url)) {
                        AnalysisClickAgent.onEvent(appContext, "bbb-gzsm");
                        if (((RankFragmentActivity) getActivity()).mode == 2){
                            String rule_url = "";
                            // Uses '&' when the URL already has a query. For example, "rule?a=1"
                            // becomes "rule?a=1&istataquan=2", while "rule" becomes
                            // "rule?istataquan=2".
                            if (mRankAllModel.rule_url.contains("?"))
                                rule_url = mRankAllModel.rule_url + "&istataquan=2";
                            else
                                rule_url = mRankAllModel.rule_url + "?istataquan=2";
                            CommunityOperateDispatcher.getInstance().jumpToWebview2(appContext, rule_url, "", true, null);
                        }else {
                            String rule_url = "";
                            if (mRankAllModel.rule_url.contains("?"))
                                rule_url = mRankAllModel.rule_url + "&istataquan=1";
                            else
                                rule_url = mRankAllModel.rule_url + "?istataquan=1";
                            CommunityOperateDispatcher.getInstance().jumpToWebview2(appContext, rule_url, "", true, null);
                        }
                    }else {
                        ToastUtils.showToast(appContext, "数据未加载完成，请重试");
                    }

                }
            });
        }

        // The overlay that holds the flakes, light and banners; tapping it hides the overlay at
        // once through onClick.
        container = (RelativeLayout) getRootView().findViewById(R.id.rank_rl_container);
        container.setOnClickListener(this);

        // The header must be added before setAdapter, because older ListView versions reject
        // addHeaderView after an adapter is set. The header also shifts every list position by
        // one.
        View mHeadView = ViewFactory.from(getActivity().getApplicationContext()).getLayoutInflater()
                .inflate(R.layout.layout_community_rank_list_header, null);
        initHeader(mHeadView);
        lv.addHeaderView(mHeadView);
        footerView = ViewFactory.from(getActivity()).getLayoutInflater()
                .inflate(R.layout.listfooter_more, null);
        footerPgBar = (ProgressBar) footerView
                .findViewById(R.id.pull_to_refresh_progress);
        footerTextView = (TextView) footerView.findViewById(R.id.load_more);
        footerPgBar.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        lv.addFooterView(footerView);

        // Shares rankModels with the adapter, so later changes to the list show up after
        // notifyDataSetChanged.
        listAdapter = new BangbangListAdapter(getActivity(), rankModels, 3);

        lv.setAdapter(listAdapter);
        ((ListView) rankList.getRefreshableView())
                .setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        // Loads more rows only when scrolling has stopped, no request is pending,
                        // and the last visible row index equals the adapter's count.
                        int itemsLastIndex = listAdapter.getCount(); // 列表项总数

                        LogUtils.d("RankActivity", "bLoading："
                                + bLoading + "-->visibleLastIndex:"
                                + visibleLastIndex + "--->lastIndex:"
                                + itemsLastIndex);
                        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                                && !bLoading
                                && visibleLastIndex == itemsLastIndex) {
                            loadNextPage();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // Subtracting 2 discounts the header and footer. For example, with 20 rows
                        // the list holds 22 items, and when the footer is visible firstVisibleItem
                        // + visibleItemCount = 22, which gives 20.
                        visibleLastIndex = firstVisibleItem - 2
                                + visibleItemCount;

                    }
                });
        // Shows the default avatar before any data arrives; avatarView was bound in initHeader
        // above.
        CommunityOperateDispatcher.getInstance().loadUserAvatar(getActivity(), avatarView,
                R.drawable.apk_mine_photo, false, null);
    }

    private void initListeners() {
        try {
            // Replaces the listener set in initViews, so a tap on the loading view retries through
            // onRefresh.
            loadingView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onRefresh();
                }
            });

            ((PullToRefreshRankListView.InternalListView) rankList
                    .getRefreshableView())
                    .setScrollViewListener(new IScrollerListener() {

                        @Override
                        public void onScrollChanged(View view, int x, int y,
                                                    int oldx, int oldy) {
                            // Compares the wave image's top with the list's top and only writes a
                            // log line when the image reaches or passes above it; no view changes.
                            int[] localParent = new int[2];
                            view.getLocationInWindow(localParent); // 获取父控件的位置
                            int[] localTop = new int[2];
                            waveImage.getLocationOnScreen(localTop); // 获取自己在屏幕中的位置
                            LogUtils.d("--->"
                                    + localTop[1] + "----->"
                                    + localParent[1]);
                            if (localTop[1] <= localParent[1]) {
                                LogUtils.d("RankActivity",
                                        "显示浮动UI");
                            }
                        }
                    });
            // Position 0 is the header, so row i maps to rankModels.get(position - 1). The footer
            // at position size + 1 is excluded. A list with only one model ignores taps because
            // size must exceed 1.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {
                    try {
                        if (rankModels != null && rankModels.size() > 1
                                && position > 0
                                && position <= rankModels.size()) {
                            AnalysisClickAgent.onEvent(appContext, "bbb-grzl");
                            CommunityOperateDispatcher.getInstance().enterPersonalPage(getActivity(), rankModels.get(position - 1).user_id, 3,
                                    "帮帮堂", new OnFollowListener() {

                                        @Override
                                        public void onFollow(int mUserActionType) {
                                            // Action types 0 and 2 clear is_follow, 1, 3 and 4 set
                                            // it, and -1, -2 or any other value leave it
                                            // unchanged; the list is redrawn in every case.
                                            switch (mUserActionType) {
                                                case -1:
                                                case -2:
                                                    break;
                                                case 0:
                                                case 2:
                                                    rankModels.get(position - 1).is_follow = false;
                                                    break;
                                                case 1:
                                                case 3:
                                                case 4:
                                                    rankModels.get(position - 1).is_follow = true;
                                                    break;
                                                default:
                                                    break;
                                            }
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    }
                            );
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

    /**
     * Binds every header view the update methods use, so it must run before any data is shown.
     * Exceptions are caught and printed, which would leave later fields null.
     */
    private void initHeader(View headerView) {
        try {
            llUserInfo = (LinearLayout) headerView.findViewById(R.id.rank_ll_usrinf);

            waveImage = (ImageView) headerView.findViewById(R.id.ivWave);
            tvNoWifi = (TextView) headerView.findViewById(R.id.tvNoNetwork);
            tvNoWifi.setVisibility(View.GONE);

            avatarView = (RoundedImageView) headerView.findViewById(R.id.rank_iv_avatar);
            avatarView.setOnClickListener(this);

            tvUserNickName = (TextView) headerView.findViewById(R.id.rank_tv_username);
            tvExpertName = (TextView) headerView.findViewById(R.id.tvExpertName);
            tvExpertName.setOnClickListener(this);
            tvTotalScore = (TextView) headerView.findViewById(R.id.tvTotalScore);
            tvScoreLevel = (TextView) headerView.findViewById(R.id.tvScoreLevel);
            tvScoreLevel.setOnClickListener(this);

            tvRankTitle = (TextView) headerView.findViewById(R.id.rank_tv_rank);
            tvContributeTitle = (TextView) headerView.findViewById(R.id.rank_tv_contribution);
            tvPromoteRankTitle = (TextView) headerView.findViewById(R.id.rank_tv_promote_rankdesc);
            tvValueRank = (TextView) headerView.findViewById(R.id.rank_tv_rank_value);
            tvValueContribute = (TextView) headerView.findViewById(R.id.rank_tv_contribution_value);
            tvPromoteRankValue = (TextView) headerView.findViewById(R.id.rank_tv_promote_rankdesc_value);
            llData = (LinearLayout) headerView.findViewById(R.id.llData);

            tvSubTitle = (TextView) headerView.findViewById(R.id.rank_tv_sub_title);
            ivPromoteLink = (ImageView) headerView.findViewById(R.id.rank_tv_promote_link);
            ivPromoteLink.setOnClickListener(this);

            ivStarLarge = (ImageView) headerView.findViewById(R.id.rank_star_large);
            ivStarMedium = (ImageView) headerView.findViewById(R.id.rank_star_medium);
            ivStarTiny = (ImageView) headerView.findViewById(R.id.rank_star_tiny);

            // A null or blank user name falls back to "亲".
            String userName = BeanManager.getInstance().getUserName(appContext);
            if (StringUtils.isNull(userName) || userName.trim().length() <= 0) {
                tvUserNickName.setText("亲");
            } else {
                tvUserNickName.setText(userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed below do nothing.
        int id = v.getId();
        if (id == R.id.rank_loadingview) {
            // 加载视图的点击由 initListeners 中设置的监听处理
        } else if (id == R.id.rank_ll_promote_link || id == R.id.rank_tv_promote_link) {
            // Logs the click, then opens the rule page only when rule_url is loaded.
            AnalysisClickAgent.onEvent(appContext, "drt-gzsm");

            if (mRankAllModel != null && !TextUtils.isEmpty(mRankAllModel.rule_url)) {
                // Exactly two tabs gives mode 2, and a null or empty tabTitles also gives 2.
                // Otherwise the mode is 0 when the first tab is the daren_rank_list title, and 1
                // when it is not.
                if (RankFragmentActivity.tabTitles != null && RankFragmentActivity.tabTitles.size() > 0) {
                    if (RankFragmentActivity.tabTitles.size() == 2) {
                        CommunityController.getInstance().jumpToRulePage(getActivity().getApplicationContext(), mRankAllModel.rule_url, 2);
                    } else {
                        if (RankFragmentActivity.tabTitles.get(0).equals(appContext.getResources().getString(R.string.daren_rank_list))) {
                            CommunityController.getInstance().jumpToRulePage(getActivity().getApplicationContext(), mRankAllModel.rule_url, 0);
                        } else {
                            CommunityController.getInstance().jumpToRulePage(getActivity().getApplicationContext(), mRankAllModel.rule_url, 1);
                        }

                    }
                } else {
                    CommunityController.getInstance().jumpToRulePage(getActivity().getApplicationContext(), mRankAllModel.rule_url, 2);
                }
            } else {
                ToastUtils.showToast(appContext, "数据未加载完成，请重试");
            }
        } else if (id == R.id.rank_rl_container) {
            // Hides the overlay at once, without the fade.
            hideFlakeView(false);
        } else if (id == R.id.tvExpertName) {
            // Opens title_url in a web view, or shows the retry toast until data has loaded.
            if (mRankAllModel != null && !TextUtils.isEmpty(mRankAllModel.title_url)) {
                CommunityOperateDispatcher.getInstance().jumpToWebview2(getActivity(), mRankAllModel.title_url, "", true, null);
            } else {
                ToastUtils.showToast(appContext, "数据未加载完成，请重试");
            }
        } else if (id == R.id.llData) {
            // Opens score_url in a web view, or shows the retry toast until data has loaded.
            AnalysisClickAgent.onEvent(appContext, "drt-jfmx");
            if (mRankAllModel != null && !TextUtils.isEmpty(mRankAllModel.score_url)) {
                CommunityOperateDispatcher.getInstance().jumpToWebview2(getActivity(), mRankAllModel.score_url, "", true, null);
            } else {
                ToastUtils.showToast(appContext, "数据未加载完成，请重试");
            }
        }

    }

    /**
     * 构建排名颜色数
     */
    private Spanned buildRankHtml(Object num) {
        // Prefixes a non-breaking space and wraps the value in a #ff87a0 font tag, so when
        // appended to a TextView only the number is coloured. For example, 12 shows as " 12".
        return Html.fromHtml("&nbsp;" + "<font color='#ff87a0'>" + num
                + "<font>");
    }

    private void updateFooter(int status) {
        // Status 1 means loading, 0 or 2 means everything is loaded, and -1 means failure; other
        // values change nothing. onEventMainThread always passes 2.
        switch (status) {
            case 1:
                footerView.setVisibility(View.VISIBLE);
                footerPgBar.setVisibility(View.VISIBLE);
                footerTextView.setText("正在加载更多...");
                break;
            case 0:
            case 2:
                // The "all loaded" footer is shown only when at least one row exists.
                if (rankModels != null && rankModels.size() > 0) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.GONE);
                }
                footerPgBar.setVisibility(View.GONE);
                footerTextView.setText("数据都加载完了哦！");
                break;
            case -1:
                footerView.setVisibility(View.VISIBLE);
                footerPgBar.setVisibility(View.GONE);
                footerTextView.setText("加载失败！");
                break;
            default:
                break;
        }
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // The footer switches to its spinner before the bLoading check, so it shows loading even
        // when the call sends no request.
        updateFooter(1);
        currPage = rankModels.size();

        // For example, with exactly 100 rows loaded bReach becomes true and the cap message
        // replaces the spinner.
        bReach = (currPage >= 100) ? true : false;
        // When the cap is reached, no request is sent and bLoading is cleared again, so a refresh
        // can still start.
        if (!bLoading) {
            bLoading = true;
            // Sends load type 3, which onEventMainThread appends to the existing rows.
            if (!bReach) {
                CommunityController.getInstance().loadBangbangRank(getActivity(),
                        StringUtils.toInt(blockId), currPage, 3);
            } else {
                footerTextView.setText("仅显示前100名的圈友~");
                footerView.setVisibility(View.VISIBLE);
                footerPgBar.setVisibility(View.GONE);
                bLoading = false;

            }
        }
    }

    /**
     * 创建透明度渐变动画
     *
     * @param from        起始值
     * @param to          终止值
     * @param needVisible 动画结束后是否需要显示
     * @param target      渐变动画的目标
     */
    private AlphaAnimation createFadeAnimation(int from, int to,
                                               final boolean needVisible, final View target) {
        // Runs for 1300 ms with no fill-after, so the view's final state is set only by the
        // visibility change applied at the end.
        AlphaAnimation fadeAnimation = new AlphaAnimation(from, to);
        fadeAnimation.setDuration(1300);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // needVisible true leaves the target VISIBLE; false sets it to GONE once the fade
                // finishes.
                if (needVisible) {
                    target.setVisibility(View.VISIBLE);
                } else {
                    target.setVisibility(View.GONE);
                }

            }

        });
        return fadeAnimation;
    }

    @Override
    public void onRefresh() {
        // Called by the pull gesture and by a tap on the loading view; while a request is pending
        // it does nothing.
        tvNoWifi.setVisibility(View.GONE);
        if (!bLoading) {
            currPage = 0;
            bLoading = true;
            // Rows already loaded stay visible during the refresh; with no rows, the loading view
            // takes over.
            if (rankModels.size() > 0) {
                loadingView.hide();
                rankList.setVisibility(View.VISIBLE);
            } else {
                loadingView.setStatus(getActivity(), 111101);
                rankList.setVisibility(View.GONE);
            }
            // Sends load type 2 from offset 0; the response replaces the list rather than
            // appending to it.
            CommunityController.getInstance().loadBangbangRank(getActivity(),
                    StringUtils.toInt(blockId), currPage, 2);
        }
    }

    /**
     * 获取排行榜数据
     *
     * @param event 排行榜数据加载事件
     */
    public void onEventMainThread(LoadBangbangAllModelEvent event) {
        // bLoading is cleared for every event, including one with a null model, so a failed load
        // lets the next request start.
        bLoading = false;
        if (event.rankAllModel != null) {
            // Type 3 appends the new rows; an empty or null experts list adds nothing.
            if (event.loadType == 3) {
                if (event.rankAllModel.experts != null && event.rankAllModel.experts.size() > 0) {
                    rankModels.addAll(event.rankAllModel.experts);
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                // Types other than 3 replace both models even when no rows came back.
                mRankAllModel = event.rankAllModel;
                this.mRankModel = event.rankAllModel.mine;
                if (event.rankAllModel.experts != null && event.rankAllModel.experts.size() > 0) {
                    // The list is replaced and the header rebuilt only when experts holds rows;
                    // otherwise the old rows stay and only the default avatar is loaded.
                    rankModels.clear();
                    rankModels.addAll(event.rankAllModel.experts);
                    if (rankModels != null && rankModels.size() > 0) {

                        updateRankView();
                        // Cleared only after updateRankView, so the first successful load records
                        // the cache without playing any rank animation.
                        firstLoad = false;
                        listAdapter.notifyDataSetChanged();
                    }
                } else {
                    CommunityOperateDispatcher
                            .getInstance()
                            .loadUserAvatar(getActivity(), avatarView, R.drawable.apk_mine_photo,
                                    false, null);
                }
            }
        } else {
            CommunityOperateDispatcher.getInstance().loadUserAvatar(getActivity(), avatarView,
                    R.drawable.apk_mine_photo, false, null);
        }
        // Always shows the "all loaded" footer, then chooses between the empty state and the list
        // based on rankModels.
        updateFooter(2);
        updateEmptyState(rankModels);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the current flake animation with the fragment's lifecycle.
        if (flakeView != null) {
            flakeView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flakeView != null) {
            flakeView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter release its resources when the fragment is destroyed.
        if (listAdapter != null) {
            listAdapter.release();
        }
    }
}
