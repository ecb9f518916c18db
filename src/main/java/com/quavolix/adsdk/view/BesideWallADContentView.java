/*
 * A custom view that draws a background bitmap and then writes its text vertically, one character
 * per row, centred inside a fixed vertical band. initView builds a 14dp centred paint and
 * precomputes the first character's baseline from the text length, so the text has to be in place
 * before initView runs. Only the bitmap-and-text constructor sets text before that call. onDraw
 * then steps each character down from that baseline at a fixed horizontal position.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.adsdk.R;
import com.oblatia.sdk.core.DeviceUtils;

public class BesideWallADContentView extends View {
    private String text = "";
    private Bitmap background;
    private Context context;
    private Paint textPaint;
    private int textHeight;
    private int charSpacing;
    private int baseY;

    public BesideWallADContentView(Context context) {
        super(context);
        this.context = context;
        // 画笔
        this.initView();
    }

    public BesideWallADContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 画笔
        this.initView();
    }

    public BesideWallADContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // 画笔
        this.initView();
    }

    public BesideWallADContentView(Context context, Bitmap background, String text) {
        super(context);
        this.context = context;
        this.background = background;
        // Trimming changes the length that initView uses for centring; a null text throws here.
        this.text = text.trim();
        // 画笔
        this.initView();
    }

    private void initView() {
        this.textPaint = new Paint();
        this.textPaint.setColor(this.context.getResources().getColor(R.color.white_a));
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(DeviceUtils.dpToPx(this.context, 14));
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        Rect rect = new Rect();
        // The height of this single glyph serves as the row height for every character.
        this.textPaint.getTextBounds("快", 0, 1, rect);
        this.textHeight = rect.height();
        this.charSpacing = DeviceUtils.dpToPx(this.context, 3);
        int contentHeight = DeviceUtils.dpToPx(this.context, 131);
        int contentStartY = DeviceUtils.dpToPx(this.context, 112);
        // Spacing falls only between rows. For example, textHeight 40, spacing 9 and 3 characters
        // give 49*3-9 = 138.
        int textTotalHeight = (this.textHeight + this.charSpacing) * this.text.length() - this.charSpacing;
        // Drawing y is a baseline, so textHeight is added to the centred top. At density 3 with
        // the numbers above: 336 + (393-138)/2 + 40 - 3 = 336 + 127 + 37 = 500, using integer
        // division.
        this.baseY = contentStartY + (contentHeight - textTotalHeight) / 2 + this.textHeight - DeviceUtils.dpToPx(this.context, 1);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(this.background, 0, 0, null);

        for (int i = 0; i <= this.text.length() - 1; ++i) {
            // With CENTER alignment each character is centred on x = 25dp, and each row is
            // textHeight + charSpacing below the one before.
            canvas.drawText(String.valueOf(this.text.charAt(i)), DeviceUtils.dpToPx(this.context, 25), this.baseY + (this.textHeight + this.charSpacing) * i, this.textPaint);
        }
    }
}
