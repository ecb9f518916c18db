/*
 * Answers the message module's IMsgConfiguration queries. Six flags are booleans read from
 * FileStoreProxy under fixed keys, and setBadgeEnabled and setVibrateEnabled write two of those
 * keys back. isRemindEnabled is computed from the clock alone, getUserIds returns activity class
 * names, and accountManager is set by the Dagger adapter that builds this singleton. Every method
 * except getMsgType and getAccountManager first asks PatchProxy whether an installed redirect
 * handles it and, if so, returns that answer instead.
 */
package com.oblatia.youzijie.message;

import com.velmefen.seeyou.message.app.IMsgConfiguration;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.ui.BlockDetailActivity;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.youzijie.data.user.AccountDO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MsgConfiguration implements IMsgConfiguration {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Inject
    IAccountManager<AccountDO> accountManager;

    @Inject
    MsgConfiguration() {

    }

    @Override
    public int getMsgType() {
        // Always 0, and there is no PatchProxy check, so an installed redirect cannot change it.
        return 0;
    }

    @Override
    public boolean isNotifyEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4616)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4616)).booleanValue();
        }
        // The second argument to getBoolean differs by key: true for notify_open, disturb_open,
        // quavolix_notify_no_disturb and sound_open, and false for the two
        // is_show_msg_disturb_status keys.
        return FileStoreProxy.getBoolean("notify_open", true);
    }

    @Override
    public boolean isSoundEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4617)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4617)).booleanValue();
        }
        // Reads "disturb_open"; the "sound_open" key is read separately by isPlaySoundEnabled.
        return FileStoreProxy.getBoolean("disturb_open", true);
    }

    @Override
    public boolean isBadgeEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4618)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4618)).booleanValue();
        }
        // Reads the same key that setBadgeEnabled writes; both strings must stay equal or a saved
        // value is never read back.
        return FileStoreProxy.getBoolean("is_show_msg_disturb_status_open", false);
    }

    @Override
    public void setBadgeEnabled(boolean value) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(value)}, this, changeQuickRedirect, false, 4619)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(value)}, this, changeQuickRedirect, false, 4619);
            return;
        }
        FileStoreProxy.setBoolean("is_show_msg_disturb_status_open", value);
    }

    @Override
    public boolean isVibrateEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4620)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4620)).booleanValue();
        }
        // Reads the same key that setVibrateEnabled writes, the "_close" counterpart of the badge
        // key.
        return FileStoreProxy.getBoolean("is_show_msg_disturb_status_close", false);
    }

    @Override
    public void setVibrateEnabled(boolean value) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(value)}, this, changeQuickRedirect, false, 4621)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(value)}, this, changeQuickRedirect, false, 4621);
            return;
        }
        FileStoreProxy.setBoolean("is_show_msg_disturb_status_close", value);
    }

    @Override
    public boolean isAutoLoginEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4622)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4622)).booleanValue();
        }
        return FileStoreProxy.getBoolean("quavolix_notify_no_disturb", true);
    }

    @Override
    public boolean isRemindEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4623)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4623)).booleanValue();
        }
        try {
            // Each Calendar comes from its own getInstance call in the default time zone. Only
            // hour, minute and second are overwritten, so endTime1 is 23:00:00 today and endTime2
            // is 08:00:00 today.
            Calendar startTime = (Calendar) Calendar.getInstance().clone();
            Calendar endTime1 = (Calendar) Calendar.getInstance().clone();
            endTime1.set(Calendar.HOUR_OF_DAY, 23);
            endTime1.set(Calendar.MINUTE, 0);
            endTime1.set(Calendar.SECOND, 0);
            Calendar endTime2 = (Calendar) Calendar.getInstance().clone();
            endTime2.set(Calendar.HOUR_OF_DAY, 8);
            endTime2.set(Calendar.MINUTE, 0);
            endTime2.set(Calendar.SECOND, 0);
            // Returns true outside the window from 08:00 to 23:00, with both bounds exclusive. For
            // example, 23:30 is after endTime1 and 07:59 is before endTime2, so both give true,
            // while 12:00 gives false. Both ends fall on today's date, so the window never spans
            // midnight.
            if (startTime.getTimeInMillis() > endTime1.getTimeInMillis()
                    || startTime.getTimeInMillis() < endTime2.getTimeInMillis()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // Any exception is printed and the method answers false.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPlaySoundEnabled() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4624)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4624)).booleanValue();
        }
        return FileStoreProxy.getBoolean("sound_open", true);
    }

    @Override
    public IAccountManager getAccountManager() {
        // Returns the field that the adapter's injectMembers sets right after construction; no
        // PatchProxy check applies here.
        return accountManager;
    }

    @Override
    public List<String> getUserIds() {
        List<String> activities;
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4625)) {
            activities = (List<String>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4625);
        } else {
            // A new list is built on each call, holding the fully qualified class names of four
            // activities in this fixed order.
            activities = new ArrayList<>();
            activities.add(CommunityBlockActivity.class.getName());
            activities.add(TopicDetailActivity.class.getName());
            activities.add(BlockDetailActivity.class.getName());
            activities.add(MyTopicFragmentActivity.class.getName());
        }
        return activities;
    }
}
