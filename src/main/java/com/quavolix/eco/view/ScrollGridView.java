/*
 * A GridView that measures itself at the full height of all its rows rather than at a bounded
 * height, so every row is laid out at once.
 */
package com.quavolix.eco.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ScrollGridView extends GridView {

    /**
     * When this is set and supports onMeasure, measuring is forwarded through PatchProxy and the
     * local code is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollGridView(Context context) {
        super(context);
    }

    public ScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{widthMeasureSpec,heightMeasureSpec}, this, patchRedirect, false, 3210)) {
            
        }else{
            PatchProxy.accessDispatchVoid(new Object[]{widthMeasureSpec,heightMeasureSpec}, this, patchRedirect, false, 3210);
            return;
        }
        // 以最大高度测量，使网格完整展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in its top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size that fits. Passed as an AT_MOST height, it lets the grid report the height of every
        // row, while the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
