/*
 * View that draws one line of text at the first size, from a caller-supplied list of sp values,
 * that fits on a single line at the available width. chooseTextSize searches with measureLineCount
 * and stores the result in the shared textPaint; both onMeasure and onDraw call it. onMeasure
 * records the width minus padding and invalidates when it changes. With an AT_MOST height it sizes
 * the view from the font's leading, ascent and descent. The setters change text, sizes, boldness
 * and colour for the next draw.
 */
package com.velmefen.seeyou.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * @Description: 根据控件的宽度自动适配字体大小，默认是宽固定，高自适应。
 */
public class AutoSizeTextViewV3 extends View {

    /**
     * Width minus horizontal padding in px. While it is 0, chooseTextSize uses the first listed
     * size.
     */
    private int availableWidth;// 适配控件空余宽高

    /**
     * Chosen size in px, already converted from sp.
     */
    private float textSize;//文字大小

    private String text;// 显示的文字内容

    private TextPaint textPaint = new TextPaint();

    /**
     * Candidate sizes in sp, tried in list order; empty until setTextSizes fills it.
     */
    private ArrayList<Float> textSizes = new ArrayList<>();

    public AutoSizeTextViewV3(Context context) {
        super(context);
        initPaint();
    }

    public AutoSizeTextViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public AutoSizeTextViewV3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @TargetApi(21)
    public AutoSizeTextViewV3(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    private boolean hasText(){
        return text != null && text.length() > 0;
    }

    /***
     * StaticLayout 测量文字的行数
     */
    private int measureLineCount(CharSequence text, int width, float textSize) {
        // Sets the size on the shared textPaint, so during a search it holds the last size tried
        // until chooseTextSize sets the final one.
        textPaint.setTextSize(textSize);
        StaticLayout layout = createLayout(text, textPaint, width);
        return layout.getLineCount();
    }

    /**
     * 创建StaticLayout
     */
    private StaticLayout createLayout(CharSequence text, TextPaint textPaint, int width) {
        return new StaticLayout(
                text,
                textPaint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false);
    }

    private void initPaint() {
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        textPaint.setAntiAlias(true);
        // Red is the colour until setTextColor is called.
        textPaint.setColor(Color.RED);

        if (textSizes == null){
            textSizes = new ArrayList<>();
        }
    }

    /**
     * 选择合适文字的大小
     */
    private void chooseTextSize(){

        // Example: with sizes 20, 16 and 12 sp and text that first fits on one line at 16 sp, the
        // result is 16 sp in px. If no size fits, the last entry, 12 sp, is used.
        if (availableWidth > 0 && hasText()){
            this.textSize = 0;
            for (Float aFloat : textSizes) {
                float size = spToPx(aFloat);
                if (measureLineCount(text,availableWidth,size) == 1){
                    this.textSize = size;
                    break;
                }
            }

            //文字太长匹配不到合适的文件大小
            if (this.textSize == 0){
                this.textSize = spToPx(textSizes.get(textSizes.size()-1));
            }
        }else {
            // Without a width or text, the first listed size is used, or 16 sp when the list is
            // empty.
            this.textSize = spToPx(textSizes.size()>0 ? textSizes.get(0):16);
        }

        textPaint.setTextSize(textSize);
    }


    private float spToPx(float spValue) {
        return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,spValue,getResources().getDisplayMetrics());
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(hasText()){
            chooseTextSize();

            // Puts the baseline at the ascent's magnitude, so the glyph tops start at y = 0; x is
            // 0.
            float yPos = Math.abs(textPaint.getFontMetrics().ascent);//头顶距离基线的位置

            canvas.drawText(text,0,yPos,textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getDefaultSize(getMinimumWidth(), widthMeasureSpec);
        int height = 0;

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // Runs before availableWidth is updated below. On the first pass the width is 0, so
            // the height comes from the first listed size.
            chooseTextSize();
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            int topDis = (int) Math.abs(metrics.leading);
            int upDis = (int) Math.abs(metrics.ascent);
            int downDis =(int)  Math.abs(metrics.descent);

            // Height is the sum of the magnitudes of leading, ascent and descent at the chosen
            // size.
            height = topDis + upDis +downDis;
        } else {
            height = getDefaultSize(getMinimumHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);

        int newAvailableWidth = width - getPaddingLeft() - getPaddingRight();
        // Invalidates only on a real width change, so the next draw reruns the size search for the
        // new width.
        if (newAvailableWidth > 0 && availableWidth != newAvailableWidth) {
            availableWidth = newAvailableWidth;
            invalidate();
        }
    }

    /**
     * 设置文字内容，此处会重新请求view重新绘制。
     */
    public void setText(String text){
        this.text = text;
        // Before the first measure, the text is only stored and the first draw picks it up. This
        // invalidates without requesting a new layout.
        if(availableWidth>0)
            invalidate();
    }

    /**
     * 设置文字加粗
     */
    public void setTextBold(){
        // Takes effect on the next draw; nothing is invalidated here.
        textPaint.setFakeBoldText(true);
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int color){
        // Takes effect on the next draw; nothing is invalidated here.
        textPaint.setColor(color);
    }

    /**
     * 从大到小提供多种文字的参考大小
     * 渲染前，将优先匹配给定参考大小去排版
     */
    public void setTextSizes(float ...textSizes){
        // A null or empty call is ignored and the previous list is kept; otherwise the values are
        // copied in their given order.
        if (textSizes != null &&  textSizes.length>0){
            this.textSizes.clear();
            for (float aFloat : textSizes) {
                this.textSizes.add(aFloat);
            }

            if (hasText()){
                invalidate();//重新进行绘制
            }

        }
    }

}
