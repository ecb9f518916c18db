/*
 * A single query, isPageVisible, that takes no arguments and that the implementer answers.
 */
package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnPageStateListener {
    boolean isPageVisible();
}
