/*
 * Event carrying one golden bean count; the no-argument constructor leaves the count at zero.
 */
package com.oblatia.ecomain.ui.sign.event;

public class UpdateGoldenBeanCountEvent {
    public int goldenBeanCount;

    public UpdateGoldenBeanCountEvent() {
    }

    public UpdateGoldenBeanCountEvent(int goldenBeanCount) {
        this.goldenBeanCount = goldenBeanCount;
    }
}
