/*
 * Load-more footer for a swipe-to-load list. It wraps the footer view built by
 * EcoListviewFooterHelper and switches it between the loading and complete states. onLoadMore runs
 * the base handling first, then forwards to an optional OnLoadMoreListener. showImgFooter can also
 * show a full-width image whose height follows the size encoded in its URL.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnLoadMoreListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class FooterView extends SwipeLoadMoreFooterLayout {
    private View footerView;
    private LinearLayout normalLayout;
    private LoaderImageView loaderImage;
    private View lineView;
    OnLoadMoreListener onLoadMoreListener;
    public FooterView(Context context) {
        super(context);
        footerView = EcoListviewFooterHelper.createLoadMoreFooter(ViewUtil.chooseInflater(context));
        normalLayout = (LinearLayout) footerView.findViewById(R.id.normal_ly);
        loaderImage = (LoaderImageView) footerView.findViewById(R.id.footer_loader_image);
        lineView = footerView.findViewById(R.id.img_footer_line);
        addView(footerView);
        // The cast relies on this layout giving its children FrameLayout params. The 40dp bottom
        // margin is applied after addView so it replaces the default params.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) footerView.getLayoutParams();
        layoutParams.bottomMargin = DeviceUtils.dpToPx(getContext(), 40);
        footerView.setLayoutParams(layoutParams);
    }



    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    @Override
    public void onComplete() {
        super.onComplete();
        // Passes no message, unlike updateListViewFooter, which sets the same COMPLETE state with
        // a message.
        EcoListviewFooterHelper.setFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, null);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The base class handles the event first, and the listener is optional.
        if (this.onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    public void onLoading() {
        EcoListviewFooterHelper.setFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.LOADING, null);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadingListener) {
        this.onLoadMoreListener = onLoadingListener;
    }

    public void showImgFooter(String photoUrl) {
        // Does nothing unless both views were found in the helper's footer layout.
        if (normalLayout == null || loaderImage == null) {
            return;
        }
        // An empty URL hides both the separator line and the image.
        if (StringUtils.isNull(photoUrl)) {
            lineView.setVisibility(GONE);
            loaderImage.setVisibility(GONE);
            return;
        }
        lineView.setVisibility(VISIBLE);
        loaderImage.setVisibility(VISIBLE);
        int pxW = DeviceUtils.getDisplayWidth(getContext());
        LinearLayout.LayoutParams lm = (LinearLayout.LayoutParams) loaderImage.getLayoutParams();
        loaderImage.getLayoutParams().width = pxW;
        // The height keeps the URL's aspect ratio at full screen width, with the multiplication
        // done before the integer division. Example: 750x300 on a 1080px screen gives 300 * 1080 /
        // 750 = 432px. Without usable dimensions the height falls back to 100dp.
        int[] wh = UrlUtil.getWidthHeightByUrl(photoUrl);
        if (wh != null && wh.length == 2) {
            lm.height = wh[1] * pxW / wh[0];
        } else {
            lm.height = DeviceUtils.dpToPx(getContext(), 100);
        }
        loaderImage.requestLayout();
        if (!StringUtils.isNull(photoUrl)) {
            ImageLoadParams loadParams = new ImageLoadParams();
            loadParams.defaultholder = R.drawable.apk_quavolix_two;
            loadParams.failholder = R.drawable.apk_remind_noimage;
            loadParams.retryholder = R.drawable.apk_quavolix_two;
            loadParams.bgholder = R.color.bg_transparent;
            loadParams.width = pxW;
            loadParams.height = lm.height;
            ImageLoader.getInstance().displayImage(getContext(), loaderImage, photoUrl, loadParams, null);
        }
    }

    public void updateListViewFooter(String message) {
        EcoListviewFooterHelper.setFooterState(footerView, EcoListviewFooterHelper.ListViewFooterState.COMPLETE, message);
    }
}
