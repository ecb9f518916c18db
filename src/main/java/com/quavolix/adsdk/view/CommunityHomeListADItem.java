/*
 * Builds one ad row for a community home list and fills it from one of three sources. The
 * constructor inflates the layout, looks up its child views, works out pixel sizes and registers
 * for skin updates. getView then hands the root to the caller. Each bind method fills the same
 * views from a different source: a NativeResponse with its ADModel, a TaobaoModel with its ADModel
 * and TaobaoManager, or an ADModel alone. Each bind sets the avatar, name, title, body text, image
 * area, close button and row click listener. It chooses no image, one image scaled to
 * contentWidth, or a MeasureGridView according to image_style, and sends clicks and closes to
 * ADController, TaobaoManager or the NativeResponse.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.adapter.GridViewAdapter;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.adsdk.manager.TaobaoManager;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.model.TaobaoModel;
import com.quavolix.adsdk.util.UrlUtil;
import com.quavolix.adsdk.util.ViewUtil;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.ui.views.MeasureGridView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.taobao.newxp.Promoter;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the looked-up child views and computed sizes in fields, so any bind method can refill the
 * same inflated row without searching the layout again. Each bind overwrites the listeners and
 * visibility of the views it touches.
 */
public class CommunityHomeListADItem extends BaseView {

    private static final String TAG = "CommunityHomeListADItem";

    /**
     * Used for inflation, image loading, skin calls and dp conversions for the whole life of the
     * item.
     */
    private Context context;

    /**
     * Root of the inflated layout. getView returns it, and every other view field is found inside
     * it.
     */
    private View rootView;

    private LoaderImageView avatarView;
    private TextView circleNameView;
    private TextView titleView;
    private TextView contentView;
    /**
     * The image load callbacks cast its layout params to LinearLayout.LayoutParams, so its parent
     * in the layout must be a LinearLayout or those casts throw.
     */
    LoaderImageView contentImage;
    /**
     * Shown when image_style selects neither the no-image case nor the single-image case.
     */
    private MeasureGridView imageGrid;
    private RelativeLayout circleTitleLayout;

    private LoaderImageView recommendIcon;
    private TextView promoteLabel;
    private ImageView closeButton;
    /**
     * Supplies the optional inflater, the skin listener registry, the activity used for reports
     * and the click-limit listener. Its getType and getLimit values are the fallback forum and
     * topic ids.
     */
    ADRequestConfig requestConfig;

    /**
     * Width in pixels for text and images: screen width minus 20dp. For example, a 1080px screen
     * at density 3 gives 1080 - 60 = 1020.
     */
    int contentWidth;
    /**
     * Avatar request size of 32dp in pixels, for example 96 at density 3.
     */
    private int avatarSize;
    /**
     * Fixed height of the recommend icon, 18dp (54 at density 3). bindAd derives the icon's width
     * from it.
     */
    private int iconHeight;
    private RelativeLayout container;//整体的view，添加背景色使用
    /**
     * Found by the same id as circleTitleLayout, so both fields refer to one view.
     */
    private RelativeLayout circleTitleContainer;//圈子头部区域
    private LinearLayout contentLayout;

    /**
     * 构造方法
     */
    public CommunityHomeListADItem(Context context, ADRequestConfig requestConfig) {
        this.context = context;
        this.requestConfig = requestConfig;
        // An inflater supplied by the config is used before one from the context. Inflating with a
        // null parent means the root gets its layout params only when the caller attaches it.
        if (requestConfig.getInflater() == null)
            this.rootView = LayoutInflater.from(context).inflate(R.layout.ad_communityhome_list_item, null);
        else
            this.rootView = requestConfig.getInflater().inflate(R.layout.ad_communityhome_list_item, null);
        avatarView = (LoaderImageView) rootView.findViewById(R.id.iv_circle);
        contentImage = (LoaderImageView) rootView.findViewById(R.id.iv_image);
        circleNameView = (TextView) rootView.findViewById(R.id.tv_circle_name);
        titleView = (TextView) rootView.findViewById(R.id.tv_topic_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_topic_content);
        imageGrid = (MeasureGridView) rootView.findViewById(R.id.gv_image);
        circleTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_circle_title);

        recommendIcon = (LoaderImageView) rootView.findViewById(R.id.iv_icon_recommand);
        promoteLabel = (TextView) rootView.findViewById(R.id.tv_tuiguang);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        container = (RelativeLayout) rootView.findViewById(R.id.rl_container);

        contentWidth = DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dipToPx(context.getApplicationContext(), 20);
        avatarSize = DeviceUtils.dipToPx(context.getApplicationContext(), 32);
        iconHeight = DeviceUtils.dipToPx(context, 18f);
        circleTitleContainer = (RelativeLayout) rootView.findViewById(R.id.rl_circle_title);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        // Both sections are made visible once here. No bind method changes them, so they stay
        // visible for the item's life.
        circleTitleContainer.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        // Skin is applied before any bind, so the first draw already uses the current colors.
        applySkin();
        // The config keeps this listener, and the listener keeps this item. Later skin changes
        // therefore reach items created earlier, for as long as the config holds the listener.
        requestConfig.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                applySkin();
            }
        });
    }

    @Override
    protected void applySkin() {
        // An exception in any skin call is only printed, and the setters after the failing one are
        // skipped. super.applySkin still runs because it sits outside the try.
        try {
            SkinEngine.getInstance().setViewBackground(context,container,R.drawable.apk_all_white);
            SkinEngine.getInstance().setTextColor(context, circleNameView, R.color.oblatia_black_at);
            SkinEngine.getInstance().setTextColor(context, titleView, R.color.oblatia_black_at);
            SkinEngine.getInstance().setTextColor(context, contentView, R.color.oblatia_black_b);
            SkinEngine.getInstance().setTextColor(context, promoteLabel, R.color.xiyou_gray);
            // The divider is looked up on every call instead of being kept in a field.
            SkinEngine.getInstance().setViewBackground(context, rootView.findViewById(R.id.divider), R.drawable.apk_all_lineone);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.applySkin();
    }

    public View getView() {
        return this.rootView;
    }

    /**
     * The model supplies avatar, name, image_style and has_shut_action, while text, image and id
     * come from the response. Any exception during binding is printed and leaves the row partly
     * filled.
     */
    public void bindResponseAd(final int position, final FeedsAdapter adapter, final NativeResponse response, final ADModel model) {
        try {

            // The avatar is loaded as a round 32dp image only when there is a user with a
            // non-empty avatar URL. Otherwise the default drawable is set directly, so a rebound
            // row does not keep an earlier avatar.
            if (model.user != null && !StringUtils.isEmpty(model.user.avatar)) {
                ImageLoadParams params = new ImageLoadParams();
                params.placeholderRes = R.drawable.apk_first_meetyouicon_home;
                params.failureRes = R.drawable.apk_first_meetyouicon_home;
                params.width = avatarSize;
                params.height = avatarSize;
                params.isRound = true;
                ImageLoader.getInstance().displayImage(context, avatarView, model.user.avatar, params, null);
            } else {
                avatarView.setImageResource(R.drawable.apk_first_meetyouicon_home);
            }

            // The name is cleared when there is no user, so a rebound row does not show an earlier
            // name.
            if (model.user != null) {
                circleNameView.setText(model.user.screen_name);
            } else {
                circleNameView.setText("");
            }

            // Title and body are hidden when their response values are empty. Both are still
            // passed to fitTextLines below.
            if (!StringUtils.isEmpty(response.i())) {
                titleView.setText(response.i());
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(response.k())) {
                contentView.setText(response.k());
                contentView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.GONE);
            }

            // The content is fitted to the text set from response.k().
            // The flag is true only when the title took fewer than 2 lines.
            int titleLine = ViewUtil.fitTextLines(titleView,response.i(),contentWidth,true);
            ViewUtil.fitTextLines(contentView,response.k(),contentWidth,titleLine < 2);

            // Style 0 hides both image areas and style 1 uses one scaled image. Any other value
            // shows the grid.
            if (model.image_style == 0) {
                contentImage.setVisibility(View.GONE);
                imageGrid.setVisibility(View.GONE);
            } else if (model.image_style == 1) {
                imageGrid.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(response.d())) {
                    contentImage.setVisibility(View.VISIBLE);

                    ImageLoadParams params = new ImageLoadParams();
                    // The load is asynchronous. On success the callback sizes the view to
                    // contentWidth with the bitmap's aspect ratio before setting the bitmap. The
                    // fail, progress and extend callbacks do nothing, so a failed load leaves the
                    // view visible with no new bitmap.
                    ImageLoader.getInstance().loadImage(context, response.d(), params, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... objects) {
                            if (bitmap != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
                                lp.width = contentWidth;
                                // Multiplying before dividing keeps integer precision. For a
                                // 600x400 bitmap, 1020 * 400 / 600 = 680, while 400 / 600 first
                                // would give 0.
                                lp.height = contentWidth * bitmap.getHeight() / bitmap.getWidth();

                                contentImage.requestLayout();
                                contentImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFail(String s, Object... objects) {

                        }

                        @Override
                        public void onProgress(int i, int i1) {

                        }

                        @Override
                        public void onExtend(Object... objects) {

                        }
                    });
                } else {
                    contentImage.setVisibility(View.GONE);
                }
            } else {
                contentImage.setVisibility(View.GONE);
                // The grid gets a one-element list holding response.d(), even when that value is
                // empty. Clearing the item click listener stops a listener left by an earlier
                // bindTaobaoAd on this row from firing.
                imageGrid.setVisibility(View.VISIBLE);

                List<String> imageList = new ArrayList<String>();
                imageList.add(response.d());

                GridViewAdapter gridAdapter = new GridViewAdapter(context, imageList);
                imageGrid.setOnItemClickListener(null);
                imageGrid.setAdapter(gridAdapter);
            }

            // The close button appears only when has_shut_action is exactly 1. Any other value
            // hides it.
            if (model.has_shut_action == 1) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter is told first, and a null adapter is skipped. Then the id
                        // from response.F() is written into the passed model itself before closeAd
                        // receives it.
                        if (adapter != null) {
                            adapter.setUseExtraView(position);
                        }
                        model.setId(response.F());
                        ADController.getInstance().closeAd(model);
                    }
                });
            } else {
                closeButton.setVisibility(View.GONE);
            }

            // The click works on a copy of the model, so the overrides below change only the copy,
            // not the model passed to this bind.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ADModel clickModel = new ADModel(model);

                    clickModel.title = response.i();
                    clickModel.image = response.d();
                    clickModel.id = response.F();
                    // A forum or topic id of zero or less is replaced by requestConfig.getType()
                    // or getLimit() respectively. Positive ids are kept.
                    if(clickModel.getForum_id() <= 0)
                        clickModel.setForum_id(requestConfig.getType());

                    if(clickModel.getTopic_id() <= 0)
                        clickModel.setTopic_id(requestConfig.getLimit());

                    // The CLICK is posted before the response calls, so it is reported even if
                    // those calls throw.
                    ADController.getInstance().postAdAction(clickModel, ACTION.CLICK);

                    // A failure in the two response calls is only printed and does not undo the
                    // posted click.
                    try {
                        response.g(v);
                        response.e(v);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adModel supplies avatar, name, image_style and has_shut_action, the TaobaoModel supplies
     * title and images, and the manager reports clicks. When getPromoters() is empty, get(0)
     * throws during binding; the outer catch prints it and the rest of the row stays unbound.
     */
    public void bindTaobaoAd(final int position, final FeedsAdapter adapter, final TaobaoModel taobaoModel, final ADModel adModel, final TaobaoManager manager) {
        try {
            // Same avatar rule as the other binds, but with a different default drawable.
            if (adModel.user != null && !StringUtils.isEmpty(adModel.user.avatar)) {
                ImageLoadParams params = new ImageLoadParams();
                params.placeholderRes = R.drawable.apk_aiai_bill;
                params.failureRes = R.drawable.apk_aiai_bill;
                params.width = avatarSize;
                params.height = avatarSize;
                params.isRound = true;
                ImageLoader.getInstance().displayImage(context, avatarView, adModel.user.avatar, params, null);
            } else {
                avatarView.setImageResource(R.drawable.apk_aiai_bill);
            }

            if (adModel.user != null) {
                circleNameView.setText(adModel.user.screen_name);
            } else {
                circleNameView.setText("");
            }


            // The title is always visible for this source, and the body is always hidden below, so
            // no body text is shown here.
            titleView.setVisibility(View.VISIBLE);
            // The first more-promoter is used only when getFeed() is non-null and
            // getMorePromoters() is non-empty. Otherwise the first entry of getPromoters()
            // supplies the title.
            if (taobaoModel.getFeed() != null && taobaoModel.getMorePromoters() != null && taobaoModel.getMorePromoters().size() > 0) {
                    /*feed流中的标题*/
                titleView.setText(taobaoModel.getMorePromoters().get(0).title);
                ViewUtil.fitTextLines(titleView,taobaoModel.getMorePromoters().get(0).title,contentWidth,true);

            } else {
                titleView.setText(taobaoModel.getPromoters().get(0).title);
                ViewUtil.fitTextLines(titleView,taobaoModel.getPromoters().get(0).title,contentWidth,true);
            }

            contentView.setVisibility(View.GONE);

            if (adModel.image_style == 0) {
                contentImage.setVisibility(View.GONE);
                imageGrid.setVisibility(View.GONE);
            } else if (adModel.image_style == 1) {
                imageGrid.setVisibility(View.GONE);
                // The single image always comes from getPromoters().get(0), even when the title
                // came from getMorePromoters().
                if (!StringUtils.isEmpty(taobaoModel.getPromoters().get(0).img)) {
                    contentImage.setVisibility(View.VISIBLE);

                    ImageLoadParams params = new ImageLoadParams();
                    ImageLoader.getInstance().loadImage(context, taobaoModel.getPromoters().get(0).img, params, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... objects) {
                            if (bitmap != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
                                lp.width = contentWidth;
                                lp.height = contentWidth * bitmap.getHeight() / bitmap.getWidth();

                                contentImage.requestLayout();
                                contentImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFail(String s, Object... objects) {

                        }

                        @Override
                        public void onProgress(int i, int i1) {

                        }

                        @Override
                        public void onExtend(Object... objects) {

                        }
                    });
                } else {
                    contentImage.setVisibility(View.GONE);
                }
            } else {
                contentImage.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);

                List<String> imageList = new ArrayList<String>();
                // Every promoter image is added in list order, so grid cell n maps to
                // getPromoters().get(n) in the click listener below.
                for (Promoter p : taobaoModel.getPromoters()) {
                    imageList.add(p.img);
                }

                GridViewAdapter gridAdapter = new GridViewAdapter(context, imageList);
                // Only the Taobao grid sets touch and an item click listener. The other grids
                // clear the listener.
                imageGrid.setTouch(true);
                imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            LogUtils.log(TAG, "-->onItemClick:" + position);
                            // The grid cell reports its own promoter through the manager. Any
                            // failure, including an index with no promoter, is only printed.
                            manager.reportClick(requestConfig.getActivity(), adModel, requestConfig, taobaoModel.getFeed(), taobaoModel.getPromoters().get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                imageGrid.setAdapter(gridAdapter);
            }

            if (adModel.has_shut_action == 1) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            adapter.setUseExtraView(position);
                        }
                        // The close action uses a copy with the same id fallbacks as clicks. The
                        // copy's id is set from the first promoter through the manager before
                        // closeAd, and the adapter is told first.
                        ADModel clickModel = new ADModel(adModel);

                        if(clickModel.getForum_id() <= 0)
                            clickModel.setForum_id(requestConfig.getType());

                        if(clickModel.getTopic_id() <= 0)
                            clickModel.setTopic_id(requestConfig.getLimit());

                        clickModel.setId(manager.getPromoterId(taobaoModel.getPromoters().get(0)));
                        ADController.getInstance().closeAd(clickModel);
                    }
                });
            } else {
                closeButton.setVisibility(View.GONE);
            }

            // A row click reports through the manager, not ADController, and any exception is only
            // printed.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // This choice matches the one made for the title, so the click reports
                        // the promoter whose title is shown.
                        Promoter promoter = taobaoModel.getFeed() != null && taobaoModel.getMorePromoters() != null && taobaoModel.getMorePromoters().size() > 0 ? taobaoModel.getMorePromoters().get(0) : taobaoModel.getPromoters().get(0);
                        manager.reportClick(requestConfig.getActivity(), adModel, requestConfig, taobaoModel.getFeed(), promoter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only this bind sets the recommend icon or the promote label and notifies the click-limit
     * listener. Text and images come from the model itself.
     */
    public void bindAd(final int position, final FeedsAdapter adapter, final ADModel model) {
        try {
            if (model.user != null && !StringUtils.isEmpty(model.user.avatar)) {
                ImageLoadParams params = new ImageLoadParams();
                params.placeholderRes = R.drawable.apk_first_meetyouicon_home;
                params.failureRes = R.drawable.apk_first_meetyouicon_home;
                params.width = avatarSize;
                params.height = avatarSize;
                params.isRound = true;
                ImageLoader.getInstance().displayImage(context, avatarView, model.user.avatar, params, null);
            } else {
                avatarView.setImageResource(R.drawable.apk_first_meetyouicon_home);
            }

            if (model.user != null) {
                circleNameView.setText(model.user.screen_name);
            } else {
                circleNameView.setText("");
            }
            // titleLines starts at 0, so an empty title gives the body the flag true (0 < 2), the
            // same as a one-line title.
            int titleLines = 0;
            if (!StringUtils.isEmpty(model.getTitle())) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(model.getTitle());
                titleLines = ViewUtil.fitTextLines(titleView,model.getTitle(),contentWidth,true);
            } else {
                titleView.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(model.getContent())) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(model.getContent());
                ViewUtil.fitTextLines(contentView,model.getContent(),contentWidth,titleLines < 2);
            } else {
                contentView.setVisibility(View.GONE);
            }

            // The recommend icon is shown when recommed_icon is non-empty and iconpos is empty or
            // anything other than "right". Otherwise the icon is hidden and promoteLabel is shown,
            // so iconpos "right" always gets the label.
            if (!StringUtils.isEmpty(model.recommed_icon) && (StringUtils.isEmpty(model.iconpos) || !model.iconpos.equals("right"))) {
                promoteLabel.setVisibility(View.GONE);
                recommendIcon.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recommendIcon.getLayoutParams();
                int[] result = BitmapUtil.parseImageSize(model.recommed_icon);
                // With two parsed values, the width scales iconHeight by the first value over the
                // second. For example, [120, 40] with iconHeight 54 gives 54 * 120 / 40 = 162. Any
                // other result falls back to a 100dp width.
                if (result != null && result.length == 2) {
                    lp.width = iconHeight * result[0] / result[1];
                } else {
                    lp.width = DeviceUtils.dipToPx(context.getApplicationContext(), 100);
                }

                lp.height = iconHeight;
                recommendIcon.requestLayout();

                // The URL is built for the final width and height. The last argument is result[0]
                // when two values were parsed, else 0. The load params match lp so the image fits
                // the resized view.
                String webpUrl = UrlUtil.getWebpImageUrl(context.getApplicationContext(), model.recommed_icon, lp.width, lp.height, result != null && result.length == 2 ? result[0] : 0);

                ImageLoadParams params = new ImageLoadParams();
                params.width = lp.width;
                params.height = lp.height;
                ImageLoader.getInstance().displayImage(context, recommendIcon, webpUrl, params, null);
            } else {
                recommendIcon.setVisibility(View.GONE);
                promoteLabel.setVisibility(View.VISIBLE);
            }

            // This test runs before the image_style 0 check, so a model whose source matches the
            // literal gets the single-image path even with style 0.
            if (model.image_style == 1 || StringUtils.isEqual(model.source, "inmobi")) {
                imageGrid.setVisibility(View.GONE);

                String imageUrl = "";
                // Only the first entry of images is used. A null or empty list leaves the URL
                // empty and hides the image.
                if (model.images != null && model.images.size() > 0) {
                    imageUrl = model.images.get(0);
                }

                if (!StringUtils.isEmpty(imageUrl)) {
                    contentImage.setVisibility(View.VISIBLE);

                    ImageLoadParams params = new ImageLoadParams();
                    ImageLoader.getInstance().loadImage(context, imageUrl, params, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... objects) {
                            if (bitmap != null) {
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentImage.getLayoutParams();
                                lp.width = contentWidth;
                                lp.height = contentWidth * bitmap.getHeight() / bitmap.getWidth();

                                contentImage.requestLayout();
                                contentImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onFail(String s, Object... objects) {

                        }

                        @Override
                        public void onProgress(int i, int i1) {

                        }

                        @Override
                        public void onExtend(Object... objects) {

                        }
                    });
                } else {
                    contentImage.setVisibility(View.GONE);
                }
            } else {
                if (model.image_style == 0) {
                    contentImage.setVisibility(View.GONE);
                    imageGrid.setVisibility(View.GONE);
                } else {
                    contentImage.setVisibility(View.GONE);
                    imageGrid.setVisibility(View.VISIBLE);

                    List<String> imageList = new ArrayList<String>();
                    // A null images list gives an empty grid instead of failing.
                    if (model.images != null) {
                        imageList.addAll(model.images);
                    }

                    GridViewAdapter gridAdapter = new GridViewAdapter(context, imageList);
                    imageGrid.setOnItemClickListener(null);
                    imageGrid.setAdapter(gridAdapter);
                }
            }

            if (model.has_shut_action == 1) {
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            adapter.setUseExtraView(position);
                        }

                        // This bind passes the model to closeAd as it is, with no copy and no id
                        // change.
                        ADController.getInstance().closeAd(model);
                    }
                });
            } else {
                closeButton.setVisibility(View.GONE);
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The click-limit listener, when set, is told before any id change or
                        // click post.
                        if (requestConfig.getLimitClickListener() != null)
                            requestConfig.getLimitClickListener().onADClick(model);
                        // Here the fallback ids are written into the passed model itself, so they
                        // stay on it after the click.
                        if(model.getForum_id() <= 0)
                            model.setForum_id(requestConfig.getType());

                        if(model.getTopic_id() <= 0)
                            model.setTopic_id(requestConfig.getLimit());
                        ADController.getInstance().postAdAction(model, ACTION.CLICK);
                        // The tracking URL is called only for the one source literal, after the
                        // CLICK post. A null source throws here, and the catch below only prints
                        // it.
                        if(model.source.equals("liebao")){
                            ADController.getInstance().callTrackUrl(model.click_tracking_url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while binding is printed, and the views set before it keep their new
            // state.
            e.printStackTrace();
        }
    }
}
