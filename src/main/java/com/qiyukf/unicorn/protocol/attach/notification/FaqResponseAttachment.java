/*
 * Models command 25, a list of FAQ entries plus a session id. The "questionContents" key maps to a
 * List of the nested Faq type, which implements AttachObject so that each element has its own
 * tagged fields. Setters on both levels let the object be built in code as well as filled from
 * JSON.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

import java.util.List;

@CmdId(25)
public class FaqResponseAttachment extends YsfAttachmentBase {
    @AttachTag("questionContents")
    private List<Faq> faqList;
    @AttachTag("sessionid")
    private long sessionId;

    public List<Faq> getFaqList() {
        return this.faqList;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public void setFaqList(List<Faq> faqList) {
        this.faqList = faqList;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public static class Faq implements AttachObject {
        /**
         * The id comes from the key "key1" and the question text from "value", so these JSON names
         * do not match the field names.
         */
        @AttachTag("key1")
        private long id;
        @AttachTag("value")
        private String question;

        public long getId() {
            return this.id;
        }

        public String getQuestion() {
            return this.question;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setQuestion(String question) {
            this.question = question;
        }
    }
}
