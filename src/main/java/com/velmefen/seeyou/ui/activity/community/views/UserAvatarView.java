/*
 * Shows a round avatar loaded from a URL, with an optional VIP badge overlapping its right edge.
 * bind sizes both images from a Params value built with its Builder. onMeasure then sizes the
 * whole view to fit the avatar plus the overhanging half of the badge.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 用户头像 + VIP 标识
 */
public class UserAvatarView extends RelativeLayout {

    private static final int defaultSizeDp = 32;
    private LoaderImageView avatarView;
    private ImageView vipView;
    /**
     * Load settings shared by every bind call; only the width and height change per call.
     */
    private ImageLoadParams loadParams;

    public UserAvatarView(Context context) {
        super(context);
        init();
    }

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewFactory viewFactory = ViewFactory.from(getContext());
        viewFactory.getLayoutInflater().inflate(R.layout.layout_user_avatar_view, this);
        avatarView = (LoaderImageView) findViewById(R.id.iv_avatar);
        vipView = (ImageView) findViewById(R.id.iv_vip);
        loadParams = new ImageLoadParams();
        loadParams.placeholder = R.drawable.apk_mine_photo;
        loadParams.round = true;
    }

    /**
     * 绑定显示用户头像参数
     */
    public void bind(Params param) {
        if (param == null) {
            return;
        }
        if (param.vip) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }
        // A size of 0 or less falls back to 32dp. This value is written back into the passed
        // Params.
        if (param.size <= 0) {
            param.size = DeviceUtils.dp2px(getContext(), defaultSizeDp);
        }
        ViewGroup.LayoutParams avatarLayoutParams = avatarView.getLayoutParams();
        // The layout params change only when the size differs. The badge is half the avatar,
        // capped at half of 32dp: a 24dp avatar gets a 12dp badge and a 64dp avatar gets 16dp.
        if (avatarLayoutParams.height != param.size || avatarLayoutParams.width != param.size) {
            avatarLayoutParams.height = avatarLayoutParams.width = param.size;
            int vipMaxSize = DeviceUtils.dp2px(getContext(), defaultSizeDp);
            int vipSize = avatarLayoutParams.height > vipMaxSize ? vipMaxSize / 2 : avatarLayoutParams.height / 2;
            ViewGroup.MarginLayoutParams vipLayoutParams = (ViewGroup.MarginLayoutParams) vipView.getLayoutParams();
            if(vipSize != vipLayoutParams.height || vipSize != vipLayoutParams.width) {
                vipLayoutParams.height = vipLayoutParams.width = vipSize;
                // A negative right margin of half the badge width pushes the badge halfway outside
                // the avatar.
                vipLayoutParams.rightMargin = -vipLayoutParams.width / 2;
            }
        }
        requestLayout();
        loadParams.height = avatarLayoutParams.height;
        loadParams.width = avatarLayoutParams.width;
        ImageLoader.getInstance().displayImage(getContext(), avatarView, param.url, loadParams, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int widthHeightSpec) {
        measureChildren(widthMeasureSpec, widthHeightSpec);
        // Width is the avatar plus half the badge when the badge is visible, matching its
        // overhang. Height uses the avatar's measured width, so the view is as tall as the avatar
        // is wide.
        int width = avatarView.getMeasuredWidth() + (vipView.getVisibility() != View.VISIBLE ? 0 : vipView.getMeasuredWidth() / 2);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(avatarView.getMeasuredWidth(), MeasureSpec.EXACTLY));
    }

    /**
     * Values are copied from the Builder. An unset size stays 0, which bind replaces with the 32dp
     * default.
     */
    public static class Params {
        private String url;
        private int size;
        private boolean vip;

        private Params(Builder builder) {
            url = builder.url;
            size = builder.size;
            vip = builder.vip;
        }

        public static final class Builder {
            private String url;
            private int size;
            private boolean vip;

            public Builder() {
            }

            public Builder setUrl(String val) {
                url = val;
                return this;
            }

            public Builder setSize(int val) {
                size = val;
                return this;
            }

            public Builder setVip(boolean val) {
                vip = val;
                return this;
            }

            public Params build() {
                return new Params(this);
            }
        }
    }

}
