// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): shows an HTML text in a TextView on the
// platform's Html parser. Pictures (<img src>) and videos (<video src>, shown by their cover) start
// as the loader's placeholder and are swapped in when the loader has them, no wider than its
// maximum; taps on a picture, a link or a video go to the OnTagClickListener; an After step may
// rework the parsed text before it is shown.
package com.qiyukf.basesdk.utils.html;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.List;

public class HtmlText {

    public interface After {
        CharSequence after(SpannableStringBuilder builder);
    }

    private static final String VIDEO_MARK = "\uFFFC";

    private final String source;
    private String exchange;
    private HtmlImageLoader imageLoader;
    private After after;
    private OnTagClickListener onTagClickListener;

    private HtmlText(String source) {
        this.source = source == null ? "" : source;
    }

    public static HtmlText from(String source) {
        return new HtmlText(source);
    }

    /** The session the text belongs to. */
    public HtmlText setExchange(String exchange) {
        this.exchange = exchange;
        return this;
    }

    public HtmlText setImageLoader(HtmlImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public HtmlText after(After after) {
        this.after = after;
        return this;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void into(final TextView textView) {
        final Context context = textView.getContext();
        final List<String> videos = new ArrayList<>();
        Html.ImageGetter getter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String src) {
                return load(textView, src, false);
            }
        };
        Html.TagHandler tagHandler = new Html.TagHandler() {
            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if (opening && "video".equalsIgnoreCase(tag)) {
                    String src = attribute(xmlReader, "src");
                    videos.add(src);
                    int start = output.length();
                    output.append(VIDEO_MARK);
                    output.setSpan(new ImageSpan(load(textView, src, true), src), start, output.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        };
        SpannableStringBuilder builder = new SpannableStringBuilder(Html.fromHtml(source, getter, tagHandler));

        final List<String> images = new ArrayList<>();
        for (ImageSpan span : builder.getSpans(0, builder.length(), ImageSpan.class)) {
            final String src = span.getSource();
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            if (videos.contains(src)) {
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onVideoClick(context, src);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                final int index = images.size();
                images.add(src);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onImageClick(context, images, index);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        for (final URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            final String title = builder.subSequence(start, end).toString();
            builder.removeSpan(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onLinkClick(context, span.getURL(), title);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(after == null ? builder : after.after(builder));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private Drawable load(final TextView textView, String src, boolean video) {
        final SwapDrawable drawable = new SwapDrawable();
        if (imageLoader == null) {
            return drawable;
        }
        drawable.show(imageLoader.getDefaultDrawable(), imageLoader.getMaxWidth(), false);
        HtmlImageLoader.Callback callback = new HtmlImageLoader.Callback() {
            @Override
            public void onLoadComplete(Bitmap bitmap) {
                drawable.show(new BitmapDrawable(textView.getResources(), bitmap), imageLoader.getMaxWidth(),
                        imageLoader.fitWidth());
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadFailed() {
                drawable.show(imageLoader.getErrorDrawable(), imageLoader.getMaxWidth(), false);
                textView.setText(textView.getText());
            }
        };
        if (video) {
            imageLoader.loadVideoImage(src, callback);
        } else {
            imageLoader.loadImage(src, callback);
        }
        return drawable;
    }

    private static String attribute(XMLReader xmlReader, String name) {
        try {
            java.lang.reflect.Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            java.lang.reflect.Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            org.xml.sax.Attributes atts = (org.xml.sax.Attributes) attsField.get(element);
            return atts.getValue(name);
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows one drawable at a time, scaled to fit the widest width, and can be swapped later. */
    private static class SwapDrawable extends Drawable {
        private Drawable current;

        void show(Drawable drawable, int maxWidth, boolean fitWidth) {
            current = drawable;
            if (drawable == null) {
                setBounds(0, 0, 0, 0);
                return;
            }
            int w = Math.max(drawable.getIntrinsicWidth(), 1);
            int h = Math.max(drawable.getIntrinsicHeight(), 1);
            if (maxWidth > 0 && (w > maxWidth || fitWidth)) {
                h = h * maxWidth / w;
                w = maxWidth;
            }
            drawable.setBounds(0, 0, w, h);
            setBounds(0, 0, w, h);
        }

        @Override
        public void draw(Canvas canvas) {
            if (current != null) {
                current.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (current != null) {
                current.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (current != null) {
                current.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
