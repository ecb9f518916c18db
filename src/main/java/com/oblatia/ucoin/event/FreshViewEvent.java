/*
 * Carries no data: the type alone conveys the refresh-UI request.
 */
package com.oblatia.ucoin.event;

/**
 * 刷新UI
 */
public class FreshViewEvent {
    public FreshViewEvent() {
    }
}
