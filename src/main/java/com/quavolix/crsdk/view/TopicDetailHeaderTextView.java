/*
 * Builds and binds a text-only topic-detail header ad: a title, an ad tag and an optional close
 * button. The constructor inflates the layout and caches the views. show(CRModel) must follow it
 * to set the texts, the close handler and the container click handler. Whether the close button is
 * shown also sets the title's right margin. Container clicks run the same jump, listener and
 * statistics sequence as the picture header, written inline here.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.CRController;
import com.quavolix.adsdk.view.BaseView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.framework.skin.ViewFactory;

/**
 * <br>类描述:话题详情页头部广告
 */
public class TopicDetailHeaderTextView extends BaseView {
    private Context mContext;
    private CRRequestConfig mCRRequestConfig;
    private View mView;
    private ViewGroup adContainer;
    private TextView tvAdTitle;
    private TextView tv_tuiguang;
    private View mViewClose;

    public TopicDetailHeaderTextView(Context context, CRRequestConfig crRequestConfig) {
        this.mContext = context;
        this.mCRRequestConfig = crRequestConfig;

        // A config inflater wins over the skin ViewFactory one. The layout has no parent, so the
        // caller attaches getView().
        if (mCRRequestConfig.getLayoutInflater() == null) {
            mView = ViewFactory.from(mContext).createLayoutInflater(mContext).inflate(R.layout.ad_topic_detail_header_txt, null);
        } else {
            mView = mCRRequestConfig.getLayoutInflater().inflate(R.layout.ad_topic_detail_header_txt, null);
        }
        adContainer = (ViewGroup) mView.findViewById(R.id.rl_ad_container);
        tvAdTitle = (TextView) mView.findViewById(R.id.tvAdTitle);
        tv_tuiguang = (TextView) mView.findViewById(R.id.tv_tuiguang);
        mViewClose = mView.findViewById(R.id.iv_close);
    }

    public View getView() {
        return mView;
    }

    public void show(final CRModel crModel) {
        try {
            tvAdTitle.setText(crModel.title);
            // The cast requires tvAdTitle's parent in the layout to be a RelativeLayout. Otherwise
            // the ClassCastException is caught below and the tag, close button and click handler
            // stay unbound.
            RelativeLayout.LayoutParams tvParams = (RelativeLayout.LayoutParams) tvAdTitle.getLayoutParams();
            // An empty tag_title shows the tag_tuiguang_str resource instead.
            if (TextUtils.isEmpty(crModel.tag_title)) {
                tv_tuiguang.setText(R.string.tag_tuiguang_str);
            } else {
                tv_tuiguang.setText(crModel.tag_title);
            }
            // With the close button shown, the title's right margin is 0. With it hidden, the
            // margin is the space_m dimension, so the title keeps a gap on the right.
            if (crModel.showCloseBtn()) {
                tvParams.rightMargin = 0;
                mViewClose.setVisibility(View.VISIBLE);
                mViewClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A true result from onMethodEnter runs onIntercept and skips the close
                        // body and onMethodExit.
                        if (AnnaReceiver.onMethodEnter("com.quavolix.crsdk.view.TopicDetailHeaderTextView$1", this,
                                "onClick", new Object[]{v}, "V")) {
                            AnnaReceiver.onIntercept("com.quavolix.crsdk.view.TopicDetailHeaderTextView$1", this,
                                    "onClick", new Object[]{v}, "V");
                            return;
                        }
                        CRController.getInstance().closeAD(crModel);
                        // Reports the close, then sets the root to GONE so it no longer takes
                        // layout space.
                        mView.setVisibility(View.GONE);
                        AnnaReceiver.onMethodExit("com.quavolix.crsdk.view.TopicDetailHeaderTextView$1", this, "onClick",
                                null, "V");
                    }
                });
            } else {
                tvParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.space_m);
                mViewClose.setVisibility(View.GONE);
            }
            // Setting the params back requests a new layout pass; changing the margin field alone
            // would not re-layout the title.
            tvAdTitle.setLayoutParams(tvParams);
            // 设置广告点击事件
            adContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AnnaReceiver.onMethodEnter("com.quavolix.crsdk.view.TopicDetailHeaderTextView$2", this,
                            "onClick", new Object[]{v}, "V")) {
                        AnnaReceiver.onIntercept("com.quavolix.crsdk.view.TopicDetailHeaderTextView$2", this, "onClick",
                                new Object[]{v}, "V");
                        return;
                    }
                    try {
                        // The same sequence as the picture header's handleClick: interceptJump
                        // first, the config listener only when it returns false, then click
                        // statistics, the isClicked flag and the fixed-ID statistics event.
                        if (crModel != null) {
                            boolean result = ViewUtil.interceptJump(mCRRequestConfig.getActivity(), crModel);
                            if (!result) {
                                if (mCRRequestConfig.getOnCRClickListener() != null) {
                                    mCRRequestConfig.getOnCRClickListener().onClick(crModel);
                                }
                            }
                            // 发送广告的点击统计
                            CRController.getInstance().postStatics(crModel, ACTION.CLICK);
                            crModel.isClicked = true;

                            AppStatisticsController.getInstance().popModelBySourceId("002");
                            AppStatisticsController.getInstance().sendStatisticsToServer(mContext.getApplicationContext(), crModel.type, "006000", 0, crModel.id, crModel.attr_text, crModel.attr_id);
                        }
                    } catch (Exception e) {
                    }
                    // Reached even when the click body threw, because that exception is caught and
                    // dropped just above.
                    AnnaReceiver.onMethodExit("com.quavolix.crsdk.view.TopicDetailHeaderTextView$2", this, "onClick",
                            null, "V");
                }
            });
        } catch (Exception e) {
        }

    }
}
