/*
 * Static helpers that fill the views of a community feed card from a CommunityFeedModel. They
 * cover the tagged title, the author line, the count line, the vote widget and the close button's
 * feedback dialog. Titles are built as SpannableStrings in which each tag covers one placeholder
 * space at the front, and the title helpers then colour the text by read state through
 * applyReadColor. Voting is split across several calls: bindVote shows the current state and
 * setVoteStateIfLoggedIn stores the choice on the VoteView. handleVoteResult or handleVoteError
 * then reports the outcome, and a successful result is written back into the model.
 */
package com.velmefen.seeyou.ui.activity.community.ui.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.RemoveNoLikeFeedEvent;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteResultModel;
import com.velmefen.seeyou.ui.activity.community.views.CenterImageSpan;
import com.velmefen.seeyou.ui.activity.community.views.EmptySpaceSpan;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.feedback.NewsCloseFeedBackModel;
import com.oblatia.period.base.feedback.NewsHomeCloseFeedBackDialog;
import com.oblatia.period.base.widget.vote.VoteView;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CommunityFeedItemViewHelper {

    private static final String VOTE_FAILED = "投票失败";
    private static final String VOTE_SUCCESS = "投票成功";

    /**
     * Private, because the class holds only static methods.
     */
    private CommunityFeedItemViewHelper() {

    }

    /**
     * Null data leaves the view as it is, whereas bindTitleWithTags clears the text when the title
     * is empty.
     */
    public static void bindTitle(TextView tvTitle, CommunityFeedModel data, boolean isFromReplyList) {
        if (data == null) {
            return;
        }
        bindTitleWithTags(tvTitle, data, isFromReplyList);
    }

    public static void setTextWithReadState(TextView view, String text, boolean isReaded) {
        // Empty text returns early, leaving whatever text and colour the view already had.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        view.setText(text);
        applyReadColor(view, isReaded);
    }

    public static void setSpecialTopicTitle(TextView tvTitle, String text, boolean isReaded) {
        IconTextSpan tagSpan = new IconTextSpan(QuavolixFramework.getContext(), R.color.tag_special_topic, "专题");
        tagSpan.setRadius(5);
        tagSpan.setTextSize(11, false);
        tagSpan.setTextColor(R.color.white_a);
        tagSpan.setHeight(17);
        tagSpan.setWidth(28);

        // The leading space is the placeholder the tag span covers, so the tag replaces character
        // 0 and the text starts at index 1.
        SpannableString strToSpan = new SpannableString(" " + text);
        strToSpan.setSpan(tagSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(strToSpan);
        applyReadColor(tvTitle, isReaded);
    }

    public static void setAuthorName(@NonNull TextView tvAuthor, @NonNull CommunityFeedModel data) {
        // Type 2 cards show the fixed special-topic list name in red and ignore the model's name
        // fields.
        if (data.type == 2) {
            SkinManager.getInstance().setTextColor(tvAuthor, R.color.red_b);
            tvAuthor.setText(QuavolixFramework.getContext().getString(R.string.community_feed_special_topic_list_name));
        } else {
            if (data.isCustomCard()) {
                SkinManager.getInstance().setTextColor(tvAuthor, R.color.red_b);
            } else {
                SkinManager.getInstance().setTextColor(tvAuthor, R.color.black_c);
            }
            // Falls back in this order: user_screen_name, publisher.screen_name, circle_name, then
            // an empty string, so no earlier name stays on the view.
            if (!StringUtils.isEmpty(data.user_screen_name)) {
                tvAuthor.setText(data.user_screen_name);
            } else if (data.publisher != null && !StringUtils.isEmpty(data.publisher.screen_name)) {
                tvAuthor.setText(data.publisher.screen_name);
            } else if (!StringUtils.isEmpty(data.circle_name)) {
                tvAuthor.setText(data.circle_name);
            } else {
                tvAuthor.setText("");
            }
        }
    }

    /**
     * Clicking anchorView opens the feedback dialog built from model.label. Choosing reasons sends
     * them through CommunityController with model.id and model.recomm_type. It then posts a
     * RemoveNoLikeFeedEvent with the id and type on the EventBus.
     */
    public static void bindCloseDialog(final Activity activity, final View anchorView, final CommunityFeedModel model) {
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onMethodEnter returns true, onIntercept takes the click and no dialog opens.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper$1",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                NewsHomeCloseFeedBackDialog newsCloseFeedBackDialog = new NewsHomeCloseFeedBackDialog(activity, anchorView, model.label);
                newsCloseFeedBackDialog.setClickListener(new NewsHomeCloseFeedBackDialog.OnHomeCloseFeedBackClickListener() {
                    @Override
                    public void onFeedBackSelected(List<NewsCloseFeedBackModel> list) {
                        CommunityController.getInstance().postFeedBackData(model.id, model.recomm_type, list);
                        EventBus.getDefault().post(new RemoveNoLikeFeedEvent(model.id, model.type));
                    }
                });
                newsCloseFeedBackDialog.show();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper$1",
                        this, "onClick", null, "V");
            }
        });
    }

    /**
     * Works like bindCloseDialog but takes its data as arguments. Feedback goes out under recommId
     * and recommType, while the removal event carries only feedId. Opening the dialog also logs an
     * analytics click event.
     */
    public static void bindCloseDialogWithFeedback(final Activity activity, final View anchorView, final int feedId, final List<NewsCloseFeedBackModel> feedbackData, final int recommId, final int recommType) {
        anchorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper$2",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper$2",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                NewsHomeCloseFeedBackDialog newsCloseFeedBackDialog = new NewsHomeCloseFeedBackDialog(activity, anchorView, feedbackData);
                AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "ryhtffk");
                newsCloseFeedBackDialog.setClickListener(new NewsHomeCloseFeedBackDialog.OnHomeCloseFeedBackClickListener() {
                    @Override
                    public void onFeedBackSelected(List<NewsCloseFeedBackModel> list) {
                        CommunityController.getInstance().postFeedBackData(recommId, recommType, list);
                        EventBus.getDefault().post(new RemoveNoLikeFeedEvent(feedId));
                    }
                });
                newsCloseFeedBackDialog.show();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper$2",
                        this, "onClick", null, "V");
            }
        });
    }

    /**
     * Picks one count and suffix, and the first match wins: type 2, then activity, then custom
     * card, then live, otherwise total_review. Counts of 10000 or more are shown in units of 万
     * using integer division, so a plain post with 25800 replies shows "2万回复". Zero or a negative
     * count hides the view.
     */
    @SuppressLint("SetTextI18n")
    public static void setCountText(@NonNull TextView tvReplyCount, @NonNull CommunityFeedModel data) {
        int count = data.total_review;
        String countStr = "回复";
        if (data.type == 2) {
            count = data.view_times;
            countStr = "热度";
        } else if (data.is_activity) {
            count = data.view_times;
            countStr = "浏览";
        } else if (data.isCustomCard()) {
            count = data.view_times;
            countStr = "阅读";
        } else if(data.is_live){
            count = data.total_view;
            countStr = "观看";
        }
        if (count > 0) {
            tvReplyCount.setVisibility(View.VISIBLE);
            if (count >= 10000) {
                tvReplyCount.setText(count / 10000 + "万" + countStr);
            } else {
                tvReplyCount.setText(count + countStr);
            }
        } else {
            tvReplyCount.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the same way as setCountText, but for a count and suffix the caller supplies. 9999
     * shows in full, 10000 to 19999 shows as "1万", and 0 or less hides the view.
     */
    @SuppressLint("SetTextI18n")
    public static void setCountWithSuffix(@NonNull TextView tvReplyCount, int count, String countStr) {
        if (count > 0) {
            tvReplyCount.setVisibility(View.VISIBLE);
            if (count >= 10000) {
                tvReplyCount.setText(count / 10000 + "万" + countStr);
            } else {
                tvReplyCount.setText(count + countStr);
            }
        } else {
            tvReplyCount.setVisibility(View.GONE);
        }
    }

    /**
     * Read titles get black_b and unread ones get black_at.
     */
    private static void applyReadColor(TextView view, boolean isReaded) {
        if (isReaded) {
            SkinManager.getInstance().setTextColor(view, R.color.black_b);
        } else {
            SkinManager.getInstance().setTextColor(view, R.color.black_at);
        }
    }

    /**
     * Empty text hides the view rather than leaving the old text visible.
     */
    public static void setVisibleText(TextView v, String text) {
        if (!StringUtils.isEmpty(text)) {
            v.setVisibility(View.VISIBLE);
            v.setText(text);
        } else {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the title as a run of one-space placeholders followed by the title, storing the span
     * for placeholder i at whatToSpan index i. Every branch that adds a span must append exactly
     * one space as well. Example: a live, hot post gives three spaces plus the title, with the
     * live tag at 0, the hot tag at 1 and a 3-unit gap at 2.
     */
    public static void bindTitleWithTags(TextView tvTitle, CommunityFeedModel data, boolean isFromReplyList) {
        // An empty title clears the view and skips the read colour.
        if (data == null || StringUtils.isEmpty(data.title)) {
            tvTitle.setText("");
            return;
        }
        Context context = QuavolixFramework.getContext();

        // A null image list counts as having no images.
        boolean hasImage = (data.images == null ? 0 : data.images.size()) > 0;

        List<Object> whatToSpan = new ArrayList<Object>();
        StringBuilder ssb = new StringBuilder();

        // 1-1位置tag
        if (data.is_live) {
            // 直播
            ssb.append(" ");
            // Live posts get only the live tag in this first slot, and the image and ad checks are
            // skipped for them.
            whatToSpan.add(new IconTextSpan(context, R.color.tag_zhiding, context.getString(R.string.living_text_icon)));

        } else if (!isFromReplyList) {
            // 含图icon
            if (hasImage) {
                // Outside reply lists, a post with images gets a picture icon followed by a 2-unit
                // spacer, each on its own placeholder.
                ssb.append(" ");
                whatToSpan.add(new CenterImageSpan(context, R.drawable.apk_tata_picture));

                ssb.append(" ");
                whatToSpan.add(new EmptySpaceSpan(context, 2));
            }

        } else {
            // 广告
            if (data.is_ad) {
                // In reply lists this slot holds the ad tag, not the image icon.
                ssb.append(" ");
                whatToSpan.add(new IconTextSpan(context, R.color.tag_ad, "广告"));
            }
        }

        // 1-2活动
        if (data.is_activity) {
            // The activity, vote, elite, hot and new tags are independent of each other, so any
            // mix can appear, always in this order.
            ssb.append(" ");
            whatToSpan.add(new IconTextSpan(context, R.color.tag_zhiding, "活动"));
        }

        // 1-3投票
        if (data.is_vote) {
            ssb.append(" ");
            whatToSpan.add(new IconTextSpan(context, R.color.tag_vote, "投"));
        }

        // 1-4精华
        if (data.is_elite) {
            ssb.append(" ");
            whatToSpan.add(new IconTextSpan(context, R.color.tag_elite, "精"));
        }

        // 1-5热门
        if (data.is_hot) {
            ssb.append(" ");
            whatToSpan.add(new IconTextSpan(context, R.color.tag_hot, "热"));

        }
        // 1-6最新
        if (data.is_new) {
            ssb.append(" ");
            whatToSpan.add(new IconTextSpan(context, R.color.tag_new, "新"));
        }

        // 1-7与标题的间距
        if (whatToSpan.size() > 0) {
            // The spacer before the title is added only when at least one tag exists, so a plain
            // title starts at index 0.
            ssb.append(" ");
            whatToSpan.add(new EmptySpaceSpan(context, 3));

        }

        ssb.append(data.title);

        SpannableString strToSpan = new SpannableString(ssb);
        // Span i covers character i, which is placeholder i, because spaces and spans were
        // appended in the same order.
        for (int i = 0, len = whatToSpan.size(); i <= len - 1; i++) {
            Object span = whatToSpan.get(i);
            strToSpan.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvTitle.setText(strToSpan);
        applyReadColor(tvTitle, data.isHasRead());
    }

    // 绑定vote控件
    public static void bindVote(VoteView voteView, CommunityFeedModel data, int position, VoteView.VoteClickListener voteClickListener, TextView tvReplyCount) {
        // Reads items 0 and 1, so whenever isShowVote returns true, vote.items must hold at least
        // two options. The left option's rate sets the progress.
        if (data.isShowVote()) {
            VoteOptionModel leftVoteOptionModel = data.vote.items.get(0);
            VoteOptionModel rightVoteOptionModel = data.vote.items.get(1);
            voteView.setLeftText(leftVoteOptionModel.name);
            voteView.setRightText(rightVoteOptionModel.name);
            voteView.setVoteProgress(leftVoteOptionModel.rate);
            voteView.setHasVote(data.vote.is_voted);
            voteView.setVoteClickListener(voteClickListener);
            voteView.setVisibility(View.VISIBLE);
            // The voter count shows only after this user has voted; otherwise 0 is passed, which
            // hides the count view.
            setCountWithSuffix(tvReplyCount, data.vote.is_voted ? data.vote.vote_times : 0, "人已投票");
        } else {
            voteView.setVisibility(View.GONE);
            tvReplyCount.setVisibility(View.GONE);
        }
    }

    /**
     * When ensureLoggedIn succeeds, stores the ids on the VoteView, with checkId wrapped in a
     * one-element list, and returns false. When it fails, nothing is stored and the method returns
     * true.
     */
    public static boolean setVoteStateIfLoggedIn(VoteView voteView, int leftBtnIndex, int rightBtnIndex, int checkId) {
        if (CommunityController.ensureLoggedIn(QuavolixFramework.getApplication())) {
            voteView.setTopic_id(leftBtnIndex);
            voteView.setVote_id(rightBtnIndex);
            ArrayList<Integer> checkIdList = new ArrayList<>();
            checkIdList.add(checkId);
            voteView.setItem_id(checkIdList);
            return false;
        } else {
            return true;
        }
    }

    public static void handleVoteResult(int vid, int vfid, List<Integer> voteItemIds, Object result, CommunityFeedModel data, VoteView voteView, TextView replyCount) {
        // A result is applied only when both the feed id and the vote id match this card's data. A
        // model with no vote also returns here.
        if (vid != data.id || data.vote == null || vfid != data.vote.id) {
            // result was not for this vote
            return;
        }

        try {
            // Writing the untyped result out as JSON and parsing it back converts it into a
            // VoteResultModel. Any failure here reaches the catch, which shows the failure toast.
            VoteResultModel resultModel = new Gson().fromJson(new Gson().toJson(result), VoteResultModel.class);
            // Stays as the failure text if the result parses to null. Otherwise the server tip is
            // used, or the success text when the tip is empty.
            String msg = VOTE_FAILED;
            Application context = QuavolixFramework.getApplication();
            if (resultModel != null) {
                if (StringUtils.isEmpty(resultModel.tip)) {
                    msg = VOTE_SUCCESS;
                } else {
                    msg = resultModel.tip;
                }

                // Only a non-empty item list updates the widget and the model. Copying items and
                // vote_times into data.vote means a later bindVote shows the same state.
                if (resultModel.items != null && resultModel.items.size() > 0) {
                    // set progress
                    voteView.setVoteProgress(resultModel.items.get(0).rate);
                    voteView.setHasVote(true);
                    data.vote.is_voted = true;
                    data.vote.items = resultModel.items;
                    data.vote.vote_times = resultModel.vote_times;
                    setCountWithSuffix(replyCount, data.vote.vote_times, "人已投票");
                }
            }
            ToastUtils.show(context, msg);
        } catch (Exception e) {
            ToastUtils.show(QuavolixFramework.getApplication(), VOTE_FAILED);
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shows the failure toast for every error.
     */
    public static void handleVoteError(int vid, int vfid, List<Integer> voteItemIds, Throwable throwable) {
        ToastUtils.show(QuavolixFramework.getApplication(), VOTE_FAILED);
    }

}
