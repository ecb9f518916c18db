/*
 * Carries one notification request: texts, intents, flags, auto-cancel and ongoing switches,
 * priority, and optional group and channel ids and names. Instances are made only through
 * Builder.build, which copies every Builder field via the setters. The setters are public, and
 * NotifycationManager.buildNotification uses them to fill empty group and channel fields from its
 * setting, which writes into the caller's object.
 */
package com.oblatia.framework.notifycation;

import android.app.PendingIntent;
import android.content.Intent;

public class NotifycationParams {
    private String title;
    private String content;
    private Intent intent;
    private int flags;
    /**
     * buildNotification takes the PendingIntent as its own argument and does not read this field.
     */
    private PendingIntent contentIntent;
    /**
     * NotifycationManager builds every notification as auto-cancelling regardless; this flag
     * instead decides whether sound and vibration are skipped, with true meaning silent.
     */
    private boolean autoCancel;
    /** The user can't swipe it away (a background player's notification). */
    private boolean ongoing;
    /**
     * Group and channel fields may be left empty; buildNotification replaces empty ones with the
     * setting's values before registering a group or channel.
     */
    private String groupId;
    private String groupName;
    private String channelId;
    private String channelName;
    private String channelDescription;
    /**
     * Starts at -1 here and in Builder, so a params built without setPriority reports -1.
     */
    private int priority = -1;

    /**
     * Builder's constructor is private, so this is the only way to get one outside this class.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getChannelDescription() {
        return this.channelDescription;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getContent() {
        return this.content;
    }

    public PendingIntent getContentIntent() {
        return this.contentIntent;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public int getFlags() {
        return this.flags;
    }

    public String getTitle() {
        return this.title;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isAutoCancel() {
        return this.autoCancel;
    }

    public void setChannelDescription(String channelDescription2) {
        this.channelDescription = channelDescription2;
    }

    public void setChannelId(String channelId2) {
        this.channelId = channelId2;
    }

    public void setChannelName(String channelName2) {
        this.channelName = channelName2;
    }

    public void setContent(String content2) {
        this.content = content2;
    }

    public void setContentIntent(PendingIntent contentIntent2) {
        this.contentIntent = contentIntent2;
    }

    /**
     * Called by buildNotification when the group id is empty, so the setting's group id ends up
     * stored here and stays for later calls with the same object.
     */
    public void setGroupId(String groupId2) {
        this.groupId = groupId2;
    }

    public void setGroupName(String groupName2) {
        this.groupName = groupName2;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setFlags(int flags2) {
        this.flags = flags2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public void setAutoCancel(boolean autoCancel2) {
        this.autoCancel = autoCancel2;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    /**
     * Copies each Builder field; object references such as intent and contentIntent are shared
     * with the builder, not cloned.
     */
    private NotifycationParams(Builder builder) {
        setTitle(builder.title);
        setContent(builder.content);
        setIntent(builder.intent);
        setFlags(builder.flags);
        setContentIntent(builder.contentIntent);
        setAutoCancel(builder.autoCancel);
        setOngoing(builder.ongoing);
        setGroupId(builder.groupId);
        setGroupName(builder.groupName);
        setChannelId(builder.channelId);
        setChannelName(builder.channelName);
        setChannelDescription(builder.channelDescription);
        setPriority(builder.priority);
    }

    /**
     * Mutable and reusable: each build call yields a separate params with the current values, and
     * later setter calls do not reach params already built.
     */
    public static final class Builder {
        private String title;
        private String content;
        private Intent intent;
        private int flags;
        private PendingIntent contentIntent;
        private boolean autoCancel;
        private boolean ongoing;
        private String groupId;
        private String groupName;
        private String channelId;
        private String channelName;
        private String channelDescription;
        private int priority = -1;

        private Builder() {
        }

        public NotifycationParams build() {
            return new NotifycationParams(this);
        }

        public Builder setChannelDescription(String channelDescription2) {
            this.channelDescription = channelDescription2;
            return this;
        }

        public Builder setChannelId(String channelId2) {
            this.channelId = channelId2;
            return this;
        }

        public Builder setChannelName(String channelName2) {
            this.channelName = channelName2;
            return this;
        }

        public Builder setContent(String content2) {
            this.content = content2;
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent2) {
            this.contentIntent = contentIntent2;
            return this;
        }

        public Builder setGroupId(String groupId2) {
            this.groupId = groupId2;
            return this;
        }

        public Builder setGroupName(String groupName2) {
            this.groupName = groupName2;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        /**
         * Setting true here makes NotifycationManager skip ringtone and vibration, not just mark
         * the notification dismissable.
         */
        public Builder setAutoCancel(boolean autoCancel2) {
            this.autoCancel = autoCancel2;
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
            return this;
        }

        public Builder setFlags(int flags2) {
            this.flags = flags2;
            return this;
        }

        public Builder setTitle(String title2) {
            this.title = title2;
            return this;
        }
    }
}
