package com.oblatia.pregnancy.utils;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.PrefBase;

/**
 * The ids of the user's current baby that the baby record service returns (baby id, common baby
 * id, gestation id), each kept under the id of the user it belongs to.
 */
public class PregnancyBabyPreference extends PrefBase {

    private static final String PREF_NAME = "pregnancy_baby";

    private PregnancyBabyPreference(Context context) {
        super(context);
        setPrefName(PREF_NAME);
    }

    private static class Holder {
        static final PregnancyBabyPreference instance = new PregnancyBabyPreference(QuavolixFramework.getContext());
    }

    public static PregnancyBabyPreference getInstance() {
        return Holder.instance;
    }

    public void setBabyId(long userId, int babyId) {
        putInt("baby_id_" + userId, babyId);
    }

    public void setCommonBabyId(long userId, long commonBabyId) {
        putLong("common_baby_id_" + userId, commonBabyId);
    }

    public void setGestationId(long userId, long gestationId) {
        putLong("gestation_id_" + userId, gestationId);
    }
}
