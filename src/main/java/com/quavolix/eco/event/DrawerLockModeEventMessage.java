/*
 * Event carrying a drawer lock mode and an open-or-close request as int codes defined by the
 * constants below. Both fields start at -1, so a receiver can tell an unset value from any of the
 * codes.
 */
package com.quavolix.eco.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 抽屉锁定模式改变事件
 */
public class DrawerLockModeEventMessage {
    public static ChangeQuickRedirect patchRedirect;
    public static final int MODE_UNLOCKED = 0;
    public static final int MODE_LOCKED_CLOSED = 1;
    public static final int MODE_LOCKED_OPEN = 2;
    /**
     * These are the codes for openOrClose. They share the values 1 and 2 with the lock mode codes,
     * so a value only has meaning together with the field it came from.
     */
    public static final int OPEN_DRAWER = 1;
    public static final int CLOSE_DRAWER = 2;
    private int lockMode = -1;
    private int openOrClose = -1;

    /**
     * This constructor leaves both fields at -1 until the setters assign them.
     */
    public DrawerLockModeEventMessage() {
    }

    public DrawerLockModeEventMessage(int lockMode) {
        this.lockMode = lockMode;
    }

    public int getLockMode() {
        return lockMode;
    }

    public void setLockMode(int lockMode) {
        this.lockMode = lockMode;
    }

    public int getOpenOrClose() {
        return openOrClose;
    }

    public void setOpenOrClose(int openOrClose) {
        this.openOrClose = openOrClose;
    }

    @Override
    public String toString() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 2350)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 2350);
        }
        return "DrawerLockModeEventMessage{" +
                "mLockMode=" + lockMode +
                ", mOpenOrClose=" + openOrClose +
                '}';
    }
}
