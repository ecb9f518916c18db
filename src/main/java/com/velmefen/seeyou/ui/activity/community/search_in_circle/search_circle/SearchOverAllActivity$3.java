/*
 * Retry handler for the loading view: a tap reloads the first page and shows the loading status.
 */
package com.velmefen.seeyou.ui.activity.community.search_in_circle.search_circle;

import android.view.View;

class SearchOverAllActivity$3 implements View.OnClickListener {
    final SearchOverAllActivity activity;

    SearchOverAllActivity$3(SearchOverAllActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.loadResults(true);
    }
}
