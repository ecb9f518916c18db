package com.velmefen.seeyou.account.safe.runnable;

/** Completes a sso login; see DnaLoginSuccessTask. */
public class SsoDnaLoginSuccessTask extends DnaLoginSuccessTask {

    public SsoDnaLoginSuccessTask(boolean isBound, int userType, int loginSource) {
        super(isBound, userType, loginSource);
    }
}
