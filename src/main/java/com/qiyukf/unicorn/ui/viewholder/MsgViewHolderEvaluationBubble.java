/*
 * Renders a rating card in the chat list and keeps the message's EvaluationBubbleAttachment in
 * step with what the user picks. bindContentView takes an EvaluationConfig from the attachment, or
 * from the session's evaluation manager if it has none. initView then builds one icon per rating
 * option and restores any earlier choice, tags, remark and resolved flag from the attachment. Icon
 * taps, tag clicks, remark edits and the resolved buttons all end in updateMsg, which writes the
 * change into the attachment and persists the message only for remark and resolved changes. Submit
 * validates the choice and hands it to the evaluation manager's doEvaluate, while cancel clears
 * the rating and marks the attachment as cancelled. selectStar, selectTagPosition and currTagList
 * are shared by every path, so selectStar must be set before tags are shown or stored.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.basesdk.utils.system.ToastUtil;
import com.qiyukf.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.evaluation.entry.EvaluationOptionEntry;
import com.qiyukf.unicorn.cache.UnicornPreferences;
import com.qiyukf.unicorn.model.CompanySettingResponse;
import com.qiyukf.unicorn.protocol.attach.model.EvaluationConfig;
import com.qiyukf.unicorn.protocol.attach.notification.EvaluationBubbleAttachment;
import com.qiyukf.unicorn.session.SessionManager;
import com.qiyukf.unicorn.ui.evaluate.EvaluationBubbleRemarkDialog;
import com.qiyukf.unicorn.ui.evaluate.EvaluationItemInfo;
import com.qiyukf.unicorn.uicustom.UIConfigManager;
import com.qiyukf.unicorn.uicustom.UIConfigUtil;
import com.qiyukf.unicorn.widget.flowlayout.FlowLayout;
import com.qiyukf.unicorn.widget.flowlayout.TagAdapter;
import com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MsgViewHolderEvaluationBubble extends MsgViewHolderBase implements View.OnClickListener {

    private static final int SELECTED_NONE = -1;
    /**
     * Index into the config's entry list of the chosen option, or -1 when nothing is chosen. It is
     * an entry index, not the on-screen icon position, because onStarSelect maps icon positions
     * through processSelectPostion. updateMsg and submit do nothing while it is -1.
     */
    private int selectStar = -1;
    /**
     * Tag texts of the chosen entry. tagAdapter wraps this same list, so it is cleared and
     * refilled in place and then followed by notifyDataChanged, never replaced.
     */
    private List<String> currTagList = new ArrayList();
    private EvaluationBubbleAttachment attachment;
    private Button btnSubmit;
    private EvaluationConfig config;
    private TextView etRemark;
    private LinearLayout evaluationGroup;
    /**
     * One set of selected tag positions per evaluation entry, indexed like the entry list and
     * rebuilt on every bind. Because each entry has its own set, switching to another rating and
     * back keeps the tags picked for each one until the next bind.
     */
    private Set<Integer>[] selectTagPosition;
    private TagFlowLayout tagLayout;
    private Button ysfBtnEvaluatorBubbleCancel;
    private LinearLayout ysfLlEvaluationDialogRemarkParent;
    private LinearLayout ysfLlEvaluatorDialogSolveParent;
    private TextView ysfTvEvaluatorRemarkWordCount;
    private TextView ysfTvEvaluatorSelectScore;
    private TextView ysfTvEvaluatorSolve;
    private TextView ysfTvEvaluatorUnsolve;
    private RelativeLayout ysf_rl_evaluator_bubble_btn_parent;
    private TextWatcher watcher = new TextWatcher() {

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable editable) {
            // Keeps the counter in the form length/200 and pushes the new text into the
            // attachment. updateMsg(2) persists the message only when the text is non-empty and
            // differs from the stored remark.
            MsgViewHolderEvaluationBubble.this.ysfTvEvaluatorRemarkWordCount.setText(editable.length() + "/200");
            MsgViewHolderEvaluationBubble.this.updateMsg(2);
        }
    };
    private TagAdapter<String> tagAdapter = new TagAdapter<String>(currTagList) {

        @Override // com.qiyukf.unicorn.widget.flowlayout.TagAdapter
        public View getView(FlowLayout flowLayout, int i, String str) {
            View inflate = LayoutInflater.from(flowLayout.getContext()).inflate(R.layout.ysf_evaluation_tag_item, flowLayout, false);
            TextView textView = (TextView) inflate.findViewById(R.id.ysf_tag_text);
            textView.setText(str);
            // The selected state is read from the current entry's set, so selectStar must already
            // point to a valid entry whenever currTagList is non-empty. onStarSelect sets it
            // before it fills the list.
            textView.setSelected(MsgViewHolderEvaluationBubble.this.selectTagPosition[MsgViewHolderEvaluationBubble.this.selectStar].contains(i));
            // With UI customization on, the tag's text color list and stroke background are built
            // from the company dialog color and the grey resource.
            if (UIConfigManager.getInstance().isOpenUICustom()) {
                textView.setTextColor(UIConfigUtil.getCustomColorList(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), MsgViewHolderEvaluationBubble.this.context.getResources().getColor(R.color.ysf_grey_999999)));
                textView.setBackgroundDrawable(UIConfigUtil.getStrokeEvaluatorTagBtnBack(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor()));
            }
            return inflate;
        }
    };
    private TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {

        @Override // com.qiyukf.unicorn.widget.flowlayout.TagFlowLayout.OnTagClickListener
        public boolean onTagClick(View view, int i, FlowLayout flowLayout) {
            // Once the evaluation has been submitted, tags are frozen. Returning true consumes the
            // click without changing anything.
            if (MsgViewHolderEvaluationBubble.this.attachment.isClickEvaluator()) {
                return true;
            }
            TextView textView = (TextView) view.findViewById(R.id.ysf_tag_text);
            // Toggles the view state and the position in the current entry's set together, so the
            // adapter redraws the same selection later.
            if (!textView.isSelected()) {
                textView.setSelected(true);
                MsgViewHolderEvaluationBubble.this.selectTagPosition[MsgViewHolderEvaluationBubble.this.selectStar].add(Integer.valueOf(i));
            } else {
                textView.setSelected(false);
                MsgViewHolderEvaluationBubble.this.selectTagPosition[MsgViewHolderEvaluationBubble.this.selectStar].remove(Integer.valueOf(i));
            }
            // Mode 1 rewrites the attachment's tag list from the position set but does not persist
            // the message.
            MsgViewHolderEvaluationBubble.this.updateMsg(1);
            return true;
        }
    };

    /**
     * Both sides return 0; bindContentView sets the container background itself from leftBgResId
     * or rightBgResId.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected int getContentResId() {
        return R.layout.ysf_message_item_evaluation;
    }

    /**
     * Looks up every view of the card once and wires it. The holder itself is the click listener
     * for the remark field, submit, cancel and both resolved buttons, and onClick tells them apart
     * by view id.
     */
    @Override
    protected void inflateContentView() {
        this.etRemark = (TextView) findViewById(R.id.ysf_evaluation_bubble_et_remark);
        this.btnSubmit = (Button) findViewById(R.id.ysf_btn_evaluator_bubble_submit);
        this.ysfTvEvaluatorSelectScore = (TextView) findViewById(R.id.ysf_tv_evaluator_bubble_select_score);
        this.evaluationGroup = (LinearLayout) findViewById(R.id.ysf_evaluation_bubble_radio_group);
        this.ysfTvEvaluatorSolve = (TextView) findViewById(R.id.ysf_tv_evaluator_bubble_solve);
        this.ysfTvEvaluatorUnsolve = (TextView) findViewById(R.id.ysf_tv_evaluator_bubble_unsolve);
        this.ysfTvEvaluatorRemarkWordCount = (TextView) findViewById(R.id.ysf_tv_evaluator_bubble_remark_word_count);
        this.ysfLlEvaluationDialogRemarkParent = (LinearLayout) findViewById(R.id.ysf_ll_evaluation_bubble_remark_parent);
        this.ysfLlEvaluatorDialogSolveParent = (LinearLayout) findViewById(R.id.ysf_ll_evaluator_bubble_solve_parent);
        this.ysfBtnEvaluatorBubbleCancel = (Button) findViewById(R.id.ysf_btn_evaluator_bubble_cancel);
        this.ysf_rl_evaluator_bubble_btn_parent = (RelativeLayout) findViewById(R.id.ysf_rl_evaluator_bubble_btn_parent);
        this.tagLayout = (TagFlowLayout) findViewById(R.id.ysf_evaluation_bubble_tag_layout);
        this.etRemark.setOnClickListener(this);
        this.btnSubmit.setOnClickListener(this);
        this.tagLayout.setAdapter(this.tagAdapter);
        this.tagLayout.setOnTagClickListener(this.tagClickListener);
        this.ysfBtnEvaluatorBubbleCancel.setOnClickListener(this);
        this.etRemark.addTextChangedListener(this.watcher);
        this.ysfTvEvaluatorSolve.setOnClickListener(this);
        this.ysfTvEvaluatorUnsolve.setOnClickListener(this);
        // With UI customization on, the submit button and the two resolved buttons are themed from
        // the company dialog color and the method returns early. Otherwise only the submit button
        // gets the default background.
        if (UIConfigManager.getInstance().isOpenUICustom()) {
            CompanySettingResponse companySettingResponse = UIConfigManager.getInstance().getCompanySettingResponse();
            this.btnSubmit.setBackgroundDrawable(UIConfigUtil.getThemeBtnBack(companySettingResponse.getDialogColor()));
            this.ysfTvEvaluatorSolve.setTextColor(UIConfigUtil.getCustomColorList(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), this.context.getResources().getColor(R.color.ysf_grey_999999)));
            this.ysfTvEvaluatorUnsolve.setTextColor(UIConfigUtil.getCustomColorList(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), this.context.getResources().getColor(R.color.ysf_grey_999999)));
            this.ysfTvEvaluatorSolve.setBackgroundDrawable(UIConfigUtil.getStrokeEvaluatorResolueBtnBack(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor()));
            this.ysfTvEvaluatorUnsolve.setBackgroundDrawable(UIConfigUtil.getStrokeEvaluatorResolueBtnBack(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor()));
            return;
        }
        this.btnSubmit.setBackgroundResource(R.drawable.ysf_evaluator_btn_first_bg);
    }

    @Override
    protected void bindContentView() {
        // Received messages use the left bubble background and sent ones the right.
        this.contentContainer.setBackgroundResource(isReceivedMessage() ? leftBgResId() : rightBgResId());
        // The holder is reused across messages, so the selection and tag list are reset before
        // anything else. The adapter reads selectTagPosition[selectStar] for every listed tag, so
        // the list must not hold stale tags.
        this.selectStar = -1;
        this.currTagList.clear();
        this.tagAdapter.notifyDataChanged();
        this.attachment = (EvaluationBubbleAttachment) this.message.getAttachment();
        EvaluationBubbleAttachment evaluationBubbleAttachment = this.attachment;
        if (evaluationBubbleAttachment != null) {
            this.config = evaluationBubbleAttachment.getEvaluationConfig();
        }
        EvaluationConfig evaluationConfig = this.config;
        // Falls back to the session-wide config when the attachment has none or its config has no
        // entry list. The code below assumes the resulting config and its entry list are non-null.
        if (evaluationConfig == null || evaluationConfig.getEvaluationEntryList() == null) {
            this.config = SessionManager.getInstance().getEvaluationManager().getEvaluationConfig(this.message.getSessionId());
        }
        // A fresh empty set per entry, so tag picks from a previously bound message never carry
        // over to this one.
        this.selectTagPosition = new Set[this.config.getEvaluationEntryList().size()];
        for (int i = 0; i < this.selectTagPosition.length; i++) {
            this.selectTagPosition[i] = new HashSet();
        }
        initView();
    }

    /**
     * Builds the rating icons and restores the card from the attachment. Config type 2 gives two
     * hand icons, types 3 and 4 give that many stars, and any other type gives five stars, so the
     * entry list must hold at least that many entries. Everything runs only when the attachment is
     * non-null.
     */
    private void initView() {
        // Default icon position for the five-star case; it is lowered below for types 2, 3 and 4.
        int i = 4;
        if (this.attachment != null) {
            int type = this.config.getType();
            List<EvaluationOptionEntry> evaluationEntryList = this.config.getEvaluationEntryList();
            final List arrayList = new ArrayList();
            if (type == 2) {
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(0).getName(), R.drawable.ysf_back_evaluator_sorce_up_hand));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(1).getName(), R.drawable.ysf_back_evaluator_score_down_hand));
            } else if (type == 3) {
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(0).getName(), R.drawable.ysf_back_evaluator_star));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(1).getName(), R.drawable.ysf_back_evaluator_star));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(2).getName(), R.drawable.ysf_back_evaluator_star));
            } else if (type == 4) {
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(0).getName(), R.drawable.ysf_back_evaluator_star));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(1).getName(), R.drawable.ysf_back_evaluator_star));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(2).getName(), R.drawable.ysf_back_evaluator_star));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(3).getName(), R.drawable.ysf_back_evaluator_star));
            } else {
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(0).getName(), R.drawable.ysf_back_evaluator_star));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(1).getName(), R.drawable.ysf_back_evaluator_star));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(2).getName(), R.drawable.ysf_back_evaluator_star));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(3).getName(), R.drawable.ysf_back_evaluator_star));
                arrayList.add(new EvaluationItemInfo(evaluationEntryList.get(4).getName(), R.drawable.ysf_back_evaluator_star));
            }
            // selectStar is still -1 here, so the watcher's updateMsg(2) does nothing. That keeps
            // the attachment's stored remark from being overwritten before it is read back further
            // down.
            this.etRemark.setText("");
            this.evaluationGroup.removeAllViews();
            int i2 = -1;
            for (EvaluationItemInfo evaluationItemInfo : (List<EvaluationItemInfo>) arrayList) {
                ImageView imageView2 = new ImageView(this.context);
                imageView2.setImageResource(evaluationItemInfo.getImage());
                // The icon position, which is also the entry index whose value is compared below.
                // It is captured as final for the click listener.
                final int indexOf = arrayList.indexOf(evaluationItemInfo);
                imageView2.setOnClickListener(new View.OnClickListener() {

                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        // Icons ignore taps after submission.
                        if (!MsgViewHolderEvaluationBubble.this.attachment.isClickEvaluator()) {
                            MsgViewHolderEvaluationBubble.this.onStarSelect(indexOf);
                        }
                    }
                });
                // Each icon is 35dp square with 6dp margins on the left and right.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtils.dp2px(35.0f), ScreenUtils.dp2px(35.0f));
                layoutParams.setMargins(ScreenUtils.dp2px(6.0f), 0, ScreenUtils.dp2px(6.0f), 0);
                this.evaluationGroup.addView(imageView2, layoutParams);
                EvaluationBubbleAttachment evaluationBubbleAttachment = this.attachment;
                // Remembers the position of the entry whose value equals the attachment's stored
                // evaluation, unless the stored value is -1.
                if (!(evaluationBubbleAttachment == null || evaluationBubbleAttachment.getEvaluation() == -1 || this.attachment.getEvaluation() != evaluationEntryList.get(indexOf).getValue())) {
                    i2 = indexOf;

                }
            }
            EvaluationBubbleAttachment evaluationBubbleAttachment2 = this.attachment;
            // With no matching stored rating and no earlier cancel, a default icon is
            // pre-selected: icon 0 for type 2, 2 for type 3, 3 for type 4 and 4 otherwise. After
            // mapping, each of these lands on entry 0. For example, with type 3, onStarSelect(2)
            // lights icons 0 to 2 and sets selectStar = 2 - 2 = 0.
            if (evaluationBubbleAttachment2 != null && i2 == -1 && !evaluationBubbleAttachment2.isClickCancel()) {


                if (this.config.getType() == 2) {
                    i = 0;
                } else if (this.config.getType() == 3) {
                    i = 2;
                } else if (this.config.getType() == 4) {
                    i = 3;
                }

                onStarSelect(i);
            } else if (i2 != -1) {
                onStarSelect(processSelectPostion(i2));
            }
            // selectStar may now be set, so this setText goes through the watcher into
            // updateMsg(2). The text equals the stored remark, so the message is not persisted
            // again.
            if (!TextUtils.isEmpty(this.attachment.getRemarks())) {
                this.etRemark.setText(this.attachment.getRemarks());
            } else {
                this.etRemark.setText("");
            }
            // onStarSelect above records the entry value through updateMsg(0), so evaluation stays
            // -1 here only when no icon was selected, as after a cancel with no stored rating. In
            // that case the score label is cleared and the detail areas are hidden.
            if (this.attachment.getEvaluation() == -1) {
                this.ysfTvEvaluatorSelectScore.setText("");
            }
            // Visibility 8 is GONE and 0 is VISIBLE. The resolved row shows only when
            // resolvedEnabled is 1.
            if (this.attachment.getEvaluation() == -1) {
                this.ysfLlEvaluationDialogRemarkParent.setVisibility(8);
                this.ysfLlEvaluatorDialogSolveParent.setVisibility(8);
                this.ysf_rl_evaluator_bubble_btn_parent.setVisibility(8);
            } else {
                this.ysfLlEvaluationDialogRemarkParent.setVisibility(0);
                this.ysf_rl_evaluator_bubble_btn_parent.setVisibility(0);
                if (this.config.getResolvedEnabled() == 1) {
                    this.ysfLlEvaluatorDialogSolveParent.setVisibility(0);
                } else {
                    this.ysfLlEvaluatorDialogSolveParent.setVisibility(8);
                }
            }
            // Restores tag picks by name: each stored tag found in the chosen entry's tag list
            // adds its index, and stored tags missing from that list are dropped. onStarSelect did
            // not touch the attachment's tag list, so it still holds the saved picks.
            if (this.selectStar != -1) {
                List<String> tagList = this.attachment.getTagList();
                EvaluationOptionEntry evaluationOptionEntry = this.config.getEvaluationEntryList().get(this.selectStar);
                if (tagList != null) {
                    for (String str : tagList) {
                        if (evaluationOptionEntry.getTagList().contains(str)) {
                            this.selectTagPosition[this.selectStar].add(Integer.valueOf(evaluationOptionEntry.getTagList().indexOf(str)));
                        }
                    }
                    this.tagAdapter.notifyDataChanged();
                }
            }
            if (TextUtils.isEmpty(this.attachment.getRemarks())) {
                this.ysfTvEvaluatorRemarkWordCount.setText("0/200");
            } else {
                this.ysfTvEvaluatorRemarkWordCount.setText(this.attachment.getRemarks().length() + "/200");
            }
            // Resolved code 1 selects solved and 2 selects unsolved; any other value leaves both
            // buttons unselected.
            if (this.attachment.getEvaluation_resolved() == 1) {
                this.ysfTvEvaluatorSolve.setSelected(true);
                this.ysfTvEvaluatorUnsolve.setSelected(false);

            } else if (this.attachment.getEvaluation_resolved() == 2) {
                this.ysfTvEvaluatorUnsolve.setSelected(true);
                this.ysfTvEvaluatorSolve.setSelected(false);
            } else {
                this.ysfTvEvaluatorSolve.setSelected(false);
                this.ysfTvEvaluatorUnsolve.setSelected(false);
            }
            // A submitted card shows the completed label, with submit disabled and no cancel
            // button; otherwise both buttons are active.
            if (this.attachment.isClickEvaluator()) {
                this.ysfBtnEvaluatorBubbleCancel.setVisibility(8);
                this.btnSubmit.setEnabled(false);
                this.btnSubmit.setText(R.string.ysf_evaluation_complete);
            } else {
                this.ysfBtnEvaluatorBubbleCancel.setVisibility(0);
                this.btnSubmit.setEnabled(true);
                this.btnSubmit.setText(R.string.ysf_evaluation_bubble_btn_submit);
            }
            this.tagLayout.setVisibility(0);
            // The restart flag overrides the visibility set above, leaving only the rating icons
            // and score label on screen.
            if (this.attachment.isClickReStart()) {
                this.ysfLlEvaluationDialogRemarkParent.setVisibility(8);
                this.ysfLlEvaluatorDialogSolveParent.setVisibility(8);
                this.ysf_rl_evaluator_bubble_btn_parent.setVisibility(8);
                this.tagLayout.setVisibility(8);
            }
        }
    }

    /**
     * Allows submission when no multi-evaluation start time is stored for the session (0), or when
     * now is before that time plus the timeout in minutes. For example, a timeout of 30 adds 30 *
     * 60 * 1000 = 1,800,000 ms, computed in long after the cast. Otherwise it shows a timeout
     * toast and returns false.
     */
    private boolean isInEvaluationTime() {
        long multiEvaluationTime = UnicornPreferences.getMultiEvaluationTime(String.valueOf(this.attachment.getSessionId()));
        if (multiEvaluationTime == 0 || System.currentTimeMillis() < multiEvaluationTime + (((long) this.config.getEvaluationTimeout()) * 60 * 1000)) {
            return true;
        }
        ToastUtil.showToast(R.string.ysf_evaluation_time_out);
        return false;
    }

    /**
     * Takes an icon position, not an entry index. With exactly two icons only the tapped one is
     * selected; with more, every icon up to and including the tapped one is selected, giving
     * filled stars. It then shows that entry's tags and name, reveals the remark, resolved (if
     * enabled) and button areas, and records the entry value through updateMsg(0) without
     * persisting.
     */
    private void onStarSelect(int i) {
        this.selectStar = processSelectPostion(i);
        for (int i2 = 0; i2 < this.evaluationGroup.getChildCount(); i2++) {
            if (this.evaluationGroup.getChildCount() == 2) {
                View childAt = this.evaluationGroup.getChildAt(i2);
                boolean z = true;
                if (i2 != i) {
                    z = false;
                }
                childAt.setSelected(z);
            } else {
                this.evaluationGroup.getChildAt(i2).setSelected(i2 <= i);
            }
        }
        // Tags are loaded only after selectStar is set, so the adapter's lookups use the new
        // entry's set.
        List<String> tagList = this.config.getEvaluationEntryList().get(this.selectStar).getTagList();
        this.currTagList.clear();
        this.currTagList.addAll(tagList);
        this.tagAdapter.notifyDataChanged();
        this.ysfTvEvaluatorSelectScore.setText(this.config.getEvaluationEntryList().get(this.selectStar).getName());
        this.ysfLlEvaluationDialogRemarkParent.setVisibility(0);
        if (this.config.getResolvedEnabled() == 1) {
            this.ysfLlEvaluatorDialogSolveParent.setVisibility(0);
        }
        this.ysf_rl_evaluator_bubble_btn_parent.setVisibility(0);
        updateMsg(0);
    }

    /**
     * Maps between icon position and entry index. Type 2 maps each position to itself; other types
     * use last index minus position, with last index 2 for type 3, 3 for type 4 and 4 otherwise.
     * So stars run in reverse of the entry list: with five stars, tapping icon 3 gives entry 4 - 3
     * = 1.
     */
    private int processSelectPostion(int i) {
        return this.config.getType() != 2 ? (this.config.getType() == 3 ? 2 : (this.config.getType() == 4 ? 3 : 4)) - i : i;
    }

    /**
     * Passes when resolved feedback is disabled, optional, or already answered. Only when it is
     * enabled, required and neither button is selected does it show a prompt toast and block
     * submission.
     */
    private boolean resolveIsNeed() {
        if (this.config.getResolvedEnabled() == 0) {
            return true;
        }
        if (this.config.getResolvedRequired() == 0) {
            return true;
        }
        if (this.ysfTvEvaluatorSolve.isSelected() || this.ysfTvEvaluatorUnsolve.isSelected()) {
            return true;
        }
        ToastUtil.showToast("请选择本次问题是否解决");
        return false;
    }

    /**
     * Clears the icon and tag state on screen, sets evaluation to -1 and tags to null in the
     * attachment, hides the detail areas and sets the cancel flag before persisting. The cancel
     * flag stops initView from pre-selecting a default icon on the next bind. Remarks and the
     * resolved code in the attachment are left as they are.
     */
    private void returnStart() {
        for (int i = 0; i < this.evaluationGroup.getChildCount(); i++) {
            this.evaluationGroup.getChildAt(i).setSelected(false);
        }
        this.currTagList.clear();
        this.tagAdapter.notifyDataChanged();
        this.ysfTvEvaluatorSelectScore.setText("");
        this.attachment.setEvaluation(-1);
        this.attachment.setTagList(null);
        this.ysfLlEvaluationDialogRemarkParent.setVisibility(8);
        this.ysfLlEvaluatorDialogSolveParent.setVisibility(8);
        this.ysf_rl_evaluator_bubble_btn_parent.setVisibility(8);
        this.attachment.setClickCancel(true);
        NIMClient.getService(MsgService.class).updateMessage(this.message, true);
    }

    @Override
    public void onClick(View view) {
        // After submission every click on the card is ignored.
        if (this.attachment.isClickEvaluator()) {
            return;
        }
        if (view.getId() == R.id.ysf_btn_evaluator_bubble_cancel) {
            returnStart();
        } else if (view.getId() == R.id.ysf_btn_evaluator_bubble_submit && this.selectStar != -1 && resolveIsNeed() && isInEvaluationTime()) {
            // Disabled at once so a second tap cannot send again while the request is pending;
            // each rejection path below enables it again.
            this.btnSubmit.setEnabled(false);
            EvaluationOptionEntry evaluationOptionEntry = this.config.getEvaluationEntryList().get(this.selectStar);
            int value = evaluationOptionEntry.getValue();
            String name = evaluationOptionEntry.getName();
            Set<Integer> set = this.selectTagPosition[this.selectStar];
            // Turns stored positions into the chosen entry's tag texts. The order follows HashSet
            // iteration, not the order on screen.
            ArrayList arrayList = new ArrayList(set.size());
            for (Integer num : set) {
                arrayList.add(evaluationOptionEntry.getTagList().get(num.intValue()));
            }
            // Resolved code is 0 for none, 1 for solved and 2 for unsolved. The buttons are kept
            // mutually exclusive, so at most one applies.
            int i = this.ysfTvEvaluatorSolve.isSelected() ? 1 : 0;
            if (this.ysfTvEvaluatorUnsolve.isSelected()) {
                i = 2;
            }
            String trim = this.etRemark.getText().toString().trim();
            // Tags are required only when the chosen entry's tagRequired is 1, and a comment only
            // when commentRequired is 1. After trim, a remark of only spaces counts as empty.
            if (evaluationOptionEntry.getTagRequired() == 1 && arrayList.size() == 0) {
                ToastUtil.showLongToast(R.string.ysf_evaluation_empty_label);
                this.btnSubmit.setEnabled(true);
            } else if (evaluationOptionEntry.getCommentRequired() != 1 || !TextUtils.isEmpty(trim)) {
                SessionManager.getInstance().getEvaluationManager().doEvaluate(this.message, value, trim, arrayList, name, i, new RequestCallbackWrapper<String>() {

                    @Override // com.qiyukf.nimlib.sdk.RequestCallbackWrapper
                    public void onResult(int i, String str, Throwable th) {
                        // Only result code 200 switches the card to its completed state.
                        if (i == 200) {
                            MsgViewHolderEvaluationBubble.this.ysfBtnEvaluatorBubbleCancel.setVisibility(8);
                            MsgViewHolderEvaluationBubble.this.btnSubmit.setEnabled(false);
                            MsgViewHolderEvaluationBubble.this.btnSubmit.setText(R.string.ysf_evaluation_complete);
                        }
                    }

                    @Override // com.qiyukf.nimlib.sdk.RequestCallbackWrapper
                    public void onFailed(int i) {
                        super.onFailed(i);
                        MsgViewHolderEvaluationBubble.this.ysfBtnEvaluatorBubbleCancel.setVisibility(0);
                        MsgViewHolderEvaluationBubble.this.btnSubmit.setEnabled(true);
                        MsgViewHolderEvaluationBubble.this.btnSubmit.setText(R.string.ysf_evaluation_bubble_btn_submit);
                    }
                });
            } else {
                ToastUtil.showLongToast(R.string.ysf_evaluation_empty_remark);
                this.btnSubmit.setEnabled(true);
            }
        } else if (view.getId() == R.id.ysf_tv_evaluator_bubble_unsolve) {
            // Toggles unresolved and always clears solved, so at most one of the two is on and
            // both may be off. updateMsg(3) persists only if the resulting code changed.
            if (this.ysfTvEvaluatorUnsolve.isSelected()) {
                this.ysfTvEvaluatorUnsolve.setSelected(false);
            } else {
                this.ysfTvEvaluatorUnsolve.setSelected(true);
            }
            this.ysfTvEvaluatorSolve.setSelected(false);
            updateMsg(3);
        } else if (view.getId() == R.id.ysf_tv_evaluator_bubble_solve) {
            if (this.ysfTvEvaluatorSolve.isSelected()) {
                this.ysfTvEvaluatorSolve.setSelected(false);
            } else {
                this.ysfTvEvaluatorSolve.setSelected(true);
            }
            this.ysfTvEvaluatorUnsolve.setSelected(false);
            updateMsg(3);
        } else if (view.getId() == R.id.ysf_evaluation_bubble_et_remark) {
            // Edits the remark in a dialog seeded with the current text. The result is written
            // back into the field, which fires the watcher and so updates the attachment.
            EvaluationBubbleRemarkDialog evaluationBubbleRemarkDialog = new EvaluationBubbleRemarkDialog(this.context, this.etRemark.getText().toString());
            evaluationBubbleRemarkDialog.setDoneCallback(new EvaluationBubbleRemarkDialog.DoneCallback() {

                @Override // com.qiyukf.unicorn.ui.evaluate.EvaluationBubbleRemarkDialog.DoneCallback
                public void onfillInDone(String str) {
                    MsgViewHolderEvaluationBubble.this.etRemark.setText(str);
                }
            });
            evaluationBubbleRemarkDialog.show();
        }
    }

    /**
     * Copies one kind of change into the attachment, chosen by mode: 0 rating value, 1 tag texts,
     * 2 remark, 3 resolved code. It does nothing unless selectStar is a valid entry index. Only
     * modes 2 and 3 can persist through MsgService.updateMessage, and only when the value changed;
     * for remarks, the new text must also be non-empty.
     */
    private void updateMsg(int i) {
        if (this.selectStar != -1 && this.selectStar <= this.config.getEvaluationEntryList().size() - 1) {
            EvaluationOptionEntry evaluationOptionEntry = this.config.getEvaluationEntryList().get(this.selectStar);
            boolean z = false;
            if (i == 0) {
                int value = evaluationOptionEntry.getValue();
                this.attachment.setEvaluation(value);
            } else if (i == 2) {
                // Compared before the setter runs, so z tells whether the new text differs from
                // the stored remark.
                if (!TextUtils.isEmpty(this.etRemark.getText().toString()) && !this.etRemark.getText().toString().equals(this.attachment.getRemarks())) {
                    z = true;
                }
                this.attachment.setRemarks(this.etRemark.getText().toString());
            } else if (i == 3) {
                int i2 = this.ysfTvEvaluatorSolve.isSelected() ? 1 : 0;
                if (this.ysfTvEvaluatorUnsolve.isSelected()) {
                    i2 = 2;
                }
                if (this.attachment.getEvaluation_resolved() != i2) {
                    z = true;
                }
                this.attachment.setEvaluation_resolved(i2);
            } else if (i == 1) {
                Set<Integer> set = this.selectTagPosition[this.selectStar];
                ArrayList arrayList = new ArrayList(set.size());
                for (Integer num : set) {
                    arrayList.add(evaluationOptionEntry.getTagList().get(num.intValue()));
                }
                this.attachment.setTagList(arrayList);
            }
            if (z) {
                NIMClient.getService(MsgService.class).updateMessage(this.message, true);
            }
        }
    }

    protected int leftBgResId() {
        // Uses the app's custom left bubble drawable when its id is positive, otherwise the
        // bundled left selector. rightBgResId does the same for the right side.
        UICustomization uICustomization = UnicornImpl.getOptions().uiCustomization;
        return (uICustomization == null || uICustomization.msgItemBackgroundLeft <= 0) ? R.drawable.ysf_msg_back_left_selector : uICustomization.msgItemBackgroundLeft;
    }

    protected int rightBgResId() {
        UICustomization uICustomization = UnicornImpl.getOptions().uiCustomization;
        return (uICustomization == null || uICustomization.msgItemBackgroundRight <= 0) ? R.drawable.ysf_msg_blue_back_rigth_selector : uICustomization.msgItemBackgroundRight;
    }
}
