package com.oblatia.ecomain.presenter.view;

/**
 * Told when a mother-baby channel page switches its list style, so the other channel pages follow.
 */
public interface IMotherChangeListStylelistener {
    void notifyStyleChange();
}
