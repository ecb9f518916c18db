package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.velmefen.seeyou.p_community.R;

/**
 * A list row's single picture: the image, with the play badge in its centre when the picture
 * stands for a video (the model's isVideo or showPlayIcon).
 */
public class BadgeRelativeLaoutView extends RelativeLayout {

    private final LoaderImageView imageView;
    private final ImageView playBadge;

    public BadgeRelativeLaoutView(Context context) {
        this(context, null);
    }

    public BadgeRelativeLaoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new LoaderImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playBadge = new ImageView(context);
        playBadge.setImageResource(R.drawable.video_btn_play);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.addRule(CENTER_IN_PARENT);
        addView(playBadge, badgeParams);
        playBadge.setVisibility(View.GONE);
    }

    public LoaderImageView getImageView() {
        return imageView;
    }

    /** Loads url into the picture; the play badge shows for a video. The picture always loads (autoLoad is not read). */
    public void displayImage(String url, ImageLoadParams params, MultiImageView.DisplayImageModel model, boolean autoLoad) {
        boolean video = model != null && (model.isVideo || model.showPlayIcon);
        playBadge.setVisibility(video ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), imageView, url, params, null);
    }
}
