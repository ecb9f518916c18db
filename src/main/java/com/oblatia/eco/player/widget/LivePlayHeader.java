/*
 * Header of the live player. It shows the anchor's avatar, name, subtitle, a follow button and a
 * member rank view. Following goes through toggleFollow, which starts a login first when needed
 * and then tells the OnUserFocusListener. Clicks on the rank area may open a redirect or start a
 * follow, and then notify the OnClickRankListener. Whether the rank area is shown depends on the
 * remote "rank_switch" config. A preference flag decides whether the follow button stays visible
 * once the user follows.
 */
package com.oblatia.eco.player.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.listener.OnClickRankListener;
import com.oblatia.eco.player.listener.OnUserFocusListener;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;
import com.oblatia.eco.tim.entity.LiveMyRedPacketDo;
import com.oblatia.eco.tim.entity.LiveRankModel;
import com.oblatia.eco.tim.entity.msg.NoLoginFollowDo;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;

public class LivePlayHeader extends RelativeLayout implements View.OnClickListener {

    public AnchorPopListener anchorPopListener;

    private LoaderImageView avatarView;
    private TextView nameView;
    private TextView subNameView;
    private Button focusButton;
    private LiveMemberRankView mMemberRankView;

    private OnUserFocusListener userFocusListener;
    private OnClickRankListener clickRankListener;

    /**
     * userFocused is the only record of the follow state. setUserFocus keeps the button's text,
     * selection and visibility in step with it.
     */
    private boolean userFocused; //是否关注该用户
    private int avatarSize;
    /**
     * Read once from shared preferences in the constructor, default false. When true, the follow
     * button stays visible even after following.
     */
    private boolean showUnFollow; //是否始终显示关注按钮
    private int reservedWidth;
    LiveRankModel rankModel;
    /**
     * Last model passed to updataRankTask or updateUserRank; onClick reads its is_top and
     * redirect_url.
     */
    public LiveMemberRankModel mMmemberRank; // 成员的排行信息
    public int mOffest;

    public LivePlayHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewUtil.chooseInflater(context).inflate(R.layout.layout_live_player_header, this);
        showUnFollow = EcoSPHepler.getInstance().getBoolean("live_show_unFollow", false);
        reservedWidth = DeviceUtils.dpToPx(getContext(), 124);
        initView();
        initListener();
    }

    public OnClickRankListener getOnClickRankListener() {
        return clickRankListener;
    }

    /**
     * isFollow is passed through unchanged as the second argument of onFocusChanged: true from the
     * follow button, false from a rank click. When the user is logged in, the state is flipped;
     * for example, followed true becomes false and the listener gets (false, true).
     */
    private void toggleFollow(final boolean isFollow) {
        if (EcoUserManager.getInstance().isLogin2()) { //已经登录
            boolean isFollow2 = !isUserFocus();
            setUserFocus(isFollow2);
            if (null != getOnUserFocusListener()) {
                getOnUserFocusListener().onFocusChanged(isFollow2, isFollow);
            }
        } else { //没有登录
            // When the user is not logged in, a successful login sets the state to followed
            // instead of flipping it. A failed login changes nothing.
            EcoUserManager.getInstance().login(getContext(), false, new LoginListener() {
                @Override
                public void onLoginFailed(Activity context) {
                    super.onLoginFailed(context);
                }

                @Override
                public void onSuccess(int loginCategory, HashMap additionalData) {
                    super.onSuccess(loginCategory, additionalData);
                    userFocused = true;
                    setUserFocus(userFocused);
                    if (getOnUserFocusListener() != null) {
                        getOnUserFocusListener().onFocusChanged(userFocused, isFollow);
                    }
                }
            });
        }
    }

    private void initView() {
        avatarView = (LoaderImageView) findViewById(R.id.iv_live_avatar);
        nameView = (TextView) findViewById(R.id.tv_live_name);
        subNameView = (TextView) findViewById(R.id.tv_sub_name);
        focusButton = (Button) findViewById(R.id.btn_focus);
        // The avatar is requested at this pixel size for both width and height.
        avatarSize = (int) getContext().getResources().getDimension(R.dimen.dp_value_40);
        mMemberRankView = (LiveMemberRankView) findViewById(R.id.live_member_rank_view);
    }

    private void initListener() {
        // Returning true consumes touches that reach the header itself, so they are not handled by
        // views behind it.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        focusButton.setOnClickListener(this);
        mMemberRankView.setOnClickListener(this);
    }

    private void refreshFocusButton() {
        // Posted so the visibility rule runs again after the work already queued on the UI thread.
        // With showUnFollow false and userFocused true, the button ends up hidden.
        subNameView.post(new Runnable() {
            @Override
            public void run() {
                if (!showUnFollow) {
                    //已关注则隐藏关注按钮
                    ViewUtil.setVisible(focusButton, !userFocused);
                } else {
                    ViewUtil.setVisible(focusButton, true);
                }
            }
        });
    }

    /**
     * Resets the header to its empty state: placeholder avatar, blank texts, not followed, no
     * avatar click action, and rank and red packet hidden.
     */
    public void clearCache() {
        if (null != avatarView) {
            avatarView.setImageResource(R.drawable.all_usericon);//clear img
        }
        updateName("");
        updateSubName("");
        setUserFocus(false);
        avatarView.setOnClickListener(null);
        if (mMemberRankView != null) {
            ViewUtil.setVisible(mMemberRankView.mLinearRank, false);
            ViewUtil.setVisible(mMemberRankView.mRedPacketView, false);
        }
    }


    public OnUserFocusListener getOnUserFocusListener() {
        return userFocusListener;
    }

    public boolean isUserFocus() {
        return userFocused;
    }

    @Override
    public void onClick(View v) {
        // A click on the same view within 1000 ms of the previous one is dropped.
        if (ViewUtil.isTagThrottled(v, R.id.btn_click_tag, 1000)) {
            return;
        }
        int i = v.getId();
        if (i == R.id.btn_focus) {//关注
            toggleFollow(true);
        } else if (i == R.id.linear_rank) {//点击榜的排名
            // For rank type 0 and a user who has not followed: open the follow model's redirect
            // URL if it has one, otherwise run the follow flow with isFollow false.
            if (mMemberRankView.getRankType() == 0 && !isUserFocus()) {
                NoLoginFollowDo model = mMemberRankView.getFollowDo();
                //有跳转链接，直接跳转，否则走关注
                if (!TextUtils.isEmpty(model.redirect_url)) {
                    EcoUriHelper.openUri(QuavolixFramework.getContext(),model.redirect_url);
                } else {
                    toggleFollow(false);
                }
            }
            if (null != getOnClickRankListener() ) {
                // The URL stays empty when no member rank is known or the member is at the top;
                // otherwise it is the rank's redirect_url.
                String url = "";
                if(mMmemberRank != null && !mMmemberRank.is_top){
                    url = mMmemberRank.redirect_url;
                }
                getOnClickRankListener().onRankClick(url, mMemberRankView.getRankType());
                // The true flag marks this as a user click; updateUserRank passes false.
                getOnClickRankListener().onRankTypeShow(mMemberRankView.getRankType(), true);
            }
        }
    }

    public void setAnchorPopListener(AnchorPopListener anchorPopListener) {
        this.anchorPopListener = anchorPopListener;
    }

    public void setOnClickRankListener(OnClickRankListener clickRankListener) {
        this.clickRankListener = clickRankListener;
    }

    public void setOnUserFocusListener(OnUserFocusListener userFocusListener) {
        this.userFocusListener = userFocusListener;
    }

    /**
     * 设置粉丝关注主播状态
     */
    public void setUserFocus(boolean isFocus) {
        userFocused = isFocus;
        String focusText = "";
        if (userFocused) {
            focusText = "已关注";
        } else {
            focusText = "关注";
        }
        if (null != focusButton) {
            focusButton.setText(focusText);
            focusButton.setSelected(isFocus);
        }

        if (!showUnFollow) {
            //已关注则隐藏关注按钮
            ViewUtil.setVisible(focusButton, !userFocused);
        } else {
            ViewUtil.setVisible(focusButton, true);
        }
    }

    /**
     * 刷新排行榜排位
     *
     * @param rankTask 榜单信息
     * @param offest
     */
    public void updataRankTask(LiveMemberRankModel rankTask, String offest) {
        if (mMemberRankView == null) {
            return;
        }

        // The model is stored even when the rank view is not refreshed, so a later click can still
        // read it.
        mMmemberRank = rankTask;
        // Remote switch, on by default. When it is off, the rank area is hidden.
        boolean rankSwitch = EcoLiveConfigHelper.getInstance().getSwitch("rank_switch", true);//排行榜开关
        ViewUtil.setVisible(mMemberRankView.mLinearRank, rankSwitch);
        //已关注 再刷新榜单view
        if (rankSwitch && isUserFocus()) {
            mMemberRankView.updataRankTask(rankTask, offest);
        }
    }

    /**
     * Each call replaces the avatar's click action with one bound to the given redirect URL.
     */
    public void updateAvatar(String url,final String redirectUrl) {
        Context context = getContext();
        LoaderImageView imageView = avatarView;
        int width = avatarSize;
        int height = avatarSize;
        int errorRes = R.drawable.all_usericon;
        int defaultRes = errorRes;
        EcoImageLoaderUtils.loadGifImageOnce(context, imageView, url, width, height, defaultRes);
        // Throttled through the item_tag tag. Each click that gets through sends "host_photo",
        // then opens the URL; when the URL is empty, it asks the AnchorPopListener, if one is set,
        // to show its pop-up.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewUtil.isThrottled(v, R.id.item_tag)) {
                    return;
                }
                NodeEvent.sendAction("host_photo");
                if (TextUtils.isEmpty(redirectUrl)) {
                    if (anchorPopListener != null){
                        anchorPopListener.showPop();
                    }
                } else {
                    EcoUriHelper.openUri(QuavolixFramework.getContext(),redirectUrl);
                }
            }
        });
    }

    public void updateName(String name) {
        if (null != nameView) {
            nameView.setText(EcoStringUtils.toDisplayString(name));
        }
    }

    /**
     * Empty messages are ignored, so the current packet text stays.
     */
    public void updatePacketText(String msg){
        if(mMemberRankView != null && !TextUtils.isEmpty(msg)){
            mMemberRankView.updatePacketText(msg);
        }
    }

    /**
     * 更新整个头部
     */
    public void updatePlayHeader(String avatar, String redirectUrl,String name, String subName, boolean followed) {
        // setUserFocus applies the follow state at once, and refreshFocusButton applies the same
        // visibility rule again from the UI queue.
        updateAvatar(avatar,redirectUrl);
        updateName(name);
        updateSubName(subName);
        setUserFocus(followed);
        refreshFocusButton();
    }

    /**
     * 更新红包
     */
    public void updateRePacket(){
        // Off by default. The rank view is updated only when the switch is on and the config
        // helper holds a red packet.
        boolean rePacketUnFinish = EcoLiveConfigHelper.getInstance().getSwitch("my_red_packet_switch", false);//未领取红包开关
        if(rePacketUnFinish){
            LiveMyRedPacketDo redPacketDo = EcoLiveConfigHelper.getInstance().getMyRedPacket();
            if(mMemberRankView != null && redPacketDo != null){
                mMemberRankView.updateRePacket(redPacketDo);
            }
        }
    }

    public void updateSubName(String subName) {
        if (null != subNameView) {
            subNameView.setText(EcoStringUtils.toDisplayString(subName));
        }
    }

    /**
     * 更新用户的排名
     *
     * @param rankModel
     */
    public void updateUserRank(LiveMemberRankModel rankModel) {
        if (mMemberRankView == null) {
            return;
        }
        // Read before the visibility change below, so it tells whether the rank area was already
        // showing.
        boolean rankIsOpen = (mMemberRankView.mLinearRank != null && (mMemberRankView.mLinearRank.getVisibility() == View.VISIBLE));//最后一次排行是否展示,如果之前有展示过就只做更新
        boolean rankSwitch = EcoLiveConfigHelper.getInstance().getSwitch("rank_switch", true);//排行榜开关
        ViewUtil.setVisible(mMemberRankView.mLinearRank, rankSwitch);
        if (rankSwitch) {
            // Captured before updateUserRank so that a change of rank type can be detected.
            int rankType = mMemberRankView.getRankType();//之前的rankType
            mMmemberRank = rankModel;
            mMemberRankView.updateUserRank(rankModel, isUserFocus());
            // True when the rank type changed.
            boolean isRankTypeSame = (rankType != mMemberRankView.getRankType()); //如果之前的rankType与当前的不同
            // Exposure is reported when the rank area was not showing before, or when the rank
            // type changed; for example, type 0 was showing before and type 1 is showing now.
            if (getOnClickRankListener() != null && (!rankIsOpen || isRankTypeSame)) {
                getOnClickRankListener().onRankTypeShow(mMemberRankView.getRankType(), false);

                boolean isRankType = (mMemberRankView.getRankType() == 0);
                HashMap<String, Object> paramsMap = new HashMap<>();
                // Each rank type uses its own tag key and label, so type 0 and the other types are
                // each reported as exposed separately.
                int resId = R.id.view_ga_exposure_tag_a;
                if (!isRankType) {
                    resId = R.id.view_ga_exposure_tag_b;
                    paramsMap.put("type", "柚粉等级按钮");
                } else {
                    paramsMap.put("type", "领取柚粉值");
                }
                EcoGaManager.getInstance().sendExposureOnceWithTagKey(mMemberRankView, resId, "yf_bottom", paramsMap);
            }
        }
    }

    /**
     * Implemented by the host to show the anchor pop-up when the avatar has no redirect URL.
     */
    public interface AnchorPopListener {
        void showPop();
    }

}
