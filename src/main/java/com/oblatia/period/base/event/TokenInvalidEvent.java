package com.oblatia.period.base.event;

/**
 * Posted when the login token changes: invalid is true when the token was refused, false after a
 * new login has set a fresh one.
 */
public class TokenInvalidEvent {
    public boolean invalid;

    public TokenInvalidEvent(boolean invalid) {
        this.invalid = invalid;
    }
}
