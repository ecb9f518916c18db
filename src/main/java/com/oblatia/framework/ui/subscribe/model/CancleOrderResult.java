/*
 * Plain holder for an order cancellation outcome: a code, a message and a cancelled flag, with no
 * parsing.
 */
package com.oblatia.framework.ui.subscribe.model;

public class CancleOrderResult {

    public int code;
    public String message;
    public boolean cancelled;
}
