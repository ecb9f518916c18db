/*
 * Shows one marketing picture taken from the first entry of a shop window's sub_list. Its width is
 * half the screen minus a margin, and its height is scaled from the size parsed from the picture
 * URL. bindItem must run before bindModel because it creates the extraParams map that bindModel
 * clears and refills. bindData sets the adapter and a default picture height, and bindModel then
 * replaces that height when the URL carries a size. A click sends a marketing event and opens the
 * redirect URL with the floor appended, using the floor and resourceId last stored by bindModel.
 */
package com.oblatia.ecomain.holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class ChannelStaggeredGridMarketHolder extends ChannelStaggeredBaseHolder<BaseRecyclerAdapter> {
    /**
     * Set by bindModel and read by the click listener when it fires.
     */
    private int floor;
    private String resourceId;

    public ChannelStaggeredGridMarketHolder(View itemView) {
        super(itemView);
    }

    public ChannelStaggeredGridMarketHolder(View itemView,ViewGroup parent) {
        super(itemView,parent);
    }

    private Map<String, Object> extraParams;
    private LoaderImageView picView;
    private CardView cardView;
    private RelativeLayout rootView;
    private int picHeight;

    @Override
    protected void initView(View itemView) {
        super.initView(itemView);
        cardView = (CardView) itemView.findViewById(com.oblatia.ecomain.R.id.shop_card_view);
        picView = (LoaderImageView) itemView.findViewById(com.oblatia.ecomain.R.id.shop_window_pic);
        rootView = (RelativeLayout) itemView.findViewById(com.oblatia.ecomain.R.id.rootView);
        ViewUtil.setVisible(picView, true);
    }


    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {
        // The default height set here is overwritten by bindModel whenever the URL's size can be
        // parsed.
        this.setCollapsed(true);
        this.setAdapter(adapter);
        picHeight = (int) getContext().getResources().getDimension(com.oblatia.ecomain.R.dimen.dp_value_126);
    }



    @Override
    public void bindBrand(ChannelBrandItemBean model) {
        super.bindBrand(model);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter adapter, int position) {
        // Creates the map that bindModel clears, so bindModel fails if this has not run first.
        extraParams = new HashMap<String, Object>();
    }


    /**
     * For a GIF whose URL already matches the view's tag, returns early so the same image is not
     * loaded again; other images are always reloaded.
     */
    private void bindPicture(final ShopWindowActivityModel model, String id) {
        if(GifUtil.isGif(model.pict_url)){
            Object object = picView.getTag(R.id.image_gif_tag);
            if(object != null && object instanceof String && object.equals(model.pict_url)){
                return;
            }
        }
        picView.setTag(R.id.image_gif_tag,model.pict_url);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)picView.getLayoutParams();
        layoutParams.width = getPicWidth();
        layoutParams.height = picHeight;
        picView.setLayoutParams(layoutParams);
        // The suffixed URL is used both for the load and for working out the image type, with a
        // corner radius of 12.
        String url = model.pict_url + "?ifixed=true";
        EcoImageLoaderUtils.loadRoundedImage(getContext(), picView, url, EcoImageLoaderUtils.getImageType(url), getPicWidth(), picHeight, 12);
    }



    private void bindClick(final ShopWindowActivityModel windowModel) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the same view within 2000 ms of the last one are ignored.
                if(ViewUtil.isTagThrottled(v, com.oblatia.ecomain.R.id.item_click_tag,2000L)) {
                    return;
                }
                GaPageManager.getInstance().setHomepageModule(10);
                Map<String, Object> extra = GaPageManager.getInstance().getMergedModules();
                extra.put("yzj_channel_id",GaPageManager.getInstance().getYzjChannelId());
                extra.put("yzj_module_material_id",windowModel.id);
                extra.put("yzj_homepage_resuorces_id",resourceId);
                HashMap<String, Object> stringObjectHashMap = new HashMap<>();
                // Home params for module 10 go in first, then the material and resource ids, then
                // bi_data, which can overwrite them; floor is added last.
                stringObjectHashMap.putAll(HomeGaUtils.buildHomeParams(10));
                stringObjectHashMap.put("yzj_module_material_id",windowModel.id);
                stringObjectHashMap.put("yzj_homepage_resuorces_id",resourceId);
                Map<String, Object> bi_data = windowModel.bi_data;
                if(bi_data!=null){
                    stringObjectHashMap.putAll(bi_data);
                }
                stringObjectHashMap.put("floor",floor);
                // The URL with the floor is used for both the event and the navigation.
                String url = UrlUtil.buildRedirectUrlWithFloor(windowModel.redirect_url,floor);
                EcoGaManager.getInstance().sendEventWithParams(stringObjectHashMap, url, "marketing");
                EcoUriHelper.handleUri(QuavolixFramework.getContext(),url);
            }
        });
    }


    private int getPicWidth() {
        // Example: a 1080 px screen and a 96 px margin give (1080 - 96) / 2 = 492 px.
        return (int) ((DeviceUtils.getScreenWidth(getContext()) - getContext().getResources().getDimension(com.oblatia.ecomain.R.dimen.dp_value_32)) / 2f);
    }

    public View getCardView() {
        return cardView;
    }

    @Override
    public boolean hasPicture() {
        // Reports the visibility that bindModel leaves on the picture view.
        return picView!=null && picView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void bindModel(ShopWindowModel windowModel, Map<String,Object> extraParams,int floor) {
        boolean hasPicture = false;

        // The do/while(false) lets each early break jump straight to the final visibility check.
        do {

            if(windowModel == null || windowModel.sub_list == null || windowModel.sub_list.size() == 0) {
                break;
            }
            ViewUtil.setVisible(picView, true);
            this.floor = floor;
            this.extraParams.clear();
            if(extraParams!=null){
                this.extraParams.putAll(extraParams);
            }
            final ShopWindowActivityModel shopModel = windowModel.sub_list.get(0);

            int[] wh = com.oblatia.app.common.util.UrlUtil.parseImageSize(shopModel.pict_url);
            if(wh == null || wh.length != 2) {
                // Without a parsable size, the click is still bound but the picture is hidden
                // below.
                bindClick(shopModel);
                break;
            }
            // Keeps the URL's aspect ratio, e.g. a 492 px width and a 600x800 image give
            // 492*800/600 = 656 px.
            picHeight = (getPicWidth() * wh[1]) / wh[0];

            resourceId = String.valueOf(windowModel.id);
            bindPicture(shopModel,resourceId);
            bindClick(shopModel);

            hasPicture = true;
        }while (false);

        // Hidden when the model is empty or the URL carries no size.
        if(!hasPicture) {
            ViewUtil.setVisible(picView,false);
        }
    }

}
