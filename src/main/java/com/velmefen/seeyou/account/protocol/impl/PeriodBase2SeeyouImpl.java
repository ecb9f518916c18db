package com.velmefen.seeyou.account.protocol.impl;

import android.content.Context;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.summer.Protocol;
import com.quavolix.baby.db.BabyDataTableUtil;
import com.quavolix.calendar.model.BabyModel;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;

import java.util.List;

/**
 * The account side of the "PeriodBase2Seeyou" protocol (com.oblatia.protocol.PeriodBase2SeeyouProtocol)
 * that the period, yunqi and pregnancy modules ask: the user, whether one is logged in, the login
 * screen, the current baby and the personal-recommend switch.
 */
@Protocol("PeriodBase2Seeyou")
public class PeriodBase2SeeyouImpl {

    public long getUserId() {
        return FrameworkDocker.getInstance().getRealUserId();
    }

    public boolean isLogin(Context context) {
        return getUserId() > 0;
    }

    public void jumpLogin(Context context) {
        LoginActivity.enterActivity(context);
    }

    /** The baby chosen for reminders, else the youngest (latest birthday) of the babies shown; null with none. */
    public BabyModel getCheckOrMinBabyModel() {
        List<BabyModel> babies = BabyDataTableUtil.getInstance().getVisibleBabies();
        BabyModel youngest = null;
        for (BabyModel baby : babies) {
            if (baby.isAlertBaby()) {
                return baby;
            }
            if (youngest == null || compareBirthday(baby, youngest) > 0) {
                youngest = baby;
            }
        }
        return youngest;
    }

    public boolean isOpenPersonalRecommend() {
        return FrameworkDocker.getInstance().isOpenPersonalRecommand();
    }

    private static int compareBirthday(BabyModel a, BabyModel b) {
        String first = a.getBirthdayStr() == null ? "" : a.getBirthdayStr();
        String second = b.getBirthdayStr() == null ? "" : b.getBirthdayStr();
        return first.compareTo(second);
    }
}
