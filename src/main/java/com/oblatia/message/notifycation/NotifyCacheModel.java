/*
 * Records what is needed to cancel or redraw one shown status-bar notification: its id, its
 * message type, the target Intent and the PendingIntent fired on tap. NotifycationController fills
 * one after a successful show and stores it in NotifycationManager's cache.
 */
package com.oblatia.message.notifycation;

import android.app.PendingIntent;
import android.content.Intent;

import java.io.Serializable;

/**
 * 通知缓存
 */
public class NotifyCacheModel implements Serializable{

    private int mNotifyId;

    /**
     * Holds getMessageDO().getType() of the message. The clear, cancel-by-type and refresh loops
     * compare it with MsgType constants.
     */
    private int mType;

    private Intent mIntent;

    /**
     * The broadcast PendingIntent that carries the push type and notification id. It is reused
     * when a notification is redrawn.
     */
    private PendingIntent mPendingIntent;


    public Intent getIntent() {
        return mIntent;
    }

    public int getNotifyId() {
        return mNotifyId;
    }

    public PendingIntent getPendingIntent() {
        return mPendingIntent;
    }

    public int getType() {
        return mType;
    }

    public void setIntent(Intent mIntent) {
        this.mIntent = mIntent;
    }

    public void setNotifyId(int mNotifyId) {
        this.mNotifyId = mNotifyId;
    }

    public void setPendingIntent(PendingIntent mPendingIntent) {
        this.mPendingIntent = mPendingIntent;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

}
