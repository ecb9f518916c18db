/*
 * Shows a community's expert ranking list with a header card for the signed-in user's own rank,
 * and plays a once-per-day overlay animation when that rank changes. Loading starts in
 * onActivityCreated and is also triggered by pull-to-refresh and by scrolling to the end. All
 * three request paths share the loading flag and go through CommunityController.loadRankModel with
 * a load type of 1, 2 or 3. Results come back as a LoadRankAllModelEvent to onEventMainThread,
 * which fills the list, rebuilds the header and updates the footer and loading views. The header
 * compares the new rank with a copy cached on disk, then picks one of three overlay methods, all
 * gated by shownToday.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.LoadRankAllModelEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.FlakeView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshRankListView;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DaRenFragment extends PeriodBaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {
    /**
     * How long an overlay stays up before a posted Runnable calls hideFlakeView(true).
     */
    private static final long DELAY_MILLIS = 5000;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int TYPE_LOAD_MORE = 3;
    private RankListAdapter adapter;
    private ListView listView;
    /**
     * The same list instance is handed to RankListAdapter in initViews, so it is changed in place
     * (clear/addAll) and never reassigned.
     */
    private List<RankModel> rankModels = new ArrayList<RankModel>();
    /**
     * The user's own rank, taken from the first-page or refresh response; the header methods read
     * it without a null check, so they run only after a response has arrived.
     */
    public RankModel myRank = null;
    /**
     * The whole first-page or refresh response; onClick reads its rule, title and score URLs from
     * here and shows a retry toast while it is still null.
     */
    public RankAllModel rankAllModel = null;
    private LoadingView loadingView;// 加载条
    private PullToRefreshRankListView pullToRefreshView;
    private View footerView;// 底部栏
    private TextView loadMoreText;// 底部栏信息显示
    private ProgressBar footerProgress;// 底部加载条
    private Context context;
    /**
     * Set when a request starts and cleared in onEventMainThread; loadFirstPage, loadMore and
     * onRefresh return early while it is true, so only one request is in flight.
     */
    private boolean loading = false;
    /**
     * The offset sent with each request: the number of rows already held, or 0 for a refresh.
     */
    private int currentCount = 0;
    private String communityId;// 社区id
    private ImageView promoteLink;// 如何升级
    private boolean joinedCommunity;// 是否加入本圈子

    private TextView rankLabel;// 排名
    private TextView contributionLabel;// 贡献值

    private TextView promoteRankDesc;// 升级排名说明
    private TextView subTitle;
    private TextView expertName;// 专家名称
    private TextView totalScore;// 累计积分
    private TextView scoreLevel;//等级
    private TextView rankValue;// 排名
    private TextView contributionValue;// 贡献值

    private TextView promoteRankValue;// 升级排名值

    private ImageView starLarge;
    private ImageView starMedium;
    private ImageView starTiny;
    private RoundedImageView avatarImage;
    private TextView noNetworkText;
    private boolean shownToday = false;// 标记今天是否已经显示过了

    private ImageView lightImage;//承载3个玉蝶的灯笼
    private RelativeLayout promotionLayout;
    private TextView promotionText;
    private FlakeView flakeView;
    private RelativeLayout flakeContainer;

    private LinearLayout dataLayout;// 贡献-->点击跳转到 积分->明细



    /**
     * The two argument keys written here must match the keys onCreate reads back.
     */
    public static DaRenFragment newInstance(String commId, boolean isJoinedCommunity) {
        DaRenFragment fragment = new DaRenFragment();
        Bundle args = new Bundle();
        args.putString("commId", commId);
        args.putBoolean("isJoinCommunity", isJoinedCommunity);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept so later preference, file and image calls do not hold on
        // to the activity.
        context = getActivity().getApplicationContext();
        communityId = getArguments().getString("commId");
        joinedCommunity = getArguments().getBoolean("isJoinCommunity");
        // Both timestamps are stored per community, so each community tracks its own "already
        // shown today" state.
        String firstEnterTime = SharedPreferencesUtil.getString("first_enter_daren_time_" + communityId, context);// 第一次进入达人榜页面时间
        String nextEnterTIme = SharedPreferencesUtil.getString("next_enter_daren_time_" + communityId, context);// 最近一次进入达人榜页面的时间

        // Three cases: first visit ever, a repeat visit on the same day as the last recorded one,
        // or the first visit on a new day. Only the last two compare dates.
        if (StringUtils.isEmpty(firstEnterTime)) {// 首次进入此页面
            SharedPreferencesUtil.saveString("first_enter_daren_time_" + communityId, CalendarUtil.format(Calendar.getInstance()), context);
            SharedPreferencesUtil.saveString("next_enter_daren_time_" + communityId, CalendarUtil.format(Calendar.getInstance()), context);
            shownToday = false;
        } else if (CalendarUtil.isSameDay(CalendarUtil.parse(nextEnterTIme), Calendar.getInstance())) {// 是否为同一天
            shownToday = true;
        } else {
            shownToday = false;// 标记今天没有显示过,可以显示降序的动画
            SharedPreferencesUtil.saveString("next_enter_daren_time_" + communityId, CalendarUtil.format(Calendar.getInstance()), context);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because loadFirstPage uses loadingView and pullToRefreshView,
        // which it looks up.
        initViews();
        loadFirstPage();
        initListeners();
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_rank;
    }

    /**
     * 更新排名数据
     */
    private void updateRankDesc() {
        // The first branch runs when the user is not in last place, i.e. ranking is at most total
        // minus one.
        if (myRank.ranking <= myRank.forum_total_user - 1) {// 没有达到最后一名
            // Ranks 101 to 99999 show the distance to the leaderboard. Ranks of 100 or less, or of
            // 100000 and above, show the share of members beaten instead.
            if (myRank.ranking > 100 && myRank.ranking < 100000) {//显示离上榜的差距

                promoteRankDesc.setText("离上榜差");
                promoteRankValue.setText(String.valueOf(myRank.distance));
            } else {// 显示百分比

                promoteRankDesc.setText("");
                // The tiny offset keeps the ratio just above the exact value. For example, rank 50
                // of 1000 gives (1 - 50.0000001/1000) * 100, about 94.99999, and the text before
                // the first "." becomes "94%".
                String per = (1 - (myRank.ranking + 0.0000001f) / myRank.forum_total_user) * 100 + "";
                promoteRankDesc.append("打败圈友");
                // Rank 1 is written out as 100% rather than taken from the truncated formula.
                if (myRank.ranking == 1) {
                    promoteRankValue.setText("100%");
                } else {
                    promoteRankValue.setText(per.substring(0, per.indexOf(".")) + "%");
                }

            }
        } else {// 排名进入所有人末尾，进步数为剩余人
            // In last place there is nobody left to beat, so the label switches to the improvement
            // text and shows the distance.
            promoteRankDesc.setText(R.string.rank_previou_increment);
            promoteRankValue.setText(String.valueOf(myRank.distance));
        }
    }

    /**
     * 更新“我的资料”头布局
     */
    private void updateHeaderViews() {
        // Every rank field is hidden first, and each branch below turns back on only what it
        // needs. That way a refresh that moves the user to another branch leaves no stale values
        // showing.
        try {
            //设置不显示
            rankLabel.setText(R.string.rank);
            contributionLabel.setText(R.string.rank_contribution);
            contributionLabel.setVisibility(View.GONE);
            promoteRankDesc.setVisibility(View.GONE);
            rankLabel.setVisibility(View.GONE);
            rankValue.setVisibility(View.GONE);
            promoteRankValue.setVisibility(View.GONE);
            contributionValue.setVisibility(View.GONE);
            subTitle.setVisibility(View.GONE);
            promoteLink.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);

            if (myRank.total_score == -10000) {
                totalScore.setVisibility(View.GONE);
            } else {
                totalScore.setVisibility(View.GONE);
                totalScore.setText("等级积分：" + myRank.total_score);
            }
            // A level of zero or below hides the badge.
            if (myRank.score_level > 0) {
                scoreLevel.setText(String.valueOf(myRank.score_level));
                scoreLevel.setVisibility(View.VISIBLE);
            } else {
                scoreLevel.setVisibility(View.GONE);
            }
            // A user id of zero or below counts as not signed in. That case shows the default
            // photo and a sign-in prompt and skips every rank value.
            if (BeanManager.getInstance().getUserId(context) <= 0) {//没登录
                avatarImage.setImageResource(R.drawable.apk_mine_photo);
                subTitle.setText("登录" + getResources().getString(R.string.app_name) + "就可以参与排名哟！");
                subTitle.setVisibility(View.VISIBLE);
            } else if (!joinedCommunity) {//未加入此圈子
                avatarImage.setImageResource(R.drawable.apk_mine_photo);
                subTitle.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
                subTitle.setText("你还未加入该圈子哟！");
                getRootView().findViewById(R.id.rank_ll_promote_link).setVisibility(View.VISIBLE);
            } else {// 设置每项的值
                // Any non-zero status replaces the avatar with the closed-account image. Status 1
                // shows the muted text, and every other non-zero value shows the banned text.
                if (myRank.status != 0) {//被禁言或封号
                    avatarImage.setImageResource(R.drawable.apk_tata_closeduser);
                    if (myRank.status == 1) {
                        subTitle.setText("你因违反" + CommunityController.getCommunityName(getActivity()) + "规则已被禁言！");
                    } else {
                        subTitle.setText("你因违反" + CommunityController.getCommunityName(getActivity()) + "规则已被封号！");
                    }
                    dataLayout.setVisibility(View.GONE);
                    subTitle.setVisibility(View.VISIBLE);
                } else if (myRank.ranking > 0 && myRank.ranking <= 10000) {// 显示排名,贡献,升级排名等
                    subTitle.setVisibility(View.GONE);
                    contributionLabel.setVisibility(View.VISIBLE);
                    promoteRankDesc.setVisibility(View.VISIBLE);
                    rankLabel.setVisibility(View.VISIBLE);
                    contributionValue.setVisibility(View.VISIBLE);
                    promoteRankValue.setVisibility(View.VISIBLE);
                    rankValue.setVisibility(View.VISIBLE);

                    // With disappear set to false, each star fades in over 1300 ms and is set to
                    // GONE when its animation ends.
                    Animation al1 = createFadeAnimation(0, 1, false, starLarge);
                    Animation al2 = createFadeAnimation(0, 1, false, starMedium);
                    Animation al3 = createFadeAnimation(0, 1, false, starTiny);
                    starLarge.startAnimation(al1);
                    starMedium.startAnimation(al2);
                    starTiny.startAnimation(al3);

                    rankValue.setText(String.valueOf(myRank.ranking));
                    contributionValue.setText(String.valueOf(myRank.score));
                    if (!TextUtils.isEmpty(myRank.expert_name)) {
                        expertName.setText(myRank.expert_name);
                        expertName.setVisibility(View.VISIBLE);
                    } else {
                        expertName.setVisibility(View.GONE);
                    }
                    // The data row becomes clickable (opening the score page in onClick) only in
                    // this branch.
                    dataLayout.setOnClickListener(this);

                    // This may start an overlay and also writes the new rank to the on-disk cache,
                    // which the next visit will compare against.
                    handleRankChange();// 处理排名变化的情况
                    loadAvatar();

                } else {//已加入此圈子,但没有排名或未进入前10000名
                    loadAvatar();

                    // A cached record from an earlier visit shows the "dropped out" overlay, once
                    // per day, when the user now has no rank or is outside the top 10000.
                    if ((RankModel) FileUtils.readObject(context, "rank_" + BeanManager.getInstance().getUserCircleNickName(context) + "_" + communityId) != null && !shownToday)
                        showRankFlakes(-1);// 有上一次的排名记录，显示跌出排名的提示

                    // Without a rank the data row is hidden as well. An out-of-range rank keeps
                    // the row visible.
                    if (myRank.ranking <= 0) {
                        subTitle.setText("你目前还没有排名，快去发帖聊天吧~");
                        dataLayout.setVisibility(View.GONE);
                    } else {
                        subTitle.setText("很遗憾~ 你未进入该圈前10000名哦，继续加油！");
                    }
                    subTitle.setVisibility(View.VISIBLE);
                    promoteLink.setVisibility(View.VISIBLE);
                    getRootView().findViewById(R.id.rank_ll_promote_link).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void loadAvatar() {
        // The default photo goes in first, so it stays there if the remote load fails or returns
        // no bitmap.
        avatarImage.setImageResource(R.drawable.apk_mine_photo);
        if (myRank != null && !StringUtils.isEmpty(myRank.user_avatar.medium)) {
            ImageLoadParams params = new ImageLoadParams();
            params.placeholder = 0;
            params.errorholder = 0;
            params.retryholder = 0;
            // Only onSuccess with a non-null bitmap changes the view. The fail, progress and
            // extend callbacks do nothing.
            ImageLoader.getInstance().loadImage(context, myRank.user_avatar.medium, params, new AbstractImageLoader.onCallBack() {
                @Override
                public void onSuccess(ImageView v, Bitmap bitmap, String url, Object... object) {
                    if (bitmap != null) {
                        avatarImage.setCornerRadius(10.0f);
                        avatarImage.setOval(true);
                        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        avatarImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onExtend(Object... object) {
                }

                @Override
                public void onFail(String error, Object... object) {
                }

                @Override
                public void onProgress(int progress, int total) {

                }
            });
        } else {
            // With no medium avatar URL, the dispatcher fills the image view, using the same
            // default drawable.
            CommunityOperateDispatcher.getInstance().showMyPhoto2(getActivity(), avatarImage, R.drawable.apk_mine_photo,
                    false, null);
        }
    }

    /**
     * 处理排名变化的情况
     */
    private void handleRankChange() {
        // The cache key combines the circle nickname and the community id, so each nickname keeps
        // a separate previous rank in each community.
        RankModel myRankModelCached = (RankModel) FileUtils.readObject(context, "rank_" + BeanManager.getInstance().getUserCircleNickName(context) + "_" + communityId); // 获取上一次排名
        // 排名进入前3 自定义对话框恭喜获得 玉蝶
        if (!shownToday && myRank.ranking > 0 && myRank.ranking < 4) {// 排名进入前三，显示玉蝶
            showDailyRankPromotion();
        } else {
            // 此处非今日进入前三显示,判断缓存
            if (myRankModelCached != null && myRankModelCached.user_id > 0) {
                if (myRankModelCached.ranking > myRank.ranking && !shownToday) {//排名上升
                    // A rise is passed as a negative delta. For example, cached 20 and now 15
                    // gives -(20 - 15) = -5, shown as "up 5".
                    showRankDeltaFlakes(-(myRankModelCached.ranking - myRank.ranking));//上升多少

                } else if (myRankModelCached.ranking < myRank.ranking && !shownToday) {//排名下降
                    showRankDeltaFlakes(myRank.ranking - myRankModelCached.ranking);
                } else if (myRankModelCached.ranking == myRank.ranking) {//排名不变
                }
            } else if (!shownToday && myRank.ranking > 0 && myRank.ranking < 100000) {
                showRankFlakes(myRank.ranking);// 显示当前排名
            }
        }
        // The new rank is saved only after the comparison, so the next visit compares against
        // today's value.
        FileUtils.saveObject(context, myRank, "rank_" + BeanManager.getInstance().getUserCircleNickName(context) + "_" + communityId);// 保存排名数据
        // 更新排名描述
        updateRankDesc();

    }

    /**
     * Does nothing unless the overlay container is visible, so the delayed Runnable and a tap can
     * both call it without harm.
     */
    private void hideFlakeView(boolean animated) {
        if (this.flakeContainer.getVisibility() == View.VISIBLE) {
            // The animated path runs only when flakeView itself is visible. The decline overlays
            // hide it, so they fall through to the immediate hide.
            if (animated && flakeView.getVisibility() == View.VISIBLE) {
                Animation animation = createFadeAnimation(1, 0, false, flakeView);
                flakeView.startAnimation(animation);
                // The container fade starts after 1300 ms, once the flake fade from
                // createFadeAnimation has finished, and lasts 500 ms.
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(flakeContainer, "alpha", 1, 0);
                fadeAnim.setStartDelay(1300);
                fadeAnim.setDuration(500);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(new Animator[]{fadeAnim});
                set.start();
                // The container is set to GONE only when its fade ends.
                fadeAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        flakeContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
            } else {
                // The non-animated path, used when the overlay is tapped, hides the container at
                // once.
                flakeContainer.clearAnimation();
                flakeContainer.setVisibility(View.GONE);
            }

            if (flakeView != null) {
                flakeView.pause();// 停止动画效果
            }

            // The FlakeView is paused and detached in every case. Each show method creates a new
            // one, so none is reused.
            flakeContainer.removeView(flakeView);
        }

    }

    /**
     * 显示达人提升动画 --前三啊
     */
    private void showDailyRankPromotion() {
        // This method, showRankFlakes and showRankDeltaFlakes share this once-per-day guard and
        // set it before doing anything else.
        if (shownToday) {
            return;
        }
        shownToday = true;
        // The display window runs from 19:00 today to 19:00 tomorrow.
        Calendar startTiemCalendar = (Calendar) Calendar.getInstance().clone();
        startTiemCalendar.set(Calendar.HOUR_OF_DAY, 19);// 设置开始时间为今天19:00
        startTiemCalendar.set(Calendar.MINUTE, 0);
        startTiemCalendar.set(Calendar.SECOND, 0);

        Calendar endTimeCalendar = (Calendar) Calendar.getInstance().clone();
        endTimeCalendar.add(Calendar.DATE, 1);
        endTimeCalendar.set(Calendar.HOUR_OF_DAY, 19);// 设置结束时间为第二天19:00
        endTimeCalendar.set(Calendar.MINUTE, 0);
        endTimeCalendar.set(Calendar.SECOND, 0);

        Calendar calendar = Calendar.getInstance();
        RankShowModel showModel = null;
        // If the cache manager reports that the overlay was already shown, the record is saved
        // again and no overlay plays.
        if (CommunityCacheManager.getInstance().hasShownBefore(getActivity(), calendar, communityId)) {// 已显示过，只更新记录，不再显示动画
            showModel = new RankShowModel();
            // Before 19:00 the window anchor is tomorrow's 19:00, and after it is today's. At
            // 10:00, now minus start is negative, so endTimeCalendar is chosen; at 20:00,
            // startTiemCalendar is chosen.
            showModel.calendarToday = Calendar.getInstance().getTimeInMillis() - startTiemCalendar.getTimeInMillis() <= 0
                    ? endTimeCalendar : startTiemCalendar;
            showModel.strBlockId = communityId;
            showModel.bShowed = true;
            showModel.calendarTomorrow = endTimeCalendar;
            CommunityCacheManager.getInstance().saveShowModel(getActivity(), showModel);
            return;
        } else { // 当前时间是今天的19:00以前的
            // The same before/after 19:00 choice decides which calendar is saved as calendarToday.
            if (Calendar.getInstance().getTimeInMillis() - startTiemCalendar.getTimeInMillis() <= 0) {
                showModel = new RankShowModel();
                showModel.calendarToday = endTimeCalendar;// 保存将明天的时间
                showModel.strBlockId = communityId;
                showModel.bShowed = true;
                showModel.calendarTomorrow = endTimeCalendar;
                CommunityCacheManager.getInstance().saveShowModel(getActivity(), showModel);// 当前时间是今天的19:00以前的
            } else { // 当前时间是今天的19:00以后的
                showModel = new RankShowModel();
                showModel.calendarToday = startTiemCalendar;// 保存这时是今天的时间
                showModel.strBlockId = communityId;
                showModel.bShowed = true;
                showModel.calendarTomorrow = endTimeCalendar;
                CommunityCacheManager.getInstance().saveShowModel(getActivity(), showModel);
            }
            // Only this not-shown-before path plays the top-three overlay.
            showTopRankFlakes();// 排名进入前三，烟花弹出
        }
    }

    /**
     * 进入前三 显示烟花效果 恭喜获得。。。
     */
    @SuppressLint("NewApi")
    private void showTopRankFlakes() {

        try {
            flakeView = new FlakeView(context);
            // The SDK string is parsed so the layer type is set only on API 11 and above.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {// 设置图层类型
                flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            flakeContainer.addView(flakeView, 0);
            flakeView.addFlakes(flakeView.getNumFlakes());

            // 灯笼旋转动画效果
            ObjectAnimator rotate = ObjectAnimator.ofFloat(lightImage, "rotation", 0f, 720f);
            rotate.setDuration(5000);
            rotate.start();

            // The expert name is put into the congratulation template. Each case below uses that
            // same text with a different background.
            String des = String.format(context.getString(R.string.congratulate_to_be), myRank.expert_name);
            // Only ranks 1 to 3 set text and background. Any other rank keeps whatever the layout
            // last showed.
            switch (myRank.ranking) {
                case 1:
                    promotionText.setText(des);
                    promotionLayout.setBackgroundResource(R.drawable.tata_popup_img_queen);
                    break;
                case 2:

                    promotionText.setText(des);
                    promotionLayout.setBackgroundResource(R.drawable.tata_popup_img_fairy);
                    break;
                case 3:
                    promotionText.setText(des);
                    promotionLayout.setBackgroundResource(R.drawable.tata_popup_img_princess);
                    break;
                default:
                    break;
            }

            flakeContainer.setVisibility(View.VISIBLE);

            // The hide is posted on the container, so it runs on the UI thread after DELAY_MILLIS.
            flakeContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideFlakeView(true);// 5秒后隐藏
                }
            }, DELAY_MILLIS);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 显示排名变化动画
     *
     * @param rank 当前排名
     */
    private void showRankFlakes(int rank) {
        if (shownToday) {
            return;
        }
        shownToday = true;
        flakeView = new FlakeView(context);
        flakeContainer.addView(flakeView, 0);
        flakeView.addFlakes(flakeView.getNumFlakes());// 设置花瓣个数;
        // The flakes start hidden and are shown only in the rank branch. The -1 branch keeps them
        // hidden and sets their count to 0.
        flakeView.setVisibility(View.GONE);
        // -1 is the value updateHeaderViews passes to mean the user has fallen out of the ranking.
        if (rank != -1) {
            promotionText.setText("你当前排名" + rank + "名");
            promotionLayout.setBackgroundResource(R.drawable.tata_popup_img_rise);
            flakeView.setVisibility(View.VISIBLE);
            // 灯笼旋转动画效果
            ObjectAnimator rotate = ObjectAnimator.ofFloat(lightImage, "rotation", 0f, 720f);
            rotate.setDuration(5000);
            rotate.start();
        } else {
            // The drop-out text hard-codes 100000 as the threshold.
            promotionText.setText("你已跌出" + 100000 + "名");
            promotionLayout.setBackgroundResource(R.drawable.tata_popup_img_decline);
            flakeView.setNumFlakes(0);
            lightImage.setVisibility(View.INVISIBLE);
        }

        flakeContainer.setVisibility(View.VISIBLE);
        flakeContainer.postDelayed(new Runnable() {

            @Override
            public void run() {
                hideFlakeView(true);
            }
        }, DELAY_MILLIS);
    }

    /**
     * 显示飞花 降序or升序 每天最多飞一次
     *
     * @param delta 排名变化的数值
     */
    @SuppressLint("NewApi")
    private void showRankDeltaFlakes(int delta) {
        if (shownToday) {
            return;
        }
        shownToday = true;

        flakeView = new FlakeView(context);
        flakeContainer.addView(flakeView, 0);
        flakeView.addFlakes(flakeView.getNumFlakes());// 设置花瓣个数;

        // 设置图层类型
        if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
            flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // A zero delta marks the day as shown and adds the FlakeView, but leaves the container
        // hidden.
        if (delta == 0) {
            return;// 没有变化，不显示动画
        } else if (delta > 0) {// 下降
            promotionText.setText("哎哟,比上次下降了" + Math.abs(delta) + "名");
            promotionLayout.setBackgroundResource(R.drawable.tata_popup_img_decline);
            lightImage.setVisibility(View.INVISIBLE);
            flakeView.setVisibility(View.INVISIBLE);
            flakeView.setNumFlakes(0);
        } else if (delta < 0) {// 上升
            promotionText.setText("赞呀!比上次上升了" + Math.abs(delta) + "名");
            promotionLayout.setBackgroundResource(R.drawable.tata_popup_img_rise);
        }

        // 灯笼旋转动画效果
        ObjectAnimator rotate = ObjectAnimator.ofFloat(lightImage, "rotation", 0f, 720f);
        rotate.setDuration(5000);
        rotate.start();

        flakeContainer.setVisibility(View.VISIBLE);
        flakeContainer.postDelayed(new Runnable() {
            @Override
            public void run() {// 延迟5秒隐藏动画
                hideFlakeView(true);
            }
        }, DELAY_MILLIS);

    }


    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        // Returns early while any request is in flight, which also covers a repeated
        // onActivityCreated.
        if (loading) {
            return;// 如果正在加载，return
        }

        loadingView.setStatus(getActivity(), 111101);// 进入加载状态
        pullToRefreshView.setVisibility(View.GONE);
        // On a fresh fragment the list is empty, so the offset is 0.
        currentCount = rankModels.size();
        loading = true;// 正在加载
        // Load type 1 marks the first page. onEventMainThread treats every type except 3 as a full
        // replacement.
        CommunityController.getInstance().loadRankModel(getActivity(), StringUtils.toInt(communityId), currentCount, 1);// 加载第一页数据
    }

    /**
     * 更新加载情况
     *
     * @param runModels 排行榜数据
     */
    @SuppressWarnings("deprecation")
    private void updateLoadingStatus(List<RankModel> runModels) {
        // Network state and row count choose between four views: no-network page, empty page, or
        // the list (in both cases where rows exist).
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {// 无网络
            if (runModels.size() == 0) {// 目前还没有数据,直接显示无网络
                loadingView.setStatus(getActivity(), 30300001);// 显示无网络
                pullToRefreshView.setVisibility(View.GONE);// 隐藏上拉刷新
            } else { // 已经显示数据了
                pullToRefreshView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            if (runModels.size() == 0) {// 显示空
                loadingView.setStatus(getActivity(), 20200001);
                pullToRefreshView.setVisibility(View.GONE);// 隐藏上拉刷新
            } else {// 显示上拉刷新
                pullToRefreshView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }

        }

        // Called in every case, so a pull-to-refresh spinner always stops once a response arrives.
        pullToRefreshView.onRefreshComplete();// 结束刷新
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        loadingView = (LoadingView) getRootView().findViewById(R.id.rank_loadingview);
        loadingView.setOnClickListener(this);

        lightImage = (ImageView) getRootView().findViewById(R.id.rank_iv_light);
        promotionLayout = (RelativeLayout) getRootView().findViewById(R.id.rl_rank_promotion);
        promotionText = (TextView) getRootView().findViewById(R.id.rank_iv_promotion);

        pullToRefreshView = (PullToRefreshRankListView) getRootView().findViewById(R.id.rank_plv);
        // The pull-to-refresh wrapper owns the ListView; header, footer, adapter and scroll
        // listener are all attached to this inner view.
        listView = pullToRefreshView.getRefreshableView();

        pullToRefreshView.setOnRefreshListener(this);

        //禁掉标题栏
        titleBarCommon.setCustomTitleBar(-1);
        // Tapping the overlay container reaches onClick, which dismisses the overlay at once.
        flakeContainer = (RelativeLayout) getRootView().findViewById(R.id.rank_rl_container);
        flakeContainer.setOnClickListener(this);

        // The header must be added before setAdapter, and initHeaderViews must run before any call
        // to updateHeaderViews.
        View headView = ViewFactory.from(getActivity().getApplicationContext()).getLayoutInflater().inflate(R.layout.layout_community_rank_list_header, null);
        initHeaderViews(headView);
        listView.addHeaderView(headView);
        // The footer starts hidden and is shown by updateFooter or loadMore.
        footerView = ViewFactory.from(getActivity()).getLayoutInflater().inflate(R.layout.listfooter_more, null);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
        footerProgress.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        // The adapter reads rankModels directly, so notifyDataSetChanged is enough after the list
        // is changed.
        adapter = new RankListAdapter(getActivity(), rankModels, 3);
        listView.setAdapter(adapter);

        // listview 滑动监听
        pullToRefreshView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This counts only rank rows, without the header or footer.
                int totalCount = adapter.getCount();// 排行榜总数量
                LogUtils.debug("RankActivity", "bLoading：" + loading + "-->visibleLastIndex:" + visibleLastIndex + "--->lastIndex:" + totalCount);
                // Loads more only when scrolling has stopped, nothing is loading, and the last row
                // is in view.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading
                        && visibleLastIndex == totalCount) {
                    loadMore(); //加载更多
                }
            }


            /**
             * 滑动“可见”的索引:firstVisibleItem+visibleItemCount
             */
            private int visibleLastIndex = 0;

            @Override
            public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
                                 int arg3) {
                // Subtracting 2 removes the one header and one footer from the ListView's
                // positions. With 20 rows the ListView has 22 positions; once the footer is in
                // view, first plus visible is 22, and 22 - 2 = 20 equals totalCount.
                visibleLastIndex = firstVisibleItem - 2 + visibleItemCount;
            }
        });
    }

    /**
     * 事件相应（监听事件）
     */
    private void initListeners() {
        try {
            // This replaces the fragment listener set in initViews, so tapping the loading view
            // starts a refresh.
            loadingView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (rankModels == null || rankModels.size() == 0) {
                        return;
                    }
                    try {
                        // ListView positions include the header, so it is subtracted. The result
                        // is then bounds-checked against the current list.
                        final int index = position - listView.getHeaderViewsCount();// 减去头部套件个数
                        if (index < 0 || index > rankModels.size() - 1) {
                            return;
                        }
                        AnalysisClickAgent.onEvent(context, "drt-zl");// 达人榜点击总数

                        CommunityOperateDispatcher.getInstance().jumpToPersonActivity2(getActivity(), rankModels.get(index).user_id, 3, "柚姐榜", new OnFollowListener() {
                            @Override
                            public void onFollow(int relation) {
                                // Relations 0 and 2 clear the follow flag, and 1, 3 and 4 set it.
                                // Any other value leaves the flag as it was but still redraws the
                                // list.
                                if (relation == 0 || relation == 2) {
                                    rankModels.get(index).is_follow = false;
                                } else if (relation == 1 || relation == 3 || relation == 4) {
                                    rankModels.get(index).is_follow = true;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });


                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 初始化头部布局
     *
     * @param headview 头部布局
     */
    private void initHeaderViews(View headview) {
        try {
            // Every lookup is inside one try block, so a missing view stops the rest of the
            // lookups from running.
            noNetworkText = (TextView) headview.findViewById(R.id.tvNoNetwork);
            noNetworkText.setVisibility(View.GONE);
            avatarImage = (RoundedImageView) headview.findViewById(R.id.rank_iv_avatar);
            avatarImage.setOnClickListener(this);
            TextView username = (TextView) headview.findViewById(R.id.rank_tv_username);

            expertName = (TextView) headview.findViewById(R.id.tvExpertName);
            expertName.setOnClickListener(this);
            totalScore = (TextView) headview.findViewById(R.id.tvTotalScore);
            scoreLevel = (TextView) headview.findViewById(R.id.tvScoreLevel);
            scoreLevel.setOnClickListener(this);

            rankLabel = (TextView) headview.findViewById(R.id.rank_tv_rank);
            contributionLabel = (TextView) headview.findViewById(R.id.rank_tv_contribution);
            promoteRankDesc = (TextView) headview.findViewById(R.id.rank_tv_promote_rankdesc);
            rankValue = (TextView) headview.findViewById(R.id.rank_tv_rank_value);
            contributionValue = (TextView) headview.findViewById(R.id.rank_tv_contribution_value);
            promoteRankValue = (TextView) headview.findViewById(R.id.rank_tv_promote_rankdesc_value);

            dataLayout = (LinearLayout) headview.findViewById(R.id.llData);


            subTitle = (TextView) headview.findViewById(R.id.rank_tv_sub_title);// 副标题

            promoteLink = (ImageView) headview.findViewById(R.id.rank_tv_promote_link);
            promoteLink.setOnClickListener(this);

            starLarge = (ImageView) headview.findViewById(R.id.rank_star_large);
            starMedium = (ImageView) headview.findViewById(R.id.rank_star_medium);
            starTiny = (ImageView) headview.findViewById(R.id.rank_star_tiny);

            // A nickname that is empty or only spaces falls back to a generic greeting.
            String userName = BeanManager.getInstance().getUserCircleNickName(context);
            if (!StringUtils.isEmpty(userName) && userName.trim().length() > 0) {
                username.setText(userName);
            } else {
                username.setText("亲");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    @Override
	public void onClick(View v) {
		// Clicks are routed by view id. Several of the page-opening branches need rankAllModel,
		// which exists only after the first response.
		int i = v.getId();
		if (i == R.id.rank_loadingview) {

		} else if (i == R.id.rank_ll_promote_link || i == R.id.rank_tv_promote_link) {
			AnalysisClickAgent.onEvent(context, "drt-gzsm");
			if (rankAllModel != null && !TextUtils.isEmpty(rankAllModel.rule_url)) {
				CommunityController.getInstance().openCircleWebPage(getActivity().getApplicationContext(), rankAllModel.rule_url);
			} else {
				ToastUtils.showToast(context, "数据未加载完成，请重试");
			}
		} else if (i == R.id.rank_rl_container) {
			hideFlakeView(false);
		} else if (i == R.id.tvExpertName) {
			if (rankAllModel != null && !TextUtils.isEmpty(rankAllModel.title_url)) {
				CommunityOperateDispatcher.getInstance().jumpToWebview2(getActivity(), rankAllModel.title_url, "", true, null);
			} else {
				ToastUtils.showToast(context, "数据未加载完成，请重试");
			}
		} else if (i == R.id.llData) {
			AnalysisClickAgent.onEvent(context, "drt-jfmx");
			if (rankAllModel != null && !TextUtils.isEmpty(rankAllModel.score_url)) {
				CommunityOperateDispatcher.getInstance().jumpToWebview2(getActivity(), rankAllModel.score_url, "", true, null);
			} else {
				ToastUtils.showToast(context, "数据未加载完成，请重试");
			}
		}
	}


	/**
	 * 更新底部状态栏
	 *
	 * @param status -1：失败，0：没有更多数据了，1：正在加载，2：数据加载完成
	 */
	private void updateFooter(int status) {
		// Statuses 0 and 2 behave the same. Any value not listed here leaves the footer unchanged.
		switch (status) {
		case -1:
            footerView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
            loadMoreText.setText("加载失败！");
			break;
		case 0:
		case 2:
			// The "all loaded" footer is shown only when the list has rows, so an empty list shows
			// no footer text.
			if (rankModels != null && rankModels.size() > 0) {
                footerView.setVisibility(View.VISIBLE);
			} else {
                footerView.setVisibility(View.GONE);
			}
            footerProgress.setVisibility(View.GONE);
            loadMoreText.setText("数据都加载完了哦！");
			break;
		case 1:
            footerView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            loadMoreText.setText("正在加载更多...");
			break;
		}
	}

	/**
	 * 加载更多 从第一页开始累加
	 */
	private void loadMore() {
		// The footer switches to its spinner before the loading and size checks, so an early
		// return still leaves it in that state.
		updateFooter(1);// 底部加载条加载
        currentCount = rankModels.size();
		boolean overCount = false;
		if (loading) {
			return;
		}
		// The list stops at 100 rows. Once 100 are held, the footer shows the top-100 notice and
		// no request is sent.
		if (currentCount >= 100) {
			overCount = true;
		} else {
			loading = true;

			overCount = false;
		}
		if (!overCount) {

			// Load type 3 appends. The current row count is the offset, so the next rows continue
			// after the ones already shown.
			CommunityController.getInstance().loadRankModel(getActivity(), StringUtils.toInt(communityId), currentCount, 3);
		} else {
            loadMoreText.setText("仅显示前100名的圈友~");
            footerView.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.GONE);
		}

	}

	/**
	 * 创建渐现动画效果
	 *
	 * @param from       初始alpha值
	 * @param to         最终alpha值
	 * @param disappear  动画结束时为true则显示目标View，否则隐藏
	 * @param targetView 目标View
	 * @return Animation 返回值
	 */
	private AlphaAnimation createFadeAnimation(int from, int to, final boolean disappear, final View targetView) {
		// The int alpha values are widened to float. The callers use only 0 and 1.
		AlphaAnimation fadeAnim = new AlphaAnimation(from, to);
		fadeAnim.setDuration(1300);
		fadeAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// true leaves the view VISIBLE at the end and false sets it to GONE. So a fade-in
				// with false ends with the view hidden.
				if (disappear) {
                    targetView.setVisibility(View.VISIBLE);
				} else {
                    targetView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
		return fadeAnim;
	}

	@Override
	public void onRefresh() {
        // The no-network header text is hidden on every refresh attempt, even one skipped by the
        // guard below.
        noNetworkText.setVisibility(View.GONE);
		if (loading) {
			return;
		}
        // A refresh always starts again from offset 0.
        currentCount = 0;
		loading = true;
		// Existing rows stay on screen during a refresh, and only an empty list switches to the
		// full-page loading view.
		if (rankModels.size() > 0) {// 强制刷新，如果有数据的话,显示上拉刷新
			loadingView.hide();// 加载条隐藏
            pullToRefreshView.setVisibility(View.VISIBLE);
		} else {
			// 第一次刷新，loading框显示加载中
			loadingView.setStatus(getActivity(), 111101);// 显示加载中
			pullToRefreshView.setVisibility(View.GONE);
		}
		// Load type 2 marks a refresh. Its response replaces the list just like the first page
		// does.
		CommunityController.getInstance().loadRankModel(getActivity(), StringUtils.toInt(communityId), currentCount, 2);
	}

	public void onEventMainThread(LoadRankAllModelEvent event) {
		// The flag is cleared before anything else, so a failed or empty response still allows new
		// requests.
		loading = false;
		if (event.rankAllModel != null) {
			// Load more appends the experts to the list and does not touch rankAllModel, myRank or
			// the header.
			if (event.loadType == 3) {// 加载更多
				if (event.rankAllModel.experts != null && event.rankAllModel.experts.size() > 0) {
					rankModels.addAll(event.rankAllModel.experts);
					adapter.notifyDataSetChanged();
				}
			} else { // 首次加载和下拉刷新 都显示第一页数据
				// The response model and my-rank are replaced even when the experts list is empty.
				// In that case the header and list are not rebuilt.
				rankAllModel = event.rankAllModel;
                myRank = event.rankAllModel.mine;
				if (event.rankAllModel.experts != null && event.rankAllModel.experts.size() > 0) {
					rankModels.clear();
					rankModels.addAll(event.rankAllModel.experts);
					if (rankModels.size() > 0) {
                        updateHeaderViews();// 更新头部布局
						adapter.notifyDataSetChanged();// 更新列表
					}
				}
			}
		}
		// 更新尾部栏
		updateFooter(event.rankAllModel == null && event.loadType == 3 ? -1 : 2);// 数据加载完成
		// 更新加载状态图
		updateLoadingStatus(rankModels);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The flake animation pauses while the fragment is paused and resumes in onResume, if one
		// has been created.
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
		// The adapter is unregistered when the fragment is destroyed.
		if (adapter != null) {
			adapter.unregister();
		}

	}
}
