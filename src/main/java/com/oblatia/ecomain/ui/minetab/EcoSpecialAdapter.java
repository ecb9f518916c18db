/*
 * Grid adapter for special-offer goods on the mine tab, binding each ChannelBrandItemBean into an
 * EcoSpecialTwoHolder. Before binding, convert stamps the current brand area id onto the item, so
 * the holder's analytics map carries it as mall_id. It then passes the page name down and reports
 * an exposure for the card.
 */
package com.oblatia.ecomain.ui.minetab;

import android.app.Activity;
import android.text.TextUtils;

import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.interaction.EcoProtocolHelper;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecomain.R;

public class EcoSpecialAdapter extends EcoBaseQuickAdapter<ChannelBrandItemBean, EcoSpecialTwoHolder> {

    private String brandAreaId;
    private String pageName;

    public EcoSpecialAdapter() {
        super(R.layout.item__two_eco_special);
    }

    private void reportItemExposure(EcoSpecialTwoHolder holder, ChannelBrandItemBean item) {
        // Floor is 1-based: adapter position 0 reports floor 1.
        int floor = holder.getAdapterPosition() + 1;
        Activity activity = getContext() instanceof Activity ? (Activity) getContext() : EcoProtocolHelper.getTopEcoActivity();
        String tagName = "goods_" + item.item_id;
        // Action 1 marks an exposure in buildGaParams; the tag goods_ plus the item id names the
        // tracked view.
        int actionGoodsExposure = 1;
        EcoGaManager.getInstance().trackExposure(activity, holder.itemView, floor, tagName, holder.buildGaParams(item, actionGoodsExposure));
    }

    @Override
    public void convert(EcoSpecialTwoHolder holder, ChannelBrandItemBean item) {
        // setBrandAreaId must be called before items bind, or they carry a null brand_area_id.
        item.brand_area_id = brandAreaId;
        holder.bindData(item);
        holder.setPageName(getPageName());
        reportItemExposure(holder, item);
    }

    public String getPageName() {
        // Falls back to mine, the same default the holder uses.
        return TextUtils.isEmpty(pageName) ? "mine" : pageName;
    }

    public void setBrandAreaId(String brandAreaId) {
        this.brandAreaId = brandAreaId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
