// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the server's question "which group or staff
// member?": its text and the choices (ConsultCategory: type 1 group, 2 staff; id, label, entry id).
// Whether it may still be answered and whether its dialog was shown are saved with the message.
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.model.ConsultCategory;
import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;
import com.qiyukf.unicorn.protocol.attach.constant.YsfCmd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@CmdId(YsfCmd.STAFF_GROUP)
public class StaffGroupAttachment extends YsfAttachmentBase {
    @AttachTag(Tags.MESSAGE)
    private String message;
    @AttachTag("clickable")
    private boolean clickable = true;
    @AttachTag("shown")
    private boolean shown;
    private final List<ConsultCategory> categoryList = new ArrayList<>();

    @Override
    protected void afterParse(JSONObject json) {
        categoryList.clear();
        JSONArray entries = json.optJSONArray("entries");
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject item = entries.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ConsultCategory category = new ConsultCategory();
            category.type = item.optInt("type");
            category.id = item.optLong("id");
            category.label = item.optString("label");
            category.entryId = item.optLong("entryId");
            categoryList.add(category);
        }
    }

    public String getMessage() {
        return message;
    }

    public List<ConsultCategory> getCategoryList() {
        return categoryList;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
