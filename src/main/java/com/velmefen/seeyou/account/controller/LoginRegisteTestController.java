/*
 * Provides a lazily built singleton whose isEnabled returns true on every call, without reading
 * any state.
 */
package com.velmefen.seeyou.account.controller;

public class LoginRegisteTestController {

    public static LoginRegisteTestController getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isEnabled() {
        return true;
    }

    private Boolean testFlag;

    private LoginRegisteTestController() {
    }

    private static class Holder {
        private static LoginRegisteTestController INSTANCE = new LoginRegisteTestController();
    }
}
