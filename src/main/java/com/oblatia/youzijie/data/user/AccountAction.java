/*
 * Maps three account kinds to the codes 0, 1 and 2, and picks the V icon from a type code and a
 * user rank. setAccountType changes the shared enum constant, so the static checks see the new
 * code everywhere.
 */
package com.oblatia.youzijie.data.user;

import com.oblatia.youzijie.R;

public enum AccountAction {
    NORMAL_ACCOUNT(0), OBLATIA_ACCOUNT(1), BRAND_ACCOUNT(2);



    private int accountType;

    AccountAction(int type) {
        this.accountType = type;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int type) {
        this.accountType = type;
    }


    /**
     * Brand accounts get apk_icon_blue at any rank, and normal accounts get apk_personal_v only
     * when userRank is above 0. Anything else, OBLATIA_ACCOUNT included, gets 0: for example, (0,
     * 3) gives apk_personal_v and (0, 0) gives 0.
     */
    public static int getShowVIcon(int accountType,int userRank) {
        int icon = 0;
        if (accountType == BRAND_ACCOUNT.getAccountType()) {
            icon=R.drawable.apk_icon_blue;
        } else if (userRank>0&& accountType == NORMAL_ACCOUNT.getAccountType()) {
            icon=R.drawable.apk_personal_v;
        }
        return icon;
    }

    /**
     * True exactly when getShowVIcon would return a nonzero drawable.
     */
    public static boolean isShowV(int accountType,int userRank){
        boolean isShow=false;
        if (accountType == AccountAction.BRAND_ACCOUNT.getAccountType()) {
            isShow=true;
        } else if (userRank>0&& accountType == AccountAction.NORMAL_ACCOUNT.getAccountType()) {
            isShow=true;
        }
        return isShow;
    }





}
