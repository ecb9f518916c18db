/*
 * Builds and fills one promoted-content row: a side image plus a title with a promotion tag, from
 * the ad_feeds_right_pic_text_new_item layout. The constructor inflates the layout, caches its
 * child views and sizes the image and container from the display width. show then binds a CRModel
 * to those cached views and installs the click handler. A click goes through handleClick, which
 * lets ViewUtil.interceptJump decide first, then notifies the click listener from CRRequestConfig
 * and posts a CLICK statistic through CRController. Callers take the root from getView and may
 * call show again to rebind the same views.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.crsdk.CRController;
import com.quavolix.adsdk.view.BaseView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class NewsDetailRecommendCRView extends BaseView {
    private Context mContext;
    private View mView;
    private CRRequestConfig mCRRequestConfig;
    public TextView tvTitle; // 标题
    public TextView tvTuiguang; // 推广
    public LoaderImageView ivImage; // 图片
    public ImageView ivClose;// 关闭
    public LinearLayout llAvatarBottom;
    public ImageView ivDownLoad;// 下载按钮
    public TextView tvName;// 应用名称
    private int imageW;// 图片宽度
    private int imageH;// 推广区高度
    public LinearLayout llContainer;
    public View top_divider;
    public View top_margin;;

    public NewsDetailRecommendCRView(Context context,
            CRRequestConfig cRRequestConfig, int screenWidth) {
        mContext = context;
        this.mCRRequestConfig = cRRequestConfig;
        // An inflater supplied by the request config is used first; otherwise one is created
        // through ViewFactory. The null parent means the root is not attached to anything here.
        if(cRRequestConfig.getLayoutInflater() == null) {
            mView = ViewFactory.from(mContext).createLayoutInflater(context).inflate(
                    R.layout.ad_feeds_right_pic_text_new_item, null);
        }else {
            mView = cRRequestConfig.getLayoutInflater().inflate(R.layout.ad_feeds_right_pic_text_new_item,null);
        }
        tvTitle = (TextView) mView.findViewById(R.id.tv_title);
        ivImage = (LoaderImageView) mView.findViewById(R.id.iv_image);
        // The image width is one third of the display width minus 30dp. For a 1080px display where
        // 30dp is 90px, this gives (1080 - 90) / 3 = 330px.
        imageW = (int) ((DeviceUtils.getDisplayWidth(mContext) - DeviceUtils.dpToPx(mContext, 30)) / 3f);
        // The container height is two thirds of the image width plus 25dp. With imageW at 330 and
        // 25dp at 75px, that is 220 + 75 = 295px.
        imageH = (int) (imageW * 2 / 3f + DeviceUtils.dpToPx(mContext, 25));
        ViewGroup.LayoutParams lpImage = ivImage.getLayoutParams();
        lpImage.width = imageW;
        ivImage.setLayoutParams(lpImage);
        llContainer = (LinearLayout) mView.findViewById(R.id.rl_ad_container);
        ViewGroup.LayoutParams lpCon = llContainer.getLayoutParams();
        lpCon.height = imageH;
        llContainer.setLayoutParams(lpCon);

        llAvatarBottom = (LinearLayout)mView.findViewById(R.id.ll_avatar_bottom);
        ivDownLoad = (ImageView)mView.findViewById(R.id.iv_download);
        tvName = (TextView)mView.findViewById(R.id.tv_name);
        tvTuiguang = (TextView) mView.findViewById(R.id.tv_tuiguang);
        ivClose = (ImageView) mView.findViewById(R.id.iv_title_close);
        tvTuiguang.setGravity(Gravity.LEFT);
        top_divider = mView.findViewById(R.id.top_divider);
        top_margin = mView.findViewById(R.id.top_margin);
        // The download icon and app name start hidden, and show reveals them only for image_style
        // 4.
        ivDownLoad.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);
    }

    public View getView() {
        return mView;
    }

    /**
     * Every toggled view (divider, margin, title, download row, close button) is set in both
     * branches, so rebinding does not keep visibility from an earlier model. Any exception during
     * binding is printed, and the remaining binding steps are skipped.
     */
    public void show(final CRModel crModel, boolean showTopTitle, boolean showTopDivider, boolean showTopMargin) {
        try {
            if (showTopDivider){
                top_divider.setVisibility(View.VISIBLE);
            }else{
                top_divider.setVisibility(View.GONE);
            }
            if (showTopMargin){
                top_margin.setVisibility(View.VISIBLE);
            }else{
                top_margin.setVisibility(View.GONE);
            }

            //1.设置页面UI
            if(!StringUtils.isEmpty(crModel.getTitle())){
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(crModel.getTitle());
            }else {
                tvTitle.setVisibility(View.GONE);
            }


            // Style 4 shows the download icon and app name; every other style hides them.
            if(crModel.image_style==4){
                ivDownLoad.setVisibility(View.VISIBLE);
                tvName.setVisibility(View.VISIBLE);
            }else {
                ivDownLoad.setVisibility(View.GONE);
                tvName.setVisibility(View.GONE);
            }
            // showIcon is passed as false, so setTuiguangTag takes its text branch and shows
            // tag_title or the default string.
            setTuiguangTag(mContext, crModel, tvTuiguang, false, tvTitle, "", 0);
            String mainImgUrl = getMainImageUrl(crModel);
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.b = R.color.black_f;
            imageLoadParams.c = R.color.black_f;
            imageLoadParams.d = R.color.black_f;
            imageLoadParams.m = ImageView.ScaleType.FIT_CENTER;
            // When no size comes from the URL, f and g stay unset on the params. Otherwise g keeps
            // the source aspect ratio at width imageW: a 600x400 image with imageW 330 gives 330 *
            // 400 / 600 = 220.
            ImageSize imageSize = UrlUtil.getImageWHByUrl(mainImgUrl);
            if (imageSize != null) {
                imageLoadParams.f = imageW;
                imageLoadParams.g = imageLoadParams.f * imageSize.getHeight() / imageSize.getWidth();
            }
            ImageLoader.getInstance().displayImage(mContext, ivImage, mainImgUrl, imageLoadParams, null);
            // The close button is hidden for this row whatever the model says.
            ivClose.setVisibility(View.GONE);
            // The listener captures this call's crModel, so a later show call replaces it with the
            // newer model.
            llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(crModel);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry of images, or an empty string when the list is null or empty. The
     * empty URL is still passed on to the image loader.
     */
    protected String getMainImageUrl(CRModel crModel){
        if(crModel.images!=null&&crModel.images.size()>0){
            return crModel.images.get(0);
        }else{
            return "";
        }
    }
    /**
     * 设置推广标签 如果服务端返回了推广显示图标，请求图标，否则直接显示文字“推广”
     *
     * @param crModel
     * @param tvTuiguang
     */
    protected void setTuiguangTag(final Context context, final CRModel crModel, final TextView tvTuiguang, boolean showIcon, final TextView tvContent, final String content, final int textSize) {
        // 有图标且图标不在右侧时，加载图标
        if(showIcon && !StringUtils.isEmpty(crModel.recommed_icon)
                && (StringUtils.isEmpty(crModel.iconpos) || !crModel.iconpos.equals("right"))){
            //具备展示图标条件，且图标加载成功，则显示图标，若加载失败，不显示图标
            tvTuiguang.setVisibility(View.INVISIBLE);
            // The tag view is made INVISIBLE rather than GONE while the icon loads, so it keeps
            // its space. On success the icon is drawn inline in tvContent instead and the tag view
            // stays invisible. On failure the text tag is shown again.
            ImageLoader.getInstance().loadImage(context, crModel.recommed_icon, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
                @Override
                public void onSuccess(ImageView iv, Bitmap bitmap, String source, Object... extend) {
                    if (bitmap != null && tvContent != null) {
                        Bitmap circle_bitmap = bitmap;
                        // When textSize is positive, the icon is scaled so its height matches
                        // textSize and its width keeps the ratio. A 90x60 bitmap with textSize 30
                        // gives a ratio of 2 and a requested 45x30. A null result falls back to
                        // the original bitmap.
                        if (textSize > 0) {
                            float bfb = ((float) bitmap.getHeight()) / textSize;
                            circle_bitmap = BitmapUtil.scaleBitmap(bitmap, (int) (bitmap.getWidth() / bfb), textSize);
                            if (circle_bitmap == null) {
                                circle_bitmap = bitmap;
                            }
                        }
                        // 添加标签
                        SpannableString spannable = new SpannableString("[tag] " + content);
                        TopAlignImageSpan span = new TopAlignImageSpan(context, circle_bitmap);
                        spannable.setSpan(span, 0, "[tag]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        tvContent.setText(spannable);
                        tvContent.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFail(String source, Object... extend) {
                    //加载失败，显示默认的推广标签
                    if (tvTuiguang != null) {
                        // Uses the same rule as the no-icon branch: tag_title when present, else
                        // the default string resource.
                        if(!StringUtils.isEmpty(crModel.tag_title)){
                            tvTuiguang.setText(crModel.tag_title);
                        }else {
                            tvTuiguang.setText(R.string.tag_tuiguang_str);
                        }
                        tvTuiguang.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onProgress(int current, int total) {
                }

                @Override
                public void onExtend(Object... extend) {
                }
            });
        } else{
            //不具备图标显示条件，显示tag_title，若tag_title为空，显示默认推广文字
            if(!StringUtils.isEmpty(crModel.tag_title)){
                tvTuiguang.setText(crModel.tag_title);
            }else {
                tvTuiguang.setText(R.string.tag_tuiguang_str);
            }
            tvTuiguang.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The model is marked before posting, so a SHOW statistic goes out at most once per CRModel,
     * even when several views bind it. If the post throws, the flag stays set.
     */
    protected void reportShow(CRModel crModel){
        try {
            if(crModel.isHadShow){
                return;
            }
            crModel.isHadShow = true;
            CRController.getInstance().postStatics(crModel, ACTION.SHOW);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Interception only suppresses the click listener; the CLICK statistic is posted and isClicked
     * is set either way. If the listener or the post throws, the exception is printed and
     * isClicked is left unchanged.
     */
    private void handleClick(CRModel crModel) {
        if (crModel != null) {
            try {
                boolean isIntercept = ViewUtil.interceptJump(mCRRequestConfig.getActivity(), crModel);
                if(!isIntercept){
                    if(mCRRequestConfig.getOnCRClickListener()!=null){
                        mCRRequestConfig.getOnCRClickListener().onClick(crModel);
                    }
                }
                CRController.getInstance().postStatics(crModel, ACTION.CLICK);
                crModel.isClicked = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
