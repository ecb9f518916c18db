package com.oblatia.ecomain.presenter.view;

public interface OnShowItemChangeListener {
    /**
     * Listening for the item changed display state.
     * 1. When the item change, it may be visible --> invisible or invisible --> visible.
     * 2. There maybe some invisible items not handled ,these item maybe invisible alwazys,
     * so we need a option to handle them true is to handle ,false is not.
     */
    void onItemShowChanged(boolean isScrollIdelChanged);

    void onItemSelectChanged(boolean isScrollIdelChanged);
}
