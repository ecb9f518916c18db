package com.oblatia.app.common.imanager;

/**
 * The account the app runs under and its login state, as the app's account manager keeps it:
 * type 0 is a user who logged in, other types are the device's virtual or default account.
 *
 * @param <T> the account record the app stores
 */
public interface IAccountManager<T> {

    void logout();

    int saveAccount(T account);

    /** Makes account the current one with the given status and stores it. */
    int switchAccount(T account, int status);

    /** The current account is one a user logged in to. */
    boolean isNormalAccount();

    String getValidAuthToken();

    void setUserId(long userId);

    String getBindingPhone();

    String getAuthToken();

    String getAvatar();

    long getUserId();

    String getBindingQq();

    int getRoleMode();

    String getScreenName();

    T getCurrentAccount();
}
