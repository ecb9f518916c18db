/*
 * Turns bot message attachments into typed template objects. The constructor registers each
 * template class under the string id from its @TmpId annotation. parseNotify and parseRequest read
 * an "id" from the attachment's JSON, look up the class, create it by reflection, fill it with
 * fromJson and link it back to the attachment. Notify attachments of type "01" skip the registry
 * and become a TextNotifyTemplate whose label is the raw template text. Both parse methods return
 * null instead of throwing when the id is unknown or any step fails.
 */
package com.qiyukf.unicorn.protocol.attach.bot;

import android.text.TextUtils;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.unicorn.api2.msg.attachment.bot.BotNotifyAttachment;
import com.qiyukf.unicorn.api2.msg.attachment.bot.BotRequestAttachment;
import com.qiyukf.unicorn.api2.msg.attachment.bot.BotTemplateBase;
import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.CustomActionTemplate;
import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.MixReplyTemplate;
import com.qiyukf.unicorn.api2.msg.attachment.bot.request.GoodsTemplate;
import com.qiyukf.unicorn.api2.msg.attachment.bot.request.ProductItemTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.ActionListTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.ActivityTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.AutoWorkSheetTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.BubbleListTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.BubbleNodeListTmp;
import com.qiyukf.unicorn.protocol.attach.bot.notification.CardDetailTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.CardPopupTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.CardTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.DrawerListTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.FormNotifyTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.HorizontalSlidingLabelTmp;
import com.qiyukf.unicorn.protocol.attach.bot.notification.HorizontalSlidingListTmp;
import com.qiyukf.unicorn.protocol.attach.bot.notification.LogisticTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.MixTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.OrderDetailTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.OrderListTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.OrderStatusTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.RadioBtnTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.RefundTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.notification.TextNotifyTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.request.FormRequestTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.request.MixReplyRequestTemplate;
import com.qiyukf.unicorn.protocol.attach.bot.request.TextRequestTemplate;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.request.WorkSheetRequstAttachment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BotTemplateParser {
    /**
     * Created on the first getInstance call and reused after that, so the registry is built only
     * once, inside the constructor.
     */
    private static BotTemplateParser instance;
    private Map<String, Class<? extends BotTemplateBase>> templateMap = new HashMap();

    private BotTemplateParser() {
        registerTemplates();
    }

    public static BotTemplateParser getInstance() {
        return instance == null ? (instance = new BotTemplateParser()) : instance;
    }

    private void registerTemplate(Class<? extends BotTemplateBase> cls) {
        // getAnnotation returns null when the class has no @TmpId visible at run time. Such a
        // class is skipped silently, and its templates then parse to null.
        TmpId tmpId = cls.getAnnotation(TmpId.class);
        if (tmpId != null) {
            templateMap.put(tmpId.value(), cls);
        }
    }

    private void registerTemplates() {
        // Any class added here must extend BotTemplateBase and carry a @TmpId, or it is ignored.
        // Order matters only for shared ids, where the last class listed wins.
        registerTemplate(LogisticTemplate.class);
        registerTemplate(OrderListTemplate.class);
        registerTemplate(OrderDetailTemplate.class);
        registerTemplate(RefundTemplate.class);
        registerTemplate(ActivityTemplate.class);
        registerTemplate(ActionListTemplate.class);
        registerTemplate(OrderStatusTemplate.class);
        registerTemplate(TextNotifyTemplate.class);
        registerTemplate(FormNotifyTemplate.class);
        registerTemplate(AutoWorkSheetTemplate.class);
        registerTemplate(WorkSheetRequstAttachment.class);
        registerTemplate(MixTemplate.class);
        registerTemplate(RadioBtnTemplate.class);
        registerTemplate(CardTemplate.class);
        registerTemplate(CardDetailTemplate.class);
        registerTemplate(CardPopupTemplate.class);
        registerTemplate(CustomActionTemplate.class);
        registerTemplate(MixReplyTemplate.class);
        registerTemplate(BubbleListTemplate.class);
        registerTemplate(BubbleNodeListTmp.class);
        registerTemplate(DrawerListTemplate.class);
        registerTemplate(HorizontalSlidingListTmp.class);
        registerTemplate(HorizontalSlidingLabelTmp.class);
        registerTemplate(GoodsTemplate.class);
        registerTemplate(ProductItemTemplate.class);
        registerTemplate(TextRequestTemplate.class);
        registerTemplate(FormRequestTemplate.class);
        registerTemplate(MixReplyRequestTemplate.class);
    }

    @SuppressWarnings("unchecked")
    public BotTemplateBase parseNotify(BotNotifyAttachment attachment) {
        try {
            // Type "01" is plain text: the template string is not parsed as JSON but used directly
            // as the label.
            if (TextUtils.equals(attachment.getType(), "01")) {
                TextNotifyTemplate textNotifyTemplate = new TextNotifyTemplate();
                textNotifyTemplate.setLabel(attachment.getTemplate());
                textNotifyTemplate.setAttachment(attachment);
                return textNotifyTemplate;
            }
            // Type "11" carries a JSON template, and any other type falls through to null.
            // Example: a template {"id":"action_list",...} finds ActionListTemplate, which is
            // instantiated and filled from that same JSON object.
            if (TextUtils.equals(attachment.getType(), "11")) {
                JSONObject json = JSONHelper.parse(attachment.getTemplate());
                String id = JSONHelper.getString(json, "id");
                Class cls = this.templateMap.get(id);
                if (cls != null) {
                    // newInstance needs an accessible no-argument constructor. If it fails, the
                    // exception is caught below and null is returned.
                    BotTemplateBase tmpl = (BotTemplateBase) cls.newInstance();
                    tmpl.fromJson(json);
                    tmpl.setAttachment(attachment);
                    return tmpl;
                }
            }

        } catch (Exception e) {
            // Malformed JSON, a failed instantiation or a null attachment all end up here. The
            // error is logged and the method returns null.
            NimLog.e("BotTemplateParser", "parseNotifyTemplate", e);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public BotTemplateBase parseRequest(BotRequestAttachment botRequestAttachment) {
        try {
            // Unlike parseNotify, there is no type check and the template is already a JSONObject,
            // so the lookup goes straight to its "id". An unknown id yields null.
            JSONObject template = botRequestAttachment.getTemplate();
            String templateId = JSONHelper.getString(template, "id");
            Class cls = this.templateMap.get(templateId);
            if (cls != null) {
                BotTemplateBase tmpl = (BotTemplateBase) cls.newInstance();
                tmpl.fromJson(template);
                tmpl.setAttachment(botRequestAttachment);
                return tmpl;
            }

        } catch (Exception e) {
            // Failures here are printed to the stack trace rather than sent to NimLog, then null
            // is returned.
            e.printStackTrace();
        }
        return null;
    }
}
