package com.velmefen.seeyou.account.safe.runnable;

/** Completes a phone login; see DnaLoginSuccessTask. */
public class PhoneDnaLoginSuccessTask extends DnaLoginSuccessTask {

    public PhoneDnaLoginSuccessTask(boolean isBound, int userType, int loginSource) {
        super(isBound, userType, loginSource);
    }
}
