/*
 * Bot request for the qiyu_template_botForm template that sends back a list of form items. The
 * items reuse FormNotifyTemplate's FormItem type, and getTemplate flattens them into a JSON object
 * holding the template id and a forms array of label, type and value objects.
 */
package com.qiyukf.unicorn.protocol.attach.bot.request;

import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.unicorn.api2.msg.attachment.bot.request.BotRequestTemplateBase;
import com.qiyukf.unicorn.protocol.attach.bot.notification.FormNotifyTemplate;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TmpId(TmpIds.QIYU_TEMPLATE_FORM)
public class FormRequestTemplate extends BotRequestTemplateBase {

    @AttachTag("forms")
    private List<FormNotifyTemplate.FormItem> formItemList;

    public List<FormNotifyTemplate.FormItem> getFormItemList() {
        return formItemList;
    }

    @Override
    public JSONObject getTemplate() {
        JSONObject jsonObject = new JSONObject();
        JSONHelper.put(jsonObject, Tags.ID, getTmpId());
        JSONArray jsonArray = new JSONArray();
        // formItemList must be set first: a null list throws NullPointerException at this loop,
        // while an empty list gives "forms": [].
        for (FormNotifyTemplate.FormItem item : formItemList) {
            JSONObject obj = new JSONObject();
            JSONHelper.put(obj, "label", item.getLabel());
            JSONHelper.put(obj, Tags.TYPE, item.getType());
            JSONHelper.put(obj, "value", item.getValue());
            // Items are appended in list order, so two items give a forms array of two objects in
            // that same order.
            JSONHelper.put(jsonArray, obj);
        }
        JSONHelper.put(jsonObject, "forms", jsonArray);
        return jsonObject;
    }

    public void setFormItemList(List<FormNotifyTemplate.FormItem> formItemList) {
        this.formItemList = formItemList;
    }
}
