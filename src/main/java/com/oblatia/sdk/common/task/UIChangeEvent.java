/*
 * Mutable value describing a UI change, holding a type meant to be TYPE_NORMAL, TYPE_PROGRESS or
 * TYPE_COMPLETE (nothing enforces this) and a message string.
 */
package com.oblatia.sdk.common.task;

/**
 * ui改变事件
 */
public class UIChangeEvent {

    /**
     * 普遍事件
     */
    public static final int TYPE_NORMAL = 0;

    /**
     * 进度事件
     */
    public static final int TYPE_PROGRESS = 1;

    /**
     * 完成事件
     */
    public static final int TYPE_COMPLETE = 2;

    /**
     * 当前事件类型
     */
    private int type;

    /**
     * 当前事件消息
     */
    private String message;


    public UIChangeEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
