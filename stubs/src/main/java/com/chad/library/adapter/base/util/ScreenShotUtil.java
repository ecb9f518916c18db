// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library) as this app extends it: draws a
// view into a bitmap. a() is the shared instance; b(view) the shot.
package com.chad.library.adapter.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenShotUtil {
    private static final ScreenShotUtil INSTANCE = new ScreenShotUtil();

    public static ScreenShotUtil a() {
        return INSTANCE;
    }

    /** A view that was never laid out is measured at its own size first. */
    public Bitmap b(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
