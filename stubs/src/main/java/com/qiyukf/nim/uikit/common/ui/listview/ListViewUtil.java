// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): list helpers; scrolls a list so the given row
// stands the given offset below its top.
package com.qiyukf.nim.uikit.common.ui.listview;

import android.widget.ListView;

public final class ListViewUtil {
    private ListViewUtil() {
    }

    public static void scrollToPosition(final ListView listView, final int position, final int offset) {
        if (listView == null || position < 0) {
            return;
        }
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(position, offset);
            }
        });
    }
}
