package com.oblatia.ecomain.presenter.view;

import android.view.View;

/**
 * A list page that puts its own footer view below its items.
 */
public interface IFooter {

    void addLayoutFooter(View listView);
}
