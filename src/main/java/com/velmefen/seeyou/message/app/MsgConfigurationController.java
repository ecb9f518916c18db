/*
 * Process-wide facade over an IMsgConfiguration that the host supplies through setConfiguration.
 * While no configuration is set, every getter falls back to a fixed default and every setter does
 * nothing, so the module can be queried before MsgModuleController.init runs.
 * MsgModuleController.init installs the configuration on the getInstance instance, and the field
 * is per-instance, so other code must go through getInstance to see it.
 */
package com.velmefen.seeyou.message.app;

import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.ui.base.VelmefenController;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public class MsgConfigurationController extends VelmefenController {

    private IMsgConfiguration configuration;

    private static MsgConfigurationController instance;

    /**
     * Double-checked lazy creation; the constructor is public too, but only the instance returned
     * here receives the configuration from MsgModuleController.init.
     */
    public static MsgConfigurationController getInstance() {
        if (instance == null) {
            synchronized (MsgConfigurationController.class) {
                if (instance == null)
                    instance = new MsgConfigurationController();
            }
        }
        return instance;
    }

    public MsgConfigurationController() {
        super();
    }

    public void setConfiguration(IMsgConfiguration msgConfiguration) {
        this.configuration = msgConfiguration;
    }

    /**
     * Unconfigured defaults: type 0; notify, sound, auto login and play sound on; badge, vibrate
     * and remind off.
     */
    public int getMsgType() {
        return configuration != null ? configuration.getMsgType() : 0;
    }

    public boolean isNotifyEnabled() {
        return configuration != null ? configuration.isNotifyEnabled() : true;
    }

    public boolean isSoundEnabled() {
        return configuration != null ? configuration.isSoundEnabled() : true;
    }

    public boolean isBadgeEnabled() {
        return configuration != null ? configuration.isBadgeEnabled() : false;
    }

    public void setBadgeEnabled(boolean isBadgeEnabled) {
        if (configuration != null)
            configuration.setBadgeEnabled(isBadgeEnabled);
    }

    public boolean isVibrateEnabled() {
        return configuration != null ? configuration.isVibrateEnabled() : false;
    }

    public void setVibrateEnabled(boolean isVibrateEnabled) {
        if (configuration != null)
            configuration.setVibrateEnabled(isVibrateEnabled);
    }

    public boolean isAutoLoginEnabled() {
        return configuration != null ? configuration.isAutoLoginEnabled() : true;
    }

    public boolean isRemindEnabled() {
        return configuration != null ? configuration.isRemindEnabled() : false;
    }

    /**
     * Null until configured; MyMsgController and MyNotifyController call getUserId on the result
     * directly, so they need a configuration set first.
     */
    public IAccountManager getAccountManager() {
        return configuration != null ? configuration.getAccountManager() : null;
    }

    public boolean isPlaySoundEnabled() {
        return configuration != null ? configuration.isPlaySoundEnabled() : true;
    }

    /**
     * Without a configuration, returns a fresh empty list rather than null.
     */
    public List<String> getUserIds() {
        return configuration != null ? configuration.getUserIds() : new ArrayList<String>();
    }
}
