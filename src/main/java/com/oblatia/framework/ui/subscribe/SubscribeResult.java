/*
 * Serializable holder for one flag, false by default, marking an effective change.
 */
package com.oblatia.framework.ui.subscribe;

import java.io.Serializable;

public class SubscribeResult implements Serializable {
    /**
     * 是否发生了有效变更
     */
    public boolean isChanged = false;
}
