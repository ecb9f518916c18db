package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velmefen.seeyou.community.ui.controller.CommunityConfigController;
import com.velmefen.seeyou.community.ui.model.BottomPanelButtonModel;
import com.velmefen.seeyou.community.ui.util.CommunityEnvUtils;
import com.velmefen.seeyou.community.ui.util.FeedBackHelper;
import com.velmefen.seeyou.community.ui.views.BottomEmojiView;
import com.velmefen.seeyou.community.ui.views.attitude.PraiseAttitudeView;
import com.velmefen.seeyou.community.ui.views.attitude.utils.CommunityDetailPraiseAttitudeViewHelper;
import com.velmefen.seeyou.community.ui.views.helper.FastQuickClickUtil;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.views.DetailBottomCollectView;
import com.velmefen.seeyou.ui.activity.community.views.DetailBottomCommentView;
import com.velmefen.seeyou.ui.activity.community.views.DetailBottomHugView;
import com.velmefen.seeyou.ui.activity.community.views.DetailBottomShoppingCarView;
import com.velmefen.seeyou.ui.activity.community.views.IDetailBottomItemView;
import com.velmefen.seeyou.ui.activity.community.views.OnIconClickListener;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.R;
import com.oblatia.period.base.widget.inputbar.CollectButton;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.yunqi.base.utils.ViewFactoryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通Topic详情页底部
 * 包括完整的赞采评功能
 *
 */
public class NormalBottomBar extends SendPanelModule {
    /**
     * Tapping it either asks the host for a reply or switches the manager's panel state. Its text
     * shows the hint, a written-word count or the closed-comment notice.
     */
    private TextView fakeWriteCommentView; // 伪输入框

    private BottomEmojiView emojiView;
    private PraiseAttitudeView praiseView;
    /**
     * Created together with praiseView only when the praise sort key is non-zero, so both stay
     * null when praise is hidden.
     */
    private CommunityDetailPraiseAttitudeViewHelper praiseHelper; // 赞状态管理
    private DetailBottomCollectView collectView;
    private DetailBottomCommentView commentView;
    private DetailBottomHugView hugView;
    private DetailBottomShoppingCarView shoppingCarView;// 商城购物车

    private LinearLayout bottomLayout;//底部赞采评布局
    private BottomPanelButtonModel buttonModel;
    private TopicModel topicModel;
    private CallBack callBack;
    /**
     * Maps each created button view to its sort key from the model; keys of zero never enter the
     * map. reset() adds views in ascending key order, and replaceHugView puts the cart at -1 so it
     * comes first.
     */
    private HashMap<View, Integer> viewSortMap;// 底部赞采评图片顺序

    /**
     * A praise tap and a collect tap closer together than this many milliseconds are treated as
     * one combined action.
     */
    private long clickIntervalMs = 250; // 赞和收藏先后点击的间隔阈值
    private long lastPraiseClickTime = 0;
    private long lastCollectClickTime = 0;

    public interface CallBack {
        /**
         * 点赞点击后回调
         */
        boolean onPraiseChanged(boolean operate);

        /**
         * 收藏点击后回调
         *
         * @param operate false 表示取消收藏
         * @return 当前收藏按钮状态
         */
        boolean onCollectChanged(boolean operate);

        /**
         * 抱抱点击后回调
         */
        void onHugChanged(boolean operate);

        boolean isSendEnabled();

        void onAttachClick();

        void onPanelClosed();

        void onCommentIconClick(boolean operate);

        void onEmojiPanelOpened();

        void onPanelDismissed();

        void onReplyRequested();
    }

    /**
     * Used when no buttons follow the fake input, giving it a 12dp right margin so it does not
     * touch the bar edge. The cast assumes its parent is a LinearLayout.
     */
    private void updateFakeCommentMargin() {
        if (fakeWriteCommentView == null)
            return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fakeWriteCommentView.getLayoutParams();
        layoutParams.rightMargin = DeviceUtils.dp2px(getContext(), 12);
        fakeWriteCommentView.setLayoutParams(layoutParams);
    }

    /**
     * Chooses the fake input text: a word count of the draft when the config asks for it;
     * otherwise the model's comment_text_1, falling back to the edit text hint when that is empty.
     */
    @Override
    public void update() {
        super.update();
        if (manager.getConfig().isShowWrittenWordCount()) {
            refreshCommentHint();
        } else {
            fakeWriteCommentView.setText((buttonModel == null || TextUtils.isEmpty(buttonModel.getComment_text_1())) ? manager.getEditText().getHint() : buttonModel.getComment_text_1());
            // Runs after the text is set so the closed-comment notice overrides it. It is not
            // applied in the word-count branch.
            updateCloseCommentState();
        }
    }

    /**
     * A draft that is empty or only whitespace counts as zero and shows the hint. Otherwise
     * Helper.getTextWidth supplies the number formatted into the string, e.g. a non-blank draft
     * giving 15 shows the "has written n words" text with 15.
     */
    private void refreshCommentHint() {
        String content = manager.getEditText().getText().toString();

        int length = 0;
        if (!TextUtils.isEmpty(content.trim())) {
            length = Helper.getTextWidth(content);
        }
        if (length > 0) {
            fakeWriteCommentView.setText(String.format(manager.getActivity().getString(R.string.problem_detail_has_wrote_comment_n_words), length));
        } else {
            fakeWriteCommentView.setText(manager.getEditText().getHint());
        }

    }

    /**
     * Checks run in order, and each one that matches ends the tap: feedback type 3 (or type 2 with
     * word count on) shows the feedback guide, then a global comment switch, then a closed topic.
     * In the TopicDetailActivity reply context the host is asked to reply; otherwise the manager's
     * panel state is switched. onPanelClosed is sent in both cases.
     */
    private void onFakeCommentClick(View v) {
        if ((manager.getConfig().isShowWrittenWordCount() && (manager.getConfig().getFeedbackType() == 2))
                || manager.getConfig().getFeedbackType() == 3) {
            FeedBackHelper.INSTANCE.showFeedBackGuideDialog(manager.getConfig().getFeedbackType());
            return;
        }

        if (CommunityConfigController.isForumCommentsDisabled()) {
            return;
        }

        if (topicModel != null && topicModel.is_close_comment == 1) {
            return;
        }

        if (manager.getConfig().getReplyContext() == SendPanelReplyContext.TopicDetailActivity) {
            if (callBack != null) {
                callBack.onReplyRequested();
            }
        } else {
            manager.setPanelState(1);
        }
        if (callBack != null) {
            callBack.onPanelClosed();
        }
    }

    /**
     * Switches the manager to panel state 2 and tells the host the emoji panel opened.
     */
    private void onEmojiClick(View v) {
        manager.setPanelState(2);
        callBack.onEmojiPanelOpened();
    }


    /**
     * Only views that initBottomLayout actually created get listeners, so this must run after it;
     * views added later are not wired here.
     */
    private void bindListeners() {
        fakeWriteCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFakeCommentClick(view);
            }
        });

        if (praiseView != null) {
            praiseView.setListener(new PraiseAttitudeView.IPraiseAttitudeView() {
                @Override
                public void onClick(@NonNull View view) {
                    // Drops taps that FastQuickClickUtil reports as too close to the previous one.
                    if (FastQuickClickUtil.isFastClick()) {
                        return;
                    }
                    if (topicModel == null) {
                        return;
                    }
                    // true means the tap adds a praise (not yet praised), false means it removes
                    // one.
                    boolean operate = topicModel.has_praise == 0;
                    // A true result from the behavior/network check stops the tap before any
                    // timestamp or callback.
                    if (CommunityEnvUtils.INSTANCE.checkBehaviorOrNetwork(getContext(), CommunityEnvUtils.Behavior.BEHAVIOR_PRAISE, 1, operate)) {
                        return;
                    }
                    lastPraiseClickTime = System.currentTimeMillis();
                    // Example: collect tapped at t=1000, praise at t=1200, |1200-1000| = 200 <
                    // 250, so when adding a praise the helper is marked running.
                    boolean isNeedAutoActionCollect = Math.abs(lastPraiseClickTime - lastCollectClickTime) < clickIntervalMs;
                    if (operate && isNeedAutoActionCollect) {
                        // 收藏和赞都点的情况下 才设置执行状态
                        praiseHelper.setRunning(true);
                    }
                    if (callBack != null)
                        callBack.onPraiseChanged(operate);
                }

                @Override
                public boolean onLongClick(@NonNull View view) {
                    return false;
                }
            });
        }

        if (collectView != null) {
            collectView.setOnCollectButtonClickListener(new CollectButton.OnCollectButtonClickListener() {
                @Override
                public boolean onCollectClick(boolean collectOperate) {
                    // When offline, shows a toast and reports false without recording the tap
                    // time, so offline taps never pair with a praise.
                    if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), QuavolixFramework.getContext().getResources().getString(R.string.not_network));
                        return false;
                    }
                    lastCollectClickTime = System.currentTimeMillis();
                    boolean isNeedAutoActionPraise = Math.abs(lastCollectClickTime - lastPraiseClickTime) < clickIntervalMs;
                    // Marks praise as running only when the topic is not yet praised, matching the
                    // praise handler that does this only when adding.
                    if (topicModel != null && topicModel.has_praise == 0 && isNeedAutoActionPraise && praiseHelper != null) {
                        praiseHelper.setRunning(true);
                    }
                    if (callBack != null) {
                        // The host's return value becomes the collect button's state; with no
                        // callback the result is false.
                        return callBack.onCollectChanged(collectOperate);
                    }
                    return false;
                }
            });
        }

        if (emojiView != null) {
            emojiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEmojiClick(view);
                }
            });
        }

        if (commentView != null) {
            commentView.setOnIconClickListener(new OnIconClickListener() {
                @Override
                public void onClick(View view) {
                    // A closed comment section shows a toast and does not notify the host.
                    if (topicModel != null && 1 == topicModel.is_close_comment) {
                        ToastUtils.showToastDefault(QuavolixFramework.getContext(), "评论区已关闭");
                        return;
                    }
                    if (callBack != null) {
                        if (topicModel != null) {
                            // total_review is a string. Any parse failure, including null, is
                            // treated as zero comments, e.g. "12" gives true and "" gives false.
                            try {
                                int commentCount = Integer.parseInt(topicModel.total_review);
                                callBack.onCommentIconClick(commentCount > 0);
                            } catch (Exception e) {
                                callBack.onCommentIconClick(false);
                            }
                        } else {
                            callBack.onCommentIconClick(false);
                        }
                    }
                }
            });
        }

        if (hugView != null) {
            hugView.setOnIconClickListener(new OnIconClickListener() {
                @Override
                public void onClick(View view) {
                    if (topicModel == null) {
                        return;
                    }
                    // Asks the host for the opposite of the current hugged flag; the flag itself
                    // is only changed through setTopicModel.
                    boolean mHadHug = topicModel.hugged;
                    if (callBack != null) {
                        callBack.onHugChanged(!mHadHug);
                    }
                }
            });
        }

    }

    /**
     * Only acts when comments are closed; otherwise it leaves the gravity and text as they are.
     */
    private void updateCloseCommentState() {
        if (topicModel != null && 1 == topicModel.is_close_comment) {
            fakeWriteCommentView.setGravity(Gravity.CENTER);
            fakeWriteCommentView.setText("评论区已关闭");
        }
    }

    @Override
    protected void initViews() {
        fakeWriteCommentView = findViewById(R.id.tv_fake_write_comment);
        bottomLayout = findViewById(R.id.bottom_layout);
    }

    /**
     * The row is built before listeners are bound because bindListeners only wires views that
     * already exist.
     */
    @Override
    protected void onInit(ISendPanelManager manager) {
        initBottomLayout(buttonModel);
        bindListeners();
        if (praiseView == null) {
        }
    }

    // 底部赞采评布局
    public void initBottomLayout(BottomPanelButtonModel model) {
        // Each non-zero sort key creates a fresh button view and a zero key hides that button.
        // With a null model or no buttons, only the fake input margin is adjusted. Calling this
        // again replaces the button fields with new views.
        if (bottomLayout == null) {
            return;
        }
        if (model == null) {
            updateFakeCommentMargin();
            return;
        } else {
            viewSortMap = new HashMap<>();
            if (model.getShopping_sort() != 0) {
                shoppingCarView = new DetailBottomShoppingCarView(getContext());
                viewSortMap.put(shoppingCarView, model.getShopping_sort());
            }
            if (model.getPraise_sort() != 0) {
                // Praise is inflated as a group: the group is sorted and added to the bar, while
                // praiseView is the child inside it that gets the listener.
                View praiseGroup = ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.base_layout_detail_bottom_praise, null, false);
                praiseView = (PraiseAttitudeView) praiseGroup.findViewById(R.id.praiseLayout);
                praiseHelper = new CommunityDetailPraiseAttitudeViewHelper(getContext(), praiseView);
                viewSortMap.put(praiseGroup, model.getPraise_sort());
            }
            if (model.getCollrct_sort() != 0) {
                collectView = new DetailBottomCollectView(getContext());
                viewSortMap.put(collectView, model.getCollrct_sort());
            }
            if (model.getComment_sort() != 0) {
                commentView = new DetailBottomCommentView(getContext());
                viewSortMap.put(commentView, model.getComment_sort());
            }
            if (model.getHug_sort() != 0) {
                hugView = new DetailBottomHugView(getContext());
                viewSortMap.put(hugView, model.getHug_sort());
            }
            if (model.getEmoji_sort() != 0) {
                emojiView = new BottomEmojiView(getContext());
                viewSortMap.put(emojiView, model.getEmoji_sort());
            }
            if (viewSortMap.isEmpty()) {
                updateFakeCommentMargin();
            } else {
                reset();
            }
        }
    }

    //按顺序重新排列底部按钮，最后一个按钮的间距加宽
    public void reset() {
        // Removes every child except the one at index 0. After each removal i steps back, so index
        // 1 is removed repeatedly; e.g. 4 children become 1 after three removals.
        if (bottomLayout != null && bottomLayout.getChildCount() > 1) {
            for (int i = 0; i < bottomLayout.getChildCount(); i++) {
                if (bottomLayout.getChildCount() > i) {
                    if (i > 0) {
                        bottomLayout.removeViewAt(i);
                        i--;
                    }
                }
            }
        }
        //把ｍＡｐ转换成ｌｉｓｔ再排序
        List<Map.Entry<View, Integer>> list = new ArrayList<Map.Entry<View, Integer>>(viewSortMap.entrySet());
        // Sorts ascending by key. Entries with equal keys keep their HashMap iteration order,
        // which is not defined.
        Collections.sort(list, (o1, o2) -> o1.getValue() - o2.getValue());
        for (int i = 0; i < list.size(); i++) {
            View bottomView = list.get(i).getKey();
            if (bottomView == null) {
                continue;
            }
            // addView gives the view LinearLayout params when it has none, so reading and casting
            // them must come after this call.
            bottomLayout.addView(bottomView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
            if (bottomView instanceof BottomEmojiView) {
                layoutParams.leftMargin = DeviceUtils.dp2px(getContext(), 8);
                layoutParams.rightMargin = DeviceUtils.dp2px(getContext(), 8);
            }
            bottomView.setLayoutParams(layoutParams);
            // Only the last button gets a wider spacer (20), and only if it implements
            // IDetailBottomItemView.
            if (i == list.size() - 1) {
                if (bottomView instanceof IDetailBottomItemView) {
                    ((IDetailBottomItemView) bottomView).resetSpaceViewWidth(20);
                }
            }
        }

    }

    public void setCommentCount(long count) {
        if (commentView != null) {
            commentView.bindCount(count);
        }
    }

    /**
     * 设置点赞显示
     */
    public void setPraiseState(TopicModel model, boolean cancelGifPlay) {
        // Copies the praise flag and count into the stored TopicModel so the next praise tap
        // computes operate from the new state. Does nothing when praise is hidden or either model
        // is null.
        if (praiseView != null && praiseHelper != null && model != null) {
            if (this.topicModel != null) {
                this.topicModel.has_praise = model.has_praise;
                this.topicModel.praise_num = model.praise_num;
            }
            praiseHelper.updatePraiseState(model.has_praise == 1, model.praise_num);
        }
    }

    /**
     * 设置收藏显示
     */
    public void setCollectState(boolean collected) {
        if (collectView == null) return;
        collectView.bindCollectButton(collected, false);
    }

    /**
     * 绑定收藏UI
     */
    public void bindCollectUI(boolean isCollect, long collectNum) {
        if (collectView == null) return;
        collectView.bindCollectUI(isCollect, collectNum, false);
    }

    /**
     * 设置抱抱显示
     *
     * @param hadHug           是否已经抱过
     * @param hugNumer         抱抱人数
     * @param isShowAnimations 是否显示动画
     */
    public void setHugUI(boolean hadHug, long hugNumer, boolean isShowAnimations) {
        if (hugView == null) return;
        hugView.bindHugUI(hadHug, hugNumer, isShowAnimations);
    }


    /**
     * 只操作动画
     */
    public void justDoHugAnim() {
        if (hugView == null) return;
        hugView.justDoHugAnim();
    }

    /**
     * Stores the model even when it is null, which makes the praise and hug taps return early. A
     * non-null model refreshes the closed state, collect, praise, hug and counts.
     */
    public void setTopicModel(TopicModel model) {
        topicModel = model;
        if (model != null) {
            updateCloseCommentState();
            setCollectState(model.is_favorite);
            setPraiseState(model, false);
            setHugUI(model.hugged, model.hug_num, false);
            // A total_review that fails to parse is caught here, which also skips the favorite
            // count below it because both are in the same try.
            try {
                if (commentView != null)
                    commentView.bindCount(Long.parseLong(model.total_review));
                // 设置收藏次数
                if (collectView != null)
                    collectView.bindCount(model.favorite_num);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * 替换为购物车按钮
     */
    public void replaceHugView() {
        // Only edits the sort map: the bar is not rebuilt until reset() runs. A key of -1 sorts
        // before any positive key, and an existing cart keeps its own key.
        viewSortMap.remove(hugView);
        if (shoppingCarView == null) {
            shoppingCarView = new DetailBottomShoppingCarView(getContext());
        }
        if (!viewSortMap.containsKey(shoppingCarView)) {
            viewSortMap.put(shoppingCarView, -1);
        }
    }


    public PraiseAttitudeView getBtnPraise() {
        return praiseView;
    }

    public DetailBottomCommentView getBtnComment() {
        return commentView;
    }

    public DetailBottomHugView getBottomHugView() {
        return hugView;
    }

    public DetailBottomShoppingCarView getDetailBottomShoppingCarView() {
        return shoppingCarView;
    }

    public NormalBottomBar(Context context) {
        super(context);
    }

    public NormalBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * The model and callback are stored before the base init so they are already set when the bar
     * is built.
     */
    public void init(ISendPanelManager manager, CallBack callBack, BottomPanelButtonModel model) {
        buttonModel = model;
        this.callBack = callBack;
        super.init(manager);
    }
}
