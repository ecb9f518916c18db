// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the rating bubble the server puts in the
// message list: the session it rates, its survey, and the rating so far (score, -1 for none; tags;
// remark; solved 1 / not solved 2), with what the user did to it (submitted, cancelled, restarted),
// which is saved with the message.
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;
import com.qiyukf.unicorn.protocol.attach.constant.YsfCmd;
import com.qiyukf.unicorn.protocol.attach.model.EvaluationConfig;

import java.util.List;

@CmdId(YsfCmd.EVALUATION_BUBBLE_CMD)
public class EvaluationBubbleAttachment extends YsfAttachmentBase {
    @AttachTag("sessionid")
    private long sessionId;
    @AttachTag(Tags.EVALUATION_SETTING)
    private EvaluationConfig evaluationConfig;
    @AttachTag(Tags.EVALUATION)
    private int evaluation = -1;
    @AttachTag("tagList")
    private List<String> tagList;
    @AttachTag(Tags.REMARKS)
    private String remarks;
    @AttachTag("evaluation_resolved")
    private int evaluation_resolved;
    @AttachTag("clickEvaluator")
    private boolean clickEvaluator;
    @AttachTag("clickCancel")
    private boolean clickCancel;
    @AttachTag(Tags.EVALUATOR_IS_RE_START)
    private boolean clickReStart;

    public long getSessionId() {
        return sessionId;
    }

    public EvaluationConfig getEvaluationConfig() {
        return evaluationConfig;
    }

    public int getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public int getEvaluation_resolved() {
        return evaluation_resolved;
    }

    public void setEvaluation_resolved(int evaluation_resolved) {
        this.evaluation_resolved = evaluation_resolved;
    }

    public boolean isClickEvaluator() {
        return clickEvaluator;
    }

    public boolean isClickCancel() {
        return clickCancel;
    }

    public void setClickCancel(boolean clickCancel) {
        this.clickCancel = clickCancel;
    }

    public boolean isClickReStart() {
        return clickReStart;
    }
}
