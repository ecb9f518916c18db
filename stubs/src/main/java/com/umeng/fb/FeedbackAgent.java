package com.umeng.fb;

/** Stand-in for the Umeng feedback SDK: keeps the conversation locally; no server answers. */
public class FeedbackAgent {
}
