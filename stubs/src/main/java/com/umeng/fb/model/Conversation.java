package com.umeng.fb.model;

/**
 * Stand-in for the Umeng feedback SDK: keeps the conversation locally; no server answers.
 * <p>
 * The feedback conversation of this device; no server answers, so it gets no replies.
 */
public class Conversation {
}
