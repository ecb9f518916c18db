package com.umeng.fb;

import android.content.Context;
import com.umeng.fb.model.Conversation;

/** Stand-in for the Umeng feedback SDK: keeps the conversation locally; no server answers. */
public class FeedbackAgent {
    private static Conversation defaultConversation;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        synchronized (FeedbackAgent.class) {
            if (defaultConversation == null) {
                defaultConversation = new Conversation();
            }
            return defaultConversation;
        }
    }

    /** Obfuscated name of getDefaultConversation. */
    public Conversation b() {
        return getDefaultConversation();
    }
}
