package com.velmefen.seeyou.account.safe.runnable;

/** Completes a email login; see DnaLoginSuccessTask. */
public class EmailDnaLoginSuccessTask extends DnaLoginSuccessTask {

    public EmailDnaLoginSuccessTask(boolean isBound, int userType, int loginSource) {
        super(isBound, userType, loginSource);
    }
}
