// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): taps on the pictures, links and videos of an
// HTML text.
package com.qiyukf.basesdk.utils.html;

import android.content.Context;

import java.util.List;

public interface OnTagClickListener {
    void onImageClick(Context context, List<String> imageList, int position);

    void onLinkClick(Context context, String link, String title);

    void onVideoClick(Context context, String video);
}
