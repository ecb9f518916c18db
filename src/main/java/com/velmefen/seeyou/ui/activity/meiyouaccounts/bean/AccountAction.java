/*
 * Enum of account-type codes (0, 1, 2, 4) plus static rules that choose a verification badge.
 * Every three-argument method applies the same rule: type 2 gets the blue badge, type 1 gets the
 * yellow one only when verified, and type 0 gets the yellow one when count is above 0. Any other
 * input yields 0 or false. The icon variants differ only in which drawable size they return, and
 * isShowV reports whether any badge applies. The two-argument overloads apply the same rule
 * without the type-1 branch.
 */
package com.velmefen.seeyou.ui.activity.meiyouaccounts.bean;

import com.oblatia.period.base.R;

/**
 * 账号身份
 * 0 = '普通用户',
 * 1 = '站内自媒体',
 * 2 = '挂V/机构'
 */
public enum AccountAction {
    /**
     * EXPERT_ACCOUNT (4) matches no branch in any method, so it always gets 0 or false.
     */
    NORMAL_ACCOUNT(0), OBLATIA_ACCOUNT(1), BRAND_ACCOUNT(2), EXPERT_ACCOUNT(4);

    /**
     * Mutable through setAccountType, and each constant is a single shared instance, so a change
     * affects every comparison against that constant.
     */
    private int accountType;

    AccountAction(int accountType) {
        this.accountType = accountType;
    }

    /**
     * 获取不同类型账号对应的v标识
     *
     * @param accountType 账号身份类型
     * @param count       普通用户是否关注数大于0
     */
    public static int getShowVIcon(int accountType, boolean isVerified, int count) {
        // Examples: (1, true, 0) gives the yellow icon; (0, false, 3) gives yellow via the count;
        // (1, false, 5) gives 0, because the count branch requires type 0.
        if (accountType == BRAND_ACCOUNT.getAccountType()) {//蓝V
            return R.drawable.apk_icon_blue;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isVerified) {//黄V
            return R.drawable.apk_personal_v;
        } else if (count > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {//话题头像关注数大于0
            return R.drawable.apk_personal_v;
        }
        return 0;
    }


    /**
     * Same rule as getShowVIcon, returning the 16-size drawables.
     */
    public static int getShowVIconSize16(int accountType, boolean isVerified, int count) {
        if (accountType == BRAND_ACCOUNT.getAccountType()) {//蓝V
            return R.drawable.all_icon_verity_blue_16;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isVerified) {//黄V
            return R.drawable.all_icon_verity_yellow_16;
        } else if (count > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {//话题头像关注数大于0
            return R.drawable.all_icon_verity_yellow_16;
        }
        return 0;
    }

    /**
     * True exactly when the three-argument icon methods would return a non-zero drawable.
     */
    public static boolean isShowV(int accountType, boolean isVerified, int count) {
        if (accountType == BRAND_ACCOUNT.getAccountType()) {//蓝V
            return true;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isVerified) {//黄V
            return true;
        } else if (count > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {//话题头像关注数大于0
            return true;
        }
        return false;
    }


    /**
     * Same rule, returning the 12-size drawables.
     */
    public static int getShowVIconSize12(int accountType, boolean isVerified, int count) {
        if (accountType == BRAND_ACCOUNT.getAccountType()) {//蓝V
            return R.drawable.all_icon_verity_blue_12;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isVerified) {//黄V
            return R.drawable.all_icon_verity_yellow_12;
        } else if (count > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {//话题头像关注数大于0
            return R.drawable.all_icon_verity_yellow_12;
        }
        return 0;
    }

    /**
     * Same rule, returning the 14-size drawables.
     */
    public static int getShowVIconSize14(int accountType, boolean isVerified, int count) {
        if (accountType == BRAND_ACCOUNT.getAccountType()) {//蓝V
            return R.drawable.all_icon_verity_blue_14;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isVerified) {//黄V
            return R.drawable.all_icon_verity_yellow_14;
        } else if (count > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {//话题头像关注数大于0
            return R.drawable.all_icon_verity_yellow_14;
        }
        return 0;
    }

    /**
     * Same rule, returning the 8-size drawables.
     */
    public static int getShowVIconSize8(int accountType, boolean isVerified, int count) {
        if (accountType == BRAND_ACCOUNT.getAccountType()) {//蓝V
            return R.drawable.all_icon_verity_blue_8;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isVerified) {//黄V
            return R.drawable.all_icon_verity_yellow_8;
        } else if (count > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {//话题头像关注数大于0
            return R.drawable.all_icon_verity_yellow_8;
        }
        return 0;
    }

    /**
     * This overload has no OBLATIA branch, so a OBLATIA account always gets 0 here.
     */
    public static int getShowVIcon(int accountType, int count) {
        if (accountType == BRAND_ACCOUNT.getAccountType()) {//蓝V
            return R.drawable.all_icon_verity_blue_16;
        } else if (count > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {//话题头像关注数大于0 黄V
            return R.drawable.all_icon_verity_yellow_16;
        }
        return 0;
    }

    /**
     * Mirrors getShowVIcon(int, int): OBLATIA accounts are never shown here.
     */
    public static boolean isShowV(int accountType, int count) {
        if (accountType == BRAND_ACCOUNT.getAccountType()) {//蓝V
            return true;
        } else if (count > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {//话题头像关注数大于0
            return true;
        }
        return false;
    }


    public int getAccountType() {
        return accountType;
    }

    /**
     * Rewriting the code here changes how all the static methods classify accounts for every
     * caller.
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
