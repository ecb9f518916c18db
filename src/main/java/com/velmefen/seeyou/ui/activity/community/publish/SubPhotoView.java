/*
 * Shows one body photo 200 dp high, with a 24 dp delete button in its top right corner. A tap on
 * the button hands this view to the OnDeleteListener; in RichEditText, that listener removes the
 * photo and joins the text runs on either side of it. The view is focusable, so RichEditText can
 * report it as the focused part. It keeps its PhotoModel so that getContent can rebuild the body
 * from it.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.velmefen.seeyou.ui.activity.community.model.PublishMixContentModel;

/**
 * A photo in the publish form's body, with a delete corner. It keeps the photo's model (local
 * path or remote uri).
 */
public class SubPhotoView extends FrameLayout implements ISubView {

    public interface OnDeleteListener {
        void onDelete(SubPhotoView view);
    }

    private final LoaderImageView imageView;
    private final PublishMixContentModel.PhotoModel photoModel;
    /**
     * hide() saves the visibility here so that restoreVisibility() can bring back INVISIBLE or
     * GONE as well as VISIBLE.
     */
    private int visibilityBeforeHide = VISIBLE;

    public SubPhotoView(Context context, PublishMixContentModel.PhotoModel photoModel, final OnDeleteListener deleteListener) {
        super(context);
        this.photoModel = photoModel;
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Density turns dp into pixels: at density 3, the photo is 600 px high and the delete
        // button is 72 px square.
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        imageView = new LoaderImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        // The ARGB color is a translucent black, so the white × stays readable over any photo.
        delete.setBackgroundColor(0x99000000);
        delete.setGravity(Gravity.CENTER);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(delete, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(SubPhotoView.this);
                }
            }
        });
        String uri = photoModel.photoUri;
        // With a null or empty uri, nothing is loaded and the image view stays blank.
        if (uri != null && uri.length() > 0) {
            ImageLoadParams params = new ImageLoadParams();
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), imageView,
                    photoModel.photoType == 1 && !uri.startsWith("file:") ? "file://" + uri : uri, params, null);
        }
    }

    public PublishMixContentModel.PhotoModel getPhotoModel() {
        return photoModel;
    }

    /** The photo's path (local) or uri (remote). */
    public String getPath() {
        return photoModel.photoUri;
    }

    @Override
    public void hide() {
        visibilityBeforeHide = getVisibility();
        setVisibility(GONE);
    }

    @Override
    public void restoreVisibility() {
        setVisibility(visibilityBeforeHide);
    }
}
