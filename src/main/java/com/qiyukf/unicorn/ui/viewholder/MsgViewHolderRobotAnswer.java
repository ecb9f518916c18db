/*
 * Renders a robot answer message as a clickable question list with an optional header answer and
 * footer hint, plus a useful/useless evaluation bar with an optional free-text reason.
 * inflateContentView appends the evaluation layout under the list content once per holder, and
 * bindContentView refills it from the message's RobotAnswerAttachment each time the holder is
 * bound. A tap on an evaluation button sends a RobotEvaluateAttachment notification, and the
 * evaluation is written into the attachment and the message status updated only after the reply
 * code is 200. After that, a useless vote in the current session either opens the reason dialog or
 * sends an empty reason. The dialog sends RobotEvaluateContentAttachment notifications and stores
 * the text on success, while tapping a listed question sends it back as a new message through the
 * adapter's event listener.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.basesdk.utils.system.ToastUtil;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.model.RobotQuestion;
import com.qiyukf.unicorn.protocol.attach.notification.RobotAnswerAttachment;
import com.qiyukf.unicorn.protocol.attach.request.RobotEvaluateAttachment;
import com.qiyukf.unicorn.protocol.attach.request.RobotEvaluateContentAttachment;
import com.qiyukf.unicorn.protocol.attach.request.RobotQuestionAttachment;
import com.qiyukf.unicorn.session.SessionHelper;
import com.qiyukf.unicorn.session.SessionManager;
import com.qiyukf.unicorn.uicustom.UIConfigManager;
import com.qiyukf.unicorn.uicustom.UIConfigUtil;
import com.qiyukf.unicorn.widget.dialog.InputEvaluationDialog;

import java.util.List;

public class MsgViewHolderRobotAnswer extends MsgViewHolderClickableList<RobotQuestion> {

    /**
     * Evaluation code sent for a useful vote and compared with the attachment's stored evaluation;
     * bindContentView shows the bar only when the stored value is above zero.
     */
    private static final int EVALUATE_USEFUL = 2;

    /**
     * Evaluation code for a useless vote; only this value can show the reason field or lead to the
     * reason dialog.
     */
    private static final int EVALUATE_USELESS = 3;

    private View evaluateLayout;

    private View evaluateUseful;

    private TextView ysfRobotEvaluateUsefulText;

    private TextView ysfRobotEvaluateUselessText;

    private View evaluateUseless;

    /**
     * Clickable reason text under the buttons, visible only for a useless vote whose attachment
     * allows a reason; it shows the guide as a hint while empty.
     */
    private TextView tvEvaluationContent;

    /**
     * A zero session id counts as no session; otherwise the id must equal either the current
     * session id or the in-queue robot session id that SessionManager holds for this message's
     * account. Every evaluation and reason action checks this, so answers from another session
     * show a disabled toast instead of sending.
     */
    private boolean isInSession(final RobotAnswerAttachment ra) {
        if (ra.getSessionId() == 0) {
            return false;
        }
        String accid = message.getSessionId();
        return ra.getSessionId() == SessionManager.getInstance().getSessionId(accid) || ra.getSessionId() == SessionManager.getInstance().getInQueueRobotSessionId(accid);
    }

    /**
     * Marks the chosen button at once, before the server replies, then sends the evaluation as a
     * custom notification keyed by this message's uuid.
     */
    private void onEvaluateBtnClick(int evaluation) {
        evaluateUseful.setSelected(evaluation == EVALUATE_USEFUL);
        evaluateUseless.setSelected(evaluation == EVALUATE_USELESS);

        // Captured because the holder can be rebound to another message before the callback runs;
        // msg keeps the callback working on the message that was rated.
        final IMMessage msg = message;
        final RobotAnswerAttachment ra = (RobotAnswerAttachment) message.getAttachment();
        RobotEvaluateAttachment attachment = new RobotEvaluateAttachment();
        attachment.setMsgIdClient(message.getUuid());
        attachment.setEvaluation(evaluation);
        SessionHelper.sendCustomNotification(attachment, message.getSessionId(), false)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        if (code == 200) {
                            // The attachment changes only on success; a useful vote also clears
                            // any earlier reason, so switching from useless to useful drops it.
                            ra.setEvaluation(evaluation);
                            if (evaluation == EVALUATE_USEFUL) {
                                ra.setEvaluationContent(null);
                            }
                            // Persists the changed attachment into the local message record.
                            NIMClient.getService(MsgService.class).updateIMMessageStatus(msg, false);
                            if (evaluation == EVALUATE_USEFUL) {
                                // 有用不需要输入原因
                                return;
                            }
                            // 仅在当前会话内继续处理原因
                            if (!isInSession(ra)) {
                                return;
                            }
                            // The dialog opens only if reasons are allowed and the holder still
                            // shows the rated message, checked by comparing the captured msg with
                            // the current message.
                            if (ra.canInputEvaluateReason() && message == msg) {
                                showEvaluationContentDialog();
                            } else {
                                // 无法有输入引导，则关闭后直接发空内容
                                RobotEvaluateContentAttachment attachment1 = new RobotEvaluateContentAttachment();
                                attachment1.setMsgIdClient(msg.getUuid());
                                attachment1.setEvaluationContent("");
                                SessionHelper.sendCustomNotification(attachment1, msg.getSessionId(), false);
                            }
                        } else {
                            // On a non-200 code nothing is stored, and the selection set above is
                            // replaced on the next bind by the stored evaluation.
                            ToastUtil.showToast(R.string.ysf_network_error);
                        }
                    }
                });
        // The reason field is shown or hidden for the chosen vote right away, without waiting for
        // the callback.
        showEvaluationContent(evaluation);
        // A useless vote may add the reason field below the bubble, so the listener is asked to
        // scroll down if needed.
        if (evaluation == EVALUATE_USELESS) {
            getAdapter().getEventListener().scrollToBottomIfNeed();
        }
    }

    /**
     * Example: evaluation 3 with canInputEvaluateReason true makes the field visible; evaluation
     * 2, or a reason that is not allowed, sets it to GONE.
     */
    private void showEvaluationContent(int evaluation) {
        final RobotAnswerAttachment ra = (RobotAnswerAttachment) message.getAttachment();
        if (evaluation == EVALUATE_USELESS && ra.canInputEvaluateReason()) {
            tvEvaluationContent.setVisibility(View.VISIBLE);
            tvEvaluationContent.setText(ra.getEvaluationContent());
            // The guide appears as a hint only while the field holds no text, so an entered reason
            // replaces it.
            tvEvaluationContent.setHint(tvEvaluationContent.length() == 0 ? ra.getEvaluation_guide(context) : null);
            tvEvaluationContent.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The session is checked at tap time because it may have ended after
                            // the view was bound.
                            if (isInSession(ra)) {
                                showEvaluationContentDialog();
                            } else {
                                ToastUtil.showToast(R.string.ysf_robot_evaluate_disable);
                            }
                        }
                    });
        } else {
            tvEvaluationContent.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a reason dialog prefilled with the stored reason and the guide. Closing it sends an
     * empty reason; completing it sends the entered text and, on a 200 reply, stores it on the
     * attachment and persists the message. Both paths require the answer to still be in session.
     */
    private void showEvaluationContentDialog() {
        final RobotAnswerAttachment ra = (RobotAnswerAttachment) message.getAttachment();
        InputEvaluationDialog dialog = new InputEvaluationDialog(context);
        dialog.setContent(ra.getEvaluationContent(), ra.getEvaluation_guide(context));
        dialog.setOnCompleteListener(new InputEvaluationDialog.OnCompleteListener() {
            @Override
            public void onCloseDialog() {
                if (isInSession(ra)) {
                    RobotEvaluateContentAttachment attachment1 = new RobotEvaluateContentAttachment();
                    attachment1.setMsgIdClient(message.getUuid());
                    attachment1.setEvaluationContent("");
                    SessionHelper.sendCustomNotification(attachment1, message.getSessionId(), false);
                } else {
                    ToastUtil.showToast(R.string.ysf_robot_evaluate_disable);
                }
            }

            @Override
            public void onComplete(final String evaluateContent) {
                if (isInSession(ra)) {
                    // The field text changes before the send result is known; the stored reason
                    // changes only on success.
                    tvEvaluationContent.setText(evaluateContent);
                    tvEvaluationContent.setHint(tvEvaluationContent.length() == 0 ? ra.getEvaluation_guide(context) : null);
                    RobotEvaluateContentAttachment attachment1 = new RobotEvaluateContentAttachment();
                    attachment1.setMsgIdClient(message.getUuid());
                    attachment1.setEvaluationContent(evaluateContent);
                    SessionHelper.sendCustomNotification(attachment1, message.getSessionId(), false)
                            .setCallback(new RequestCallbackWrapper<Void>() {
                                @Override
                                public void onResult(int code, Void result, Throwable exception) {
                                    if (code == 200) {
                                        ToastUtil.showToast("感谢您的反馈");
                                        ra.setEvaluationContent(evaluateContent);
                                        // Persists the new reason so a later bind shows it.
                                        NIMClient.getService(MsgService.class).updateIMMessageStatus(message, true);
                                    } else {
                                        ToastUtil.showToast(R.string.ysf_network_error);
                                    }
                                }
                            });
                } else {
                    ToastUtil.showToast(R.string.ysf_robot_evaluate_disable);
                }
            }
        }).show();
    }

    /**
     * The bar is shown only if the attachment carries an evaluation above zero and the answer is
     * in session; otherwise the whole bar is hidden. Selection and the reason field are restored
     * from the stored evaluation on every bind because holders are reused.
     */
    @Override
    protected void bindContentView() {
        super.bindContentView();
        final RobotAnswerAttachment ra = (RobotAnswerAttachment) message.getAttachment();
        if (ra.getEvaluation() > 0 && isInSession(ra)) {
            evaluateLayout.setVisibility(View.VISIBLE);
            evaluateUseful.setSelected(ra.getEvaluation() == EVALUATE_USEFUL);
            evaluateUseless.setSelected(ra.getEvaluation() == EVALUATE_USELESS);
            showEvaluationContent(ra.getEvaluation());
            // With custom UI on, both labels get a color list built from the company dialog color
            // with grey 666666 as the second color, and a left drawable from the same color; true
            // is passed for the useful label and false for the useless one.
            if (UIConfigManager.getInstance().isOpenUICustom()) {
                ysfRobotEvaluateUsefulText.setTextColor(UIConfigUtil.getCustomColorList(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), content.getResources().getColor(R.color.ysf_grey_666666)));
                ysfRobotEvaluateUsefulText.setCompoundDrawables(UIConfigUtil.getRobotAnswerResultOptionBack(context, UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), true), null, null, null);

                ysfRobotEvaluateUselessText.setTextColor(UIConfigUtil.getCustomColorList(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), content.getResources().getColor(R.color.ysf_grey_666666)));
                ysfRobotEvaluateUselessText.setCompoundDrawables(UIConfigUtil.getRobotAnswerResultOptionBack(context, UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor(), false), null, null, null);
            }

            evaluateUseful.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected button is ignored, so only a change of vote is
                    // sent.
                    if (!evaluateUseful.isSelected()) {
                        if (isInSession(ra)) {
                            onEvaluateBtnClick(EVALUATE_USEFUL);
                        } else {
                            ToastUtil.showToast(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });

            evaluateUseless.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!evaluateUseless.isSelected()) {
                        if (isInSession(ra)) {
                            onEvaluateBtnClick(EVALUATE_USELESS);
                        } else {
                            ToastUtil.showToast(R.string.ysf_robot_evaluate_disable);
                        }
                    }
                }
            });
        } else {
            evaluateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null under the same condition in which getHeaderString shows the single question's
     * answer (empty answer label, exactly one question, non-empty answer), so that question is not
     * also supplied as an entry. Example: an empty label with one answered question gives null;
     * two questions give the full list.
     */
    @Override
    protected List<RobotQuestion> getEntryList() {
        RobotAnswerAttachment ra = (RobotAnswerAttachment) message.getAttachment();
        List<RobotQuestion> questionList = ra.getQuestionList();
        if (TextUtils.isEmpty(ra.getAnswerLabel())
                && (questionList != null && questionList.size() == 1)
                && !TextUtils.isEmpty(questionList.get(0).answer)) {
            return null;
        }
        return questionList;
    }

    @Override
    protected String getFooterString() {
        RobotAnswerAttachment ra = (RobotAnswerAttachment) message.getAttachment();
        return ra.getOperatorHint();
    }

    /**
     * Falls through to null when the label is empty and the single-answer case does not hold, e.g.
     * no questions or one question without an answer.
     */
    @Override
    protected String getHeaderString() {
        RobotAnswerAttachment ra = (RobotAnswerAttachment) message.getAttachment();
        List<RobotQuestion> questionList = ra.getQuestionList();
        // 无标签且只有一个带答案的问题时，直接显示该答案
        if (TextUtils.isEmpty(ra.getAnswerLabel())
                && (questionList != null && questionList.size() == 1)
                && !TextUtils.isEmpty(questionList.get(0).answer)) {
            return questionList.get(0).answer;
        }
        // 否则显示答案标签
        if (!TextUtils.isEmpty(ra.getAnswerLabel())) {
            return ra.getAnswerLabel();
        }
        return null;
    }

    /**
     * Builds the evaluation views once per holder and appends them to content after the list;
     * bindContentView only toggles their visibility and state.
     */
    @Override
    protected void inflateContentView() {
        super.inflateContentView();
        evaluateLayout = LayoutInflater.from(context)
                .inflate(R.layout.ysf_message_item_robot_evaluation, content, false);
        evaluateUseful = evaluateLayout.findViewById(R.id.ysf_robot_evaluate_useful);
        this.ysfRobotEvaluateUsefulText = evaluateLayout.findViewById(R.id.ysf_robot_evaluate_useful_text);
        this.ysfRobotEvaluateUselessText = evaluateLayout.findViewById(R.id.ysf_robot_evaluate_useless_text);
        evaluateUseless = evaluateLayout.findViewById(R.id.ysf_robot_evaluate_useless);
        tvEvaluationContent = evaluateLayout.findViewById(R.id.ysf_robot_evaluation_content);
        content.addView(evaluateLayout);
    }

    @Override
    protected boolean isFooterRichText() {
        RobotAnswerAttachment ra = (RobotAnswerAttachment) message.getAttachment();
        // The footer holds the operator hint, so its rich-text flag comes from the attachment's
        // hint flag.
        return ra.isHintRichText();
    }

    @Override
    protected boolean isHeaderRichText() {
        RobotAnswerAttachment ra = (RobotAnswerAttachment) message.getAttachment();
        return ra.isAnswerRichText();
    }

    /**
     * When isTmpBtnIsClick reports false, a toast is shown and nothing is sent. For staff type 1
     * the question goes out as a custom RobotQuestionAttachment carrying the question id, its text
     * and this answer's uuid; for any other staff type it goes out as plain text.
     */
    @Override
    protected void onItemClick(RobotQuestion entry) {
        if (!isTmpBtnIsClick()) {
            ToastUtil.showToast(R.string.ysf_robot_msg_invalid);
            return;
        }
        int staffType = SessionManager.getInstance().getStaffType(message.getSessionId());
        if (staffType == 1) {
            RobotQuestionAttachment ra = new RobotQuestionAttachment();
            ra.setQuestionId(entry.id);
            ra.setQuestion(entry.question);
            ra.setQuestionMsgidClient(message.getUuid());
            IMMessage textMessage = MessageBuilder.createCustomMessage(message.getSessionId(), message.getSessionType(), ra);
            getAdapter().getEventListener().sendMessage(textMessage);
        } else {
            IMMessage textMessage = MessageBuilder.createTextMessage(message.getSessionId(), message.getSessionType(), entry.question);
            // The text message is marked success before it is handed to the listener's
            // sendMessage.
            textMessage.setStatus(MsgStatusEnum.success);
            getAdapter().getEventListener().sendMessage(textMessage);
        }
    }

    @Override
    protected void setItemText(TextView text, RobotQuestion entry) {
        text.setText(entry.question);
    }
}
