/*
 * Fills the buyer-review and trial-report blocks in a detail page header. The constructor looks up
 * every view and attaches a horizontal list with its adapter once. After that, bindReviews and
 * bindTryOut can be called independently, and each hides its block and divider lines when its data
 * is empty. Taps on either block open redirect URLs taken from the model passed to the latest bind
 * call.
 */
package com.oblatia.eco_youpin.ui.detail.manager;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.DetailReviewModel;
import com.oblatia.eco_youpin.model.TryOutReportModel;
import com.oblatia.eco_youpin.ui.detail.adapter.DetailEvaluateAdapter;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class EcoYPDetailEvaluateModelManager {
    private final FragmentActivity activity;
    private final LinearLayout tryOutLayout;
    private final TextView tryOutCount;
    private final TextView tryOutContent;
    private final TextView tryOutName;
    private final TextView tryOutMore;
    private final LoaderImageView tryOutHeadImage;
    private final LoaderImageView tryOutPicImage;
    private final TextView commentRate;
    private final TextView evaluateCount;
    private final DetailEvaluateAdapter evaluateAdapter;
    private final LinearLayout reviewRoot;
    private final View reviewLine;
    private final View reviewTopLine;
    private final TextView commentTitle;
    private final View tryOutLine;
    private final TextView commentRateText;

    /**
     * Each id must exist in the given header view. The activity is used for navigation, image
     * loading and the list's layout manager.
     */
    public EcoYPDetailEvaluateModelManager(View headerView, FragmentActivity activity) {
        this.activity = activity;
        tryOutLayout = headerView.findViewById(R.id.ll_tryout);
        tryOutCount = headerView.findViewById(R.id.tv_tryout_count);
        tryOutContent = headerView.findViewById(R.id.tv_tryout_content);
        tryOutName = headerView.findViewById(R.id.tv_tryout_name);
        tryOutMore = headerView.findViewById(R.id.tv_tryout_more);
        tryOutHeadImage = headerView.findViewById(R.id.img_tryout_head);
        tryOutPicImage = headerView.findViewById(R.id.img_tryout_pic);
        tryOutLine = headerView.findViewById(R.id.view_try_line);
        RecyclerView mRecyclerView = headerView.findViewById(R.id.rv_evaluate);
        commentRate = headerView.findViewById(R.id.tv_comment_rate);
        evaluateCount = headerView.findViewById(R.id.tv_evaluate_count);
        reviewRoot = headerView.findViewById(R.id.ll_review_root);
        reviewLine = headerView.findViewById(R.id.view_review_line);
        reviewTopLine = headerView.findViewById(R.id.view_review_top_line);
        commentTitle = headerView.findViewById(R.id.tv_comment_title);
        commentRateText = headerView.findViewById(R.id.tv_comment_rate_str);
        // The adapter is created only here; bindReviews later replaces its data. The RecyclerView
        // itself is not kept as a field.
        evaluateAdapter = new DetailEvaluateAdapter(R.layout.item_yp_detail_evaluate);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(evaluateAdapter);
    }

    private void openReviewList(DetailReviewModel model, View it) {
        // Opens the review list URL of the model captured when bindReviews last ran.
        YpUriHelper.openUri(activity, model.getReview_list_redirect_url());
    }

    /**
     * 打开评论列表
     */
    private void onReviewItemClick(DetailReviewModel reviews, BaseQuickAdapter adapter, View view, int position) {
        // An item tap opens the same list URL as a tap on the whole block, whichever item was
        // tapped.
        YpUriHelper.openUri(activity, reviews.getReview_list_redirect_url());
    }

    /**
     * 绑定买家反馈
     */
    public void bindReviews(DetailReviewModel reviews) {
        // Null or empty reviews hide the block and both lines, then return before the adapter is
        // touched, so it keeps any earlier data while hidden.
        if (reviews == null || reviews.getList() == null || reviews.getList().size() == 0) {
            ViewUtil.setVisible(reviewRoot, false);
            ViewUtil.setVisible(reviewLine, false);
            ViewUtil.setVisible(reviewTopLine, false);
            return;
        }
        ViewUtil.setVisible(reviewRoot, true);
        ViewUtil.setVisible(reviewLine, true);
        ViewUtil.setVisible(reviewTopLine, true);
        // Replaces the whole adapter list rather than appending to it.
        evaluateAdapter.setNewData(reviews.getList());
        commentRate.setText(reviews.getRate());
        evaluateCount.setText(reviews.getCount_str());
        commentRateText.setText(reviews.getGood_rate_str());
        commentTitle.setText(reviews.getTitle());
        // Both listeners are set again on each bind, so they always refer to the newest reviews
        // object.
        reviewRoot.setOnClickListener(it -> {
            openReviewList(reviews, it);
        });
        evaluateAdapter.setOnItemClickListener((adapter, view, position) -> {
            onReviewItemClick(reviews, adapter, view, position);
        });
    }

    /**
     * 绑定试用报告
     */
    public void bindTryOut(TryOutReportModel model) {
        // A null model or a model without a report takes the else branch, which hides the block
        // and its line.
        if (model != null && model.getReport() != null) {
            ViewUtil.setVisible(tryOutLayout, true);
            ViewUtil.setVisible(tryOutLine, true);
            TryOutReportModel.ReportDTO report = model.getReport();
            int total = report.getTotal();
            // Example: a total of 3 shows "(3条)" plus the more link; a total of 1 shows "(1条)"
            // without the more link; a total of 0 or less hides both.
            if (total > 0) {
                ViewUtil.setVisible(tryOutCount, true);
                tryOutCount.setText(String.format("(%d条)", total));
            } else {
                ViewUtil.setVisible(tryOutCount, false);
            }
            if (total > 1) {
                ViewUtil.setVisible(tryOutMore, true);
            } else {
                ViewUtil.setVisible(tryOutMore, false);
            }
            tryOutName.setText(report.getUser_name());
            tryOutContent.setText(report.getContent());
            // A null or empty avatar URL falls back to the bundled placeholder; otherwise the
            // avatar loads as a 24 dp square.
            if (StringUtils.isNullOrEmpty(report.getUser_avatar())) {
                tryOutHeadImage.setImageResource(R.drawable.youpin_img_touxiang);
            } else {
                EcoImageLoaderUtils.loadImageFitXYDefault(activity, tryOutHeadImage, report.getUser_avatar(), DeviceUtils.dp2px(activity, 24), DeviceUtils.dp2px(activity, 24));
            }
            // Only the first image of the report is shown, as a 50 dp square with 4 dp rounded
            // corners; with no images the picture is hidden.
            if (report.getImages() != null && report.getImages().size() > 0) {
                ViewUtil.setVisible(tryOutPicImage, true);
                String imageUrl = report.getImages().get(0);
                EcoImageLoaderUtils.loadRoundedImage(activity, tryOutPicImage, imageUrl, EcoImageLoaderUtils.getImageType(imageUrl), DeviceUtils.dp2px(activity, 50),
                        DeviceUtils.dp2px(activity, 50), DeviceUtils.dp2px(activity, 4));
            } else {
                ViewUtil.setVisible(tryOutPicImage, false);
            }
            // The more link opens the report list URL, while the block listener below opens the
            // detail URL of the single report shown. Both listeners are replaced on every bind.
            tryOutMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YpUriHelper.openUri(activity, report.getList_redirect_url());
                }
            });
            tryOutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YpUriHelper.openUri(activity, report.getDetail_redirect_url());
                }
            });
        } else {
            ViewUtil.setVisible(tryOutLayout, false);
            ViewUtil.setVisible(tryOutLine, false);
        }
    }
}
