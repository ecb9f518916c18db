package com.umeng.fb.model;

/** Stand-in for the Umeng feedback SDK: keeps the conversation locally; no server answers. */
public class Reply {
    /** Who wrote a reply: the user or the developer. */
    public enum TYPE {
        USER_REPLY, DEV_REPLY
    }
}
