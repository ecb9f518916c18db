/*
 * Event holding two flags, isPaySuccess and isConfirmReceived, that the constructor sets; both
 * fields stay public and mutable.
 */
package com.oblatia.ecobase.event;

import java.util.*;

public class CashBackRefreshEvent {
    public boolean isPaySuccess;
    public boolean isConfirmReceived;

    public CashBackRefreshEvent(boolean isPaySuccess, boolean isConfirmReceived) {
        this.isPaySuccess = isPaySuccess;
        this.isConfirmReceived = isConfirmReceived;
    }
}
