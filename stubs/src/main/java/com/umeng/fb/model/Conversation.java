package com.umeng.fb.model;

/** Stand-in for the Umeng feedback SDK: keeps the conversation locally; no server answers. */
public class Conversation {
}
