/*
 * Draws one dot per page, centred as a row in the view, with the current page white and the others
 * half-transparent white. Each setter stores its value and redraws.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots under a pager: one dot per page, the current one drawn solid, the others
 * faint.
 */
public class YiPageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalPage;
    private int currentPage;

    public YiPageIndicator(Context context) {
        super(context);
    }

    public YiPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages set, nothing is drawn.
        if (totalPage <= 0) {
            return;
        }
        // Radius 3 dp and 12 dp between centres. At density 2 and width 200, five dots have
        // centres at 52, 76, 100, 124 and 148. If currentPage is outside 0 to totalPage-1, every
        // dot is faint.
        float radius = getResources().getDisplayMetrics().density * 3;
        float gap = radius * 4;
        float startX = (getWidth() - gap * (totalPage - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < totalPage; i++) {
            paint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(startX + gap * i, y, radius, paint);
        }
    }
}
