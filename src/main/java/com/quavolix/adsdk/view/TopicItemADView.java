/*
 * Builds and fills one ad row for a topic list. The constructor inflates ad_topic_list_item,
 * caches its child views and hooks skin updates. After that, one of three bind methods fills the
 * same views from a different ad source: a NativeResponse, a promoter list, or a plain ADModel.
 * Each bind sets the user name and text and uses image_style to choose no image, one full-width
 * image or an image grid. It shows the close button only when has_shut_action is 1 and installs
 * click handlers that report clicks and closes through ADController or the manager. Exceptions
 * during binding are caught and logged.
 */
package com.quavolix.adsdk.view;

import android.graphics.Bitmap;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.oblatia.app.common.skin.SkinEngine;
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
 * 话题列表
 */
public class TopicItemADView extends BaseView {
    private static final String TAG = "TopicItemADView";
    private Context context;
    /**
     * The inflated row returned by getView; every other view field points to one of its children.
     */
    private View rootView;  //布局
    private TextView tvContent;  //内容
    private RelativeLayout rlImage;  //图片布局
    LoaderImageView ivImage;  //图片
    private LoaderImageView ivImageSmall;  //图片
    private MeasureGridView gvImage;
    private TextView tvTuiguang; //推广

    private ImageView ivClose; //关闭按钮
    private TextView tvUserName;  //用户名
    private RelativeLayout rlContainer; //点击
    private int marginPx;
    /**
     * Kept for the click handlers, which read the forum and topic ids, the activity and the
     * external click listener from it when the click happens rather than at bind time.
     */
    ADRequestConfig config;
    public TopicItemADView(Context con, final ADRequestConfig config) {
        this.context = con;
        this.config = config;
        // A config-supplied inflater is preferred, otherwise one is taken from the context;
        // inflating with a null parent means the root's layout params from the XML are not
        // generated at this point.
        if (config.getInflater() == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.ad_topic_list_item, null);
        } else {
            rootView = config.getInflater().inflate(R.layout.ad_topic_list_item, null);
        }
        tvContent = (TextView) rootView.findViewById(R.id.tv_content);
        rlImage = (RelativeLayout) rootView.findViewById(R.id.rl_image);
        tvUserName = (TextView) rootView.findViewById(R.id.tv_user_name);
        gvImage = (MeasureGridView) rootView.findViewById(R.id.gvImage);
        // The grid and the small image start hidden, and the bind methods later decide which image
        // view to show.
        gvImage.setVisibility(View.GONE);
        ivImage = (LoaderImageView) rootView.findViewById(R.id.iv_image);
        ivImageSmall = (LoaderImageView) rootView.findViewById(R.id.iv_image_small);
        ivImageSmall.setVisibility(View.GONE);
        tvTuiguang = (TextView) rootView.findViewById(R.id.tv_tuiguang);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        rlContainer = (RelativeLayout)rootView.findViewById(R.id.rl_container);
        marginPx = DeviceUtils.dip2px(context,10.0F);
        // Same pattern as the other ad views: colour once now, then again on every skin update the
        // config sends.
        applySkin();
        config.addSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                applySkin();
            }
        });
    }

    @Override
    protected void applySkin() {
        // A failure on one view is only logged; views after it keep their previous colours, and
        // super.applySkin still runs.
        try {
            SkinEngine.getInstance().setViewBackground(context, rlContainer, R.drawable.apk_all_white);
            SkinEngine.getInstance().setViewTextColor(context, tvContent, R.color.black_at);
            SkinEngine.getInstance().setViewTextColor(context, tvTuiguang, R.color.black_b);
            SkinEngine.getInstance().setViewBackground(context, rootView.findViewById(R.id.topic_list_line), R.drawable.apk_all_lineone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.applySkin();
    }

    public View getView() {
        return rootView;
    }

    /**
     * Fills the row from a NativeResponse: the text comes from response.i() and the image URL from
     * response.d(), while model supplies only the user, image_style and has_shut_action. The close
     * handler captures position and adapter so it can remove this row.
     */
    public void bindNativeResponse(final int position, final FeedsAdapter adapter, final NativeResponse response, final ADModel model) {
        try {
            if(model.user != null) tvUserName.setText(model.user.screen_name);
            else tvUserName.setText("");
            tvContent.setText(response.i());
            // image_style 0 hides both image views, 1 shows one scaled image, and any other value
            // shows the grid, which here holds only the single URL from response.d().
            if(model.image_style == 0){
                ivImage.setVisibility(View.GONE);
                gvImage.setVisibility(View.GONE);
            }
            else if(model.image_style == 1) {
                gvImage.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(response.d())) {
                    // The image spans the screen width minus 24dp; for example, on a 1080px screen
                    // where dip2px returns 72, headerWidth is 1008.
                    final int headerWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 24.0F);
                    ivImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(context, response.d(), new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onProgress(int progress, int total) {
                        }

                        @Override
                        public void onSuccess(ImageView iv, Bitmap bmp, String url, Object... obj) {
                            if (bmp != null) {
                                // Height keeps the bitmap's aspect ratio using integer math: a
                                // 600x400 bitmap at headerWidth 1008 gives 1008*400/600 = 672.
                                // requestLayout is needed because the params object is changed in
                                // place.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                                params.width = headerWidth;
                                params.height = headerWidth * bmp.getHeight() / bmp.getWidth();
                                ivImage.requestLayout();
                                ivImage.setImageBitmap(bmp);
                            }
                        }

                        @Override
                        public void onFail(String errorCode, Object... obj) {
                        }

                        @Override
                        public void onExtend(Object... obj) {
                        }
                    });
                } else {
                    // With an empty URL the image view is hidden instead of leaving a blank area.
                    ivImage.setVisibility(View.GONE);
                }
            }else{
                ivImage.setVisibility(View.GONE);
                gvImage.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<String>();
                images.add(response.d());
                GridViewAdapter gvAdapter = new GridViewAdapter(context,images);
                gvImage.setAdapter(gvAdapter);
            }
            // Each branch sets the close button's visibility explicitly, so a later bind on this
            // view overrides what an earlier one left.
            if(model.has_shut_action == 1) {
                ivClose.setVisibility(View.VISIBLE);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing removes the row from the adapter first. It then stamps model
                        // with the id from response.F() before passing it to closeAD, which
                        // changes the passed model itself, not a copy.
                        if(adapter != null) adapter.removeItem(position);
                        model.setId(response.F());
                        ADController.getInstance().closeAD(model);
                    }
                });
            }else{
                ivClose.setVisibility(View.GONE);
            }
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click report uses a copy of model filled with the response's values, so
                    // the shared model is left unchanged. Forum and topic ids fall back to the
                    // config's only when the model's are zero or negative.
                    ADModel clickModel = new ADModel(model);
                    clickModel.title = response.i();
                    clickModel.image = response.d();
                    clickModel.id = response.F();
                    if(clickModel.getForum_id()<=0) clickModel.setForum_id(config.getForumId());
                    if(clickModel.getTopic_id()<=0) clickModel.setTopic_id(config.getTopicId());
                    ADController.getInstance().reportAction(clickModel, ACTION.CLICK);
                    // A failure in these two response calls is only logged; the click has already
                    // been reported to ADController by this point.
                    try {
                         response.g(v);
                         response.e(v);
                     }catch (Exception e){
                         e.printStackTrace();
                     }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the row from a promoter-based ad: taobaoModel carries the promoter lists and the data
     * passed to manager.reportClick, while adModel supplies the user, image_style and
     * has_shut_action. getPromoters() is expected to be non-empty, because its first element is
     * read unchecked in several places. If it is empty, the exception is caught and the row stays
     * partly bound.
     */
    public void bindTaobao(final int position, final FeedsAdapter adapter, final TaobaoModel taobaoModel, final ADModel adModel, final TaobaoManager manager) {
        try {
            if(adModel.user != null) tvUserName.setText(adModel.user.screen_name);
            else tvUserName.setText("");
            // The text comes from the first preferred promoter only when data is present and the
            // preferred list is non-empty; otherwise it comes from the first regular promoter.
            if (taobaoModel.getData() != null && taobaoModel.getPreferredPromoters() != null && taobaoModel.getPreferredPromoters().size()>0) {
                tvContent.setText(taobaoModel.getPreferredPromoters().get(0).title);
            } else {
                tvContent.setText(taobaoModel.getPromoters().get(0).title);
            }
            if(adModel.image_style == 0){
                ivImage.setVisibility(View.GONE);
                gvImage.setVisibility(View.GONE);
            }
            else if(adModel.image_style == 1) {
                gvImage.setVisibility(View.GONE);
                // The single image always comes from the first regular promoter, even when the
                // text came from a preferred one.
                if (!StringUtils.isEmpty(taobaoModel.getPromoters().get(0).img)) {
                    final int headerWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 24.0F);
                    ivImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(context, taobaoModel.getPromoters().get(0).img, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onProgress(int progress, int total) {
                        }

                        @Override
                        public void onSuccess(ImageView iv, Bitmap bmp, String url, Object... obj) {
                            if (bmp != null) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                                params.width = headerWidth;
                                params.height = headerWidth * bmp.getHeight() / bmp.getWidth();
                                ivImage.requestLayout();
                                ivImage.setImageBitmap(bmp);
                            }
                        }

                        @Override
                        public void onFail(String errorCode, Object... obj) {
                        }

                        @Override
                        public void onExtend(Object... obj) {
                        }
                    });
                } else {
                    ivImage.setVisibility(View.GONE);
                }
            }else{
                ivImage.setVisibility(View.GONE);
                gvImage.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<String>();
                // Unlike in the other binds, this grid holds one image per promoter, in promoter
                // order. That order lets the item click below use the tapped grid index to pick
                // the matching promoter.
                for(Promoter promoter : taobaoModel.getPromoters()){
                    images.add(promoter.img);
                }
                GridViewAdapter gvAdapter = new GridViewAdapter(context,images);
                // Enables touch on the grid so its items can receive the click listener registered
                // next.
                gvImage.setTouch(true);
                gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try{
                            LogUtils.debug(TAG, "-->onItemClick:" + position);
                            // Reports the promoter at the tapped index, for example the third
                            // promoter for the third image; a failure is only logged.
                            manager.reportClick(config.getActivity(),adModel,config,taobaoModel.getData(),taobaoModel.getPromoters().get(position));//上报点击曝光
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                gvImage.setAdapter(gvAdapter);
            }
            if(adModel.has_shut_action == 1) {
                ivClose.setVisibility(View.VISIBLE);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(adapter != null) adapter.removeItem(position);
                        // The close report works on a copy whose forum and topic ids are filled
                        // from config when missing. Its id is derived by the manager from the
                        // first regular promoter.
                        ADModel clickModel = new ADModel(adModel);
                        if(clickModel.getForum_id()<=0) clickModel.setForum_id(config.getForumId());
                        if(clickModel.getTopic_id()<=0) clickModel.setTopic_id(config.getTopicId());
                        clickModel.setId(manager.getPromoterId(taobaoModel.getPromoters().get(0)));
                        ADController.getInstance().closeAD(clickModel);
                    }
                });
            }else{
                ivClose.setVisibility(View.GONE);
            }
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Promoter promoter;
                    try {
                        // Picks the first preferred promoter when that list is non-empty, else the
                        // first regular one; unlike the text choice above, this check does not
                        // look at getData().
                        if (taobaoModel.getPreferredPromoters() != null && taobaoModel.getPreferredPromoters().size() > 0) {
                            promoter = taobaoModel.getPreferredPromoters().get(0);
                        } else {
                            promoter = taobaoModel.getPromoters().get(0);
                        }
                        manager.reportClick(config.getActivity(), adModel, config, taobaoModel.getData(), promoter);//上报点击曝光
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the row from an ADModel alone: the text comes from getTitle() and the images from
     * model.images. The click handler also calls the config's external click listener and, for one
     * source, reports an extra tracking URL.
     */
    public void bindAdModel(final int position, final FeedsAdapter adapter, final ADModel model){
        try {
            if(model.user != null) tvUserName.setText(model.user.screen_name);
            else tvUserName.setText("");
            tvContent.setText(model.getTitle());
            // Hidden again here so that a view reused for this bind never shows the small image.
            ivImageSmall.setVisibility(View.GONE);
            if(model.image_style == 0){
                ivImage.setVisibility(View.GONE);
                gvImage.setVisibility(View.GONE);
            }
            else if(model.image_style == 1) {
                gvImage.setVisibility(View.GONE);
                // Only the first entry of images is shown; with a null or empty list the image
                // stays empty and the image view is hidden.
                String image = "";
                if (model.images != null && model.images.size() > 0) {
                    image = model.images.get(0);
                }
                if (!StringUtils.isEmpty(image)) {
                    final int headerWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 24.0F);
                    ivImage.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(context, image, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onProgress(int progress, int total) {
                        }

                        @Override
                        public void onSuccess(ImageView iv, Bitmap bmp, String url, Object... obj) {
                            if (bmp != null) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
                                params.width = headerWidth;
                                params.height = headerWidth * bmp.getHeight() / bmp.getWidth();
                                ivImage.requestLayout();
                                ivImage.setImageBitmap(bmp);
                            }
                        }

                        @Override
                        public void onFail(String errorCode, Object... obj) {
                        }

                        @Override
                        public void onExtend(Object... obj) {
                        }
                    });
                } else {
                    ivImage.setVisibility(View.GONE);
                }
            }else{
                ivImage.setVisibility(View.GONE);
                gvImage.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<String>();
                // A null images list gives an empty grid rather than an exception.
                if (model.images != null) {
                    images.addAll(model.images);
                }
                GridViewAdapter gvAdapter = new GridViewAdapter(context,images);
                gvImage.setAdapter(gvAdapter);
            }
            if(model.has_shut_action == 1) {
                ivClose.setVisibility(View.VISIBLE);
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(adapter != null) adapter.removeItem(position);
                        // Here closeAD receives the bound model itself, with no copy and no id
                        // change.
                        ADController.getInstance().closeAD(model);
                    }
                });
            }else{
                ivClose.setVisibility(View.GONE);
            }
            rlContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        //外部设置的广告点击回调
                        if (config.getClickListener() != null) {
                            config.getClickListener().onADClick(model);
                        }
                        // These fallbacks write into model itself, so after the first click the
                        // config's ids stay in the shared model for later reports and closes.
                        if(model.getForum_id()<=0) model.setForum_id(config.getForumId());
                        if(model.getTopic_id()<=0) model.setTopic_id(config.getTopicId());
                        ADController.getInstance().reportAction(model, ACTION.CLICK);
                        // model.source must be non-null here, or equals throws; the catch then
                        // logs it after the normal click has already been reported.
                        if(model.source.equals("liebao")){//liebao广告点击时需要再单独触发其它链接
                            ADController.getInstance().reportTrackingUrl(model.click_tracking_url);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
