/*
 * Renders native ads, including video ads, into list item views described by a ViewBinder.
 * createView inflates the layout. render looks up or builds a cached NativeViewHolder for the
 * view, records the response's video ad, binds the core text, image and media fields and then the
 * extra fields, and makes the view visible. All per-view state sits in weak-keyed maps, so entries
 * for views that are no longer referenced can be dropped. The videoAds map is passed to a
 * VideoHelper built with a listener on this renderer.
 */
package com.youdao.sdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.sdk.other.AdLogger;
import com.youdao.sdk.other.NativeViewHolder;
import com.youdao.sdk.other.VideoAdRendererListener;
import com.youdao.sdk.other.VideoHelper;
import com.youdao.sdk.video.MediaView;
import com.youdao.sdk.video.NativeVideoAd;

import java.util.Set;
import java.util.WeakHashMap;

public class VideoAdRenderer implements YouDaoAdRenderer<NativeResponse> {
    /**
     * Static, so it is shared by every renderer instance. It is keyed by the item view and holds
     * the MediaView found inside that view when a video ad was bound.
     */
    public static WeakHashMap<View, MediaView> mediaViews =
            new WeakHashMap<View, MediaView>();
    private final ViewBinder binder;
    private final WeakHashMap<View, NativeViewHolder> viewHolders;
    private WeakHashMap<View, NativeVideoAd> videoAds
            = new WeakHashMap<View, NativeVideoAd>();
    private VideoHelper videoHelper;

    public VideoAdRenderer(ViewBinder viewBinder) {
        binder = viewBinder;
        viewHolders = new WeakHashMap<View, NativeViewHolder>();
        videoHelper = new VideoHelper(videoAds,new VideoAdRendererListener(this));

    }

    public void renderAtPosition (View convertView, int position, NativeResponse nativeResponse) {
        render(convertView, nativeResponse);
        nativeResponse.attachView(convertView);
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller adds
        // the view itself.
        return LayoutInflater.from(context).inflate(binder.layoutId, viewGroup, false);

    }

    @Override
    public void render(View view, NativeResponse nativeResponse) {
        NativeViewHolder nativeViewHolder = getViewHolder(view, binder);

        // If no holder can be built, nothing is bound and the view's visibility is left as it was.
        if (null == nativeViewHolder) {
            AdLogger.log("Could not create NativeViewHolder.");
            return;
        }

        if ( nativeResponse.getVideoAd() != null ) {

            videoAds.put(view, nativeResponse.getVideoAd());
        }
        bindAll(view, nativeViewHolder, nativeResponse, binder);
        view.setVisibility(View.VISIBLE);
    }

    NativeViewHolder getViewHolder(View view, ViewBinder viewBinder) {
        NativeViewHolder viewHolder = viewHolders.get(view);
        // Builds the holder once per view and reuses it on later renders of the same recycled
        // view.
        if (null == viewHolder) {
            viewHolder = NativeViewHolder.fromViewBinder(view, viewBinder);
            viewHolders.put(view, viewHolder);
        }
        return viewHolder;
    }

    private void bindAll(View view, NativeViewHolder nativeViewHolder,
                         NativeResponse nativeResponse, ViewBinder viewBinder) {

        bindCoreFields(view, viewBinder, nativeResponse);
        bindExtras(view, nativeResponse, viewBinder);
    }

    void bindCoreFields(View convertView,
                                ViewBinder binder,
                                NativeResponse nativeResponse) {
        TextView maintitle = (TextView) convertView.findViewById(binder.mainTitleId);
        TextView subtitle = (TextView) convertView.findViewById(binder.subTitleId);
        TextView callToAction = (TextView) convertView.findViewById(binder.callToActionId);
        View iconImage = convertView.findViewById(binder.iconImageId);
        ImageView mainImage = (ImageView) convertView.findViewById(binder.mainImageId);

        setTextSafely(maintitle, nativeResponse.getMainTitle());
        setTextSafely(subtitle, nativeResponse.getSubTitle());
        setTextSafely(callToAction, nativeResponse.getCallToAction());
        // The icon is loaded only if the bound view is an ImageView; any other or missing view is
        // skipped without logging.
        if (iconImage instanceof ImageView) {
            nativeResponse.loadIconImage((ImageView) iconImage);
        }

        View video = convertView.findViewById(binder.mediaViewId);
        if (video instanceof MediaView) {
            NativeVideoAd nativeVideoAd = nativeResponse.getVideoAd();

            // A MediaView gets a video ad, and is recorded in mediaViews, only when the response
            // actually carries one.
            if (null != nativeVideoAd) {
                ((MediaView) video).setVideoAd(nativeVideoAd);
                mediaViews.put(convertView, (MediaView) video);
            }
        }
        nativeResponse.loadMainImage(mainImage);

    }

    void bindExtras(View convertView,
                            NativeResponse nativeResponse,
                            ViewBinder viewBinder) {
        Set<String> extraSet = viewBinder.extras.keySet();

        for (String key : extraSet) {
            View v = convertView.findViewById(viewBinder.extras.get(key));

            Object obj = nativeResponse.getExtra(key);
            // Each extra key maps to a view id. An ImageView is cleared and then loaded by key. A
            // TextView is cleared and refilled only with a String extra, so an extra holding the
            // Integer 5 leaves it empty. A missing view or a view of any other type is only
            // logged.
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(null);
                nativeResponse.loadExtrasImage(key, (ImageView) v);
            } else if (v instanceof TextView) {
                ((TextView) v).setText(null);
                if (obj instanceof String) {
                    setTextSafely((TextView)v, (String)obj);
                }

            } else {

                AdLogger.log("View bound to " + key + " should be an" +
                        " instance of TextView or ImageView.");
            }
        }

    }

    private void setTextSafely(TextView textView, String text) {
        if (null == textView) {
            AdLogger.log("Attempted to add text (" + text + ") to null TextView.");
            return;
        }
        // Clearing first means a null text leaves the view empty instead of showing the previous
        // ad's text.
        textView.setText(null);
        if (text == null) {

            AdLogger.log("Attempted to set TextView contents to null.");
        } else {

            textView.setText(text);
        }
    }

}
