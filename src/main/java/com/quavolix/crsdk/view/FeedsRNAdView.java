package com.quavolix.crsdk.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnRNShowListener;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * A feed ad drawn by a React Native bundle (RNAdView) inside the feed's frame: sponsor line
 * (avatar, name, ad tag, close), title, and the narrow and wide dividers above and below. The
 * frame's views are handed to the data model when the bundle shows; until then the bottom line
 * stays hidden. On the video tab the bundle loads only after scrolling stops.
 */
public class FeedsRNAdView extends RelativeLayout {
    protected final RNAdView mRNAdView;
    private final TextView mTvName;
    private final TextView mTvTuiguang;
    private final TextView mTvTitle;
    private final LoaderImageView mIvAvatar;
    private final ImageView mIvClose;
    private final View mBottomView;
    private final View mNarrowTopDivider;
    private final View mWideTopDivider;
    private final View mNarrowBottomDivider;
    private final View mWideBottomDivider;
    private final View mContent;

    public FeedsRNAdView(Context context) {
        this(context, false);
    }

    public FeedsRNAdView(Context context, boolean isVideoTab) {
        super(context);
        View view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.ad_feeds_rn_item, this, true);
        mContent = view.findViewById(R.id.rl_ad_container);
        mRNAdView = (RNAdView) view.findViewById(R.id.rn_ad_view);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvTuiguang = (TextView) view.findViewById(R.id.tv_tuiguang);
        mTvTitle = (TextView) view.findViewById(R.id.tv_content);
        mIvAvatar = (LoaderImageView) view.findViewById(R.id.iv_avatar);
        mIvClose = (ImageView) view.findViewById(R.id.iv_title_close);
        mBottomView = view.findViewById(R.id.ll_avatar_bottom);
        mNarrowTopDivider = view.findViewById(R.id.top_divider);
        mWideTopDivider = view.findViewById(R.id.top_space_divider);
        mNarrowBottomDivider = view.findViewById(R.id.divider);
        mWideBottomDivider = view.findViewById(R.id.bottom_space_divider);
        mBottomView.setVisibility(GONE);
        if (isVideoTab) {
            mRNAdView.setLazyLoad();
        }
    }

    /** Loads the ad's bundle; listener hears when it shows. isHomeItem ads sit in the home feed. */
    public void setData(CRModel crModel, boolean isHomeItem, OnRNShowListener listener) {
        mRNAdView.setData(crModel, listener);
    }

    public TextView getNameView() {
        return mTvName;
    }

    public TextView getTuiguangView() {
        return mTvTuiguang;
    }

    public TextView getTitleView() {
        return mTvTitle;
    }

    public LoaderImageView getAvatarView() {
        return mIvAvatar;
    }

    public ImageView getCloseView() {
        return mIvClose;
    }

    public View getBottomView() {
        return mBottomView;
    }

    public View getNarrowTopDivider() {
        return mNarrowTopDivider;
    }

    public View getWideTopDivider() {
        return mWideTopDivider;
    }

    public View getNarrowBottomDivider() {
        return mNarrowBottomDivider;
    }

    public View getWideBottomDivider() {
        return mWideBottomDivider;
    }

    /** The frame without its side padding, for lists that pad their rows themselves. */
    public void setPaddingZero() {
        mContent.setPadding(0, mContent.getPaddingTop(), 0, mContent.getPaddingBottom());
    }
}
