/*
 * AppCompatTextView that picks one of three text sizes from attributes by the number of lines the
 * text wraps to at the available width. It can also append an image after the text. setText
 * removes a trailing image span it added before, then either fits the size or builds
 * image-suffixed text, which fits the size too. onMeasure re-applies the current text whenever the
 * available width changes, so the size follows resizes. Line counts come from throwaway
 * StaticLayout objects, and the inner VerticalAlignImageSpan draws the image centred on the text.
 */
package com.velmefen.seeyou.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.period.base.R;

/**
 * @Description: TextView 根据显示的文字和固定的行数去自动显示文字的字数大小。
 */
public class AutoSizeTextViewV2 extends AppCompatTextView {
    private float maxTextSize;//最大文字
    private float minTextSize;//最小文字
    /**
     * Chosen over minTextSize when the text needs three or more lines even at minTextSize.
     */
    private float smallMinTextSize;//最小文字但行数为3
    /**
     * Last positive width minus padding seen by onMeasure. While it is 0, fitting and the image
     * are skipped.
     */
    private int availableWidth;

    /** 右边显示的图片 */
    private int rightDrawableResId;
    /**
     * Gap in px before the image, 2dp by default, stored in each new span.
     */
    private int rightDrawableSpace = 0;

    public AutoSizeTextViewV2(@NonNull Context context) {
        this(context, null);
    }

    public AutoSizeTextViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public AutoSizeTextViewV2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * Sizes missing from XML fall back to maxTextSize, which falls back to 20 px, and a missing
     * rightDrawable gives -1. If reading throws, all three sizes become 20.
     */
    private void initAttrs(AttributeSet attrs){
        // Without attrs, all three sizes take the current text size and rightDrawableResId stays 0,
        // so fitting is skipped because max equals min.
        if(attrs!=null){
            TypedArray attributeArray;
            try {
                attributeArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AutoSizeTextView, 0, 0);
                maxTextSize = attributeArray.getDimension(R.styleable.AutoSizeTextView_maxTextSize, 20);
                minTextSize = attributeArray.getDimension(R.styleable.AutoSizeTextView_minTextSize,maxTextSize);
                smallMinTextSize = attributeArray.getDimension(R.styleable.AutoSizeTextView_sMinTextSize,maxTextSize);
                rightDrawableResId = attributeArray.getResourceId(R.styleable.AutoSizeTextView_rightDrawable, -1);
                attributeArray.recycle();
            } catch (Exception e) {
                e.printStackTrace();
                maxTextSize = 20;
                minTextSize = 20;
                smallMinTextSize = 20;
            }
        } else {
            maxTextSize = getTextSize();
            minTextSize = maxTextSize;
            smallMinTextSize = maxTextSize;
        }

        rightDrawableSpace = (int) dpToPx(2);

        // Starts at the largest size until a width allows fitting.
        setTextSize(TypedValue.COMPLEX_UNIT_PX ,maxTextSize);
    }



    /** 右边显示图标的间隔.dp*/
    public void RightDrawableSpace(float spaceDp){
        // Affects only spans built by later setText calls.
        rightDrawableSpace = (int) dpToPx(spaceDp);
    }

    private float dpToPx(float dp){
        return  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getDefaultSize(getMinimumWidth(), widthMeasureSpec);

        // Re-applying the text only when the width really changes refits for the new width. It
        // also avoids looping, since setText can cause another measure pass with the same width.
        int newAvailableWidth = width - getPaddingLeft() - getPaddingRight();
        if (newAvailableWidth > 0 && availableWidth != newAvailableWidth) {
            availableWidth = newAvailableWidth;
            setText(getText());
        }
    }

    /**
     * 手动刷新文字的大小，使之适应控件大小
     */
    public void refresh(){
        // Refits the size only and leaves the image as it is.
        if(maxTextSize!=minTextSize)
            fitTextSize(getText());
    }

    public void setRightDrawableResource(int resId){
        // Re-applying getText() removes the old trailing image before a new one is built; -1 or 0
        // clears it.
        if (this.rightDrawableResId != resId){
            rightDrawableResId = resId;
            setText(getText());
        }
    }



    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only a span on the last character is checked. Example: "Hello " with the image span on
        // index 5 to 6 becomes "Hello". Such spans elsewhere in the text are left in place.
        if (text instanceof Spanned && text.length() > 0
                && ((Spanned) text).getSpans(text.length() - 1, text.length(), VerticalAlignImageSpan.class).length > 0){
            text = text.subSequence(0, text.length() - 1);
        }
        // -1 is the XML fallback and 0 the field default; both mean no image. A setText from the
        // superclass constructor sees these zero values and fits nothing.
        if (rightDrawableResId == -1 || rightDrawableResId == 0){
            if (maxTextSize!=minTextSize)
                fitTextSize(text);
        }else {
            text = withRightDrawable(text);
        }
        super.setText(text, type);
    }

    /**
     * One line at maxTextSize keeps it. Otherwise three or more lines at minTextSize picks
     * smallMinTextSize, and fewer picks minTextSize. Example: 4 lines at max and 3 at min ends at
     * smallMinTextSize. The size is set only when it changes.
     */
    private void fitTextSize(CharSequence text){
        if (text != null && text.length() > 0 && availableWidth > 0){
            float oldTextSize = getTextSize();
            if (measureLineCount(text,availableWidth,maxTextSize)==1){
                if (oldTextSize != maxTextSize)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,maxTextSize);
            } else if (measureLineCount(text,availableWidth,minTextSize)>=3) {
                if (oldTextSize != smallMinTextSize)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX,smallMinTextSize);
            } else{
                if (oldTextSize != minTextSize)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            }
        }
    }

    private SpannableString withRightDrawable(CharSequence text){
        try {

            if (text == null){
                return new SpannableString("");
            }

            // With no width yet, the plain text is returned; onMeasure re-applies it once the
            // width is known.
            if (availableWidth > 0){
                if (text.toString().trim().length() > 0){
                    int length = text.length();
                    // For "Hi" (length 2) this builds "Hi " and the span covers index 2 to 3, so
                    // the image replaces the added space.
                    SpannableString rightTitle = new SpannableString(new SpannableStringBuilder(text).append(" "));
                    // Needs a bitmap resource; any other type throws, and the catch returns the
                    // plain text.
                    BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(rightDrawableResId); // 需要处理的图片
                    drawable.setBounds(0, 0, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
                    VerticalAlignImageSpan span = new VerticalAlignImageSpan(drawable,rightDrawableSpace,0);
                    rightTitle.setSpan(span, length, length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (maxTextSize != minTextSize){
                        // Fitting includes the image, so its width affects wrapping.
                        fitTextSize(rightTitle);
                    }
                    int lllines = measureLineCount(rightTitle,availableWidth,getTextSize());
                    // Drops the image when the text would then exceed getMaxLines() at the fitted
                    // size.
                    if (lllines > getMaxLines()){
                        return new SpannableString(text);
                    }
                    return rightTitle;
                }else {
                    return new SpannableString(text);
                }
            }else {
                return new SpannableString(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableString(text);
        }
    }

    /**
     * Returns the number of wrapped lines for the text at this width and size, using a new
     * TextPaint.
     */
    private int measureLineCount(CharSequence text ,int width,float textSize){
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        StaticLayout layout = createLayout(text,textPaint,width);
        return layout.getLineCount();
    }

    private StaticLayout createLayout(CharSequence text ,TextPaint textPaint,int width){
        return new StaticLayout(
                text,
                textPaint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false);
    }

    /**
     * ImageSpan that centres its drawable on the text line and adds the paddings to its width.
     */
    private class VerticalAlignImageSpan extends ImageSpan {
        private int leftPadding;
        private int rightPadding;

        public VerticalAlignImageSpan(Drawable d, int verticalAlignment) {
            super(d, verticalAlignment);
        }

        public VerticalAlignImageSpan(Drawable b) {
            super(b);
        }

        public VerticalAlignImageSpan(Drawable b,int leftPadding,int rightPadding){
            super(b);
            this.leftPadding = leftPadding;
            this.rightPadding = rightPadding;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // transY centres the drawable's bounds on the text midpoint. Example: y 30, ascent
            // -20, descent 6 gives a midpoint of 23. Bounds 0 to 10 have midpoint 5, so transY is
            // 18.
            int transY = (int)((fontMetrics.ascent+ y +y  + fontMetrics.descent)/2
                    - (b.getBounds().bottom + b.getBounds().top) / 2);
            canvas.save();
            canvas.translate(x + leftPadding, transY);// 绘制图片位置
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // The padding widens the span, so the layout leaves the gap before the image.
            return leftPadding + super.getSize(paint, text, start, end, fm) +rightPadding  ;
        }
    }



}
