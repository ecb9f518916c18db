/*
 * Binds each RankModel in the supplied list to one row of a ranking list. Each row shows activity
 * counts, an avatar with an optional VIP badge, a medal tier picked from the ranking, a rank hat
 * icon, a trend arrow and a follow button. The constructor registers the adapter on the default
 * EventBus, so every instance needs a matching unregister call. A follow tap goes through
 * followUser to CommunityController. A RankAddFriendFollowEvent delivered to onEventMainThread
 * then marks the model as followed and swaps the button for the arrow. The list is held by
 * reference, so changes the caller makes to it show up on the next getView.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.RankAddFriendFollowEvent;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.ArcTextView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * List adapter whose rows share one ViewHolder per recycled view and read their data directly from
 * the rankModels list.
 */
@SuppressLint("ResourceAsColor")
public class RankListAdapter extends BaseAdapter {
    private String tag= RankListAdapter.class.getSimpleName();
    private List<RankModel> rankModels;
    /**
     * Starts at 480, but the constructor always overwrites it with the real screen width. One
     * fifth of it sizes the avatar, for example 1080 px wide gives a 216 px square.
     */
    private int screenWidth = 480;
    private Activity activity;
    private int blockId;

    public RankListAdapter(Activity activity, List<RankModel> rankModels, int blockId) {
        this.activity = activity;
        this.rankModels = rankModels;
        this.blockId = blockId;
        screenWidth = DeviceUtils.getScreenWidth(activity.getApplicationContext());
        // Registration keeps this adapter on the default bus until unregister runs, so the owner
        // must call unregister when the list goes away.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getCount() {
        // Count and items come straight from the shared list, so the list must not be null and
        // must not shrink between notifications.
        return rankModels.size();
    }

    @Override
    public Object getItem(int position) {
        return rankModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are only stable while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // All binding runs inside one try. If any step throws, the stack trace is printed and
        // convertView is returned as far as it was bound.
        try {
            // A fresh holder is created on each call. For a recycled view it is replaced by the
            // holder stored in that view's tag, so only new views keep it.
            ViewHolder holder = new ViewHolder();
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = ViewFactory.from(activity.getApplicationContext()).getLayoutInflater().inflate(R.layout.rank_list_item, parent, false);

                holder.bindViews(convertView);
                convertView.setTag(holder);
            }

            final RankModel rankModel = rankModels.get(position);
            // For platform app ids "4", "2", "5" and "7", both the follow button and the arrow are
            // hidden whatever the follow state is.
            if (BeanManager.getInstance().getPlatFormAppId().equals("4") || BeanManager.getInstance().getPlatFormAppId().equals("2")
                    || BeanManager.getInstance().getPlatFormAppId().equals("5") || BeanManager.getInstance().getPlatFormAppId().equals("7")) {
                holder.followView.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.GONE);
            } else {
                // For other platforms, rows that are already followed or that belong to the
                // logged-in user show the arrow. All other rows show the follow button.
                if (rankModel.is_follow || rankModel.user_id == BeanManager.getInstance().getUserId(activity.getApplicationContext())) { //己关注或自己
                    holder.followView.setVisibility(View.GONE);
                    holder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.followView.setVisibility(View.VISIBLE);
                    holder.arrowView.setVisibility(View.GONE);
                }
            }
            // Appending "" turns the numbers into text. Passing an int to setText would be read as
            // a string resource id instead.
            holder.topicView.setText(rankModel.total_topic + "");
            holder.checkinView.setText(rankModel.total_checkin + "");
            holder.eliteView.setText(rankModel.total_elite + "");
            holder.recommendView.setText(rankModel.hot_post + "");
            // Resizes the avatar to a square one fifth of the screen width on every bind.
            adjustImageSize(holder.avatarView);
            holder.contributeView.setText(rankModel.score + "");
            holder.userNameView.setText(rankModel.screen_name + "");
            holder.rankView.setText(rankModel.expert_name);

            // Picks one of five tiers from ranking. Values up to 3 get tier 1, which includes 0
            // and negatives. 4–10 get tier 2, 11–30 tier 3, 31–70 tier 4, and anything above 70
            // tier 5. For example, ranking 25 gets the _03 medals, ranking_three colour and arc
            // text "TOP 25".
            if (rankModel.ranking <= 3) {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeView, R.drawable.apk_ico_medal_l_01);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallView, R.drawable.apk_ico_medal_s_01);
                holder.rankTextView.setArcText("TOP " + rankModel.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50.0F), R.color.ranking_one);
            } else if (rankModel.ranking < 11 && rankModel.ranking > 3) {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeView, R.drawable.apk_ico_medal_l_02);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallView, R.drawable.apk_ico_medal_s_02);
                holder.rankTextView.setArcText("TOP " + rankModel.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50.0F), R.color.ranking_two);
            } else if (rankModel.ranking < 31 && rankModel.ranking > 10) {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeView, R.drawable.apk_ico_medal_l_03);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallView, R.drawable.apk_ico_medal_s_03);
                holder.rankTextView.setArcText("TOP " + rankModel.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50.0F), R.color.ranking_three);
            } else if (rankModel.ranking < 71 && rankModel.ranking > 30) {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeView, R.drawable.apk_ico_medal_l_04);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallView, R.drawable.apk_ico_medal_s_04);
                holder.rankTextView.setArcText("TOP " + rankModel.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50.0F), R.color.ranking_four);
            } else {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeView, R.drawable.apk_ico_medal_l_05);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallView, R.drawable.apk_ico_medal_s_05);
                holder.rankTextView.setArcText("TOP " + rankModel.ranking, 12, DeviceUtils.dip2px(activity.getApplicationContext(), 50.0F), R.color.ranking_five);
            }

            // Hidden here and then made visible again further down before the hat icon loads,
            // unless the icon is missing.
            holder.rankHatView.setVisibility(View.GONE);
            // Loading only goes ahead when user_avatar.small is present; the URL actually
            // requested is user_avatar.medium. Without it, the row falls back to the
            // apk_mine_photo placeholder.
            if (null != rankModel.user_avatar && null != rankModel.user_avatar.small) {
                ImageLoadParams params = new ImageLoadParams();
                params.defaultHolder = R.drawable.apk_mine_photo;
                params.failHolder = R.drawable.apk_mine_photo;
                params.retryHolder = 0;
                params.bgHolder = 0;
                params.anim = true;
                // The requested size matches the one fifth of screen width set by adjustImageSize,
                // so the decoded image fits the resized view.
                params.width = screenWidth / 5;
                params.height = screenWidth / 5;

                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.avatarView, rankModel.user_avatar.medium, params, null);
            } else {
                holder.avatarView.setImageResource(R.drawable.apk_mine_photo);
            }

            // The VIP badge is built once per holder, on the first VIP row, and attached to
            // avatarLayout. Because holders are reused, non-VIP rows must hide an existing badge,
            // or a recycled row would keep showing it.
            if(rankModel.isvip > 0){
                if(holder.badgeView == null){
                    holder.badgeView = new BadgeImageView(activity.getApplicationContext(), holder.avatarLayout);
                    holder.badgeView.setBadgePosition(4);
                    holder.badgeView.setImageResource(R.drawable.apk_personal_v);
                    holder.badgeView.setBadgeMargin(activity.getResources().getDimensionPixelSize(R.dimen.space_xxxs), activity.getResources().getDimensionPixelSize(R.dimen.space_s));
                }
                holder.badgeView.show();
            }else {
                if(holder.badgeView != null){
                    holder.badgeView.hide();
                }
            }

            // The hat view is made visible again here and requested at a 27 dp square, with
            // apk_mine_photo as both the default and the failure image.
            holder.rankHatView.setVisibility(View.VISIBLE);
            ImageLoadParams params = new ImageLoadParams();
            params.defaultHolder = R.drawable.apk_mine_photo;
            params.failHolder = R.drawable.apk_mine_photo;
            params.retryHolder = 0;
            params.bgHolder = 0;
            params.anim = true;
            params.width = DeviceUtils.dip2px(activity, 27.0F);
            params.height = DeviceUtils.dip2px(activity, 27.0F);
            // Backslashes are stripped from the icon URL first. A missing rank_icon hides the hat.
            if (rankModel.rank_icon != null) {
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.rankHatView, rankModel.rank_icon.replaceAll("\\\\", ""), params, null);
            } else {
                holder.rankHatView.setVisibility(View.GONE);
            }

            // A positive change shows the rise arrow, a negative one the fall arrow, and exactly 0
            // the neutral arrow.
            if (rankModel.ranking_change >= 1) {
                holder.stateView.setImageResource(R.drawable.rank_level_grow_arrow);
            } else if (rankModel.ranking_change < 0) {
                holder.stateView.setImageResource(R.drawable.rank_level_fall_arrow);
            } else {
                holder.stateView.setImageResource(R.drawable.rank_level_none_arrow);
            }

            // A final copy is needed because the anonymous listener below captures the holder.
            final ViewHolder currentHolder = holder;
            // The listener is replaced on every bind, so a recycled row always acts on the model
            // at its current position.
            holder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If AnnaReceiver.onMethodEnter returns true, onIntercept is called and the
                    // click body, including onMethodExit, is skipped.
                    if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.rank.RankListAdapter$1",
                            this, "onClick", new Object[]{v}, "V")) {
                        AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.rank.RankListAdapter$1", this,
                                "onClick", new Object[]{v}, "V");
                        return;
                    }
                    try {
                        // Only unfollowed models trigger a follow. The "drt-gz" analytics event is
                        // recorded first, then the clicked TextView and this row's arrow are
                        // handed to followUser.
                        if (!rankModel.is_follow) {
                            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "drt-gz");
                            followUser(activity, rankModel, (TextView) v, currentHolder.arrowView);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.rank.RankListAdapter$1", this,
                            "onClick", null, "V");
                }
            });


        } catch (Exception e2) {
            ThrowableExtension.printStackTrace(e2);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById. It is stored as the
     * row view's tag.
     */
    private static class ViewHolder {
        private ImageView stateView;
        private LoaderImageView avatarView;
        private TextView rankView;
        private LoaderImageView rankHatView;
        private TextView topicView;
        private TextView checkinView;
        private TextView eliteView;
        private TextView recommendView;
        private TextView contributeView;
        private TextView userNameView;
        private ImageView medalSmallView;
        private ArcTextView rankTextView;
        private ImageView medalLargeView;
        private TextView followView;
        private ImageView arrowView;
        private RelativeLayout avatarLayout;
        /**
         * Not bound from the layout: getView creates it the first time a VIP row uses this holder.
         */
        private BadgeImageView badgeView;

        /**
         * Must run once on each newly inflated row, before the holder is set as its tag, because
         * getView reads every field without null checks except badgeView.
         */
        public void bindViews(View convertView) {
            contributeView = (TextView) convertView.findViewById(R.id.it_rank_list_tv_contribute);
            userNameView = (TextView) convertView.findViewById(R.id.it_rank_list_tv_usrname);
            medalSmallView = (ImageView) convertView.findViewById(R.id.ivMedalS);
            rankTextView = (ArcTextView) convertView.findViewById(R.id.atvRank);
            medalLargeView = (ImageView) convertView.findViewById(R.id.ivMedalL);
            stateView = (ImageView) convertView.findViewById(R.id.it_rank_list_iv_state);
            avatarView = (LoaderImageView) convertView.findViewById(R.id.it_rank_list_iv_avatar);
            rankView = (TextView) convertView.findViewById(R.id.it_rank_list_iv_rank);
            rankHatView = (LoaderImageView) convertView.findViewById(R.id.it_rank_list_iv_rank_hat);
            topicView = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_topic);
            checkinView = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_checkin);
            eliteView = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_jinghua);
            recommendView = (TextView) convertView.findViewById(R.id.it_rank_expmenu_tv_recommand);
            followView = (TextView) convertView.findViewById(R.id.ivFollow);
            arrowView = (ImageView) convertView.findViewById(R.id.ivRightArrow);
            avatarLayout = (RelativeLayout) convertView.findViewById(R.id.rlAvatar);
        }
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params
     * from its layout. requestLayout then applies the new size.
     */
    private void adjustImageSize(ImageView imageView) {
        ViewGroup.LayoutParams ly = imageView.getLayoutParams();
        ly.width = screenWidth / 5;
        ly.height = screenWidth / 5;
        imageView.requestLayout();
    }

    /**
     * Nothing happens unless checkLoginAndNicknameDefault returns true. Otherwise the target
     * user_id, this adapter's blockId, the constant 1, the model and both views go to
     * addFollowFriend.
     */
    private void followUser(Activity activity, RankModel rankModel, TextView followedView, ImageView arrowView) {
        if (CommunityController.getInstance().checkLoginAndNicknameDefault()) {//检测登录和昵称
            CommunityController.getInstance().addFollowFriend(activity, rankModel.user_id, blockId, 1, rankModel, followedView, arrowView);
        }
    }

    /**
     * EventBus delivers each RankAddFriendFollowEvent to this method on the main thread, once for
     * every registered adapter instance.
     */
    public void onEventMainThread(RankAddFriendFollowEvent event) {
        try {
            // On success, is_follow is set so the next bind of this model shows the arrow, and the
            // event's own views are swapped at once without waiting for a rebind.
            if (event.result != null && event.result.isSuccess()) {
                ToastUtils.show(activity.getApplicationContext(), "关注成功");
                event.rankModel.is_follow = true;
                event.followButton.setVisibility(View.GONE);
                event.followedView.setVisibility(View.VISIBLE);
            } else if (event.result != null && StringUtils.isEmpty(event.result.getErrorMsg())) {
                ToastUtils.show(activity.getApplicationContext(), "关注失败");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
