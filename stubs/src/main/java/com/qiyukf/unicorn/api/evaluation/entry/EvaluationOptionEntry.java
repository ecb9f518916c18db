// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): one choice of a satisfaction survey: its name,
// the score it stands for, the tags a user may add to it, and whether a tag or a remark is required
// (1) with it.
package com.qiyukf.unicorn.api.evaluation.entry;

import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;

import java.util.ArrayList;
import java.util.List;

public class EvaluationOptionEntry implements AttachObject {
    @AttachTag("name")
    private String name;
    @AttachTag("value")
    private int value;
    @AttachTag("tagList")
    private List<String> tagList = new ArrayList<>();
    @AttachTag("tagRequired")
    private int tagRequired;
    @AttachTag("commentRequired")
    private int commentRequired;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public int getTagRequired() {
        return tagRequired;
    }

    public int getCommentRequired() {
        return commentRequired;
    }
}
