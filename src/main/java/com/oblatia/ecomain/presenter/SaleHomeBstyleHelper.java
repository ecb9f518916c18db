/*
 * Fills in the sale screens' title bars and header views from server data, choosing a text title
 * or a remote image title, wiring back, search and icon clicks, and logging a statistics event
 * before icon links open. setupTitleBar and setupHomeTopTitle share one pattern: show the title,
 * then walk the button list, putting type 1 buttons in the single right icon view and type 2
 * buttons in the single left one. All image loading goes through loadImageWithScale. The helper
 * also shows, updates and hides a ChannelListFragment by tag, and splits a tag string into
 * TextViews. Instance state is the Context given at construction and the last keyword shown by
 * setTitleKeyword.
 */
package com.oblatia.ecomain.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.TopTitleButtonDo;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sale.ChannelListFragment;
import com.oblatia.ecomain.ui.sale.SaleChannelActivity;
import com.oblatia.ecomain.ui.sale.SaleHomeActivity;
import com.oblatia.ecomain.ui.sale.SaleSignActivity;
import com.oblatia.framework.common.App;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;
import java.util.Map;

public class SaleHomeBstyleHelper {

    /**
     * Passed to every PatchProxy.proxy guard below; each anonymous click listener declares its own
     * field of the same name for its guard.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used to load images, resolve resources and dimensions, read preferences and open redirect
     * URIs, so it must stay valid for as long as any listener set here can fire.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    /**
     * Last non-empty keyword that setTitleKeyword put into the title, taken either from the caller
     * or from the stored default.
     */
    private String keyword;

    public SaleHomeBstyleHelper(Context context) {
        this.context = context;
    }

    public void setupTitleBar(final FragmentActivity activity, TitleBarCommon titleBarCommon, String titleText,
                              String imageUrl, List<TopTitleButtonDo> titleRightButton, boolean isFromHome) {
        // When PatchProxy reports the call as supported, the replacement has already run and this
        // body is skipped; every method below starts with the same guard.
        if (PatchProxy.proxy(new Object[]{activity, titleBarCommon, titleText, imageUrl, titleRightButton, new Byte(isFromHome ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2988, new Class[]{FragmentActivity.class, TitleBarCommon.class, String.class, String.class, List.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (titleBarCommon == null)
            return;

        ImageView backBtn;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        TextView textView;
        LoaderImageView imageView;
        boolean whiteTheme = false;
        // The white theme is used only for calls from home on a screen other than
        // SaleSignActivity; it chooses the white back icon and the picture_url artwork.
        if (isFromHome && !(activity instanceof SaleSignActivity)) {
            whiteTheme = true;
        }

        textView = (TextView) titleBarCommon.findViewById(R.id.titlebar_bstyle_title);
        imageView = (LoaderImageView) titleBarCommon.findViewById(R.id.titlebar_bstyle_image_title);

        boolean isBstyleColor = isBstyle();
        // Since isBstyle returns true, this always resolves to black_at; the whiteTheme choice
        // applies only when isBstyle returns false.
        ViewUtil.setSkinTextColor(activity, textView, isBstyleColor ? R.color.black_at : whiteTheme ? R.color.white_an : R.color.black_at);
        // An empty or null title falls back to the eco_brand string, so the text view never shows
        // blank when the text branch is taken.
        titleText = TextUtils.isEmpty(titleText) ? activity.getResources().getString(R.string.eco_brand) : titleText;

        // A non-empty imageUrl replaces the text title entirely; the image is loaded without a
        // fixed size, so its width follows the image's aspect ratio.
        if (TextUtils.isEmpty(imageUrl)) {
            ViewUtil.setVisible(textView, true);
            ViewUtil.setVisible(imageView, false);
            textView.setText(titleText);
        } else {
            ViewUtil.setVisible(imageView, true);
            ViewUtil.setVisible(textView, false);
            loadImageWithScale(imageView, imageUrl, ImageView.ScaleType.CENTER, false);
        }
        boolean hasLeftBtn = false;
        // Only these three screens get a back button; on them a type 2 button cannot take the left
        // slot, because the left area belongs to back navigation.
        if (activity instanceof SaleChannelActivity || activity instanceof SaleHomeActivity || activity instanceof SaleSignActivity) {
            hasLeftBtn = true;
        }
        if (hasLeftBtn) {
            backBtn = (ImageView) titleBarCommon.findViewById(R.id.titlebar_bstyle_iv_back);
            // With isBstyle returning true the black back icon is chosen; nav_btn_back is used
            // only for the white theme when isBstyle is false.
            ViewUtil.setSkinImage(backBtn, isBstyle() ? R.drawable.nav_btn_back_black : whiteTheme ? R.drawable.nav_btn_back
                    : R.drawable.nav_btn_back_black);
            ViewUtil.setVisible(backBtn, true);
            backBtn.setOnClickListener(new View.OnClickListener() {
                public ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    // When AnnaReceiver.onMethodEnter returns true, onIntercept runs and the click
                    // ends without onMethodExit; on every other path onMethodExit is called before
                    // returning.
                    if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$1", this,
                            "onClick", new Object[]{v}, "V")) {
                        AnnaReceiver.onIntercept("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$1", this, "onClick",
                                new Object[]{v}, "V");
                        return;
                    }
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3000, new Class[]{View.class}, Void.TYPE).isSupported) {
                        AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$1", this,
                                "onClick", null, "V");
                        return;
                    }
                    activity.onBackPressed();
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$1", this, "onClick",
                            null, "V");
                }
            });
        }

        // A null button list ends the method after the title and back button are set; an empty
        // list simply runs no loop iterations.
        if (titleRightButton == null)
            return;
        leftLayout = (LinearLayout) titleBarCommon.findViewById(R.id.titlebar_bstyle_left);
        rightLayout = (LinearLayout) titleBarCommon.findViewById(R.id.titlebar_bstyle_right);
        // Each button loads into the same left or right view id, so when several buttons share a
        // type, the last valid one wins its slot.
        for (int i = 0; i < titleRightButton.size(); i++) {
            // The try is inside the loop, so one bad entry is logged and skipped without stopping
            // the buttons after it.
            try {
                TopTitleButtonDo button = titleRightButton.get(i);
                // Buttons with no redirect are skipped before any view is made visible, so a slot
                // never shows an icon that does nothing when tapped.
                if (button == null || TextUtils.isEmpty(button.redirect_url))
                    continue;

                String url;
                // fix_top_picture_url is the default artwork; picture_url is used only for the
                // white theme when isBstyle is false.
                if (isBstyle()) {
                    url = button.fix_top_picture_url;
                } else if (whiteTheme) {
                    url = button.picture_url;
                } else {
                    url = button.fix_top_picture_url;
                }
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                LoaderImageView iconIv = null;
                // Types other than 1 and 2, and type 2 on a screen with a back button, leave
                // iconIv null, so the button is ignored.
                if (button.type == 2 && !hasLeftBtn) {
                    ViewUtil.setVisible(leftLayout, true);
                    iconIv = (LoaderImageView) titleBarCommon.findViewById(R.id.titlebar_bstyle_left_icon);
                } else if (button.type == 1) {
                    ViewUtil.setVisible(rightLayout, true);
                    iconIv = (LoaderImageView) titleBarCommon.findViewById(R.id.titlebar_bstyle_right_icon);
                }
                if (iconIv != null) {
                    loadImage(iconIv, url);
                    // false means no home flag, so the click handler logs under the titlebar ids
                    // rather than the home-top ids.
                    setImageClickRedirect(iconIv, button.redirect_url, false);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

    }

    /**
     * 加载ProductSubType 图标背景图
     *
     * @param imageView
     * @param ivBackUrl
     * @param redirectUrl
     */
    public void setImageWithLink(final LoaderImageView imageView, final String ivBackUrl, final String redirectUrl) {
        if (PatchProxy.proxy(new Object[]{imageView, ivBackUrl, redirectUrl}, this, changeQuickRedirect, false, 2989, new Class[]{LoaderImageView.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // The image loaded is ivBackUrl while the click opens redirectUrl; both must be
        // non-empty to do anything.
        if (imageView == null || TextUtils.isEmpty(ivBackUrl) || TextUtils.isEmpty(redirectUrl))
            return;
        // Loaded at the fixed square icon size through loadImage.
        loadImage(imageView, ivBackUrl);

        imageView.setOnClickListener(new View.OnClickListener() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$2", this,
                        "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$2", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3001, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$2", this,
                            "onClick", null, "V");
                    return;
                }
                // The anonymous listener captures redirectUrl, so each call replaces any earlier
                // click handler and link on this view.
                EcoUriHelper.openUri(context, redirectUrl);
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$2", this, "onClick",
                        null, "V");
            }
        });
    }

    /**
     * 设置首页顶部view的控件
     *
     * @param topTitle
     * @param titleText
     * @param imageUrl
     * @param titleRightButton
     * @param isFromHome
     */
    public void setupHomeTopTitle(ViewGroup topTitle, String titleText, String imageUrl,
                                  List<TopTitleButtonDo> titleRightButton, boolean isFromHome, boolean useHomeIcon, boolean isHiddenLeft) {
        // Same guard as above, with each boolean passed boxed as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{topTitle, titleText, imageUrl, titleRightButton, new Byte(isFromHome ? (byte) 1 : (byte) 0), new Byte(useHomeIcon ? (byte) 1 : (byte) 0), new Byte(isHiddenLeft ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2990, new Class[]{ViewGroup.class, String.class, String.class, List.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (topTitle == null)
            return;

        TextView textView = (TextView) topTitle.findViewById(R.id.home_top_title);
        LoaderImageView imageView = (LoaderImageView) topTitle.findViewById(R.id.home_top_image_title);
        // Looks up the tab layout only for variant builds; nothing else in this method uses it.
        if (App.isVariant() || AppUtils.isVariant()) {
            RelativeLayout tabLayout = (RelativeLayout) topTitle.findViewById(R.id.home_tab_title);
        }

        // Unlike setupTitleBar, an empty titleText here is set as-is, with no fallback string.
        if (TextUtils.isEmpty(imageUrl)) {
            ViewUtil.setVisible(textView, true);
            ViewUtil.setVisible(imageView, false);
            textView.setText(titleText);
        } else {
            ViewUtil.setVisible(imageView, true);
            ViewUtil.setVisible(textView, false);
            loadImageWithScale(imageView, imageUrl, ImageView.ScaleType.CENTER, false);
        }

        LinearLayout leftLayout = (LinearLayout) topTitle.findViewById(R.id.home_top_title_left);
        // The left area visibility comes from isHiddenLeft first; a type 2 button below can only
        // turn it back on when isHiddenLeft is false, so a hidden left area stays hidden.
        ViewUtil.setVisible(leftLayout, !isHiddenLeft);
        LinearLayout rightLayout = (LinearLayout) topTitle.findViewById(R.id.home_top_title_right);
        if (titleRightButton == null)
            return;
        // Same per-button rules as in setupTitleBar, except that useHomeIcon rather than the theme
        // selects picture_url, and isHiddenLeft rather than a back button blocks the left slot.
        for (int i = 0; i < titleRightButton.size(); i++) {
            try {
                TopTitleButtonDo button = titleRightButton.get(i);
                if (button == null || TextUtils.isEmpty(button.redirect_url))
                    continue;

                String url;
                if (isBstyle()) {
                    url = button.fix_top_picture_url;
                } else if (useHomeIcon) {
                    url = button.picture_url;
                } else {
                    url = button.fix_top_picture_url;
                }
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                LoaderImageView iconIv = null;
                if (button.type == 2 && !isHiddenLeft) {
                    ViewUtil.setVisible(leftLayout, true);
                    iconIv = (LoaderImageView) topTitle.findViewById(R.id.home_top_title_left_icon);
                } else if (button.type == 1) {
                    ViewUtil.setVisible(rightLayout, true);
                    iconIv = (LoaderImageView) topTitle.findViewById(R.id.home_top_title_right_icon);
                }
                if (iconIv != null) {
                    loadImage(iconIv, url);
                    // isFromHome is passed through so the click handler logs the home-top icon
                    // events under page "002" instead of "022".
                    setImageClickRedirect(iconIv, button.redirect_url, isFromHome);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void setTagViews(LinearLayout vg, String tags) {
        if (PatchProxy.proxy(new Object[]{vg, tags}, this, changeQuickRedirect, false, 2991, new Class[]{LinearLayout.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        // Null or empty tags hide the container and leave its old children in place; only the
        // visible path clears them.
        if (StringUtil.isNullOrEmpty(tags)) {
            vg.setVisibility(View.GONE);
            return;
        }
        vg.setVisibility(View.VISIBLE);
        vg.removeAllViews();
        // For example, "A" + separator + "B" gives two TextViews, and the second one gets the
        // apk_ic_mark drawable on its left; empty pieces are skipped.
        String[] tagArr = EcoStringUtils.split(tags, "<爱心>");
        for (int i = 0; i < tagArr.length; i++) {
            if (StringUtil.isNullOrEmpty(tagArr[i])) {
                continue;
            }
            TextView textView = new TextView(getContext());
            textView.setTextSize(16.0f);
            textView.setTextColor(getContext().getResources().getColor(R.color.red_b));
            textView.setSingleLine();
            // The mark is keyed on the array index, not on how many tags are already shown, so it
            // is left off only the element at index 0.
            if (i != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.apk_ic_mark), null, null, null);
            }
            textView.setPadding(0, 0, 10, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(tagArr[i]);
            vg.addView(textView);
        }
    }

    public void initTitleBarActions(TitleBarCommon titleBarCommon, final FragmentActivity mActivity) {
        if (PatchProxy.proxy(new Object[]{titleBarCommon, mActivity}, this, changeQuickRedirect, false, 2992, new Class[]{TitleBarCommon.class, FragmentActivity.class}, Void.TYPE).isSupported) {
            return;
        }

        // titleBarCommon must be non-null and hold both views; there is no null check here, unlike
        // setTitleKeyword.
        ImageView backBtn = (ImageView) titleBarCommon.findViewById(R.id.titlebar_bstyle_iv_back);
        TextView textView = (TextView) titleBarCommon.findViewById(R.id.titlebar_bstyle_title);

        // The back button is shown only on SaleHomeActivity and hidden on every other activity.
        boolean isHome = mActivity instanceof SaleHomeActivity;
        if (isBstyle()) {
            ViewUtil.setSkinImage(backBtn, R.drawable.nav_btn_back_black);
        }

        ViewUtil.setVisible(backBtn, isHome);
        // Tapping the title text opens the search page, so the title acts as the entry point to
        // search.
        textView.setOnClickListener(new View.OnClickListener() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$3", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$3", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3002, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$3", this, "onClick",
                            null, "V");
                    return;
                }
                //统计功能
                try {
                    Map<String, Object> data = EcoStatisticsManager.getInstance().getPageParams();
                    EcoStatisticsManager.getInstance().setCurrentPage("002");
                    EcoStatisticsManager.getInstance().onEvent("028000", 0, data);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // The application context is used here, rather than the helper's own context, to
                // open the search URI.
                EcoUriHelper.openUri(getContext().getApplicationContext(), "oblatia:///sale/search?params=");
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$3", this, "onClick", null,
                        "V");
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$4", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$4", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3003, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$4", this, "onClick",
                            null, "V");
                    return;
                }
                // Back goes through the activity's own onBackPressed, so any override of back
                // handling on that screen still applies.
                mActivity.onBackPressed();
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$4", this, "onClick", null,
                        "V");
            }
        });
    }

    /**
     * 设置搜索默认值
     *
     * @param titleBar
     * @param keyword
     */
    public void setTitleKeyword(TitleBarCommon titleBar, String keyword) {
        if (PatchProxy.proxy(new Object[]{titleBar, keyword}, this, changeQuickRedirect, false, 2993, new Class[]{TitleBarCommon.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (titleBar == null) return;

        TextView textView = (TextView) titleBar.findViewById(R.id.titlebar_bstyle_title);

        if (textView != null) {
            // The caller's keyword takes priority; when it is empty, the value stored under
            // search_default_keyword is shown instead.
            if (!TextUtils.isEmpty(keyword)) {
                textView.setText(keyword);
                this.keyword = keyword;
            } else {
                String lastkey = SharedPreferencesUtil.getString("search_default_keyword", context);
                // When both the argument and the stored value are empty, the text view and the
                // keyword field keep whatever they held before.
                if (!TextUtils.isEmpty(lastkey)) {
                    textView.setText(lastkey);
                    this.keyword = lastkey;
                }
            }
        }
    }

    public void loadImage(LoaderImageView imageView, String url) {
        if (PatchProxy.proxy(new Object[]{imageView, url}, this, changeQuickRedirect, false, 2994, new Class[]{LoaderImageView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (imageView == null || TextUtils.isEmpty(url))
            return;
        // Icons are drawn at a fixed square size taken from dp_value_22 and scaled FIT_CENTER.
        loadImageWithScale(imageView, url, ImageView.ScaleType.FIT_CENTER, true);
    }

    public void loadImageWithScale(LoaderImageView imageView, String url, ImageView.ScaleType scaleType, boolean isNeedFixedSize) {
        if (PatchProxy.proxy(new Object[]{imageView, url, scaleType, new Byte(isNeedFixedSize ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2995, new Class[]{LoaderImageView.class, String.class, ImageView.ScaleType.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        if (imageView == null || TextUtils.isEmpty(url))
            return;
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.bg_transparent;
        params.errorHolder = R.drawable.bg_transparent;
        params.retryHolder = R.drawable.bg_transparent;
        // With a fixed size the given scaleType applies; otherwise the loader gets no scale type,
        // and the view's width is derived from the URL instead.
        if (isNeedFixedSize) {
            params.width = context.getResources().getDimensionPixelSize(R.dimen.dp_value_22);
            params.height = context.getResources().getDimensionPixelSize(R.dimen.dp_value_22);
            params.scaleType = scaleType;
        } else {
            // Sizes are read from the URL itself; a null result or one whose length is not exactly
            // 2 leaves the layout params unchanged.
            int[] wh = UrlUtil.getImageWidthHeight(url);
            if (wh != null && wh.length == 2) {
                // This cast requires the view to sit in a RelativeLayout, with a set pixel height,
                // whenever isNeedFixedSize is false.
                RelativeLayout.LayoutParams relaParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Width equals the image's aspect ratio times the view height, rounded to the
                // nearest pixel: a 300x100 image in a 60px-high view gives 3.0 * 60 + 0.5, which
                // truncates to 180.
                relaParams.width = (int) (((float) wh[0] / (float) wh[1] * relaParams.height) + 0.5);//按照图片宽高比和控件的高去计算宽度
                imageView.setLayoutParams(relaParams);
                imageView.requestLayout();
            }
            // These sizes come from the view's last completed layout, so the width set just above
            // counts only once the requested layout has run.
            params.width = imageView.getWidth();
            params.height = imageView.getHeight();
        }
        // GIF URLs are marked for playback so the loader animates them instead of showing a still
        // frame.
        if (GifUtil.isGif(url)) {
            params.playGif = true;
        }
        ImageLoader.getInstance().displayImage(context, imageView, url, params, null);
    }

    public void setImageClickRedirect(LoaderImageView imageView, final String url, final boolean isFromHome) {
        if (PatchProxy.proxy(new Object[]{imageView, url, new Byte(isFromHome ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2996, new Class[]{LoaderImageView.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // A null view or empty URL leaves any existing click listener on the view untouched.
        if (imageView == null || TextUtils.isEmpty(url))
            return;
        imageView.setOnClickListener(new View.OnClickListener() {
            public ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$5", this,
                        "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$5", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 3004, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$5", this,
                            "onClick", null, "V");
                    return;
                }
                // The event is picked by which view was tapped: left icons send "025000" and right
                // icons "024000". Titlebar icons always log page "022", while home-top icons log
                // "002" when isFromHome is set and "022" when it is not.
                int id = v.getId();
                if (id == R.id.titlebar_bstyle_left_icon) {
                    //统计功能
                    EcoStatisticsManager.getInstance().setCurrentPage("022");
                    EcoStatisticsManager.getInstance().onEvent("025000", 0, EcoStatisticsManager.getInstance().getPageParams());
                } else if (id == R.id.titlebar_bstyle_right_icon) {
                    //统计功能
                    EcoStatisticsManager.getInstance().setCurrentPage("022");
                    EcoStatisticsManager.getInstance().onEvent("024000", 0, EcoStatisticsManager.getInstance().getPageParams());
                } else if (id == R.id.home_top_title_left_icon) {
                    if (isFromHome) {
                        //统计功能
                        EcoStatisticsManager.getInstance().setCurrentPage("002");
                        EcoStatisticsManager.getInstance().onEvent("025000", 0, EcoStatisticsManager.getInstance().getPageParams());
                    } else {
                        //统计功能
                        EcoStatisticsManager.getInstance().setCurrentPage("022");
                        EcoStatisticsManager.getInstance().onEvent("025000", 0, EcoStatisticsManager.getInstance().getPageParams());
                    }
                } else if (id == R.id.home_top_title_right_icon) {
                    if (isFromHome) {
                        //统计功能
                        EcoStatisticsManager.getInstance().setCurrentPage("002");
                        EcoStatisticsManager.getInstance().onEvent("024000", 0, EcoStatisticsManager.getInstance().getPageParams());
                    } else {
                        //统计功能
                        EcoStatisticsManager.getInstance().setCurrentPage("022");
                        EcoStatisticsManager.getInstance().onEvent("024000", 0, EcoStatisticsManager.getInstance().getPageParams());
                    }
                }
                // Navigation runs after the event is logged, including for views whose id matches
                // none of the four branches.
                EcoUriHelper.openUri(context, url);
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.presenter.SaleHomeBstyleHelper$5", this, "onClick",
                        null, "V");
            }
        });
    }

    public void showChannelListDialog(FragmentManager mFmgManager, Bundle bundle, boolean isIndex, int parentId,
                                      List<SaleChannelTypeDo> channelTypeDoList, ChannelListFragment.OnSelectChannelListener onSelectChannelListener) {
        if (PatchProxy.proxy(new Object[]{mFmgManager, bundle, new Byte(isIndex ? (byte) 1 : (byte) 0), new Integer(parentId), channelTypeDoList, onSelectChannelListener}, this, changeQuickRedirect, false, 2997, new Class[]{FragmentManager.class, Bundle.class, Boolean.TYPE, Integer.TYPE, List.class, ChannelListFragment.OnSelectChannelListener.class}, Void.TYPE).isSupported) {
            return;
        }

        // The manager is logged before the null check, so a null manager still leaves a trace in
        // the log.
        LogUtils.info(getClass().getSimpleName(), "showChannelListDialog: manager = " + mFmgManager);
        if (mFmgManager == null) {
            return;
        }
        // isIndex chooses one of two tags, so the index and special channel lists exist as
        // separate fragments that can be shown and hidden independently.
        String fragmentTag = isIndex ? "fragment_channel_list_index_tag" : "fragment_channel_list_special_tag";
        Fragment fragment = mFmgManager.findFragmentByTag(fragmentTag);
        // A null bundle becomes an empty one, so neither setArguments nor updateBundle ever
        // receives null.
        if (bundle == null) {
            bundle = new Bundle();
        }

        // A missing fragment, or one under this tag that is not a ChannelListFragment, leads to a
        // new fragment being added to the container parentId.
        if (fragment == null || !(fragment instanceof ChannelListFragment)) {// 当前没有显示
            LogUtils.info(getClass().getSimpleName(), "showChannelListDialog: onClick null");
            ChannelListFragment listFragment = new ChannelListFragment();
            listFragment.setChannelList(channelTypeDoList);
            listFragment.setArguments(bundle);
            listFragment.setOnSelectChannelListener(onSelectChannelListener);
            FragmentTransaction transaction = mFmgManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.channel_list_in, R.anim.channel_list_out);
            transaction.add(parentId, listFragment, fragmentTag);
            // commitAllowingStateLoss lets this run after the activity has saved its state, at the
            // cost of losing the change if that state is later restored.
            transaction.commitAllowingStateLoss();
        } else {// 已经添加到view中了，这时候需要show个这个的，redirect也需要更新
            LogUtils.info(getClass().getSimpleName(), "showChannelListDialog: onClick fragment = " + fragment);
            FragmentTransaction transaction = mFmgManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.channel_list_in, R.anim.channel_list_out);
            // The commit only queues the show, so the bundle and list updates below act on the
            // fragment object directly and do not wait for the transaction.
            transaction.show(fragment).commitAllowingStateLoss();
            ((ChannelListFragment) fragment).updateBundle(bundle);
            ((ChannelListFragment) fragment).updateChannelList(channelTypeDoList);
        }
    }

    public void hideChannelListDialog(FragmentManager mFmgManager, boolean isIndex) {
        if (PatchProxy.proxy(new Object[]{mFmgManager, new Byte(isIndex ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2998, new Class[]{FragmentManager.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }

        // Same tag lookup as showChannelListDialog, so isIndex must match the value that was used
        // to show the list.
        LogUtils.info(getClass().getSimpleName(), "hideChannelListDialog: manager = " + mFmgManager);
        if (mFmgManager == null) {
            return;
        }
        String fragmentTag = isIndex ? "fragment_channel_list_index_tag" : "fragment_channel_list_special_tag";
        Fragment fragment = mFmgManager.findFragmentByTag(fragmentTag);
        // Hiding is left to the fragment's own hideChannelList rather than a transaction; when no
        // matching fragment exists, nothing happens.
        if (fragment != null && fragment instanceof ChannelListFragment) {
            LogUtils.info(getClass().getSimpleName(), "hideChannelListDialog: onClick fragment = " + fragment);
            ((ChannelListFragment) fragment).hideChannelList();
        }
    }


    /**
     * 加载分类中的大头图
     * 如果有对应的背景图，则按照本身大小显示，否则显示默认的图片，居中，不失真
     * 图片和imageview的大小相同
     *
     * @param imageView
     * @param url
     */
    public void loadCoverImage(LoaderImageView imageView, String url) {
        if (PatchProxy.proxy(new Object[]{imageView, url}, this, changeQuickRedirect, false, 2999, new Class[]{LoaderImageView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }

        if (imageView == null || TextUtils.isEmpty(url))
            return;

        ImageLoadParams params = new ImageLoadParams();
        // banner_cover_icon serves as both placeholder and error image, so the cover area shows it
        // until the load succeeds.
        params.placeholder = R.drawable.banner_cover_icon;
        params.errorHolder = R.drawable.banner_cover_icon;
        params.retryHolder = R.drawable.bg_transparent;
        // FIT_XY stretches the image to fill the view's bounds exactly, which can change its
        // proportions.
        params.scaleType = ImageView.ScaleType.FIT_XY;
        if (GifUtil.isGif(url)) {
            params.playGif = true;
        }

        ImageLoader.getInstance().displayImage(context, imageView, url, params, null);
    }

    /**
     * Always returns true, so every isBstyle choice in this helper takes its first branch.
     */
    public boolean isBstyle() {
        return true;
    }
}
