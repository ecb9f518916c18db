/*
 * Builds and binds a topic-detail header ad that shows one image beside a title line and a
 * description line. The constructor inflates the layout once and caches its child views.
 * show(CRModel) then fills those views from a model and attaches the close and click handlers, so
 * it must run after construction and can run again to rebind. A click on the container goes to
 * handleClick, which lets ViewUtil.interceptJump handle the jump first, falls back to the config's
 * click listener, and then posts click statistics.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.CRController;
import com.quavolix.adsdk.view.BaseView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * <br>类描述:话题详情页头部：图文
 */
public class TopicDetailHeaderPicTextView extends BaseView {
    private Context mContext;
    /**
     * Supplies the optional inflater during construction, and on click the activity for
     * interceptJump and the fallback click listener.
     */
    private CRRequestConfig mCRRequestConfig;
    /**
     * Root of the inflated layout; getView returns it and the close handler hides it.
     */
    private View mView;
    private ViewGroup adContainer;
    private LoaderImageView ivImage;
    private TextView tv_tuiguang;
    private View mViewClose;
    private TextView tvContent;
    private TextView tvDes;

    public TopicDetailHeaderPicTextView(Context context, CRRequestConfig crRequestConfig) {
        this.mContext = context;
        this.mCRRequestConfig = crRequestConfig;
        // An inflater from the config takes precedence; without one, the skin ViewFactory creates
        // it. Inflation uses no parent, so the caller must attach getView() to its own container.
        if (mCRRequestConfig.getLayoutInflater() == null) {
            mView = ViewFactory.from(mContext).createLayoutInflater(mContext).inflate(R.layout.ad_topic_detail_header_pic_txt, null);
        } else {
            mView = mCRRequestConfig.getLayoutInflater().inflate(R.layout.ad_topic_detail_header_pic_txt, null);
        }
        adContainer = (ViewGroup) mView.findViewById(R.id.ll_ad_container);
        ivImage = (LoaderImageView) mView.findViewById(R.id.iv_image);
        tvContent = (TextView) mView.findViewById(R.id.tv_content);
        tvDes = (TextView) mView.findViewById(R.id.tv_des);
        tv_tuiguang = (TextView) mView.findViewById(R.id.tv_tuiguang);
        mViewClose = mView.findViewById(R.id.iv_close);
    }

    public View getView() {
        return mView;
    }

    /**
     * Any exception thrown while binding is caught at the end of this method, and the binding
     * steps after the failing one do not run.
     */
    public void show(final CRModel crModel) {
        try {
            // The black_f background is set before any load, so the slot has that colour even when
            // the model has no usable image.
            ivImage.setBackgroundResource(R.color.black_f);
            // Only the first image URL is used; an empty list or an empty first URL starts no new
            // load.
            if (crModel.images.size() > 0) {
                String headerUrl = crModel.images.get(0);
                if (!StringUtils.isEmpty(headerUrl)) {
                    ImageLoadParams imageParams = new ImageLoadParams();
                    imageParams.d = com.oblatia.framework.skin.SkinManager.getInstance().getColor(R.color.black_f);
                    imageParams.m = ImageView.ScaleType.FIT_XY;
                    ImageSize imgSize = UrlUtil.getImageWHByUrl(headerUrl);
                    // Sizes are set only when the URL yields dimensions: g gets 50dp in pixels and
                    // f scales it by width over height, so a 300x100 image gives f = 3 * g.
                    // Without dimensions, neither field is set.
                    if (imgSize != null) {// 一边固定50dp，另一边按图片比例计算
                        imageParams.g = DeviceUtils.dpToPx(mContext, 50.0F);
                        imageParams.f = imageParams.g * imgSize.getWidth() / imgSize.getHeight();
                    }
                    ImageLoader.getInstance().displayImage(mContext, ivImage, headerUrl, imageParams, null);
                }
            }

            // An empty tag_title falls back to the tag_tuiguang_str string resource.
            if (StringUtils.isEmpty(crModel.tag_title)) {
                tv_tuiguang.setText(R.string.tag_tuiguang_str);
            } else {
                tv_tuiguang.setText(crModel.tag_title);
            }
            if (crModel.showCloseBtn()) {
                mViewClose.setVisibility(View.VISIBLE);
                mViewClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When AnnaReceiver.onMethodEnter returns true, onIntercept is called and
                        // both the close body and onMethodExit are skipped.
                        if (AnnaReceiver.onMethodEnter("com.quavolix.crsdk.view.TopicDetailHeaderPicTextView$1", this,
                                "onClick", new Object[]{v}, "V")) {
                            AnnaReceiver.onIntercept("com.quavolix.crsdk.view.TopicDetailHeaderPicTextView$1", this,
                                    "onClick", new Object[]{v}, "V");
                            return;
                        }
                        // Reports the close to CRController, then sets the root to GONE, so it
                        // stays attached to its parent but takes no layout space.
                        CRController.getInstance().closeAD(crModel);
                        mView.setVisibility(View.GONE);
                        AnnaReceiver.onMethodExit("com.quavolix.crsdk.view.TopicDetailHeaderPicTextView$1", this,
                                "onClick", null, "V");
                    }
                });
            } else {
                mViewClose.setVisibility(View.GONE);
            }
            // With empty content, tvContent shows the author's screen_name and tvDes shows the
            // title. Otherwise tvContent shows the title and tvDes shows the content. For example,
            // title "A", empty content and user "B" give tvContent "B" and tvDes "A". A line is
            // hidden whenever its text is empty.
            if (TextUtils.isEmpty(crModel.content)) {
                if (crModel.user != null && !TextUtils.isEmpty(crModel.user.screen_name)) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(crModel.user.screen_name);
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(crModel.title)) {
                    tvDes.setVisibility(View.VISIBLE);
                    tvDes.setText(crModel.title);
                } else {
                    tvDes.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(crModel.title)) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(crModel.title);
                } else {
                    tvContent.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(crModel.content)) {
                    tvDes.setVisibility(View.VISIBLE);
                    tvDes.setText(crModel.content);
                } else {
                    tvDes.setVisibility(View.GONE);
                }
            }
            // 设置广告点击事件
            adContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AnnaReceiver.onMethodEnter("com.quavolix.crsdk.view.TopicDetailHeaderPicTextView$2", this,
                            "onClick", new Object[]{v}, "V")) {
                        AnnaReceiver.onIntercept("com.quavolix.crsdk.view.TopicDetailHeaderPicTextView$2", this,
                                "onClick", new Object[]{v}, "V");
                        return;
                    }
                    // Uses the model captured when show ran, so each later show call attaches a
                    // new listener holding the new model.
                    handleClick(crModel);
                    AnnaReceiver.onMethodExit("com.quavolix.crsdk.view.TopicDetailHeaderPicTextView$2", this, "onClick",
                            null, "V");
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * A null model does nothing. Otherwise the jump, the listener, the statistics and the clicked
     * flag run in that order inside one try block.
     */
    private void handleClick(CRModel pmodel) {
        if (pmodel == null) {
            return;
        }
        try {
            // A true result means interceptJump handled the jump and the config's listener is not
            // called. A false result with no listener registered starts no navigation here.
            boolean result = ViewUtil.interceptJump(mCRRequestConfig.getActivity(), pmodel);
            if (!result) {
                if (mCRRequestConfig.getOnCRClickListener() != null) {
                    mCRRequestConfig.getOnCRClickListener().onClick(pmodel);
                }
            }
            // 发送广告的点击统计
            CRController.getInstance().postStatics(pmodel, ACTION.CLICK);
            // Click statistics are posted whether or not the jump was intercepted. isClicked is
            // then set, which AdBaseBottomView.setOnClickColor reads to grey clicked items.
            pmodel.isClicked = true;

            // Source ID "002" is popped from AppStatisticsController before the click event is
            // sent with the fixed code "006000" and the model's type, id and attribute fields.
            AppStatisticsController.getInstance().popModelBySourceId("002");
            AppStatisticsController.getInstance().sendStatisticsToServer(mContext.getApplicationContext(), pmodel.type, "006000", 0, pmodel.id, pmodel.attr_text, pmodel.attr_id);
        } catch (Exception e) {
            // The exception is printed and not rethrown, so a failure in one step skips the
            // remaining steps but leaves the click handler running.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
