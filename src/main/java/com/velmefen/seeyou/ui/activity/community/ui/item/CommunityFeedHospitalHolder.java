/*
 * Binds a feed card with a title, one optional image, a "more" text and a close button, and makes
 * the whole row open the card's redirect URL. bindViews must run first, since it finds every view
 * that bindData writes to. bindData then sets the text, image and divider and attaches a fresh
 * click listener for the position being bound.
 */
package com.velmefen.seeyou.ui.activity.community.ui.item;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityFeedClickStatisticController;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.ICommunityFeedAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.helper.CommunityFeedItemViewHelper;

import java.util.List;

/**
 * The hospital card of the feed (a custom card of attr_type 6): its title, the hospital's picture,
 * the "see more" text and the close button; a tap opens the card's page.
 */
public class CommunityFeedHospitalHolder implements IListItemViewHolder<CommunityFeedModel> {

    private final Activity activity;
    private final ICommunityFeedAdapter adapter;
    private View rootView;
    private TextView titleView;
    private LoaderImageView imageView;
    private TextView moreView;
    private ImageView closeView;
    private View divider;

    public CommunityFeedHospitalHolder(Activity activity, ICommunityFeedAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void bindViews(View view) {
        rootView = view;
        titleView = (TextView) view.findViewById(R.id.tv_title);
        imageView = (LoaderImageView) view.findViewById(R.id.iv_image);
        moreView = (TextView) view.findViewById(R.id.tv_more);
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        divider = view.findViewById(R.id.v_bottom_divider);
    }

    @Override
    public void bindData(List<CommunityFeedModel> list, final int position) {
        final CommunityFeedModel model = list.get(position);
        CommunityFeedItemViewHelper.setTextWithReadState(titleView, model.title, model.hasRead);
        // Only the first image is shown. With a null or empty list the image is set to GONE, so
        // the row shrinks rather than leaving a blank square.
        if (model.images != null && model.images.size() > 0) {
            imageView.setVisibility(View.VISIBLE);
            // The application context is passed to the loader rather than the activity.
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), imageView, model.images.get(0), new ImageLoadParams(), null);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // An absent or empty r_text falls back to the default "watch more" string resource.
        if (model.r_text == null || model.r_text.length() == 0) {
            moreView.setText(R.string.community_feed_watch_more_default_text);
        } else {
            moreView.setText(model.r_text);
        }
        CommunityFeedItemViewHelper.bindCloseDialog(activity, closeView, model);
        // INVISIBLE keeps the divider's space at a block boundary, so the row height does not
        // change.
        divider.setVisibility(adapter.shouldHideDivider(position) ? View.INVISIBLE : View.VISIBLE);
        // A new listener is set on every bind, capturing this model and position, so a recycled
        // row never reports or opens the item it showed before.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click statistic is reported before navigating, using the position as it was
                // bound.
                CommunityFeedClickStatisticController.getInstance().reportFeedAction(model, position, CommunityFeedClickStatisticController.Action.CLICK);
                QuavolixDilutions.getInstance().navigate(model.redirect_url);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_feed_hospital;
    }
}
