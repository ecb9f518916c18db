package com.velmefen.seeyou.account.safe.runnable;

/**
 * Completes a third-party login; see DnaLoginSuccessTask. Keeps the platform's user info and the
 * token type that the login was made with.
 */
public class LoginThirdDnaLoginSuccessTask extends DnaLoginSuccessTask {
    private final String thirdInfo;
    private final int tokenType;

    public LoginThirdDnaLoginSuccessTask(boolean isBound, int userType, int loginSource, String thirdInfo,
                                         int tokenType) {
        super(isBound, userType, loginSource);
        this.thirdInfo = thirdInfo;
        this.tokenType = tokenType;
    }
}
