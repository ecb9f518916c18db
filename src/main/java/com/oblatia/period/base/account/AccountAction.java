/*
 * Maps account roles to numeric type codes and picks a verification badge drawable, or reports
 * whether a badge shows, from an account type, a full-authentication flag and a verification
 * level. Each icon method checks brand first, then official with full authentication, then a
 * verified normal account, returning 0 when none matches; the size variants differ only in which
 * drawable size they pick, and the 14, 12 and 8 variants also treat verification level 2 as blue.
 */
package com.oblatia.period.base.account;

import com.oblatia.period.base.R;

/**
 * 账号角色枚举类
 */
public enum AccountAction {

    /** 普通用户 */
    NORMAL_ACCOUNT(0),
    /** 官方帐号 */
    OBLATIA_ACCOUNT(1),
    /** 品牌馆帐号 */
    BRAND_ACCOUNT(2),
    /** 专家入驻者帐号 */
    EXPERT_ACCOUNT(4);

    /**
     * Codes are not consecutive: expert is 4, and 3 is not assigned to any constant.
     */
    private int accountType;

    private AccountAction(int accountType) {
        this.accountType = accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    /**
     * Enum constants are single shared instances, so calling this changes the code seen by every
     * comparison in this enum for the rest of the process.
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * Worked example: (2, 0) gives blue, (0, 1) gives yellow, and (1, 1) gives 0 because this
     * overload has no official-account branch.
     */
    public static int getShowVIcon(int accountType, int is_vertify) {

        if (accountType == BRAND_ACCOUNT.getAccountType()) {
            return R.drawable.all_icon_verity_blue_16;
        } else if (is_vertify > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {
            return R.drawable.all_icon_verity_yellow_16;
        } else {
            return 0;
        }
    }

    public static int getShowVIcon(int accountType, boolean isAllAuth, int is_vertify) {

        if (accountType == BRAND_ACCOUNT.getAccountType()) {
            return R.drawable.apk_icon_blue;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isAllAuth) {
            return R.drawable.apk_personal_v;
        } else if (is_vertify > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {
            return R.drawable.apk_personal_v;
        } else {
            return 0;
        }
    }

    public static boolean isShowV(int accountType, int is_vertify) {
        return accountType == BRAND_ACCOUNT.getAccountType() || (is_vertify > 0 && accountType == NORMAL_ACCOUNT.getAccountType());
    }

    /**
     * Besides brand and verified normal accounts, official and expert accounts count when
     * isAllAuth is true; (4, true, 0) returns true and (4, false, 0) returns false.
     */
    public static boolean isShowV(int accountType, boolean isAllAuth, int is_vertify) {
        return (accountType == BRAND_ACCOUNT.getAccountType()) || ((accountType == OBLATIA_ACCOUNT.getAccountType() || accountType == EXPERT_ACCOUNT.getAccountType()) && isAllAuth) ||
                (is_vertify > 0 && accountType == NORMAL_ACCOUNT.getAccountType());
    }

    public static int getShowVIconSize16(int accountType, boolean isAllAuth, int is_vertify) {

        if (accountType == BRAND_ACCOUNT.getAccountType()) {
            return R.drawable.all_icon_verity_blue_16;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isAllAuth) {
            return R.drawable.all_icon_verity_yellow_16;
        } else if (is_vertify > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {
            return R.drawable.all_icon_verity_yellow_16;
        } else {
            return 0;
        }
    }

    public static int getShowVIconSize14(int accountType, boolean isAllAuth, int is_vertify) {

        // Level 2 is tested before account type, so (1, true, 2) yields blue rather than yellow,
        // and any account type with level 2 gets the blue badge.
        if (accountType == BRAND_ACCOUNT.getAccountType() || is_vertify == 2) {
            return R.drawable.all_icon_verity_blue_14;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isAllAuth) {
            return R.drawable.all_icon_verity_yellow_14;
        } else if (is_vertify > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {
            return R.drawable.all_icon_verity_yellow_14;
        } else {
            return 0;
        }
    }

    public static int getShowVIconSize12(int accountType, boolean isAllAuth, int is_vertify) {

        if (accountType == BRAND_ACCOUNT.getAccountType() || is_vertify == 2) {
            return R.drawable.all_icon_verity_blue_12;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isAllAuth) {
            return R.drawable.all_icon_verity_yellow_12;
        } else if (is_vertify > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {
            return R.drawable.all_icon_verity_yellow_12;
        } else {
            return 0;
        }
    }

    public static int getShowVIconSize8(int accountType, boolean isAllAuth, int is_vertify) {

        if (accountType == BRAND_ACCOUNT.getAccountType() || is_vertify == 2) {
            return R.drawable.all_icon_verity_blue_8;
        } else if (accountType == OBLATIA_ACCOUNT.getAccountType() && isAllAuth) {
            return R.drawable.all_icon_verity_yellow_8;
        } else if (is_vertify > 0 && accountType == NORMAL_ACCOUNT.getAccountType()) {
            return R.drawable.all_icon_verity_yellow_8;
        } else {
            return 0;
        }
    }


}
