package com.oblatia.ecomain.presenter.view;

import android.view.View;

/**
 * A list page that puts its own header view above its items.
 */
public interface IHeader {

    void addLayoutHeader(View listView);
}
