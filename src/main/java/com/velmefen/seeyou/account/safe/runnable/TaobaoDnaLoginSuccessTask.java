package com.velmefen.seeyou.account.safe.runnable;

/** Completes a taobao login; see DnaLoginSuccessTask. */
public class TaobaoDnaLoginSuccessTask extends DnaLoginSuccessTask {

    public TaobaoDnaLoginSuccessTask(boolean isBound, int userType, int loginSource) {
        super(isBound, userType, loginSource);
    }
}
