/*
 * Draws up to three images as overlapping 24dp squares in one view, loading them by URL. addImage
 * resets the list and bumps a generation counter, adds cached bitmaps at once and prefetches the
 * rest, dropping results from a superseded call. Each change posts a relayout and redraw.
 * onMeasure widens the wrap_content width once more than one bitmap is present, and onDraw spreads
 * the bitmaps across that width.
 */
package com.oblatia.framework.ui.ball;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 叠加样式的imageview
 */

public class StackImageView extends View {
    private static final String TAG = "StackImageView";
    private int itemWidth;
    private int itemHeight;
    /**
     * Weakly keyed by URL, so an entry can vanish once its key string is no longer referenced
     * elsewhere; a miss just starts a new prefetch.
     */
    private WeakHashMap<String, Bitmap> bitmapCache = new WeakHashMap<>();
    /**
     * Bitmaps in drawing order; written by addImage and its load callbacks, read by onDraw and
     * onMeasure.
     */
    private List<Bitmap> bitmaps = Collections.synchronizedList(new ArrayList<>());
    /**
     * Incremented by each addImage; a load callback compares its captured value with this and
     * discards its bitmap once a newer call has started.
     */
    private volatile int loadGeneration;
    private static int itemSizeDp = 24;
    private static int expandedWidthDp = 40;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();

    private static int maxVisibleCount = 3;
    private int stackedWidth;


    public StackImageView(Context context) {
        this(context, null);
    }

    public StackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each item is a 24dp square; stackedWidth (40dp) is the wrap_content width used when more
        // than one bitmap is shown.
        this.itemWidth = DeviceUtils.dp2px(getContext(), itemSizeDp);
        this.itemHeight = DeviceUtils.dp2px(getContext(), itemSizeDp);
        this.stackedWidth = DeviceUtils.dp2px(getContext(), expandedWidthDp);
    }

    private void refreshView() {
        requestLayout();
        invalidate();
    }


    /**
     * 设置图片
     *
     * @param list
     */

    public void addImage(final List<FloatBallBean> list) {
        LogUtils.i(TAG, "addImage:" + list.size());
        // Cleared at once, so nothing from the previous list is drawn after the next refresh.
        bitmaps.clear();
        final int generation = ++loadGeneration;
        int start = 0;
        // Only the last maxVisibleCount items are used: a list of 5 yields indexes 2, 3 and 4.
        if (list.size() > maxVisibleCount) {
            start = list.size() - maxVisibleCount;
        }
        // 只处理最多maxVisibleCount张的图片
        for (int i = start; i < list.size(); i++) {
            if (bitmapCache.get(list.get(i).getImageUrl()) != null) {
                String imageUrl = list.get(i).getImageUrl();
                Bitmap bitmap = bitmapCache.get(imageUrl);
                // A cached bitmap is added synchronously in list order, and the redraw is posted
                // to the UI thread.
                bitmaps.add(bitmap);
                LogUtils.i(TAG, "get url:" + imageUrl + " bitmap:" + bitmap);
                post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                });
                LogUtils.i(TAG, "addImage end:" + list.size());
                continue;
            }
            final String imageUrl = list.get(i).getImageUrl();
            ImageLoadParams params = new ImageLoadParams();
            params.separateDir = true;
            // Uncached URLs are prefetched; their bitmaps join the list in completion order after
            // the cached ones, so drawing order can differ from list order.
            ImageLoader.getInstance().prefetchImage(QuavolixFramework.getContext(), imageUrl, params, new AbstractImageLoader.onCallBack() {

                @Override
                public void onProgress(int arg0, int arg1) {
                }

                // Does the same as the outer refreshView; the posted Runnable below resolves to
                // this one.
                private void refreshView() {
                    requestLayout();
                    invalidate();
                }

                @Override
                public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... arg3) {
                    try {
                        Bitmap copy = BitmapUtil.copyBitmap(bitmap);
                        // The copy is cached even for a stale generation, so a later addImage can
                        // reuse it.
                        bitmapCache.put(imageUrl, copy);
                        if (generation != loadGeneration) {
                            return;
                        }
                        bitmaps.add(copy);
                        LogUtils.i(TAG, "put url:" + url + " bitmap:" + copy);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                refreshView();
                            }
                        });
                        LogUtils.i(TAG, "addImage end:" + list.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed load adds nothing, so the view draws fewer images.
                @Override
                public void onFail(String message, Object... arg1) {
                }

                @Override
                public void onExtend(Object... arg0) {
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {


            // 循环绘制
            int newDstLeft = 0;
            int i = 0;
            // Spreads n bitmaps so the first sits at the right edge and the last at left 0, each
            // drawn over the previous: width 120, itemWidth 72, n 3 give a step of 24 and lefts
            // 48, 24, 0. With one bitmap, or width equal to itemWidth, every left stays 0.
            for (Bitmap iconBitmap : bitmaps) {
                i++;
                // Each bitmap is scaled from its full size into an itemWidth by itemHeight square.
                srcRect.set(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
                if ((getWidth() - itemWidth) != 0 && bitmaps.size() > 1) {
                    newDstLeft = (getWidth() - itemWidth) / (bitmaps.size() - 1) * (bitmaps.size() - i);
                }
                dstRect.set(newDstLeft, 0, newDstLeft + itemWidth, itemHeight);
                if (!iconBitmap.isRecycled()) {
                    canvas.drawBitmap(iconBitmap, srcRect, dstRect, null);
                } else {
                    Log.e(TAG, "bitmap is Recycled ");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 如果宽度和高度都是wrap_content
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            // With both axes wrap_content the width is 40dp for more than one bitmap, else one
            // item; with exact sizes on both axes the size from super stays.
            setMeasuredDimension(bitmaps.size() > 1 ? stackedWidth : itemWidth, itemHeight);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // 宽度wrap_content
            setMeasuredDimension(bitmaps.size() > 1 ? stackedWidth : itemWidth, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // 高度wrap_content
            setMeasuredDimension(widthSize, itemHeight);
        }
    }
}
