/*
 * Shows the viewer's fan-rank badge in the live room, along with a red-packet subview and a
 * short-lived guide text. updateUserRank chooses between two displays. Logged-in followers get a
 * level tag and a "current/next suffix" progress text with the current count coloured. Everyone
 * else gets a follow icon and text from the no-login follow config. updataRankTask forces the
 * follower branch, shows the guide text and posts a runnable that hides it 3 seconds later. Click
 * listeners set on this view go to the inner rank layout.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.tim.entity.LiveLevelTagModel;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;
import com.oblatia.eco.tim.entity.LiveMyRedPacketDo;
import com.oblatia.eco.tim.entity.LiveRankModel;
import com.oblatia.eco.tim.entity.msg.NoLoginFollowDo;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.eco.tim.utils.FansLevelUtils;
import com.oblatia.eco.tim.widget.LiveLevelTagView;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;

public class LiveMemberRankView extends LinearLayout {

    /**
     * 非常驻徽章
     */
    public final static int RANK_TYPE_A = 0;

    /**
     * 常驻徽章
     */
    public final static int RANK_TYPE_B = 1;
    /**
     * 任务
     */
    public final static int RANK_TYPE_C = 2;

    /**
     * Within this class only updateUserRank assigns it: RANK_TYPE_B for the follower branch and
     * RANK_TYPE_A otherwise.
     */
    public int rankType = RANK_TYPE_A;// 展示类型 包括 任务 常驻 非常驻

    public LinearLayout mLinearRank;
    public LiveRedPacketView mRedPacketView;


    /**
     * 等级标签View
     */
    private LiveLevelTagView levelTagView;
    /**
     * 关注标签
     */
    private LoaderImageView tagImage;
    /**
     * 等级名称、下级粉丝数量
     */
    private TextView rankValueText;

    /**
     * 辅助引导
     */
    private TextView rankContentText;


    private int tagSize;
    /**
     * Fetched lazily from the live config helper by getFollowDo.
     */
    private NoLoginFollowDo followDo = null;

    /**
     * One runnable is reused, so removeCallbacks can cancel a pending hide before a new one is
     * posted.
     */
    private HideRun hideRunnable;


    public LiveMemberRankView(Context context) {
        this(context, null);
    }

    public LiveMemberRankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMemberRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewUtil.chooseInflater(context).inflate(R.layout.layout_member_rank, this);
        initViews();
        initExtra();
    }

    private void initViews() {
        tagSize = (int) getResources().getDimension(R.dimen.dp_value_16);
        mLinearRank = (LinearLayout) findViewById(R.id.linear_rank);
        mRedPacketView = (LiveRedPacketView) findViewById(R.id.live_red_packet_view);

        levelTagView = findViewById(R.id.level_tab_view);
        // The size is a pixel value read from sp_10.
        levelTagView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_10));
        tagImage = findViewById(R.id.loader_tag);
        rankValueText = findViewById(R.id.tv_rank_value);
        rankContentText = findViewById(R.id.tv_rank_content);
    }

    private void initExtra() {

    }


    private void loadTagImage(String url) {
        // Non-image URLs are skipped. Images are decoded at a square of tagSize, with
        // ic_fans_follow as the placeholder.
        if (UrlUtil.isImageUrl(url)) {
            ImageView.ScaleType scaleType = EcoImageLoaderUtils.getScaleTypeForUrl(url);
            EcoImageLoaderUtils.loadImageWithPlaceholder(QuavolixFramework.getContext(), tagImage, url, scaleType, tagSize, tagSize, R.drawable.ic_fans_follow);
        }
    }

    public NoLoginFollowDo getFollowDo() {
        // Only the first call reads the config; later calls return that cached object.
        if (followDo == null) {
            followDo = EcoLiveConfigHelper.getInstance().getNoLoginFollow();
        }
        return followDo;
    }

    public int getRankType() {
        return rankType;
    }

    @Override
    public void setOnClickListener(@Nullable @androidx.annotation.Nullable View.OnClickListener l) {
        // Delegates to mLinearRank without calling super, so only the rank row reacts to clicks.
        if (mLinearRank != null) {
            mLinearRank.setOnClickListener(l);
        }
    }

    // 设置展示类型
    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    /**
     * 辅助引导展示3秒后隐藏
     *
     * @param mRankModel
     * @param mRankTask
     */
    public void updataRankTask(LiveMemberRankModel mRankModel, String mRankTask) {
        // An empty task does nothing. A pending hide is removed first so the new text gets a full
        // 3 seconds. isFollow is passed as true, so a logged-in user sees the follower badge.
        if (TextUtils.isEmpty(mRankTask)) {
            return;
        }
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }
        updateUserRank(mRankModel, true);
        if (rankContentText != null) {
            ViewUtil.setVisible(rankContentText, true);
            rankContentText.setText(mRankTask);
            if (hideRunnable == null) {
                hideRunnable = new HideRun();
            }
            // 辅助引导3秒后隐藏
            postDelayed(hideRunnable, 3000);
        }
    }


    /**
     * 更新用户点赞文案
     */
    public void updatePacketText(String text) {
        if (mRedPacketView != null && !TextUtils.isEmpty(text)) {
            mRedPacketView.updatePacketText(text);
        }
    }

    /**
     * 更新红包数据
     *
     * @param rePacket
     */
    public void updateRePacket(LiveMyRedPacketDo rePacket) {
        if (mRedPacketView != null && rePacket != null) {
            mRedPacketView.updateRePacket(rePacket);
        }
    }

    public void updateUserRank(LiveMemberRankModel rankModel, boolean isFollow) {
        int resId = R.drawable.bg_fans_rank_black;
        // The follower display needs both login and isFollow. Inside that case, a null model hides
        // the whole rank row, while a model with is_useLogin false falls to the follow branch.
        boolean showRank = EcoUserManager.getInstance().isLogin2() && isFollow;
        if (showRank && (rankModel == null || rankModel.is_useLogin)) {
            if (rankModel != null) {
                setRankType(RANK_TYPE_B);
                ViewUtil.setVisible(levelTagView, true);
                ViewUtil.setVisible(tagImage, false);
                ViewUtil.setVisible(rankValueText, true);
                LiveRankModel liveRankModel = FansLevelUtils.getRankModel(rankModel.rank);
                // When the rank has no known model, a level 0 tag named "新粉" is used.
                LiveLevelTagModel tagModel = liveRankModel == null ? FansLevelUtils.createTagModel(0, "新粉") : liveRankModel.changeLiveLevelTag(rankModel.level_name);
                levelTagView.setTagModel(tagModel);

                // A top-level fan sees only the tag; the progress text is hidden and not rebuilt.
                ViewUtil.setVisible(rankValueText, !rankModel.is_top);
                if (!rankModel.is_top) { //  非满级状态等级
                    String suffix = liveRankModel != null ? liveRankModel.suffix : "";
                    // For current_count "12", next_rank_total_count 50 and suffix "S", the text is
                    // "12/50 S", and the span colours "12".
                    String text = rankModel.current_count + "/" + rankModel.next_rank_total_count + " " + suffix;
                    Spannable spannable = new SpannableString(text);
                    int color = getResources().getColor(R.color.fans_rank_color);
                    if (liveRankModel != null) {
                        // The rank's colour string is used when it parses; otherwise the
                        // fans_rank_color resource is kept.
                        color = ColorUtils.parseColor(liveRankModel.current_count_color, getResources().getColor(R.color.fans_rank_color));
                    }
                    spannable.setSpan(new ForegroundColorSpan(color), 0, rankModel.current_count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LayoutParams layoutParams = (LayoutParams) rankValueText.getLayoutParams();
                    // The follower branch uses a 4 dp gap before the text; the follow branch uses
                    // 2 dp.
                    layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_value_4);
                    rankValueText.setText(spannable);
                }
            } else {
                ViewUtil.setVisible(mLinearRank, false);
            }
        } else {
            setRankType(RANK_TYPE_A);
            ViewUtil.setVisible(levelTagView, false);
            ViewUtil.setVisible(tagImage, true);
            ViewUtil.setVisible(rankValueText, true);
            followDo = getFollowDo();
            // A non-image icon URL falls back to the bundled ic_fans_follow drawable.
            if (UrlUtil.isImageUrl(followDo.icon_url)) {
                loadTagImage(followDo.icon_url);
            } else {
                tagImage.setImageResource(R.drawable.ic_fans_follow);
            }
            LayoutParams layoutParams = (LayoutParams) rankValueText.getLayoutParams();
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_value_2);
            rankValueText.setText(EcoStringUtils.orEmptyString(followDo.text));

        }
        // Both branches end with the same bg_fans_rank_black background.
        mLinearRank.setBackgroundResource(resId);
    }

    /**
     * Posted by updataRankTask; it hides only the guide text.
     */
    private class HideRun implements Runnable {

        LiveMemberRankModel rankModel;

        @Override
        public void run() {
            ViewUtil.setVisible(rankContentText, false);
        }
    }
}
