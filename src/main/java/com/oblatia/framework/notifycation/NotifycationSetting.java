/*
 * Holds the defaults NotifycationManager applies to every notification: icon resources, accent
 * color, sound, ringtone and vibration switches, and the group and channel used when a request
 * leaves them empty. Instances come only from Builder.build, which copies every builder field.
 * Afterwards the public setters let the owner change values in place, and NotifycationManager
 * reads them afresh on each build call.
 */
package com.oblatia.framework.notifycation;

public class NotifycationSetting {
    /**
     * Every instance is built from Builder, whose smallIcon and color start at 0, so these -1
     * starting values are replaced in the constructor; a smallIcon of 0 still passes
     * NotifycationManager's >= 0 check.
     */
    private int smallIcon = -1;
    private int color = -1;
    /**
     * buildNotification registers channels with a fixed importance and does not read this value.
     */
    private int importance;
    /**
     * Resource id; NotifycationManager decodes a large icon only when it is greater than 0.
     */
    private int largeIconRes;
    /**
     * A value containing "internalringtone_" and ending in a numeric id selects a bundled raw
     * sound; null or any other text selects the system default notification sound. It is only used
     * when soundEnabled is true.
     */
    private String ringtone;
    /**
     * When false, getVibratePattern returns null and no vibration is set.
     */
    private boolean vibrateEnabled;
    private boolean lightEnabled;
    private boolean soundEnabled;
    /**
     * These non-empty defaults mean that, on API 26+, a request without its own channel still gets
     * channel "00001" with this name and description, unless these are set empty.
     */
    private String channelId = "00001";
    private String channelName = "默认";
    /**
     * Null by default, and a group is registered only when both id and name end up non-empty, so
     * without these, channels are created ungrouped.
     */
    private String groupId;
    private String groupName;
    private String channelDescription = "状态栏";

    public static Builder newBuilder() {
        return new Builder();
    }


    public int getSmallIcon() {
        return this.smallIcon;
    }

    public void setSmallIcon(int smallIcon2) {
        this.smallIcon = smallIcon2;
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

    public String getGroupId() {
        return this.groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public int getLargeIconRes() {
        return this.largeIconRes;
    }

    public String getRingtone() {
        return this.ringtone;
    }

    public int getImportance() {
        return this.importance;
    }

    public int getColor() {
        return this.color;
    }

    public boolean isLightEnabled() {
        return this.lightEnabled;
    }

    public boolean isSoundEnabled() {
        return this.soundEnabled;
    }

    public boolean isVibrateEnabled() {
        return this.vibrateEnabled;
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

    public void setGroupId(String groupId2) {
        this.groupId = groupId2;
    }

    public void setGroupName(String groupName2) {
        this.groupName = groupName2;
    }

    public void setLargeIconRes(int largeIconRes2) {
        this.largeIconRes = largeIconRes2;
    }

    public void setLightEnabled(boolean lightEnabled2) {
        this.lightEnabled = lightEnabled2;
    }

    public void setSoundEnabled(boolean soundEnabled2) {
        this.soundEnabled = soundEnabled2;
    }

    public void setVibrateEnabled(boolean vibrateEnabled2) {
        this.vibrateEnabled = vibrateEnabled2;
    }

    public void setRingtone(String ringtone2) {
        this.ringtone = ringtone2;
    }

    public void setImportance(int importance2) {
        this.importance = importance2;
    }

    public void setColor(int color2) {
        this.color = color2;
    }

    /**
     * Copies each of the 13 builder fields through the setters.
     */
    private NotifycationSetting(Builder builder) {
        setSmallIcon(builder.smallIcon);
        setColor(builder.color);
        setImportance(builder.importance);
        setLargeIconRes(builder.largeIconRes);
        setRingtone(builder.ringtone);
        setVibrateEnabled(builder.vibrateEnabled);
        setLightEnabled(builder.lightEnabled);
        setChannelId(builder.channelId);
        setChannelName(builder.channelName);
        setChannelDescription(builder.channelDescription);
        setGroupId(builder.groupId);
        setGroupName(builder.groupName);
        setSoundEnabled(builder.soundEnabled);
    }

    /**
     * Defaults mirror the outer fields except smallIcon and color, which start at 0 here.
     */
    public static final class Builder {
        private int smallIcon;
        private int largeIconRes;
        private int importance;
        private int color;
        private boolean vibrateEnabled;
        private boolean lightEnabled;
        private boolean soundEnabled;
        private String ringtone;
        private String channelId = "00001";
        private String channelName = "默认";
        private String groupId;
        private String groupName;
        private String channelDescription = "状态栏";

        private Builder() {
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public NotifycationSetting build() {
            return new NotifycationSetting(this);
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

        public Builder setGroupId(String groupId2) {
            this.groupId = groupId2;
            return this;
        }

        public Builder setGroupName(String groupName2) {
            this.groupName = groupName2;
            return this;
        }

        public Builder setLightEnabled(boolean lightEnabled2) {
            this.lightEnabled = lightEnabled2;
            return this;
        }

        /**
         * Must be true for any ringtone, default or bundled, to be applied.
         */
        public Builder setSoundEnabled(boolean soundEnabled2) {
            this.soundEnabled = soundEnabled2;
            return this;
        }

        public Builder setVibrateEnabled(boolean vibrateEnabled2) {
            this.vibrateEnabled = vibrateEnabled2;
            return this;
        }

        public Builder setLargeIconRes(int largeIconRes2) {
            this.largeIconRes = largeIconRes2;
            return this;
        }

        public Builder setRingtone(String ringtone2) {
            this.ringtone = ringtone2;
            return this;
        }

        public Builder setImportance(int importance2) {
            this.importance = importance2;
            return this;
        }

        public Builder setColor(int color2) {
            this.color = color2;
            return this;
        }
    }
}
