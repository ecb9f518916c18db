/*
 * Binds a list of RankModel entries into ranking rows that show score, name, avatar, medal and a
 * TOP label chosen by rank band, an optional VIP badge, a rank hat icon, a rank change arrow and a
 * follow button. The constructor registers the adapter on the default EventBus, so unregister has
 * to be called when the owning screen goes away. Tapping follow logs an analytics event, checks
 * login and nickname and then calls CommunityController.followUser with the row's model and views.
 * Separately, onEventMainThread handles BangbangAddFriendFollowEvent, marking the event's model
 * followed and swapping its follow view for its arrow view on success.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.BangbangAddFriendFollowEvent;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.ArcTextView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class BangbangListAdapter extends BaseAdapter {

    private String tag = "RankListAdapter";

    private Activity activity;
    private List<RankModel> rankList;
    /**
     * Replaced in the constructor by the real screen width; one fifth of it sizes each avatar, so
     * a 1080 px screen gives 216 px avatars.
     */
    private int screenWidth = 480;
    /**
     * Not interpreted here; it is passed through as the second argument of every followUser call.
     */
    private int type;

    public BangbangListAdapter(Activity activity, List<RankModel> rankList, int type) {
        this.activity = activity;
        this.rankList = rankList;
        this.type = type;
        screenWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext());
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with the registration in the constructor; until it runs, EventBus keeps a reference to
     * this adapter and keeps delivering events to it.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int position) {
        return rankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh holder is created on every call but is replaced by the tagged one when a
        // recycled view is passed in.
        ViewHolder holder = new ViewHolder();
        View view = convertView;

        // Any exception during binding is printed and whatever view exists so far is returned,
        // which is null if convertView was null and inflation threw.
        try {
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                // Inflated against the parent for its layout params but not attached, because the
                // list view attaches rows itself.
                view = ViewFactory.from(activity.getApplicationContext()).getLayoutInflater().inflate(R.layout.bangbang_list_item, parent,
                        false);

                holder.container = (LinearLayout) view.findViewById(R.id.llContainer);

                holder.contributeText = (TextView) view.findViewById(R.id.it_rank_list_tv_contribute);
                holder.labelText = (TextView) view.findViewById(R.id.it_rank_list_tv_lable);//等级标签
                holder.nameText = (TextView) view.findViewById(R.id.it_rank_list_tv_usrname);//名字
                holder.stateImage = (ImageView) view.findViewById(R.id.it_rank_list_iv_state);//升降级标识图标
                holder.avatarImage = (LoaderImageView) view.findViewById(R.id.it_rank_list_iv_avatar);//头像
                holder.rankText = (TextView) view.findViewById(R.id.it_rank_list_iv_rank);//等级标签
                holder.rankHatImage = (LoaderImageView) view.findViewById(R.id.it_rank_list_iv_rank_hat);//等级图标

                holder.topicText = (TextView) view.findViewById(R.id.it_rank_expmenu_tv_topic);
                holder.checkinText = (TextView) view.findViewById(R.id.it_rank_expmenu_tv_checkin);
                holder.jinghuaText = (TextView) view.findViewById(R.id.it_rank_expmenu_tv_jinghua);
                holder.topicFirstText = (TextView) view.findViewById(R.id.it_rank_expmenu_tv_topic_first);
                holder.checkinFirstText = (TextView) view.findViewById(R.id.it_rank_expmenu_tv_checkin_first);
                holder.jinghuaFirstText = (TextView) view.findViewById(R.id.it_rank_expmenu_tv_jinghua_first);
                holder.followText = (TextView) view.findViewById(R.id.ivFollow);
                holder.rightArrow = (ImageView) view.findViewById(R.id.ivRightArrow);
                holder.avatarLayout = (RelativeLayout) view.findViewById(R.id.rlAvatar);
                holder.medalSmallImage = (ImageView) view.findViewById(R.id.ivMedalS);
                holder.medalLargeImage = (ImageView) view.findViewById(R.id.ivMedalL);
                holder.starImage = (ImageView) view.findViewById(R.id.ivStar);
                holder.rankArcText = (ArcTextView) view.findViewById(R.id.atvRank);

                view.setTag(holder);
            }

            final RankModel model = rankList.get(position);

            // In app modes 4, 2, 5 and 7 both the follow button and the arrow are hidden.
            // Otherwise a user already followed, or the signed-in user, gets the arrow, and anyone
            // else gets the follow button. Every branch sets both views because rows are recycled.
            if (BeanManager.getInstance().getMode().equals("4")
                    || BeanManager.getInstance().getMode().equals("2")
                    || BeanManager.getInstance().getMode().equals("5")
                    || BeanManager.getInstance().getMode().equals("7")) {
                holder.followText.setVisibility(View.GONE);
                holder.rightArrow.setVisibility(View.GONE);
            } else {
                if (model.is_follow || model.user_id == BeanManager.getInstance().getUserId(activity.getApplicationContext())) {
                    holder.followText.setVisibility(View.GONE);
                    holder.rightArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.followText.setVisibility(View.VISIBLE);
                    holder.rightArrow.setVisibility(View.GONE);
                }
            }

            // The view names do not match the data: topicText shows best reviews, checkinText
            // praises and jinghuaText recommendations.
            holder.topicText.setText("" + model.total_best_review);//精华总数
            holder.checkinText.setText("" + model.total_praise);//赞总数
            holder.jinghuaText.setText("" + model.total_recommend);//推荐总数

            setAvatarSize(holder.avatarImage);
            holder.contributeText.setText("" + model.score);
            holder.nameText.setText("" + model.screen_name);//名字
            holder.rankText.setText(model.expert_name);
            // The expert name is still set, but INVISIBLE keeps the label hidden while it goes on
            // taking up layout space.
            holder.rankText.setVisibility(View.INVISIBLE);

            // Rank bands pick the medal pair and label color: 3 or less (including 0 and
            // negatives), 4 to 10, 11 to 30, 31 to 70, and 71 or more. For example, ranking 15
            // gets the 03 medals, the ranking_three color and the text TOP 15.
            if (model.ranking <= 3) {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeImage, R.drawable.apk_ico_medal_l_01);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallImage, R.drawable.apk_ico_medal_s_01);
                holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dp2px(activity.getApplicationContext(), 50.0F), R.color.ranking_one);
            } else if (model.ranking < 11 && model.ranking > 3) {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeImage, R.drawable.apk_ico_medal_l_02);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallImage, R.drawable.apk_ico_medal_s_02);
                holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dp2px(activity.getApplicationContext(), 50.0F), R.color.ranking_two);
            } else if (model.ranking < 31 && model.ranking > 10) {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeImage, R.drawable.apk_ico_medal_l_03);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallImage, R.drawable.apk_ico_medal_s_03);
                holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dp2px(activity.getApplicationContext(), 50.0F), R.color.ranking_three);
            } else if (model.ranking < 71 && model.ranking > 30) {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeImage, R.drawable.apk_ico_medal_l_04);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallImage, R.drawable.apk_ico_medal_s_04);
                holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dp2px(activity.getApplicationContext(), 50.0F), R.color.ranking_four);
            } else {
                SkinManager.getInstance().setDrawable((View) holder.medalLargeImage, R.drawable.apk_ico_medal_l_05);
                SkinManager.getInstance().setDrawable((View) holder.medalSmallImage, R.drawable.apk_ico_medal_s_05);
                holder.rankArcText.setArcText("TOP " + model.ranking, 12, DeviceUtils.dp2px(activity.getApplicationContext(), 50.0F), R.color.ranking_five);
            }

                // This hide is undone below, where the hat is shown unless its icon is missing.
                holder.rankHatImage.setVisibility(View.GONE);

            // Checks the small avatar URL but loads the medium one; a missing avatar shows the
            // default photo.
            if (model.user_avatar != null && model.user_avatar.small != null) {
                // The medium avatar is decoded at screenWidth/5 square, the same size
                // setAvatarSize gives the view.
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.avatarImage, model.user_avatar.medium,
                        R.drawable.apk_mine_photo, R.drawable.apk_mine_photo, 0, 0, true, screenWidth / 5, screenWidth / 5, null);
            } else {
                holder.avatarImage.setImageResource(R.drawable.apk_mine_photo);
            }
            // The badge is created once per holder and then reused; non-VIP rows hide it rather
            // than remove it, since a recycled row may still show a badge from an earlier VIP
            // user.
            if (model.isvip > 0) {
                if (null == holder.badgeView) {
                    holder.badgeView = new BadgeImageView(activity.getApplicationContext(), holder.avatarLayout);
                    holder.badgeView.setBadgePosition(4);
                    holder.badgeView.setImageResource(R.drawable.apk_personal_v);
                    holder.badgeView.setBadgeMargin(activity.getResources().getDimensionPixelSize(R.dimen.space_xxxs),
                            activity.getResources().getDimensionPixelSize(R.dimen.space_s));
                }
                holder.badgeView.showBadge();
            } else {
                if (null != holder.badgeView) {
                    holder.badgeView.hideBadge();
                }
            }

            holder.rankHatImage.setVisibility(View.VISIBLE);
            // Backslashes are removed from the icon URL before loading; a missing rank_icon hides
            // the hat.
            if (model.rank_icon != null) {
                // The hat is decoded at 27 dp square and shares the avatar's placeholder and error
                // drawable.
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.rankHatImage,
                        model.rank_icon.replaceAll("\\\\", ""),
                        R.drawable.apk_mine_photo, R.drawable.apk_mine_photo, 0, 0, false, DeviceUtils.dp2px(activity, 27.0F),
                        DeviceUtils.dp2px(activity, 27.0F), null);
            } else {
                holder.rankHatImage.setVisibility(View.GONE);
            }
            // A ranking_change of 1 or more shows the rise arrow, any negative value the fall
            // arrow, and exactly 0 the flat arrow.
            if (model.ranking_change >= 1) {
                //等级上升
                holder.stateImage.setImageResource(R.drawable.rank_level_grow_arrow);
            } else if (model.ranking_change < 0) {
                //等级下降
                holder.stateImage.setImageResource(R.drawable.rank_level_fall_arrow);
            } else {
                //等级无变化
                holder.stateImage.setImageResource(R.drawable.rank_level_none_arrow);
            }

            // The holder is copied into a final local so the click listener can reach this row's
            // arrow; the listener is replaced on each bind, so it always refers to the model now
            // shown.
            final ViewHolder clickHolder = holder;
            holder.followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clicks on a model already followed do nothing; the analytics event is
                        // logged before the login check, so it is counted even when the follow
                        // does not go ahead.
                        if (!model.is_follow) {
                            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "bbb-tjgz");
                            onFollowClick(activity, model, (TextView) v, clickHolder.rightArrow);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return view;
        } catch (Exception e) {
            e.printStackTrace();
            return view;
        }
    }

    /**
     * Relies on the layout params set during inflation; for example, a 720 px screen makes the
     * avatar 144 by 144.
     */
    private void setAvatarSize(ImageView avatar) {
        ViewGroup.LayoutParams temp = avatar.getLayoutParams();
        temp.width = screenWidth / 5;
        temp.height = screenWidth / 5;
        avatar.requestLayout();
    }

    private void onFollowClick(Activity activity, RankModel model, TextView followText, ImageView rightArrow) {
        // The login prompt comes from resources and the nickname prompt is a fixed string;
        // followUser runs only when the check returns true, and receives the adapter's type, the
        // constant 2, the model and both views.
        if (CommunityController.getInstance().checkLoginAndNickname(this.activity.getApplicationContext(),
                this.activity.getResources().getString(R.string.login_if_youwant_something),
                "设置昵称后才能发表回复哦~")) {
            CommunityController.getInstance().followUser(activity, model.user_id, type, 2, model, followText, rightArrow);
        }
    }

    /**
     * Caches the row's views so recycled rows skip findViewById; badgeView is not part of the
     * layout and is created only when a VIP row is bound.
     */
    private class ViewHolder {

        private LinearLayout container;
        private TextView contributeText;
        private TextView labelText;//等级标签
        private TextView nameText;//名字
        private ImageView stateImage;//升降级标识图标
        private LoaderImageView avatarImage;//头像
        private TextView rankText;//等级标签
        private LoaderImageView rankHatImage;//等级图标

        private TextView topicText;
        private TextView checkinText;
        private TextView jinghuaText;
        private TextView topicFirstText;
        private TextView checkinFirstText;
        private TextView jinghuaFirstText;

        private TextView followText;
        private ImageView rightArrow;
        private BadgeImageView badgeView;
        private RelativeLayout avatarLayout;
        private ImageView medalLargeImage;
        private ImageView medalSmallImage;
        private ImageView starImage;
        private ArcTextView rankArcText;
    }

    /**
     * EventBus calls this on the main thread because of its method name. On success it shows a
     * toast, sets is_follow so later binds show the arrow, and swaps the event's follow view for
     * its arrow view. The failure toast appears only when the result exists and its error message
     * is empty, so a null result or one carrying a message shows nothing here.
     */
    public void onEventMainThread(BangbangAddFriendFollowEvent event) {
        try {
            if (null != event.result && event.result.isSuccess()) {
                ToastUtils.show(activity.getApplicationContext(), "关注成功");
                event.model.is_follow = true;
                event.followView.setVisibility(View.GONE);
                event.arrowView.setVisibility(View.VISIBLE);
            } else if (null != event.result && StringUtils.isEmpty(event.result.getErrorMsg())) {
                ToastUtils.show(activity.getApplicationContext(), "关注失败");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
