// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a rating the user gave a session: the score,
// the tags, the remark, solved (1) or not (2), and the survey it answered.
package com.qiyukf.unicorn.protocol.attach.request;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;
import com.qiyukf.unicorn.protocol.attach.constant.YsfCmd;
import com.qiyukf.unicorn.protocol.attach.model.EvaluationConfig;

import java.util.List;

@CmdId(YsfCmd.EVALUATION)
public class EvaluationAttachment extends YsfAttachmentBase {
    @AttachTag(Tags.EVALUATION)
    private int evaluation;
    @AttachTag(Tags.REMARKS)
    private String remarks;
    @AttachTag("tagList")
    private List<String> tagList;
    @AttachTag("evaluation_resolved")
    private int evaluation_resolved;
    @AttachTag(Tags.EVALUATION_SETTING)
    private EvaluationConfig evaluationConfig;

    public int getEvaluation() {
        return evaluation;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public int getEvaluation_resolved() {
        return evaluation_resolved;
    }

    public EvaluationConfig getEvaluationConfig() {
        return evaluationConfig;
    }
}
