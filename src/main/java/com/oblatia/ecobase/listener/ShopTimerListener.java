/*
 * Two calls, startTimers and stopTimers, that take no arguments and return nothing.
 */
package com.oblatia.ecobase.listener;

import java.util.*;

public interface ShopTimerListener {
    void startTimers();
    void stopTimers();
}
