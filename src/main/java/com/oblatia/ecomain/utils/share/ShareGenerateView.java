/*
 * Layout that draws a product share card and captures it as an image. setData fills in the title,
 * coupon, prices and QR caption, then loads the main picture and, when needed, the corner badge.
 * Each successful load sets its flag and calls generateShareImage, which only goes on once both
 * flags are true. It then builds and sets the QR bitmap, and a posted task screenshots the view
 * and saves it in a background thread, whose listener broadcasts the result. Image-load, QR or
 * capture failures send false to the setData callback; success is not reported through it here.
 */
package com.oblatia.ecomain.utils.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.util.ScreenShotUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.ShareCreateBean;
import com.oblatia.ecomain.utils.EcoZXingUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class ShareGenerateView extends LinearLayout {
    private TextView oldPriceView;
    ImageView mainPicView;
    ImageView mainPicCornerView;
    private TextView cornerSaleView;
    private TextView titleView;
    private TextView couponView;
    private ImageView qrCodeView;
    private TextView qrStrView;
    /**
     * Set true by MainPicCallBack, by CornerPicCallBack, or by setData when no corner is needed;
     * nothing in this class sets them back to false.
     */
    boolean mainPicLoaded;
    boolean cornerPicLoaded;
    private CommonCallback<Boolean> callback;
    private ShareCreateBean.ItemBean itemBean;

    public ShareGenerateView(Context context) {
        super(context);
    }

    public ShareGenerateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareGenerateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        oldPriceView = findViewById(R.id.tv_old_price);
        mainPicView = findViewById(R.id.iv_main_pic);
        mainPicCornerView = findViewById(R.id.iv_main_pic_corner);
        cornerSaleView = findViewById(R.id.tv_corner_sale_str);
        titleView = findViewById(R.id.tv_title);
        couponView = findViewById(R.id.tv_coupon);
        qrCodeView = findViewById(R.id.iv_qr_code);
        qrStrView = findViewById(R.id.tv_qr_str);
        // Strikes through the original price.
        oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }


    /**
     * 设置内容
     */
    public void setData(ShareCreateBean.ItemBean itemBean, CommonCallback<Boolean> callback) {
        this.callback = callback;
        this.itemBean = itemBean;
        // A null bean keeps the callback but loads nothing and reports nothing.
        if (itemBean == null) {
            return;
        }
        //淘宝 1  tmall 2
        if (itemBean.user_type == 1) {
            SpannableUtil.setTextWithLeadingImage(getContext(), titleView, StringUtils.defaultIfEmpty(itemBean.name, ""), R.drawable.ic_taobao_tag_detail);
        } else if (itemBean.user_type == 2) {
            SpannableUtil.setTextWithLeadingImage(getContext(), titleView, StringUtils.defaultIfEmpty(itemBean.name, ""), R.drawable.ic_tmall_tag_detail);
        } else {
            titleView.setText(StringUtils.defaultIfEmpty(itemBean.name, ""));
        }
        if (StringUtil.isEmpty(itemBean.coupon_amount_str)) {
            ViewUtil.setVisible(couponView, false);
        } else {
            ViewUtil.setVisible(couponView, true);
            couponView.setText(StringUtils.defaultIfEmpty(itemBean.coupon_amount_str, ""));
        }
        oldPriceView.setText(StringUtils.defaultIfEmpty(itemBean.origin_price, ""));
        setPriceText(findViewById(R.id.tv_price1), findViewById(R.id.tv_price2), findViewById(R.id.tv_c_price1), findViewById(R.id.tv_c_price2), itemBean.vip_price);
        qrStrView.setText(StringUtils.defaultIfEmpty(itemBean.code_str, ""));
        // The main image starts loading before the corner is decided. Whichever of the two flags
        // becomes true last triggers generation, whether the load completes at once or later.
        loadImage(itemBean.pict_url, new MainPicCallBack(this));
        if (!itemBean.is_show_corner || StringUtil.isEmpty(itemBean.pict_corner_url)) {
            //不需要展示角标或者没有角标
            cornerPicLoaded = true;
            ViewUtil.setVisible(findViewById(R.id.fl_sale_corner), false);
            // With no corner needed, generation is tried now; if the main picture is not loaded
            // yet this returns and the main callback tries again.
            generateShareImage();
        } else {
            cornerSaleView.setText(StringUtils.defaultIfEmpty(itemBean.corner_str, ""));
            loadImage(itemBean.pict_corner_url, new CornerPicCallBack(this));
        }
    }


    /**
     * Splits the price on the dot into the two price pairs: "12.50" sets "12" and ".50", while
     * "12" sets only the integer views, leaving the decimal views unchanged. Any exception is only
     * logged.
     */
    private void setPriceText(TextView priceView1, TextView priceView2, TextView cPriceView1, TextView cPriceView2, String priceStr) {
        try {
            if (!StringUtil.isEmpty(priceStr)) {
                String[] prices = priceStr.split("\\.");
                priceView1.setText(prices[0]);
                cPriceView1.setText(prices[0]);
                if (prices.length > 1) {
                    priceView2.setText("." + prices[1]);
                    cPriceView2.setText("." + prices[1]);
                }
            }
        } catch (Exception e) {
            LogUtils.d("Exception", e);
        }

    }

    private void notifyFailure() {
        if (callback != null) {
            callback.onResult(false);
        }
    }


    /**
     * 生成图片
     */
    private void generateShareImage() {
        // Returns silently until both pictures are loaded.
        if (mainPicLoaded && cornerPicLoaded) {
            Bitmap qrCode = null;//二维码
            if (itemBean != null && !StringUtil.isEmpty(itemBean.code_content)) {
                try {
                    if (itemBean.is_show_code_logo) {
                        qrCode = EcoZXingUtil.createQrBitmapWithLogo(itemBean.code_content, 284, 70, BitmapFactory.decodeResource(getResources(), R.drawable.share_tb_logo));
                    } else {
                        qrCode = EcoZXingUtil.createQrBitmap(itemBean.code_content, 284);
                    }
                    qrCodeView.setImageBitmap(qrCode);
                    // The capture is posted to run after the current UI work, not inline, so it
                    // runs later with the new QR bitmap already set on its view.
                    post(() -> {
                        try {
                            Bitmap resultBitmap = ScreenShotUtil.a().b(ShareGenerateView.this);
                            // Timestamped name such as "<millis>.jpg"; ShareBitmapSaveListener
                            // rebuilds the full path from the pictures cache directory.
                            String name = System.currentTimeMillis() + ".jpg";
                            BitmapUtil.saveBitmapInThread(QuavolixFramework.getContext(), resultBitmap, name, new ShareBitmapSaveListener(ShareGenerateView.this));
                        } catch (Exception e) {
                            LogUtils.d("Exception", e);
                            notifyFailure();
                        }

                    });

                } catch (Exception e) {
                    LogUtils.d("Exception", e);
                }

            }
            // Also reached with a null bean or empty code_content: no QR is built, so failure is
            // reported and no capture happens.
            if (qrCode == null) {
                //生成二维码失败
                // 回调失败
                notifyFailure();
            }


        }
    }

    /**
     * Base load callback. The subclasses set their flag and show the bitmap before calling
     * super.onSuccess, so generateShareImage sees the updated flag.
     */
    class MyCallBack implements AbstractImageLoader.onCallBack {
        @Override
        public void onSuccess(ImageView iv, Bitmap b, String uri, Object... params) {
            generateShareImage();
        }

        @Override
        public void onFail(String uri, Object... params) {
            // Any load failure reports false once; there is no retry and the flags stay as they
            // are.
            notifyFailure();
        }

        @Override
        public void onProgress(int progress, int total) {
            //do nothing
        }

        @Override
        public void onExtend(Object... params) {
            //do nothing
        }
    }


    private void loadImage(String path, MyCallBack callBack) {
        ImageLoadParams params = new ImageLoadParams();
        params.g = 1080;
        params.h = 1080;
        // The main picture and the corner picture both load with these same params.
        ImageLoader.getInstance().loadImage(QuavolixFramework.getContext(), path, params, callBack);
    }


}
