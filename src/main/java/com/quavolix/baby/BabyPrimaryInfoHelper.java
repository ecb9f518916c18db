package com.quavolix.baby;

import com.quavolix.baby.db.BabyDataTableUtil;
import com.quavolix.baby.db.BabyPreferenceUtil;
import com.quavolix.calendar.model.BabyModel;

import java.util.List;

/**
 * The primary baby: the one the user picked, kept by id in BabyPreferenceUtil, else the first
 * visible baby of the table.
 */
public class BabyPrimaryInfoHelper {
    private BabyModel primaryBaby;

    private BabyPrimaryInfoHelper() {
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

    private static BabyModel findById(List<BabyModel> babies, long babyId) {
        for (BabyModel baby : babies) {
            if (baby.getBabyId() == babyId) {
                return baby;
            }
        }
        return null;
    }
}
