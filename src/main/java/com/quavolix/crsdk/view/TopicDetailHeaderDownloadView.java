/*
 * Builds a detached ad header view with a download button and wires its clicks to statistics,
 * jumps and APK downloads. The constructor inflates the layout and looks up its children, getView
 * hands the root to the caller to attach, and show then binds a CRModel and installs click
 * listeners that capture that model. Both the download button and the ad area lead into
 * handleClick. That method posts statistics, may start downloadApk for an .apk URL, and otherwise
 * passes the model to the config's click listener. show, handleClick and downloadApk catch every
 * Exception and only print it, so a failure skips the remaining steps.
 */
package com.quavolix.crsdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolix.crsdk.CRController;
import com.quavolix.adsdk.view.BaseView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCheckDownloadApkListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.qiniu.android.utils.StringUtils;

/**
 * 帖子详情顶部广告类，带下载按钮的
 */
public class TopicDetailHeaderDownloadView extends BaseView {
    private TextView tvAdDownloadName;
    private LoaderImageView ivAdDownloadPic;
    private TextView tvAdDownloadContent;
    private TextView tvADDownload;
    private TextView tv_tuiguang;
    private View mView;
    private Context mContext;
    private ViewGroup adContainer;
    private View mViewClose;
    /**
     * Supplies the inflater, the Activity used for jumps and downloads, and the click listener; it
     * is read again on every click, not only at construction.
     */
    private CRRequestConfig mCRRequestConfig;

    public TopicDetailHeaderDownloadView(Context context, CRRequestConfig stRequestConfig) {
        mContext = context;
        mCRRequestConfig = stRequestConfig;
        // 引入外部layoutInflater
        if (mCRRequestConfig.getLayoutInflater() == null) {
            ViewFactory.from(mContext).createLayoutInflater(mContext);
            // Inflating with a null root leaves mView detached and ignores the layout root's
            // layout params until a parent adds it.
            mView = LayoutInflater.from(mContext).inflate(R.layout.ad_topic_detail_header_download, null);
        } else {
            mView = mCRRequestConfig.getLayoutInflater().inflate(R.layout.ad_topic_detail_header_download, null);
        }
        adContainer = (ViewGroup) mView.findViewById(R.id.rl_ad_download);
        ivAdDownloadPic = (LoaderImageView) mView.findViewById(R.id.ivAdDownloadPic);
        tvAdDownloadName = (TextView) mView.findViewById(R.id.tvAdDownloadName);
        tvAdDownloadContent = (TextView) mView.findViewById(R.id.tvAdDownloadContent);
        tvADDownload = (TextView) mView.findViewById(R.id.tvADDownload);
        tv_tuiguang = (TextView) mView.findViewById(R.id.tv_tuiguang);
        // 关闭按钮
        mViewClose = mView.findViewById(R.id.iv_close);
    }

    /**
     * 获取view
     *
     * @return View
     */
    public View getView() {
        return mView;
    }

    /**
     * 展示view内容
     *
     * @param crModel
     */
    public void show(final CRModel crModel) {
        try {
            // The background color is set before any load, so the slot is filled even when no
            // image is loaded.
            ivAdDownloadPic.setBackgroundResource(R.color.black_f);
            // Skipped when images is null or empty; the rest of the binding still runs.
            if (crModel.images != null && crModel.images.size() > 0) {
                String imgStr = crModel.images.get(0);
                if (!StringUtils.isNullOrEmpty(imgStr)) {
                    ImageLoadParams imageLoadParams = new ImageLoadParams();
                    imageLoadParams.d = SkinManager.getInstance().getColor(R.color.black_f);
                    imageLoadParams.m = ImageView.ScaleType.FIT_XY;

                    // When the URL yields a size, g is 50dp and f is g times width divided by
                    // height. Multiplying before dividing keeps integer precision: 150px at
                    // density 3 with a 300x200 image gives f = 150 * 300 / 200 = 225. With no
                    // size, neither field is set.
                    ImageSize iamgeSize = UrlUtil.getImageWHByUrl(imgStr);
                    if (iamgeSize != null) {
                        imageLoadParams.g = DeviceUtils.dpToPx(mContext, 50);
                        imageLoadParams.f = imageLoadParams.g * iamgeSize.getWidth() / iamgeSize.getHeight();
                    }
                    ImageLoader.getInstance().displayImage(mContext, ivAdDownloadPic, imgStr, imageLoadParams, null);
                }
            }

            // This title binding is provisional, because the content check below sets
            // tvAdDownloadName's text and visibility again in both of its branches.
            if (!StringUtils.isNullOrEmpty(crModel.title)) {
                tvAdDownloadName.setVisibility(View.VISIBLE);
                tvAdDownloadName.setText(crModel.title);
            } else {
                tvAdDownloadName.setVisibility(View.GONE);
            }

            // An empty tag_title falls back to the default promotion string resource.
            if (!StringUtils.isNullOrEmpty(crModel.tag_title)) {
                tv_tuiguang.setText(crModel.tag_title);
            } else {
                tv_tuiguang.setText(R.string.tag_tuiguang_str);
            }

            if (crModel.showCloseBtn()) {
                mViewClose.setVisibility(View.VISIBLE);
                // Closing reports the model to CRController and hides the whole root view, which
                // stays in its parent.
                mViewClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CRController.getInstance().closeAD(crModel);
                        mView.setVisibility(View.GONE);
                    }
                });
            } else {
                mViewClose.setVisibility(View.GONE);
            }

            // With no content, the author name moves into the name slot and the title into the
            // content slot, so title A with user B shows B above A. With content, title and
            // content each go to their own slot.
            if (TextUtils.isEmpty(crModel.content)) {
                if (crModel.user != null && !TextUtils.isEmpty(crModel.user.screen_name)) {
                    tvAdDownloadName.setVisibility(View.VISIBLE);
                    tvAdDownloadName.setText(crModel.user.screen_name);
                } else {
                    tvAdDownloadName.setVisibility(View.GONE);
                }
                //广告标题
                if (!com.oblatia.sdk.core.StringUtils.isEmpty(crModel.title)) {
                    tvAdDownloadContent.setVisibility(View.VISIBLE);
                    tvAdDownloadContent.setText(crModel.title);
                } else {
                    tvAdDownloadContent.setVisibility(View.GONE);
                }
            } else {
                if (!TextUtils.isEmpty(crModel.title)) {
                    tvAdDownloadName.setVisibility(View.VISIBLE);
                    tvAdDownloadName.setText(crModel.title);
                } else {
                    tvAdDownloadName.setVisibility(View.GONE);
                }
                if (!com.oblatia.sdk.core.StringUtils.isEmpty(crModel.content)) {
                    tvAdDownloadContent.setVisibility(View.VISIBLE);
                    tvAdDownloadContent.setText(crModel.content);
                } else {
                    tvAdDownloadContent.setVisibility(View.GONE);
                }
            }

            // A non-empty download_scheme_uri takes precedence: it posts CLICK_DOWNLOAD, hands the
            // URI off and skips handleClick. None of the other statistics, the isClicked update or
            // the listener call then happen.
            tvADDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isDownload = true;
                    if (!TextUtils.isEmpty(crModel.download_scheme_uri)) {
                        CRController.getInstance().postStatics(crModel, ACTION.CLICK_DOWNLOAD);
                        QuavolixDilutions.getInstance().handleUri(crModel.download_scheme_uri);
                        return;
                    }

                    handleClick(crModel, isDownload);
                }
            });

            // A click on the ad area outside the button goes through handleClick as a plain click.
            adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isDownload = false;
                    handleClick(crModel, isDownload);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the click steps in a fixed order: statistics, then jump interception, then an APK
     * download, then the config listener. Each earlier exit skips the later steps, but the
     * statistics are sent before any of those exits.
     */
    private void handleClick(CRModel crModel, boolean isDownloadModel) {
        if (crModel == null) return;
        try {
            // 发送点击统计
            CRController.getInstance().postStatics(crModel, isDownloadModel ? ACTION.CLICK_DOWNLOAD : ACTION.CLICK);
            // Only an area click marks the model as clicked, which the search result views read to
            // grey its text; button clicks leave the flag unchanged.
            if (!isDownloadModel) {
                crModel.isClicked = true;
            }
            AppStatisticsController.getInstance().popModelBySourceId("002");
            // 详情页点击下载量统计，event id：qzxq-xzyy
            AnalysisClickAgent.onEvent(mContext.getApplicationContext(), "qzxq-xzyy");
            AppStatisticsController.getInstance().sendStatisticsToServer(mContext.getApplicationContext(), crModel.type,
                    "009000",
                    0, crModel.id, crModel.attr_text, crModel.attr_id);
            // If ViewUtil takes over the jump for this Activity and model, nothing else runs.
            if (ViewUtil.interceptJump(mCRRequestConfig.getActivity(), crModel)) {
                return;
            }
            if (!isDownloadModel) {//点击广告区域
                // Area clicks check attr_text and button clicks check download_url. Either counts
                // as a download only when it contains .apk; otherwise control falls through to the
                // listener.
                if (!StringUtils.isNullOrEmpty(crModel.attr_text) && crModel.attr_text.contains(".apk")) {
                    downloadApk(mCRRequestConfig.getActivity(), crModel.attr_text);
                    return;
                }
            } else {
                if (!StringUtils.isNullOrEmpty(crModel.download_url) && crModel.download_url.contains(".apk")) {
                    downloadApk(mCRRequestConfig.getActivity(), crModel.download_url);
                    return;
                }
            }
            // Without a click listener, a non-APK click ends here after its statistics.
            if (mCRRequestConfig.getOnCRClickListener() == null) {
                return;
            }
            //其他广告跳转
            if (isDownloadModel) {
                // The listener gets a new model built from crModel with attr_text set to
                // download_url, so the bound crModel keeps its own attr_text.
                CRModel downModel = new CRModel(crModel);
                downModel.attr_text = crModel.download_url;
                mCRRequestConfig.getOnCRClickListener().onClick(downModel);
            } else {
                mCRRequestConfig.getOnCRClickListener().onClick(crModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Wi-Fi the APK download starts at once; otherwise it starts only when
     * ViewUtil.handleAdApkDownload calls back download(), which then uses the captured activity
     * and url.
     */
    private void downloadApk(final Activity activity, final String url) {
        try {
            if (NetWorkStatusUtils.isWifi(mContext.getApplicationContext())) {
                ViewUtil.apkDownload(activity, url);
            } else {
                ViewUtil.handleAdApkDownload(activity, new OnCheckDownloadApkListener() {
                    @Override
                    public void download() {
                        ViewUtil.apkDownload(activity, url);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
