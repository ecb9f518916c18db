/*
 * Builds styled text for TextViews. It puts bitmaps as spans over placeholder spaces before or
 * after the text, paints tag labels onto bitmaps and loads tag images from URLs asynchronously. It
 * also draws rounded text tags and turns lists of styled fragments into a Spanned through HTML.
 * Most image paths decode the resource, may overlay text with drawCenteredText, scale uniformly
 * with scaleBitmap to about the TextView's text size, then set a span on index 0 and call setText.
 * When a step throws, the TextView falls back to the plain text. TagImageBackgroundSpan and
 * TagRoundedBackgroundSpan do the tag drawing.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.view.TextRoundContentSpan;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class SpannableUtil {

    public static int STYLE_ONE = 1;
    public static int STYLE_TWO = 2;

    /**
     * Returns the input itself when it is null or the text is empty; otherwise it draws white text
     * over an ARGB_8888 copy. The horizontal start assumes every character is textSize wide, which
     * centres square glyphs: width 100, textSize 20 and two characters give x = 30. The baseline
     * is (height + textSize) / 2 minus 5, so height 40 gives 25.
     */
    public static Bitmap drawCenteredText(Bitmap bitmap, String text, float textSize) {
        if (bitmap != null && !TextUtils.isEmpty(text)) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float v = width - (textSize * text.length());
            float x = v / 2;
            float y = (height + textSize) / 2.0f;

            Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            canvas.drawBitmap(bitmap, 0, 0, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawText(text, x, y - 5, paint);
            canvas.save();
            canvas.restore();
            return newBitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Applies one absolute size to the characters from start to end. The size is taken in sp and
     * converted to pixels with the framework context, and start and end must lie within str or
     * setSpan throws.
     */
    public static Spannable createSizedSpannable(String str, int size, int start, int end) {
        Spannable WordtoSpan = new SpannableString(str);
        size = DeviceUtils.spToPx(QuavolixFramework.getContext(), size);

        WordtoSpan.setSpan(new AbsoluteSizeSpan(size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return WordtoSpan;
    }

    /** 按比例缩放图片 */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Scales both sides by the same factor with filtering, so 60 x 40 at 0.5 becomes 30 x 20.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale); // 长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizeBmp;
    }

    /**
     * 在text的前面添加图片
     */
    public static void setTextWithRoundContentIcon(Context context, TextView textView, String text, int resId) {
        // The icon replaces the first of the two leading spaces, and the second space separates it
        // from the text.
        SpannableStringBuilder builder = new SpannableStringBuilder("  " + text);
        try {
            // decodeResource gives null for a resource it cannot decode; the getWidth call below
            // then throws into the catch, which shows the bare text.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            LogUtils.i("key", "width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
            // Makes the icon's height equal the text size: 42 px text over an 84 px bitmap gives
            // 0.5.
            float scaleRatio = textView.getTextSize() / bitmap.getHeight();
            bitmap = scaleBitmap(bitmap, scaleRatio);
            builder.setSpan(new TextRoundContentSpan(context, bitmap, -12), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } catch (Exception e) {
            LogUtils.logException(SpannableUtil.class.getSimpleName(), e);
            textView.setText(text);
        }
    }

    /**
     * 在text的后面添加图片
     */
    public static void setTextWithTrailingImage(Context context, TextView textView, String text, int resId) {
        // Only the first of the two trailing spaces carries the image, which leaves one space
        // after it: "abc" becomes "abc  " and the span covers index 3 to 4.
        String textWithSpace = text + "  ";
        SpannableStringBuilder builder = new SpannableStringBuilder(textWithSpace);
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            LogUtils.i("key", "width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
            // With the 1.1 factor below, 40 px text and an 80 px bitmap give 0.55, so the icon is
            // 44 px tall and aligned to the line bottom.
            float scaleRatio = textView.getTextSize() / bitmap.getHeight();
            // 图标和文本的高度是不一致的，因此作适当的调整
            scaleRatio *= 1.1f;
            bitmap = scaleBitmap(bitmap, scaleRatio);
            builder.setSpan(new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM), textWithSpace.length() - 2, textWithSpace.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            textView.setText(text);
        }
    }

    /**
     * 在text的前面添加图片
     */
    public static void setTextWithLeadingImage(Context context, TextView textView, String text, int resId) {
        // Scales the same way as the trailing variant, but the image replaces the first of the two
        // leading spaces.
        SpannableStringBuilder builder = new SpannableStringBuilder("  " + text);
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            LogUtils.i("key", "width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
            float scaleRatio = textView.getTextSize() / bitmap.getHeight();
            // 图标和文本的高度是不一致的，因此作适当的调整
            scaleRatio *= 1.1f;
            bitmap = scaleBitmap(bitmap, scaleRatio);
            builder.setSpan(new ImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            textView.setText(text);
        }
    }

    /**
     * The text after a red mark of markWidth x markHeight px with tagText written on it in white
     * (the price prefix of a goods row).
     */
    public static void setTagText(Context context, TextView textView, String text, String tagText, int markWidth, int markHeight) {
        // A missing tag or a non-positive size leaves plain text; this also keeps createBitmap
        // from getting an invalid size and keeps the per-character division below away from zero
        // characters.
        if (TextUtils.isEmpty(tagText) || markWidth <= 0 || markHeight <= 0) {
            textView.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("  " + text);
        Bitmap mark = Bitmap.createBitmap(markWidth, markHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(context.getResources().getColor(R.color.red_b));
        // The corners round by a quarter of the height.
        new Canvas(mark).drawRoundRect(new RectF(0, 0, markWidth, markHeight), markHeight / 4f, markHeight / 4f, paint);
        // The font size is the smaller of 70% of the height and the width per character: a 60 x 30
        // mark with two characters gets min(21, 30) = 21.
        mark = drawCenteredText(mark, tagText, Math.min(markHeight * 0.7f, markWidth / (float) tagText.length()));
        // Unlike the other image helpers, this mark keeps its given pixel size and is not rescaled
        // to the text size.
        builder.setSpan(new TagImageBackgroundSpan(context, mark), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    public static void setTextWithTagImage(Context context, TextView textView, String text, int resId, String tagText) {
        SpannableStringBuilder builder = new SpannableStringBuilder("  " + text);
        try {
            // The tag text is drawn at 14 sp onto the unscaled bitmap, so it shrinks or grows with
            // the image when the bitmap is scaled below.
            float size = DeviceUtils.spToPx(context, 14.0f);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            bitmap = drawCenteredText(bitmap, tagText, size);
            float scaleRatio = textView.getTextSize() / bitmap.getHeight();
            // 图标和文本的高度是不一致的，因此作适当的调整
            scaleRatio *= 1.1f;
            bitmap = scaleBitmap(bitmap, scaleRatio);
            builder.setSpan(new TagImageBackgroundSpan(context, bitmap), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            textView.setText(text);
        }
    }

    public static void setTextWithNetworkTag(Context context, final TextView textView, String text, String url, int width, int height) {
        // The builder is final because the load callback fills it in later; until a callback runs,
        // the TextView keeps whatever it showed before.
        final SpannableStringBuilder builder = new SpannableStringBuilder("  " + text);
        try {
            if (TextUtils.isEmpty(url)) {
                textView.setText(text);
                return;
            }
            // A zero width or height falls back to a dimension resource, but a size that UrlUtil
            // reads from the URL overrides both when it yields at least two values.
            if (height == 0) {
                height = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_14);
            }
            if (width == 0) {
                width = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_24);
            }
            int[] intArrays = UrlUtil.getImageSize(url);
            if(intArrays != null && intArrays.length > 1){
                width = intArrays[0];
                height = intArrays[1];
            }

            ImageLoadParams params = new ImageLoadParams();
            params.width = width;
            params.height = height;
            params.holderResId = R.color.black_f;
            params.loadingResId = R.color.bg_transparent;
            params.failResId = R.color.bg_transparent;
            params.showAnimation = false;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            // GIF URLs are requested with loadGif set, and all other URLs use the same params
            // without it.
            if(GifUtil.isGif(url)){
                params.loadGif = true;
            }
            ImageLoader.getInstance().prefetchImage(context, url, params, new AbstractImageLoader.onCallBack() {
                @Override
                public void onExtend(Object... obj) {
                }

                @Override
                public void onFail(String loadUrl, Object... obj) {
                    // A failed load shows the text without a tag.
                    textView.setText(text);
                }

                @Override
                public void onProgress(int cur, int total) {
                }

                @Override
                public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... obj) {
                    // Images taller than the text size are scaled down to it; smaller ones keep
                    // their size and are never enlarged.
                    if (bitmap.getHeight() > textView.getTextSize()) {
                        float scaleRatio = (textView.getTextSize() / bitmap.getHeight());
                        bitmap = scaleBitmap(bitmap, scaleRatio);
                    }
                    TagImageBackgroundSpan backgroundSpan = new TagImageBackgroundSpan(context, bitmap);
                    builder.setSpan(backgroundSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                }
            });
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            textView.setText(text);
        }
    }

    /**
     * Does nothing when the view, URL or context is missing, and load failures leave the view as
     * it was.
     */
    public static void loadImageIntoView(final Context context, final View view, String url) {
        try {
            if (view != null && !StringUtils.isNullOrEmpty(url) && context != null) {
                ImageLoadParams params = new ImageLoadParams();
                params.holderResId = R.drawable.bg_transparent;
                params.loadingResId = R.drawable.bg_transparent;
                params.failResId = R.drawable.bg_transparent;
                params.bgColorResId = R.color.white_a;
                params.showAnimation = false;
                params.width = (int) context.getResources().getDimension(R.dimen.dp_value_22);
                params.height = (int) context.getResources().getDimension(R.dimen.dp_value_22);
                params.scaleType = ImageView.ScaleType.CENTER;
                // The loader gets the application context, while the callback holds the view
                // itself.
                ImageLoader.getInstance().prefetchImage(context.getApplicationContext(), url, params, new AbstractImageLoader.onCallBack() {
                    @Override
                    public void onExtend(Object... objects) {

                    }

                    @Override
                    public void onFail(String s, Object... objects) {

                    }

                    @Override
                    public void onProgress(int in, int it) {

                    }

                    @Override
                    public void onSuccess(ImageView image, Bitmap bitmap, String url, Object... objects) {
                        // A TextView gets the bitmap as a left compound drawable fixed at 42 x 42
                        // px, whatever the requested 22 dp load size. An ImageView gets the bitmap
                        // directly, and other views are left unchanged.
                        if (view instanceof TextView) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            drawable.setBounds(0, 0, 42, 42);
                            ((TextView) view).setCompoundDrawables(drawable, null, null, null);
                        } else if (view instanceof ImageView) {
                            ((ImageView) view).setImageBitmap(bitmap);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * Prefixes the text with tagName and a space, and only the tag characters get the rounded
     * background. background and textColorRes are colour resource ids; -1 means transparent and
     * black in the span.
     */
    public static void setTextWithRoundedTag(Context context, TextView textView, String text, String tagName, int textColorRes, int background, int cornerRadius) {
        SpannableStringBuilder builder = new SpannableStringBuilder(tagName + " " + text);
        final TagRoundedBackgroundSpan tagRoundedBackgroundSpan = new TagRoundedBackgroundSpan(context, cornerRadius, background, textColorRes);
        // The span takes this size in pixels, read from the text_size_12 dimension, while the rest
        // of the line keeps the TextView's size.
        tagRoundedBackgroundSpan.setTextSize((int) context.getResources().getDimension(R.dimen.text_size_12));
        // Pads the tag by 1 dp on each side.
        tagRoundedBackgroundSpan.setPadding(1);
        builder.setSpan(tagRoundedBackgroundSpan, 0, tagName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    /**
     * Returns null for a null or empty list, so callers must handle null.
     */
    public static Spanned buildCustomFontText(List<CustomFontTextDo> texts) {
        if (texts == null || texts.size() == 0) {
            return null;
        }

        int size = texts.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            CustomFontTextDo textDo = texts.get(i);
            // A newline flag puts a br tag before that fragment, not after it.
            if (textDo.newline) {
                buffer.append("<br>");
            }
            // Each fragment becomes one customfont tag; size 14, colour #FF0000 and text Hi give a
            // tag with size 14px, color #FF0000 and body Hi. A colour without a leading # is left
            // out, and so is a face of zero or less.
            buffer.append("<customfont size=\"" + textDo.size + "px\"");
            if (!TextUtils.isEmpty(textDo.color) && textDo.color.startsWith("#")) {
                buffer.append(" color=\"" + textDo.color + "\"");
            }
            if(textDo.mFace > 0) {
                buffer.append(" face=\"" + textDo.mFace + "\"");
            }
            buffer.append(">" + textDo.text + "</customfont>");
        }
        // EcoStringUtils.htmlToSpanned turns the assembled markup into the returned Spanned.
        return EcoStringUtils.htmlToSpanned(buffer.toString());
    }
}
