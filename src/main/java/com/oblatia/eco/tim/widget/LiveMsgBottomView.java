/*
 * Shows one live-chat message at a time in a bottom strip. A tag message appears as a colored
 * nickname plus suffix; a chat message appears as a share/follow card or a level-up card, each
 * with an optional action button. Each updateMsg clears the content layout, inflates the new row,
 * and on a later main-thread pass, only while the window is visible, shows the row and animates
 * it. The animation slides the row up from its own height and fades it out after a configured
 * delay. Colors come from rank and nickname-type lookups. Button taps send analytics and open the
 * message's redirect URI, and the linked message list is asked to scroll after each shown message.
 */
package com.oblatia.eco.tim.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.LiveDetailDo;
import com.oblatia.eco.tim.entity.LiveRankModel;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.entity.msg.TagMsgDo;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.eco.tim.utils.FansLevelUtils;
import com.oblatia.eco.tim.utils.UserFansStatusManager;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveMsgBottomView extends LinearLayout {
    private String tag = getClass().getSimpleName();
    /**
     * The last started animation. updateMsg checks whether it is still running before replacing
     * the row.
     */
    private AnimationSet animationSet;
    /**
     * Set only by onWindowVisibilityChanged. It gates showing and animating new messages.
     */
    private boolean windowVisible;
    private LinearLayout contentLayout;
    /**
     * Values in seconds, read once at construction.
     */
    private double startDelay, slideDuration, fadeDuration;
    /**
     * Optional. When set, it is scrolled after each message is shown.
     */
    private LiveMsgList msgList;

    public LiveMsgBottomView(Context context) {
        this(context, null);
    }

    public LiveMsgBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveMsgBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, because readConfig looks up ll_msg_content in the inflated
        // layout.
        ViewUtil.getLayoutInflater(context).inflate(R.layout.layout_live_msg_bottom_view, this);
        readConfig();
    }

    private void playEnterAnimation() {
        int height = contentLayout.getHeight();
        // Alpha runs from 1 to 0, so the row fades out rather than in.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        // Config seconds become milliseconds; 0.5 becomes 500.
        alphaAnimation.setDuration((long) (fadeDuration * 1000));
        // The start delay applies only to the fade, so the slide begins at once.
        alphaAnimation.setStartOffset((long) (startDelay * 1000));
        // Starts one content height below its laid-out position and moves up to it.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, height, 0);
        translateAnimation.setDuration((long) (slideDuration * 1000));
        // true makes both animations share the set's interpolator.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ViewUtil.setVisible(contentLayout, true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this, the row would return to full alpha once the animation ends, since
                // the animation is not kept applied after it finishes.
                ViewUtil.setVisible(contentLayout, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentLayout.startAnimation(animationSet);
    }

    private void cancelAnimation() {
        if (animationSet != null)
            animationSet.cancel();
        if (contentLayout != null) {
            contentLayout.clearAnimation();
            if (contentLayout.getVisibility() == VISIBLE) {
                contentLayout.setVisibility(INVISIBLE);
            }
        }
    }

    private View createLevelUpView(final ChatMsgDo msg) {
        View levelUpView = getLayoutInflater().inflate(R.layout.item_chat_msg_level_up, null);
        // Suffix color comes from the message, with the affix_color resource as the default.
        int affixColor = ColorUtils.parseColor(msg.affix_color, getContext().getResources().getColor(R.color.affix_color));
        TextView tvPrefix = levelUpView.findViewById(R.id.tv_prefix);
        setTextBoldStyle(tvPrefix);
        TextView tvNickName = levelUpView.findViewById(R.id.tv_nick_name);
        setTextBoldStyle(tvNickName);
        TextView tvMsg = levelUpView.findViewById(R.id.tv_msg);
        setTextBoldStyle(tvMsg);
        TextView tvSuffix = levelUpView.findViewById(R.id.tv_suffix);
        setTextBoldStyle(tvSuffix);
        TextView tvBtn = levelUpView.findViewById(R.id.tv_btn);
        // Prefix and message share the rank's content color. The nickname uses the type-then-rank
        // lookup.
        int fontColor = getRankColor(msg.rank);
        tvPrefix.setText(EcoStringUtils.orEmptyString(msg.prefix));
        tvPrefix.setTextColor(fontColor);
        tvNickName.setText(msg.nickname);
        tvNickName.setTextColor(getNickNameColor(msg.rank, msg.type));
        tvMsg.setText(EcoStringUtils.orEmptyString(msg.msg_txt));
        tvMsg.setTextColor(fontColor);
        tvSuffix.setText(EcoStringUtils.orEmptyString(msg.suffix));
        tvSuffix.setTextColor(affixColor);
        // No button when there is no label, or when the member rank model is top.
        if (StringUtils.isEmpty(msg.btn_str) || UserFansStatusManager.getInstance().getMemberRankModel().is_top) {
            tvBtn.setVisibility(GONE);
        } else {
            tvBtn.setVisibility(VISIBLE);
            tvBtn.setText(EcoStringUtils.orEmptyString(msg.btn_str));
            tvBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Operate 2 with type 3 marks a level-up button tap.
                    reportOperate(2, 3);
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), msg.redirect_url);
                }
            });
        }
        return levelUpView;
    }

    private int getRankColor(int rank) {
        // White is the color unless the rank model supplies a content color.
        int fontColor = ColorUtils.parseColor("#FFFFFF", getContext().getResources().getColor(R.color.white));
        LiveRankModel rankModel = FansLevelUtils.getRankModel(rank);
        if (rankModel != null) {
            fontColor = ColorUtils.parseColor(rankModel.content_color, getContext().getResources().getColor(R.color.white));
        }
        return fontColor;
    }

    private int getNickNameColor(int rank, int type) {
        // Lookup order: a color for the message type, then the rank's name color, then a fixed
        // color. Each uses the default nickname color resource as its fallback.
        String nickNameColor = FansLevelUtils.getNickNameColorByType(type);
        if(StringUtils.isNotEmpty(nickNameColor)) {
            return ColorUtils.parseColor(nickNameColor, getContext().getResources().getColor(R.color.live_defaut_nick_name_color));
        }
        LiveRankModel rankModel = FansLevelUtils.getRankModel(rank);
        if (rankModel != null) {
            return ColorUtils.parseColor(rankModel.name_color, getContext().getResources().getColor(R.color.live_defaut_nick_name_color));
        }
        return ColorUtils.parseColor("#FFCECF", getContext().getResources().getColor(R.color.live_defaut_nick_name_color));
    }

    private View createShareFocusView(final ChatMsgDo msg) {
        View focusView = getLayoutInflater().inflate(R.layout.item_chat_msg_share_focus, null);
        TextView tvNickName = focusView.findViewById(R.id.tv_nick_name);
        setTextBoldStyle(tvNickName);
        TextView tvMsg = focusView.findViewById(R.id.tv_msg);
        setTextBoldStyle(tvMsg);
        TextView tvBtn = focusView.findViewById(R.id.tv_btn);
        tvNickName.setText(EcoStringUtils.orEmptyString(msg.nickname));
        tvNickName.setTextColor(getNickNameColor(msg.rank, msg.type));
        tvMsg.setText(EcoStringUtils.orEmptyString(msg.msg_txt));
        tvMsg.setTextColor(getRankColor(msg.rank));
        // Hidden when there is no label, or when this is a follow action (type 1) and the user
        // already follows. The branch below checks follow state again, together with login.
        if (StringUtils.isEmpty(msg.btn_str) || (UserFansStatusManager.getInstance().isFollowed() && msg.action_type == 1)) {
            tvBtn.setVisibility(GONE);
        } else {
            tvBtn.setVisibility(VISIBLE);
            tvBtn.setText(EcoStringUtils.orEmptyString(msg.btn_str));
            if (msg.action_type == 1) {// 关注按钮
                if (EcoUserManager.getInstance().isLogin2() && UserFansStatusManager.getInstance().isFollowed()) {
                    tvBtn.setVisibility(GONE);
                } else {
                    tvBtn.setVisibility(VISIBLE);
                }
            } else {
                tvBtn.setVisibility(VISIBLE);
            }

        }
        // The listener is attached even when the button is hidden.
        tvBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg.action_type == 1) {// 关注按钮
                    // A follow tap hides the button at once, before the URI is handled.
                    tvBtn.setVisibility(GONE);
                    reportOperate(2, 1);
                } else {
                    reportOperate(2, 2);
                }
                EcoUriHelper.handleUri(QuavolixFramework.getContext(), msg.redirect_url);
            }
        });
        return focusView;
    }

    private SpannableString buildTagText(TagMsgDo tmd) {
        // Two spaces separate the nickname from the suffix.
        String text = EcoStringUtils.orEmptyString(tmd.nickname) + "  " + EcoStringUtils.orEmptyString(tmd.suffix);
        // A null nickname gives length 0, so the whole text takes the suffix color.
        int nameLength = tmd.nickname == null ? 0 : tmd.nickname.length();
        SpannableString ss = new SpannableString(text);
        int nameColor = getNickNameColor(tmd.rank, -10);
        int suffixColor = getRankColor(tmd.rank);
        // For "Ann" and "joined", the text "Ann  joined" gets the name color on 0–3 and the suffix
        // color on 3–11.
        ss.setSpan(new ForegroundColorSpan(nameColor), 0, nameLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(suffixColor), nameLength, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    private LayoutInflater getLayoutInflater() {
        return ViewUtil.getLayoutInflater(getContext());
    }

    private void readConfig() {
        contentLayout = findViewById(R.id.ll_msg_content);
        startDelay = EcoLiveConfigHelper.getInstance().getBottomMsgStartDelay();
        slideDuration = EcoLiveConfigHelper.getInstance().getBottomMsgSlideDuration();
        fadeDuration = EcoLiveConfigHelper.getInstance().getBottomMsgFadeDuration();
    }

    /**
     * Operate 2 also sends an analytics event with a label for type 1 (follow), 2 (share) or 3
     * (level-up). Every call sends the double_operate event, but host, live and type fields are
     * added only when live detail exists.
     */
    private void reportOperate(int operate, int type) {
        if (operate == 2) {
            String gaTypeStr = "";
            if (type == 1) {
                gaTypeStr = "我也关注";
            } else if (type == 2) {
                gaTypeStr = "我也分享";
            } else if (type == 3) {
                gaTypeStr = "我也升级";
            }
            Map<String, Object> params = new HashMap<>();
            params.put("type", gaTypeStr);
            EcoGaManager.getInstance().sendDismissEvent("follow_share", params);
        }
        Map<String, Object> eventParams = NodeEvent.getInstance().newParams();
        eventParams.put("operate", operate);
        LiveDetailDo liveModel = UserFansStatusManager.getInstance().getLiveDetail();
        if (liveModel != null) {
            eventParams.put("host_id", liveModel.host_id);
            eventParams.put("host_name", liveModel.host_name);
            eventParams.put("live_id", UserFansStatusManager.getInstance().getLiveId());
            eventParams.put("type", type);
        }
        NodeEvent.sendActionWithParams("double_operate", eventParams);
    }

    private void setTextBoldStyle(TextView textView) {
        TextPaint textPaint = textView.getPaint();
        if(textPaint != null) {
            textPaint.setFakeBoldText(true);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE counts as visible.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            windowVisible = false;
        } else {
            windowVisible = true;
        }
    }

    public void setCurrentLiveMsg(LiveMsgList msgList) {
        this.msgList = msgList;
    }

    public void updateMsg(final TagMsgDo tmd) {
        if (tmd == null)
            return;
        // Hides a row whose animation is still running before it is replaced.
        if (animationSet != null && !animationSet.hasEnded()) {
            ViewUtil.setVisible(contentLayout, false);
        }
        contentLayout.removeAllViews();
        View msgView = getLayoutInflater().inflate(R.layout.item_chat_msg_text, null);
        TextView tvMsg = msgView.findViewById(R.id.tv_msg);
        setTextBoldStyle(tvMsg);
        tvMsg.setText(buildTagText(tmd));
        contentLayout.addView(msgView);
        // Posted so the new row is added before its height is read. When the window is hidden, the
        // row stays in the layout but is not shown or animated.
        post(new Runnable() {
            @Override
            public void run() {
                if (windowVisible) {
                    ViewUtil.setVisible(contentLayout, true);
                    playEnterAnimation();
                    if (msgList != null) {
                        // Posted on the list's own queue, so the list scrolls after the current
                        // pass.
                        msgList.post(() -> scrollList());
                    }
                }
            }

            private void scrollList() {
                msgList.scrollMsgList(true);
            }
        });
    }

    public void updateMsg(ChatMsgDo cmd) {
        if (animationSet != null && !animationSet.hasEnded()) {
            ViewUtil.setVisible(contentLayout, false);
        }
        contentLayout.removeAllViews();
        View msgView = null;
        // Item type 3 becomes a share/follow card and 4 a level-up card. Any other type leaves the
        // layout cleared and shows nothing.
        if (cmd.getItemType() == 3) {
            msgView = createShareFocusView(cmd);
        } else if (cmd.getItemType() == 4) {
            msgView = createLevelUpView(cmd);
        }
        if (msgView == null)
            return;
        contentLayout.addView(msgView);
        post(new Runnable() {
            @Override
            public void run() {
                if (windowVisible) {
                    ViewUtil.setVisible(contentLayout, true);
                    playEnterAnimation();
                    if (msgList != null) {
                        msgList.post(() -> scrollList());
                    }
                }
            }

            private void scrollList() {
                msgList.scrollMsgList(true);
            }
        });
    }
}
