/*
 * Caches the child views of a photo grid cell so each is looked up once per inflated view. It also
 * sizes the checkable part of the cell as a square whose side is the screen width minus three 2dp
 * gaps, divided by four.
 */
package com.oblatia.framework.ui.photo.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.views.CheckableView;
import com.oblatia.sdk.core.DeviceUtils;

public class ViewHolder {

    public ImageView imageView;
    public CheckableView checkableView;
    public TextView textView;
    public View selectView, gifView;
    public TextView videoDurationView;
    public View coverView;

    // 四列，列间距 2dp
    private int itemSize = (DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) - 3 * DeviceUtils.dip2px(QuavolixFramework.getContext(), 2.0F)) / 4;

    /**
     * Call this once on each inflated cell before reading any field. A lookup returns null if the
     * layout lacks that id. A missing R.id.chk fails at getLayoutParams.
     */
    public void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv);
        checkableView = (CheckableView) view.findViewById(R.id.chk);
        textView = (TextView) view.findViewById(R.id.tv);
        selectView = view.findViewById(R.id.fl_select);
        gifView = view.findViewById(R.id.tv_gif);
        coverView = view.findViewById(R.id.cover);
        videoDurationView = (TextView) view.findViewById(R.id.tv_video_duration);
        // The existing params are changed in place, and requestLayout makes the new size take
        // effect. Example: if the screen is 1080px and 2dp is 6px, the side is (1080 - 18) / 4 =
        // 265px, because integer division truncates 265.5.
        ViewGroup.LayoutParams params = checkableView.getLayoutParams();
        params.width = params.height = itemSize;
        checkableView.requestLayout();
    }
}
