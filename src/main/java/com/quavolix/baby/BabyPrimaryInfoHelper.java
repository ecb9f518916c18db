package com.quavolix.baby;

import com.quavolix.baby.db.BabyDataTableUtil;
import com.quavolix.baby.db.BabyPreferenceUtil;
import com.quavolix.calendar.event.FamilyBabyJoinOrRemoveEvent;
import com.quavolix.calendar.model.BabyModel;
import com.oblatia.app.common.event.ModeChangeEvent;
import com.oblatia.framework.ui.event.LoginSuccessFinalEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The primary baby: the one the user picked, kept by id in BabyPreferenceUtil, else the first
 * visible baby of the table. It is picked again when the family's babies, the app mode or the
 * signed-in account change (the period event index lists these three handlers).
 */
public class BabyPrimaryInfoHelper {
    private BabyModel primaryBaby;

    private BabyPrimaryInfoHelper() {
        EventBus.getDefault().register(this);
    }

    private static class Holder {
        static BabyPrimaryInfoHelper instance = new BabyPrimaryInfoHelper();
    }

    public static BabyPrimaryInfoHelper getInstance() {
        return Holder.instance;
    }

    public synchronized void setPrimaryBaby(BabyModel baby) {
        primaryBaby = baby;
        if (baby != null) {
            BabyPreferenceUtil.getInstance().setSelectedBabyId(baby.getBabyId());
        }
    }

    /**
     * Picks the primary baby again from the table after it changed. Unless force is set, the
     * current one stays while it is still in the table; otherwise the picked id wins, then the
     * first visible baby. With no babies there is none.
     */
    public synchronized void refreshPrimaryBaby(boolean force) {
        List<BabyModel> babies = BabyDataTableUtil.getInstance().getVisibleBabies();
        BabyModel found = null;
        if (!force && primaryBaby != null) {
            found = findById(babies, primaryBaby.getBabyId());
        }
        if (found == null) {
            found = findById(babies, BabyPreferenceUtil.getInstance().getSelectedBabyId());
        }
        if (found == null && !babies.isEmpty()) {
            found = babies.get(0);
        }
        primaryBaby = found;
        if (found != null) {
            BabyPreferenceUtil.getInstance().setSelectedBabyId(found.getBabyId());
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onFamilyBabyJoinOrRemoveEvent(FamilyBabyJoinOrRemoveEvent event) {
        refreshPrimaryBaby(true);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onModeChangeEvent(ModeChangeEvent event) {
        refreshPrimaryBaby(true);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLoginSuccessFinalEvent(LoginSuccessFinalEvent event) {
        refreshPrimaryBaby(true);
    }

    private static BabyModel findById(List<BabyModel> babies, long babyId) {
        for (BabyModel baby : babies) {
            if (baby.getBabyId() == babyId) {
                return baby;
            }
        }
        return null;
    }
}
