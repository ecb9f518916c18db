/*
 * Binds a live-streaming product card. Data arrives only through bindBrand, which passes the
 * item's fields through a CommonListHelper created in initContext; initContext must therefore run
 * before bindBrand. one_style supplies the corner picture, promotion tags and price label.
 * live_data supplies the title image, the live badge, and the choice between a limit-tag row and
 * the normal row with a host avatar. All of bindBrand runs in one try block, so an exception logs
 * and skips the remaining steps. The two private helpers at the end are not called from within
 * this class.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.HomeChannel.CommonListHelper;
import com.oblatia.ecobase.manager.LiveConfigManager;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.PromotionTag;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.HomeTagViewGroup;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.adapter.ChannelViewHolder;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class LiveChannelOneHolder extends ChannelViewHolder {
    public LoaderImageView pictureImage;
    public LoaderImageView cornerImage;
    public TextView titleText;
    public TextView subTitleText;
    public HomeTagViewGroup tagsGroup;
    public TextView vipPriceLabel;
    public TextView vipPriceText;
    public TextView originalPriceText;
    public TextView saleCountText;
    public TextView couponText;
    /**
     * Read only by bindSubTitle, which uses its inner width to decide whether the subtitle fits.
     */
    private RelativeLayout rightContainer;

    private View tagBackground;
    private LoaderImageView liveIcon;
    private TextView watchCountText;
    private LoaderImageView avatarImage;

    private LoaderImageView titleTagImage;

    private LinearLayout normalLayout;
    private FrameLayout limitTagLayout;
    private LoaderImageView limitTagImage;
    private TextView limitTagText;

    /**
     * Created lazily in initContext and reused for every bind; bindBrand dereferences it directly.
     */
    private CommonListHelper listHelper;

    public LiveChannelOneHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initContext(Context context) {
        super.initContext(context);

        // The null check keeps a single helper per holder even if initContext is called again.
        if (listHelper == null) {
            listHelper = new CommonListHelper(getContext());
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        pictureImage = rootView.findViewById(R.id.liv_pic);
        cornerImage = rootView.findViewById(R.id.liv_corner);

        titleText = rootView.findViewById(R.id.tv_title);
        subTitleText = rootView.findViewById(R.id.tv_sub_title);
        tagsGroup = rootView.findViewById(R.id.tags_group);
        vipPriceLabel = rootView.findViewById(R.id.tv_vip_price_str);
        vipPriceText = rootView.findViewById(R.id.tv_vip_price);
        originalPriceText = rootView.findViewById(R.id.tv_original_price);
        saleCountText = rootView.findViewById(R.id.tv_sale_count);
        couponText = rootView.findViewById(R.id.tv_coupon);

        tagBackground = rootView.findViewById(R.id.v_tag_bg);
        liveIcon = rootView.findViewById(R.id.liv_live_icon);
        watchCountText = rootView.findViewById(R.id.tv_watch_count);
        avatarImage = rootView.findViewById(R.id.liv_avatar);

        titleTagImage = rootView.findViewById(R.id.liv_title_tag);

        normalLayout = rootView.findViewById(R.id.ll_br_normal);
        limitTagLayout = rootView.findViewById(R.id.fl_limit_tag);
        limitTagImage = rootView.findViewById(R.id.liv_limit_tag);
        limitTagText = rootView.findViewById(R.id.tv_limit_text);
        rightContainer = rootView.findViewById(R.id.rl_right);
    }

    @Override
    public void bindBrand(ChannelBrandItemBean brand) {
        super.bindBrand(brand);

        // Any exception below is logged and stops the remaining steps, so views later in this
        // sequence keep whatever the previous bind left in them.
        try {
            // The title image URL is chosen from live status by liveStatusText; when live_data is
            // missing, null is passed.
            listHelper.setTitleWithImage(titleText, titleTagImage, brand.name,
                    brand.live_data == null ? null : liveStatusText(brand.live_data.status));

            listHelper.loadCardImage(pictureImage, brand.pict_url);

            listHelper.loadCardImage(cornerImage,
                    brand.one_style == null ? null : brand.one_style.corner_pict_url);

            // A missing one_style or an empty list hides the tags group, and setHomeTags is called
            // only with a non-empty list.
            List<PromotionTag> tags = brand.one_style == null ? null :
                    brand.one_style.promotion_tag_list;

            if (tags == null || tags.size() == 0) {
                ViewUtil.setVisible(tagsGroup, false);
            } else {
                ViewUtil.setVisible(tagsGroup, true);
                listHelper.setHomeTags(tagsGroup, tags);
            }

            listHelper.setPriceParts(vipPriceLabel, vipPriceText, brand.vip_price,
                    brand.one_style == null ? null : brand.one_style.vip_price_str);

            listHelper.setStrikeText(originalPriceText, brand.original_price, brand.original_price_str);

            listHelper.setTextOrHide(saleCountText, brand.purchase_str);
            listHelper.setTextOrHide(couponText, brand.discount_lab);

            //====== sub name
            if (TextUtils.isEmpty(brand.sub_name)) {
                // A null or empty sub_name hides the subtitle. Otherwise it is made visible first
                // and then filled through setTextOrHide.
                ViewUtil.setVisible(subTitleText, false);
            } else {
                ViewUtil.setVisible(subTitleText, true);
                listHelper.setTextOrHide(subTitleText, brand.sub_name);
            }

            // This holder passes true here, where LiveChannelTwoHolder passes false for the same
            // badge views.
            listHelper.bindLiveBadgeByConfig(true, tagBackground, liveIcon, watchCountText, brand.live_data);

            // A non-empty live_tag_str replaces the normal row with the limit-tag layout. Each
            // branch sets both visibilities, so a recycled view never shows both rows.
            if (brand.live_data != null && !StringUtils.isEmpty(brand.live_data.live_tag_str)) {
                ViewUtil.setVisible(normalLayout, false);
                ViewUtil.setVisible(limitTagLayout, true);

                limitTagText.setText(brand.live_data.live_tag_str);

                // When live config provides a URL, the tag image is loaded from it at 68x26 dp,
                // with a transparent placeholder and limit_tag as the error image. Without a URL,
                // the bundled limit_tag drawable is shown stretched.
                String urlLimit = LiveConfigManager.getInstance().getLivingTagPictUrlOne();
                if (!StringUtils.isEmpty(urlLimit)) {
                    EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getContext(), limitTagImage, urlLimit, ImageView.ScaleType.FIT_XY, DensityUtil.dp2px(68), DensityUtil.dp2px(26), R.color.transparent, R.drawable.limit_tag);
                } else {
                    limitTagImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    limitTagImage.setImageResource(R.drawable.limit_tag);
                }

            } else {
                ViewUtil.setVisible(normalLayout, true);
                ViewUtil.setVisible(limitTagLayout, false);

                // The avatar is drawn as a 26dp circle with a 1dp red_d stroke, and the
                // framework-level context is used for sizes and loading.
                if (brand.live_data != null && !StringUtils.isEmpty(brand.live_data.host_avatar_url)) {

                    ViewUtil.setVisible(avatarImage, true);
                    ImageLoadParams params = new ImageLoadParams();
                    params.defaultHolder = params.failureHolder = com.oblatia.ecobase.R.color.black_f;
                    params.scaleType = ImageView.ScaleType.CENTER_CROP;
                    params.isCircle = true;
                    params.strokeWidth = DeviceUtils.dp2px(QuavolixFramework.getContext(), 1);
                    params.strokeColor = SkinManager.getInstance().getColor(R.color.red_d);
                    params.width = DeviceUtils.dp2px(QuavolixFramework.getContext(), 26);
                    params.height = DeviceUtils.dp2px(QuavolixFramework.getContext(), 26);
                    ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), avatarImage, brand.live_data.host_avatar_url, params, null);


                } else {
                    // Hidden when there is no live data or when the avatar URL is empty.
                    ViewUtil.setVisible(avatarImage, false);
                }

            }


        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Left empty because this holder is bound only through bindBrand.
     */
    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
    }

    /**
     * Maps status "1", "2" and "3" to the living, trailer and playback title-picture URLs of the
     * One variant from live config. Null, empty or any other status returns null.
     */
    private String liveStatusText(String status) {
        if (StringUtils.isEmpty(status)) {
            return null;
        }

        switch (status) {
            case "1":
                return LiveConfigManager.getInstance().getLivingTitlePictUrlOne();
            case "2":
                return LiveConfigManager.getInstance().getTrailerTitlePictUrlOne();
            case "3":
                return LiveConfigManager.getInstance().getPlaybackTitlePictUrlOne();
            default:
                return null;
        }
    }


    /**
     * Returns false as soon as a tag has the given name and type -1. An empty list returns true.
     */
    private boolean hasNoHiddenTag(List<PromotionTag> tags, String value) {
        for (PromotionTag tag : tags) {
            if (StringUtil.isEqual(tag.name, value) && tag.type == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shows the subtitle only if it fits in rightContainer's inner width beside the tags group. A
     * missing view or an empty subtitle hides it at once. Otherwise the text is measured after the
     * next global layout pass.
     */
    private void bindSubTitle(final String subTitle) {
        if (rightContainer == null || tagsGroup == null || subTitleText == null
                || TextUtils.isEmpty(subTitle)) {
            ViewUtil.setVisible(subTitleText, false);
            return;
        }

        // Clearing the text first keeps a recycled view from showing the previous item's subtitle
        // while waiting for layout.
        subTitleText.setText("");

        rightContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // For example, a width of 300 with 10 + 10 padding, tags 120 wide and text
                        // 150 wide gives 10, so the text is shown; text 170 wide gives -10, so it
                        // is hidden.
                        float leftWidth = rightContainer.getMeasuredWidth()
                                - rightContainer.getPaddingLeft()
                                - rightContainer.getPaddingRight()
                                - tagsGroup.getMeasuredWidth()
                                - subTitleText.getPaint().measureText(subTitle);

                        ViewUtil.setVisible(subTitleText, leftWidth > 0);
                        // setTextOrHide runs in both cases, after visibility has been set from the
                        // fit check.
                        listHelper.setTextOrHide(subTitleText, subTitle);
                        // The listener removes itself after its first callback. Each call to
                        // bindSubTitle registers a new one, so the measurement runs once per call.
                        rightContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });

    }
}
