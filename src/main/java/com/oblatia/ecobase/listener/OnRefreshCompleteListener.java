/*
 * A single callback, onRefreshComplete, that passes no data to the listener.
 */
package com.oblatia.ecobase.listener;

import java.util.*;

public interface OnRefreshCompleteListener {
    void onRefreshComplete();
}
