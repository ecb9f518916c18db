// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): what a TAdapter asks its owner: the row view
// of a position, and whether the row can be tapped.
package com.qiyukf.nim.uikit.common.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface TAdapterDelegate {
    View getView(int position, View convertView, ViewGroup parent);

    boolean enabled(int position);
}
