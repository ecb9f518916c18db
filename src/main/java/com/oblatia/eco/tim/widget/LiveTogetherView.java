/*
 * Shows a fans-together banner with title, action text, count, icon and background, styled by the
 * config entry whose type matches the data's type. It then fades itself out 1.8 seconds after each
 * accepted update. updateTogether is the entry point: it filters updates while the banner is
 * visible, binds the texts, and gets a style from findStyle, which parses the "combo" config once
 * and caches it. It then loads the background and icon and calls scheduleHide, which posts
 * hideRunnable to run a 200 ms fade. clearCache cancels a pending hide and hides at once, and a
 * tap opens the redirect_url of the last accepted data.
 */
package com.oblatia.eco.tim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.msg.FansTogetherDo;
import com.oblatia.eco.tim.entity.msg.FansTogetherStyleDo;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;

public class LiveTogetherView extends LinearLayout {

    private LinearLayout container;
    private TextView titleView;
    private TextView actionView;
    private TextView countLabelView;
    private TextView countView;
    private LoaderImageView imageView;
    /**
     * Starts at 48dp in the two-argument constructor; updateTogether switches it to 39dp when the
     * data brings its own picture, and that value stays for later calls.
     */
    private int iconSize;
    private int iconCornerRadius;
    /**
     * Last accepted data, compared by id to filter updates while visible and read by the click
     * handler; null until the first accepted update.
     */
    private FansTogetherDo togetherData = null;
    /**
     * Once parsed to a non-null value it is reused on every later lookup, so the config string is
     * read again only while this is still null.
     */
    FansTogetherStyleDo.FansTogetherStyleListDo styleListDo;

    public LiveTogetherView(Context context) {
        this(context, null);
    }

    public LiveTogetherView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        // Runs after the three-argument constructor has inflated and bound the views, so only the
        // one- and two-argument paths set these icon values.
        iconSize = (int) getResources().getDimension(R.dimen.dp_value_48);
        iconCornerRadius = 8;
    }

    public LiveTogetherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = ViewUtil.chooseInflater(context);
        inflater.inflate(R.layout.layout_live_together, this);
        bindViews();
        bindClick();
    }

    /**
     * Returns the first list entry whose type equals the argument, or null when the config is
     * empty, parses to null, has a null list, or has no match; with types [1, 2, 2] and type 2 the
     * first type-2 entry wins.
     */
    private FansTogetherStyleDo findStyle(int type) {
        FansTogetherStyleDo target = null;
        if (styleListDo == null) {
            String pref = EcoLiveConfigHelper.getInstance().getConfig("combo");
            // Returning here leaves styleListDo null, so the next call reads the config again.
            if (TextUtils.isEmpty(pref))
                return null;
            Gson gson = new Gson();
            styleListDo = gson.fromJson(pref, FansTogetherStyleDo.FansTogetherStyleListDo.class);
        }
        if (styleListDo != null && styleListDo.list != null) {
            for (FansTogetherStyleDo styleDo : styleListDo.list) {
                if (styleDo.type == type) {
                    target = styleDo;
                    break;
                }
            }
        }
        return target;
    }

    private void bindViews() {
        container = (LinearLayout) findViewById(R.id.linear_together);
        titleView = (TextView) findViewById(R.id.tv_fans_title);
        actionView = (TextView) findViewById(R.id.tv_fans_action);
        countLabelView = (TextView) findViewById(R.id.tv_fans_count_x);
        countView = (TextView) findViewById(R.id.tv_fans_count_num);
        imageView = (LoaderImageView) findViewById(R.id.fans_loader_image);
    }

    private void bindClick() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转  若于有地址
                if (togetherData != null && !TextUtils.isEmpty(togetherData.redirect_url)) {
                    EcoUriHelper.handleUri(getContext(), togetherData.redirect_url);
                }
            }
        });
    }

    private AlphaAnimation fadeAnimation;
    /**
     * Builds a fresh 200 ms fade on every run and keeps it in fadeAnimation so scheduleHide can
     * detach its listener; the view is hidden only when the fade ends.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeAnimation.setDuration(200);
            fadeAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ViewUtil.setVisibleOrInvisible(LiveTogetherView.this, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(fadeAnimation);
        }
    };

    /**
     * The flag is true when the banner was already visible: the running fade and the pending hide
     * are cancelled first, so each accepted update restarts the 1800 ms countdown rather than
     * stacking hides.
     */
    private void scheduleHide(boolean shouldClearAnimation) {
        ViewUtil.setVisible(LiveTogetherView.this, true);
        if (shouldClearAnimation) {
            if (fadeAnimation != null) {
                // The listener is detached before clearAnimation because ending a running fade
                // fires onAnimationEnd, which would hide the banner just made visible.
                fadeAnimation.setAnimationListener(null);
            }
            clearAnimation();
            removeCallbacks(hideRunnable);
        }
        postDelayed(hideRunnable, 1800);
    }

    /**
     * An image URL is loaded asynchronously and set as the container background once a non-null
     * bitmap arrives; a failed load keeps the previous background, and any string
     * UrlUtil.isImageUrl rejects gets the default drawable.
     */
    private void loadBackground(String bgurl) {
        if (UrlUtil.isImageUrl(bgurl)) {
            PainterImageParams imageParams = new PainterImageParams();
            imageParams.setCacheEnabled(true);
            FrescoPainter.getInstance().loadImage(bgurl, imageParams, new PainterCallBack() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    if (bitmap == null)
                        return;
                    container.setBackground(new BitmapDrawable(bitmap));
                }

                @Override
                public void onProgress(String url, int progress, int max) {

                }

                @Override
                public void onFailure(String url, Throwable ex) {

                }
            });
        } else {
            if (container != null)
                container.setBackgroundResource(R.drawable.bg_fans_together);
        }
    }

    private void loadIcon(String iconUrl) {
        // The view is resized to a square of iconSize before loading, so the loader's size and
        // corner radius match the view.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = layoutParams.width = iconSize;
            imageView.setLayoutParams(layoutParams);
        }
        if (UrlUtil.isImageUrl(iconUrl)) {
            ViewUtil.setVisible(imageView, true);
            EcoImageLoaderUtils.loadImageWithHolderAndError(QuavolixFramework.getContext(), imageView, iconUrl,
                    ImageView.ScaleType.FIT_XY, iconSize, iconSize, iconCornerRadius, R.color.bg_transparent);
        } else {
            // Clearing the drawable before hiding keeps an earlier icon from showing if the view
            // is made visible again.
            imageView.setImageResource(android.R.color.transparent);
            ViewUtil.setVisible(imageView, false);
        }
    }

    /**
     * Does nothing unless the banner is visible; togetherData is kept, but because the banner is
     * then hidden the next non-null update is accepted whatever its id or number.
     */
    public void clearCache() {
        if (getVisibility() == View.VISIBLE) {
            removeCallbacks(hideRunnable);
            clearAnimation();
            ViewUtil.setVisibleOrInvisible(LiveTogetherView.this, false);
        }
    }

    public void updateTogether(FansTogetherDo together) {
        if (together == null)
            return;
        boolean isSameTogether = this.togetherData != null && together.id == this.togetherData.id;
        boolean isNeedUpdate = getVisibility() == View.VISIBLE;
        // 显示中时只接受同一条且人数增加的更新
        if (isNeedUpdate && (!isSameTogether || together.number <= this.togetherData.number))
            return;
        togetherData = together;

        titleView.setText(EcoStringUtils.orEmptyString(together.title));
        actionView.setText(EcoStringUtils.orEmptyString(together.prefix_content));
        // A number of zero or less shows as blank.
        String countNum = together.number > 0 ? String.valueOf(together.number) : "";
        countView.setText(countNum + " ");

        FansTogetherStyleDo styleDo = findStyle(together.type);
        String iconUrl = "";
        if (!TextUtils.isEmpty(together.pict_url)) {
            iconUrl = together.pict_url;
        }
        // The default style sets only colors; text sizes from an earlier style stay as they were.
        if (styleDo == null) {
            // 默认样式
            titleView.setTextColor(getContext().getResources().getColor(R.color.white_a));
            int textColor = getContext().getResources().getColor(R.color.fans_rank_color);
            actionView.setTextColor(textColor);
            countLabelView.setTextColor(textColor);
            countView.setTextColor(textColor);
            loadBackground(null);
            loadIcon(null);
        } else {
            // The default-style color is passed as the second argument to parseColor.
            int titleColor = ColorUtils.parseColor(styleDo.title_color, getContext().getResources().getColor(R.color.white_a));
            titleView.setTextColor(titleColor);
            // Font sizes are applied only when positive, otherwise the current size stays.
            if (styleDo.title_font > 0)
                titleView.setTextSize(styleDo.title_font);
            int actionColor = ColorUtils.parseColor(styleDo.pre_word_color, getContext().getResources().getColor(R.color.fans_rank_color));
            actionView.setTextColor(actionColor);
            if (styleDo.pre_word_font > 0)
                actionView.setTextSize(styleDo.pre_word_font);
            int countColor = ColorUtils.parseColor(styleDo.count_color, getContext().getResources().getColor(R.color.fans_rank_color));
            countLabelView.setTextColor(countColor);
            countView.setTextColor(countColor);
            if (styleDo.count_font > 0)
                countView.setTextSize(styleDo.count_font);
            loadBackground(styleDo.background_url);
            // A picture from the data wins over the style icon and shrinks the icon to 39dp;
            // without one, the style icon is loaded at the current size.
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = styleDo.icon_url;
            } else {
                iconSize = (int) getResources().getDimension(R.dimen.dp_value_39);
            }
            loadIcon(iconUrl);
        }
        scheduleHide(isNeedUpdate);
    }
}
