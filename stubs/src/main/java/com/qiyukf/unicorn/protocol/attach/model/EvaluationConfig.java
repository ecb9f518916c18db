// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a company's satisfaction survey as the server
// sends it: its kind (2 thumbs up/down, 3, 4 or 5 stars), the choices, whether the best choice is
// preselected, whether "solved / not solved" is asked (and required), whether a session may be rated
// more than once, and how many minutes after the session a rating is still taken.
package com.qiyukf.unicorn.protocol.attach.model;

import com.qiyukf.unicorn.api.evaluation.entry.EvaluationOptionEntry;
import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;

import java.util.List;

public class EvaluationConfig implements AttachObject {
    @AttachTag("type")
    private int type;
    @AttachTag("list")
    private List<EvaluationOptionEntry> evaluationEntryList;
    @AttachTag("defaultSatisfied")
    private int defaultSatisfied;
    @AttachTag("resolvedEnabled")
    private int resolvedEnabled;
    @AttachTag("resolvedRequired")
    private int resolvedRequired;
    @AttachTag(Tags.ENABLE_EVALUATION_MUTTIMES)
    private boolean enableEvaluationMuttimes;
    @AttachTag(Tags.EVALUATION_TIMEOUT)
    private long evaluationTimeout;

    public int getType() {
        return type;
    }

    public List<EvaluationOptionEntry> getEvaluationEntryList() {
        return evaluationEntryList;
    }

    public int getDefaultSatisfied() {
        return defaultSatisfied;
    }

    public int getResolvedEnabled() {
        return resolvedEnabled;
    }

    public int getResolvedRequired() {
        return resolvedRequired;
    }

    public boolean isEnableEvaluationMuttimes() {
        return enableEvaluationMuttimes;
    }

    /** Minutes. */
    public long getEvaluationTimeout() {
        return evaluationTimeout;
    }
}
