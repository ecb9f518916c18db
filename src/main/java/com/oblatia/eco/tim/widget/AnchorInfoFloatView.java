/*
 * Bottom card that shows a live-stream host's avatar, name, follow button, up to three replay
 * thumbnails and a home-page button. updateUI stores a LiveAvatarPopModel, fills the views from it
 * and slides the card up into place. hideAnchorFloatView slides it back down and then hides it.
 * The click handlers read the stored model and liveId, send NodeEvent analytics whose action names
 * start with "host_layer", and open the model's URLs through EcoUriHelper. The follow state lives
 * in isFollowing: updateUI seeds it from the model, and setUserFocus flips it as soon as the
 * listener has been told of a follow change.
 */
package com.oblatia.eco.tim.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.AnchorPopReplayModel;
import com.oblatia.eco.tim.entity.LiveAvatarPopModel;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.List;

public class AnchorInfoFloatView extends RelativeLayout {

    /**
     * Shared prefix for every analytics action this view sends; suffixes such as "_photo",
     * "_follow", "_playback" and "_homepage" tell the clicks apart.
     */
    private static final String hostLayerTag = "host_layer";
    private AnchorFollowListener followListener;
    private ViewGroup rootView;
    private ViewGroup anchorRoot;
    private View outsideView;
    private LinearLayout infoLayout;
    private LoaderImageView avatarView;
    private TextView nameView;
    private TextView followView;
    private RelativeLayout replayLayout;
    private RelativeLayout replayLeft, replayMid, replayRight;
    private LoaderImageView replayLeftImage, replayMidImage, replayRightImage;
    private ImageView replayLeftTag, replayMidTag, replayRightTag;
    private View dividerView;
    private LinearLayout bottomLayout;
    private TextView anchorButton;

    /**
     * Pixel sizes requested from the image loader: a square for the avatar and a square for each
     * replay thumbnail.
     */
    private int avatarSize, replaySize;
    /**
     * Slide distances for the show and hide animations: 213dp when the replay row is GONE, 328dp
     * when it is not.
     */
    private int collapsedHeight, expandedHeight;

    /**
     * Starts as "" so trackPlayback records an empty id rather than null if setLiveId is never
     * called.
     */
    private String liveId = "";
    private LiveAvatarPopModel liveAvatarModel;
    /**
     * Local follow state, read by the follow click to pick the analytics status and the state to
     * request.
     */
    private boolean isFollowing;

    public AnchorInfoFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarSize = (int) this.getResources().getDimension(R.dimen.dp_76);
        replaySize = (int) this.getResources().getDimension(R.dimen.dp_103);
        collapsedHeight = DeviceUtils.dpToPx(getContext(), 213);
        expandedHeight = DeviceUtils.dpToPx(getContext(), 328);
        // bindViews must run first, because initClickListeners attaches listeners to the fields it
        // assigns; in the other order those fields would still be null.
        bindViews();
        initClickListeners();
    }

    /**
     * Shows one replay slot and loads its thumbnail; the slot's tag image found in findReplayViews
     * is left unchanged.
     */
    private void bindReplayLeft(AnchorPopReplayModel model) {
        ViewUtil.setVisible(replayLeft, true);
        loadImage(replayLeftImage, model.img_url);
    }

    private void bindReplayMid(AnchorPopReplayModel model) {
        ViewUtil.setVisible(replayMid, true);
        loadImage(replayMidImage, model.img_url);
    }


    private void bindReplayRight(AnchorPopReplayModel model) {
        ViewUtil.setVisible(replayRight, true);
        loadImage(replayRightImage, model.img_url);
    }

    /**
     * Wires every click on the card; each handler that acts on data checks liveAvatarModel for
     * null, because clicks can arrive before updateUI or after a null update.
     */
    private void initClickListeners() {
        //关闭浮窗
        outsideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAnchorFloatView();
            }
        });

        //头像

        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that ViewUtil.isThrottledLong reports as throttled is dropped before any
                // analytics or navigation.
                if (ViewUtil.isThrottledLong(view, R.id.btn_click_tag)) {
                    return;
                }
                NodeEvent.sendAction(hostLayerTag + "_photo");

                if (liveAvatarModel != null) {
                    EcoUriHelper.openUri(getContext(), liveAvatarModel.host_avatar_redirect_url);
                }
            }
        });

        //关注
        followView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtil.isThrottledLong(view, R.id.btn_click_tag)) {
                    return;
                }
                HashMap<String, Object> map = new HashMap<>();
                // Status 2 means the user was following, so the click asks to unfollow; status 1
                // means the click asks to follow.
                map.put("status", isFollowing ? 2 : 1);
                if (liveAvatarModel != null) {
                    map.put("host_id", liveAvatarModel.host_id);
                }
                NodeEvent.sendActionWithParams(hostLayerTag + "_follow", map);
                // When logged in, the listener gets the requested state and the button flips at
                // once, without waiting for any result; both steps are skipped if the model or the
                // listener is null.
                if (EcoUserManager.getInstance().isLogin2()) {
                    //已经登录，调用关注接口
                    if (liveAvatarModel != null && followListener != null) {
                        followListener.loadLiveFollow(!isFollowing);
                        setUserFocus(!isFollowing);
                    }

                } else {
                    //调用登录
                    EcoUserManager.getInstance().login(getContext(), false, new LoginListener() {

                        @Override
                        public void onLoginFailed(Activity activity) {
                            super.onLoginFailed(activity);
                        }

                        @Override
                        public void onSuccess(int action, HashMap params) {
                            super.onSuccess(action, params);
                            if (liveAvatarModel != null && followListener != null) {
                                followListener.loadLiveFollow(true);
                                setUserFocus(true);
                            }
                        }
                    });
                }

            }
        });

        //跳转回放
        replayLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtil.isThrottledLong(view, R.id.btn_click_tag)) {
                    return;
                }
                // Each replay slot opens the list entry at its own index (0, 1, 2) only if the
                // list is long enough; the playback event carries the liveId given to setLiveId,
                // not an id from the replay entry.
                if (liveAvatarModel != null && liveAvatarModel.list != null && liveAvatarModel.list.size() > 0) {
                    trackPlayback(liveId);
                    EcoUriHelper.openUri(getContext(), liveAvatarModel.list.get(0).live_play_url);
                }
            }
        });
        replayMid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtil.isThrottledLong(view, R.id.item_tag)) {
                    return;
                }
                if (liveAvatarModel != null && liveAvatarModel.list != null && liveAvatarModel.list.size() >= 2) {
                    trackPlayback(liveId);
                    EcoUriHelper.openUri(getContext(), liveAvatarModel.list.get(1).live_play_url);
                }
            }
        });
        replayRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtil.isThrottledLong(view, R.id.item_tag)) {
                    return;
                }
                if (liveAvatarModel != null && liveAvatarModel.list != null && liveAvatarModel.list.size() >= 3) {
                    trackPlayback(liveId);
                    EcoUriHelper.openUri(getContext(), liveAvatarModel.list.get(2).live_play_url);
                }
            }
        });

        //跳转个人主页
        anchorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewUtil.isThrottledLong(view, R.id.btn_click_tag)) {
                    return;
                }
                NodeEvent.sendAction(hostLayerTag + "_homepage");

                if (liveAvatarModel != null) {
                    EcoUriHelper.openUri(getContext(), liveAvatarModel.home_page_url);
                }
            }
        });

        //此处不添加点击事件，阻止点击穿透
        infoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    /**
     * The three slots reuse the child ids image_replay and iv_replay_tag, so each child is looked
     * up inside its own slot layout; a lookup from the root would return the same first match
     * every time.
     */
    private void findReplayViews(ViewGroup viewGroup) {
        replayLeft = viewGroup.findViewById(R.id.layout_replay_left);
        replayLeftImage = replayLeft.findViewById(R.id.image_replay);
        replayLeftTag = replayLeft.findViewById(R.id.iv_replay_tag);

        replayMid = viewGroup.findViewById(R.id.layout_replay_mid);
        replayMidImage = replayMid.findViewById(R.id.image_replay);
        replayMidTag = replayMid.findViewById(R.id.iv_replay_tag);

        replayRight = viewGroup.findViewById(R.id.layout_replay_right);
        replayRightImage = replayRight.findViewById(R.id.image_replay);
        replayRightTag = replayRight.findViewById(R.id.iv_replay_tag);
    }


    private void bindViews() {
        // Inflated without a parent and then added with MATCH_PARENT params centred in this
        // layout, so the layout file's own root params are not applied.
        rootView = (ViewGroup) ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_anchor_float_view, null);
        anchorRoot = rootView.findViewById(R.id.layout_anchor_root);
        outsideView = rootView.findViewById(R.id.view_outside);
        avatarView = rootView.findViewById(R.id.iv_anchor_avatar);
        infoLayout = rootView.findViewById(R.id.layout_info);
        nameView = rootView.findViewById(R.id.tv_name);
        followView = rootView.findViewById(R.id.tv_follow);
        replayLayout = rootView.findViewById(R.id.layout_replay);
        findReplayViews(rootView);
        dividerView = rootView.findViewById(R.id.view_divide);
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        anchorButton = rootView.findViewById(R.id.btn_anchor);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootParams.addRule(CENTER_IN_PARENT);
        addView(rootView, rootParams);
    }

    private void loadImage(LoaderImageView imageView, String url) {

        // Every replay thumbnail is requested as a replaySize square with CENTER_CROP.
        EcoImageLoaderUtils.loadImageWithHolder(getContext(), imageView, url, ImageView.ScaleType.CENTER_CROP, replaySize, replaySize, 8);
    }


    private void trackEvent(HashMap<String, Object> extraInfo) {
        NodeEvent.sendActionWithParams(hostLayerTag, extraInfo);
    }

    private void trackPlayback(String currLiveId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("live_id", currLiveId);
        NodeEvent.sendActionWithParams(hostLayerTag + "_playback", map);
    }


    /**
     * A null model leaves the divider and button as they are; empty or null text makes both
     * INVISIBLE, so they keep their space in the layout.
     */
    private void updateHomePage(LiveAvatarPopModel model) {
        if (model != null) {//空或null不显示
            if (TextUtils.isEmpty(model.home_page_text)) {
                dividerView.setVisibility(INVISIBLE);
                anchorButton.setVisibility(INVISIBLE);
            } else {
                dividerView.setVisibility(VISIBLE);
                anchorButton.setVisibility(VISIBLE);
                anchorButton.setText(model.home_page_text);
            }
        }
    }

    /**
     * Expects a non-null model; updateUI only calls it with one. One entry shows the left slot,
     * two show left and middle, three or more show the first three and ignore the rest. For
     * example, with five entries, indices 0 to 2 are shown.
     */
    private void updateReplayList(LiveAvatarPopModel model) {

        List<AnchorPopReplayModel> replayModelList = model.list;

        if(replayModelList ==null || replayModelList.size() <= 0){
            ViewUtil.setVisible(replayLayout,false);
            return;
        }

        ViewUtil.setVisible(replayLayout, true);
        switch (replayModelList.size()) {
            case 1:
                bindReplayLeft(replayModelList.get(0));
                ViewUtil.setVisible(replayMid, false);
                ViewUtil.setVisible(replayRight, false);
                break;
            case 2:
                bindReplayLeft(replayModelList.get(0));
                bindReplayMid(replayModelList.get(1));
                ViewUtil.setVisible(replayRight, false);
                break;
            default:
                bindReplayLeft(replayModelList.get(0));
                bindReplayMid(replayModelList.get(1));
                bindReplayRight(replayModelList.get(2));
                break;
        }
    }


    /**
     * Sends operate 2, then moves the card from translationY 0 down by 213dp or 328dp over 150 ms
     * and hides it when the animation ends or is cancelled.
     */
    public void hideAnchorFloatView() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("operate", 2);//操作类型：1-展开，2-收起
        trackEvent(map);

        // The distance depends on whether the replay row is GONE, so it matches the distance
        // updateUI used to slide the card in.
        ObjectAnimator rootAnimator = ObjectAnimator.ofFloat(this, "translationY",
                0.0f, replayLayout.getVisibility() == GONE ? collapsedHeight : expandedHeight);
        rootAnimator.setDuration(150);
        rootAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewUtil.setVisible(AnchorInfoFloatView.this, false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ViewUtil.setVisible(AnchorInfoFloatView.this, false);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rootAnimator.start();
    }


    /**
     * Receives follow requests from the follow button; while it is null, the button neither calls
     * it nor flips state.
     */
    public void setFollowListener(AnchorFollowListener followListener) {
        this.followListener = followListener;
    }


    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * isFollowing is stored before the null check, so the state stays current even when followView
     * is missing. Followed state uses the follow background with red text; not followed uses the
     * unfollow background with white text.
     */
    public void setUserFocus(boolean follow) {

        String followTxt = follow ? "已关注" : "关注";
        isFollowing = follow;
        if (followView == null) {
            return;
        }


        followView.setText(followTxt);

        // 设置背景
        if (follow) {
            followView.setBackground(getResources().getDrawable(R.drawable.bg_anchor_follow));
            followView.setTextColor(getResources().getColor(R.color.red_d));
        } else {
            followView.setBackground(getResources().getDrawable(R.drawable.bg_anchor_unfollow));
            followView.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * Sends operate 1 and makes the view visible without animation; the slide-in is started by
     * updateUI.
     */
    public void showAnchorFloatView() {

        HashMap<String, Object> map = new HashMap<>();
        map.put("operate", 1);//操作类型：1-展开，2-收起
        trackEvent(map);
        ViewUtil.setVisible(this, true);
    }

    /**
     * A null model hides the view at once. Otherwise the view is filled, and then the card moves
     * from the 213dp or 328dp offset up to 0 over 150 ms.
     */
    public void updateUI(LiveAvatarPopModel liveAvatarModel) {

        this.liveAvatarModel = liveAvatarModel;

        if (liveAvatarModel != null) {

            isFollowing=liveAvatarModel.is_follow;

            // Runs before the views are filled, so every non-null update sends an operate 1 event.
            showAnchorFloatView();

            EcoImageLoaderUtils.loadImageWithHolder(getContext(), avatarView, liveAvatarModel.host_avatar, ImageView.ScaleType.CENTER_CROP,
                    avatarSize, avatarSize, 38);

            nameView.setText(EcoStringUtils.orEmptyString(liveAvatarModel.host_name));
            setUserFocus(isFollowing);
            // Must run before the animator below reads replayLayout's visibility, so the slide
            // distance reflects the new replay list.
            updateReplayList(liveAvatarModel);
            updateHomePage(liveAvatarModel);

            //向上平移动画
            ObjectAnimator rootAnimator = ObjectAnimator.ofFloat(this, "translationY",
                    replayLayout.getVisibility() == GONE ? collapsedHeight : expandedHeight, 0.0f);
            rootAnimator.setDuration(150);
            rootAnimator.start();

        }else {
            ViewUtil.setVisible(AnchorInfoFloatView.this, false);
        }

    }


    /**
     * Receives the requested follow state (true to follow); by the time it is called from the
     * logged-in path, the button has not yet flipped, and it flips right after.
     */
    public interface AnchorFollowListener {
        void loadLiveFollow(boolean follow);
    }

}
