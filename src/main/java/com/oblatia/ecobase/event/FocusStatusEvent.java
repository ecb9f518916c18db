/*
 * Carries a single boolean, focusStatus, which the constructor sets and which stays publicly
 * mutable.
 */
package com.oblatia.ecobase.event;

import java.util.*;

public class FocusStatusEvent {
    public boolean focusStatus;

    public FocusStatusEvent(boolean focusStatus) {
        this.focusStatus = focusStatus;
    }
}
