/*
 * Renders HTML message text into a TextView through HtmlText, and gives HtmlText an image loader
 * that asks for thumbnails of images on two hosts and draws a play icon over video covers. After
 * the spans are built, an after-hook replaces emoticons and web links. Clicks on images, links and
 * videos open an image preview, URL handling or video playback. An image click that follows any
 * failed thumbnail load first binds the text again. Also turns HTML into plain text and provides
 * the URL helpers that the loader uses.
 */
package com.qiyukf.unicorn.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.qiyukf.basesdk.utils.html.HtmlImageLoader;
import com.qiyukf.basesdk.utils.html.HtmlText;
import com.qiyukf.basesdk.utils.html.OnTagClickListener;
import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.nim.uikit.ImageLoaderKit;
import com.qiyukf.nim.uikit.session.activity.WatchVideoActivity;
import com.qiyukf.nim.uikit.session.emoji.MoonUtil;
import com.qiyukf.nim.uikit.session.helper.CustomURLSpan;
import com.qiyukf.nim.uikit.session.helper.SpanUtil;
import com.qiyukf.nimlib.util.file.BitmapUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.ui.activity.UrlImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class HtmlEx {

    /**
     * Host suffixes checked by isNosImage; only URLs whose host ends with one of these get the
     * thumbnail query from makeThumbUrl.
     */
    private static final String NOS_HOST_EXT = "nos.netease.com";
    private static final String NOS_HOST_CDN = "nosdn.127.net";

    /**
     * Thumbnail width in pixels, worked out from 90dp at class load. On a screen where 90dp is 180
     * pixels, THUMB_PARAMS reads "imageView&thumbnail=180x0".
     */
    private static final int THUMB_WIDTH = ScreenUtils.dp2px(90f);
    private static final String THUMB_PARAMS = String.format(
            Locale.US, "imageView&thumbnail=%dx0", THUMB_WIDTH);

    /**
     * Matches an img tag whose name is all lower or all upper case, then whitespace and its
     * attributes up to the first '>'. A mixed-case "Img" is not matched.
     */
    private static final String IMAGE_TAG_REGULAR = "<(img|IMG)\\s+([^>]*)>";

    /**
     * The anonymous loader caps image width at maxSize and never stretches images to fit.
     * hasFailed is shared by the loader and the click listener: any failed thumbnail load sets it,
     * and the next image click reads it.
     */
    public static void displayHtmlText(final TextView textView, String text, final int maxSize, final String exchange) {
        final Context context = textView.getContext();
        final AtomicBoolean hasFailed = new AtomicBoolean();
        final HtmlText htmlText = HtmlText.from(text).setExchange(exchange).setImageLoader(new HtmlImageLoader() {
            @Override
            public Drawable getDefaultDrawable() {
                return ContextCompat.getDrawable(context, R.drawable.ysf_image_placeholder_loading);
            }

            @Override
            public Drawable getErrorDrawable() {
                return ContextCompat.getDrawable(context, R.drawable.ysf_image_placeholder_fail);
            }

            @Override
            public int getMaxWidth() {
                return maxSize;
            }

            @Override
            public boolean fitWidth() {
                return false;
            }

            @Override
            public void loadImage(String url, final Callback callback) {
                // Only URLs on the two hosts are rewritten. A failed load sets hasFailed before it
                // reports the failure, so the next image click rebinds the text.
                String thumb = makeThumbUrl(url);
                ImageLoaderKit.loadBitmap(thumb, new ImageLoaderListener() {
                    @Override
                    public void onLoadComplete(@NonNull Bitmap bitmap) {
                        callback.onLoadComplete(bitmap);
                    }

                    @Override
                    public void onLoadFailed(Throwable e) {
                        hasFailed.set(true);
                        callback.onLoadFailed();
                    }
                });
            }

            @Override
            public void loadVideoImage(String videoUrl, final Callback callback) {
                // With no context the callback is never called.
                if (context == null) {
                    return;
                }

                // The literal "defaultImg" or an empty URL gets the bundled default cover. The
                // play icon is scaled to a square a quarter of the cover's width, so a 400px-wide
                // cover gets a 100x100 icon.
                if ("defaultImg".equals(videoUrl) || TextUtils.isEmpty(videoUrl)) {
                    Bitmap defaultImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.ysf_ic_default_video_img);
                    defaultImg = BitmapUtil.combineBitmap(defaultImg, BitmapUtil.zoomImg(BitmapFactory.decodeResource(context.getResources(), R.drawable.ysf_video_play_icon),
                            defaultImg.getWidth() / 4, defaultImg.getWidth() / 4));
                    callback.onLoadComplete(defaultImg);
                } else {
                    ImageLoaderKit.loadBitmap(videoUrl, new ImageLoaderListener() {

                        @Override
                        public void onLoadComplete(@NonNull Bitmap bitmap) {
                            bitmap = BitmapUtil.combineBitmap(bitmap,
                                    BitmapUtil.zoomImg(BitmapFactory.decodeResource(context.getResources(), R.drawable.ysf_video_play_icon),
                                            bitmap.getWidth() / 4, bitmap.getWidth() / 4));
                            callback.onLoadComplete(bitmap);
                        }

                        @Override
                        public void onLoadFailed(Throwable e) {
                            // A failed cover load still finishes through onLoadComplete with the
                            // default cover and the icon. Video failures therefore never set
                            // hasFailed and never call onLoadFailed.
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ysf_ic_default_video_img);
                            bitmap = BitmapUtil.combineBitmap(bitmap,
                                    BitmapUtil.zoomImg(BitmapFactory.decodeResource(context.getResources(), R.drawable.ysf_video_play_icon),
                                            bitmap.getWidth() / 4, bitmap.getWidth() / 4));
                            callback.onLoadComplete(bitmap);
                        }
                    });
                }
            }
        }).after(new HtmlText.After() {
            @Override
            public CharSequence after(SpannableStringBuilder builder) {
                // Emoticons are replaced first, then web links are processed on that result. The
                // result is wrapped as a SpannableString again for the return.
                SpannableString processed = MoonUtil.replaceEmoticons(context, builder);
                processed = new SpannableString(SpanUtil.replaceWebLinks(context, processed));
                return processed;
            }
        });
        htmlText.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onImageClick(Context context, List<String> imageList, int position) {
                // The flag is cleared before the text is bound into the view again, so each run of
                // failures triggers only one rebind before the preview opens.
                if (hasFailed.get()) {
                    hasFailed.set(false);
                    htmlText.into(textView);
                }
                UrlImagePreviewActivity.start(context, (ArrayList<String>) imageList, position);
            }

            @Override
            public void onLinkClick(Context context, String link, String title) {
                CustomURLSpan.onURLClick(context, link, title);
            }

            @Override
            public void onVideoClick(Context context, String video) {
                WatchVideoActivity.start(context, video);
            }
        });
        // The click listener is set before the first into call, so the rendered text already uses
        // it.
        htmlText.into(textView);
    }

    /**
     * 获取Html的纯文本
     */
    public static String getHtmlText(String text) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // Each matched img tag becomes the localized image placeholder text, then Html.fromHtml
        // removes the remaining markup. For example, "hi<img src=a>" becomes "hi" followed by that
        // placeholder.
        text = text.replaceAll(IMAGE_TAG_REGULAR, UnicornImpl.getContext().getString(R.string.ysf_msg_notify_image));
        return Html.fromHtml(text).toString();
    }

    public static boolean isAbbreviatedImg(String url) {
        // Suffix test only: ".jpg", or any ending in "png" or "webp". url must be non-null.
        return (url.endsWith(".jpg") || url.endsWith("png") || url.endsWith("webp"));
    }

    public static boolean isNosImage(String url) {
        // Hosts are compared by suffix, so subdomains match. A null or empty URL, or one with no
        // host such as a relative path, gives false.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)
                    && (host.endsWith(NOS_HOST_CDN) || host.endsWith(NOS_HOST_EXT))) {
                return true;
            }
        }
        return false;
    }

    public static String makeThumbUrl(String url) {
        // The separator depends on whether a query already exists. For a URL on one of the two
        // hosts, "…/a.jpg" becomes "…/a.jpg?imageView&thumbnail=180x0" and "…/a.jpg?x=1" gets
        // "&imageView…" instead. Other URLs come back unchanged.
        return isNosImage(url) ? url + (url.contains("?") ? "&" : "?") + THUMB_PARAMS : url;
    }

}
