/*
 * Shows a brand slogan either as a remote image or as text. The constructor inflates the slogan
 * layout into this view and keeps its text container, image view and text view. setSlogan then
 * shows the image when a URL is given and the text container otherwise.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

/**
 * 品牌形象宣传语
 */
public class SloganView extends RelativeLayout {

    private Context context;
    private LoaderImageView sloganIcon;
    private TextView sloganText;
    private RelativeLayout sloganLayout;

    public SloganView(Context context) {
        this(context, null);
    }

    public SloganView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = ViewUtil.chooseInflater(context);
        // With attachToRoot true the returned view is this layout itself, so the lookups below
        // search the inflated children.
        View sloganContainer = layoutInflater.inflate(R.layout.slogan_view, this, true);
        sloganLayout = (RelativeLayout) sloganContainer.findViewById(R.id.rl_slogan_text);
        sloganIcon = (LoaderImageView) sloganContainer.findViewById(R.id.slogan_icon);
        sloganText = (TextView) sloganContainer.findViewById(R.id.slogan_text);
    }

    /**
     * A non-empty URL wins over the text: the text container is hidden and the image is loaded
     * with a failure placeholder and FIT_CENTER scaling. With an empty URL and empty text, the
     * text container shows whatever text it already had.
     */
    public void setSlogan(String mSloganImgUrl, String mSloganText) {
        if (!StringUtils.isEmpty(mSloganImgUrl)) {
            ViewUtil.setVisible(sloganLayout, false);
            ViewUtil.setVisible(sloganIcon, true);
            ImageLoadParams params = new ImageLoadParams();
            params.failedHolder = R.drawable.slogan_failure;
            params.scaleType = ImageView.ScaleType.FIT_CENTER;
            // Marks the request as GIF only when GifUtil recognizes the URL as one; otherwise
            // isGif keeps its default.
            if(GifUtil.isGif(mSloganImgUrl)){
                params.isGif = true;
            }
            ImageLoader.getInstance().displayImage(context, sloganIcon, mSloganImgUrl, params, null);
        } else {
            ViewUtil.setVisible(sloganLayout, true);
            ViewUtil.setVisible(sloganIcon, false);
            if (!StringUtils.isEmpty(mSloganText)) {
                sloganText.setText(mSloganText);
            }
        }
    }

}
