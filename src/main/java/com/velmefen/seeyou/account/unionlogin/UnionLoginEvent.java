package com.velmefen.seeyou.account.unionlogin;

/**
 * Posted when a union login through a sister app ended, with whether it succeeded.
 */
public class UnionLoginEvent {

    private final boolean success;

    public UnionLoginEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
