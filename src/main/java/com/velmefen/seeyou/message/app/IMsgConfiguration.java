package com.velmefen.seeyou.message.app;

import com.oblatia.app.common.imanager.IAccountManager;

import java.util.List;

/**
 * How the app that hosts the message module wants messages handled: which kind it receives, how
 * it notifies (notification, sound, vibration, badge, reminders), who is logged in and whether the
 * socket logs in by itself.
 */
public interface IMsgConfiguration {

    int getMsgType();

    boolean isNotifyEnabled();

    boolean isSoundEnabled();

    boolean isPlaySoundEnabled();

    boolean isVibrateEnabled();

    void setVibrateEnabled(boolean enabled);

    boolean isBadgeEnabled();

    void setBadgeEnabled(boolean enabled);

    boolean isRemindEnabled();

    boolean isAutoLoginEnabled();

    IAccountManager getAccountManager();

    List<String> getUserIds();
}
