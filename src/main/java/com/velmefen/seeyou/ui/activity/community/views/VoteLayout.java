/*
 * Displays a poll: a title, an options view from VoteViewFactory, a vote button and an optional
 * participant count. The layout stays hidden until bindVoteModel receives a model that the factory
 * can render. Pressing vote checks login, the network, the bound model and that at least one
 * option is selected, then passes the selected options to the registered listener.
 * updateVoteButton switches the button between an active styled button and a plain, non-clickable
 * status label.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.controller.VoteController;
import com.velmefen.seeyou.ui.activity.community.model.VoteModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.VoteViewFactory;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class VoteLayout extends LinearLayout {

    private Context context;
    private TextView titleView;
    private LinearLayout contentLayout;
    private Button voteButton;
    private TextView detailView;
    /**
     * Last bound model; the vote button reads its items when pressed.
     */
    private VoteModel voteModel;
    private OnVoteBtnClickListener listener;

    public VoteLayout(Context context) {
        super(context);
        init(context);
    }

    public VoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(0, 0, 0, DeviceUtils.dp2px(getContext(), 10));
        // Hidden until a model is bound.
        setVisibility(GONE);
        SkinManager.getInstance().setDrawable(this, R.drawable.shape_vote_layout_bg);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件，不向下层传递
            }
        });
        ViewFactory viewFactory = ViewFactory.from(this.context);
        viewFactory.getLayoutInflater().inflate(R.layout.layout_vote_layout, this, true);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        voteButton = (Button) findViewById(R.id.btn_vote);
        voteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the login check fails, the press does nothing further here.
                if (CommunityController.getInstance().checkLoginAndNicknameDefault()) {
                    // 处理投票按钮点击事件
                    if (!NetWorkStatusUtils.isNetworkAvailable(context)) {
                        ToastUtils.showToast(context, R.string.vote_no_network);
                        return;
                    }
                    if (voteModel == null) {
                        return;
                    }
                    // Selection is read from the bound model's items when the button is tapped.
                    // With nothing selected, a toast asks for a choice and the listener is not
                    // called.
                    List<VoteOptionModel> items = voteModel.items;
                    if (!VoteController.hasSelection(items)) {
                        ToastUtils.showToast(context, R.string.vote_must_select_at_least_one);
                        return;
                    }
                    // Without a listener, a valid vote press has no further effect.
                    if (listener != null) {
                        listener.onVote(VoteController.getSelectedOptions(items));
                    }
                }
            }
        });
        detailView = (TextView) findViewById(R.id.tv_vote_detail);
    }

    /**
     * 绑定投票视图
     */
    public void bindVoteModel(VoteModel voteModel, boolean showVersion119) {
        if (voteModel == null) {
            setVisibility(GONE);
            return;
        }
        this.voteModel = voteModel;
        setVisibility(VISIBLE);
        // The button state is set before the options view is built. It is therefore already
        // updated even when the factory later returns null and the layout is hidden.
        updateVoteButton(voteModel.isVoteOver(), voteModel.is_voted,
                voteModel.vote_times, showVersion119);
        if (StringUtils.isBlank(voteModel.title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(voteModel.title);
        }
        // Removes the previous options view, so rebinding replaces it rather than stacking
        // another.
        contentLayout.removeAllViews();
        View view = VoteViewFactory.createView(context, voteModel, showVersion119);
        if (view != null) {
            contentLayout.addView(view);
        } else {
            // A null view from the factory hides the whole layout, while the model stays stored
            // for the vote button.
            setVisibility(GONE);
        }
    }

    /**
     * Same as bindVoteModel; rebuilds everything from the given model.
     */
    public void refreshVote(VoteModel voteModel, boolean showVersion119) {
        bindVoteModel(voteModel, showVersion119);
    }

    /**
     * 更新投票按钮视图
     */
    public void updateVoteButton(boolean isOver, boolean isVoted, int vote_times, boolean showVersion119) {
        voteButton.setVisibility(View.VISIBLE);
        // Voted is checked before over, so a finished poll the user voted in shows the voted
        // label. In both closed states the count, when shown, is appended to the label after " | "
        // and the separate detail line is hidden.
        if (isVoted) {
            detailView.setVisibility(GONE);
            StringBuilder sb = new StringBuilder(getContext().getString(R.string.has_voted));
            if (showVersion119) {
                sb.append(" | ").append(formatVoterCount(vote_times));
            }
            // Clearing the background, disabling clicks and sizing to content make the button read
            // as plain status text.
            voteButton.setBackgroundResource(0);
            voteButton.setClickable(false);
            voteButton.setText(sb.toString());
            SkinManager.getInstance().setTextColor(voteButton, R.color.black_c);
            ViewUtils.setSize(voteButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (isOver) {
            detailView.setVisibility(GONE);
            StringBuilder sb = new StringBuilder(getContext().getString(R.string.vote_over));
            if (showVersion119) {
                sb.append(" | ").append(formatVoterCount(vote_times));
            }
            voteButton.setBackgroundResource(0);
            voteButton.setClickable(false);
            voteButton.setText(sb.toString());
            SkinManager.getInstance().setTextColor(voteButton, R.color.black_c);
            ViewUtils.setSize(voteButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Open poll: a clickable 100 by 36dp button. The count appears on the detail line only
            // when showVersion119 is set.
            SkinManager.getInstance().setDrawable(voteButton, R.drawable.shape_btn_vote);
            voteButton.setClickable(true);
            voteButton.setText(R.string.vote);
            SkinManager.getInstance().setTextColor(voteButton, R.color.white_a);
            ViewUtils.setSize(voteButton, DeviceUtils.dp2px(getContext(), 100), DeviceUtils.dp2px(getContext(), 36));
            if (showVersion119) {
                detailView.setVisibility(VISIBLE);
                detailView.setText(formatVoterCount(vote_times));
            } else {
                detailView.setVisibility(GONE);
            }
        }
    }

    /**
     * Counts up to 9999 are written in full. Larger counts are divided by 10000, shown with one
     * decimal and followed by the 万 unit; for example, 12345 gives 1.2万. Both forms follow a fixed
     * prefix.
     */
    private String formatVoterCount(int vote_times) {
        StringBuilder sb = new StringBuilder();
        sb.append("总参与人数");
        if (vote_times <= 9999) {
            sb.append(vote_times);
        } else {
            float ten = 10000;
            sb.append(String.format("%1$.1f万", vote_times * 1.0f / ten));
        }
        return sb.toString();
    }

    public void setOnVoteBtnClickListener(OnVoteBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the selected options once a vote press passes all checks.
     */
    public interface OnVoteBtnClickListener {
        void onVote(List<VoteOptionModel> options);
    }

}
