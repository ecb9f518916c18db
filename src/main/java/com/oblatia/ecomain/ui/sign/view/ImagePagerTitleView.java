/*
 * A tab title that loads its picture from a URL at a height of 28dp and a width set by the loaded
 * image's aspect ratio. It scales up as its page is entered and back down as it is left. The load
 * parameters are set up when the view is built, and displayImage uses them. Once the load
 * succeeds, the callback reads the returned size and resizes the image view.
 */
package com.oblatia.ecomain.ui.sign.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 图片指示器Tab
 */
public class ImagePagerTitleView extends FrameLayout implements IPagerTitleView {
    private static final float SCALE_FACTOR = 0.12f;

    private LoaderImageView imageView;
    private ImageLoadParams loadParams;

    public ImagePagerTitleView(Context context) {
        this(context, null);
    }

    private void initView() {
        loadParams=new ImageLoadParams();
        // Until the image arrives, a color resource is shown in its place.
        loadParams.placeholder= R.color.black_f;
        loadParams.height= DeviceUtils.dpToPx(QuavolixFramework.getContext(),28);

        // The success callback expects the loaded image's width and height at result[0] and
        // result[1]; with fewer than two values the view is not resized.
        loadParams.returnSize=true;
        loadParams.autoScale=true;
        LayoutInflater inflater = ViewFactory.from(getContext()).getLayoutInflater();
        inflater.inflate(R.layout.eco_view_image_pager_title, this);
        imageView = findViewById(R.id.iv_title);
    }

    public void displayImage(String imageUrl){
        if(imageView==null||loadParams==null){
            return;
        }

        ImageLoader.getInstance().displayImage(getContext(), imageView, imageUrl, loadParams, new AbstractImageLoader.onCallBack() {
            @Override
            public void onFail(String exception, Object... result) {

            }

            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... result) {
                if(result.length>=2){


                    float originWidth =((int)result[0]);
                    float originHeit= ((int)result[1]);
                    // The inflated image view must sit in a LinearLayout, or this cast fails.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ImagePagerTitleView.this.imageView.getLayoutParams();
                    params.height= DeviceUtils.dpToPx(QuavolixFramework.getContext(), 28);
                    // The width keeps the image's aspect ratio at the fixed height. For example,
                    // with a height of 84px (28dp at density 3) and a 300x100 image, the width is
                    // 84*300/100 = 252px.
                    params.width=(int) (params.height*originWidth/originHeit);


                    ImagePagerTitleView.this.imageView.setLayoutParams(params);
                }

            }

            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onExtend(Object... result) {

            }
        });
    }

    public ImagePagerTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePagerTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public void onSelected(int index, int totalCount) {

    }


    @Override
    public void onDeselected(int index, int totalCount) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // The scale goes from 1.1 at enterPercent 0 to 1.22 at 1, so the selected tab settles at
        // 1.22 times its size.
        float scaleValue = 1.1f + enterPercent * SCALE_FACTOR;
        setScaleX(scaleValue);
        setScaleY(scaleValue);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // This reverses onEnter: 1.22 at leavePercent 0 and 1.1 at 1. A tab that has been left
        // stays at 1.1, while one that was never entered or left keeps the default scale of 1.
        float scaleValue = 1.22f - leavePercent * SCALE_FACTOR;
        setScaleX(scaleValue);
        setScaleY(scaleValue);
    }
}
