/*
 * Binds ChannelBrandItemBean rows into SavingToollTwoHolder cards and reports an exposure event
 * for each bound row through the host fragment. convert copies the adapter's current brand area id
 * into each bean before binding, so setBrandAreaId should be called before items are bound.
 */
package com.oblatia.ecomain.ui.savetool;

import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.model.ChannelBrandItemBean;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.savetool.mvp.SavingToollTwoHolder;

public class SavingToolAdapter extends EcoBaseQuickAdapter<ChannelBrandItemBean, SavingToollTwoHolder> {



    public SavingToolAdapter(EcoBaseFragment fragment) {
        super(R.layout.item__two_eco_special);
        setFragment(fragment);
    }

    private String brandAreaId;

    public void setBrandAreaId(String brandAreaId) {
        this.brandAreaId = brandAreaId;
    }

    private void trackItemExposure(SavingToollTwoHolder holder, ChannelBrandItemBean bean) {

        int position = holder.getAdapterPosition();

        // Builds the exposure key from the item id, so item_id 123 gives "goods_123". Action 1 in
        // the track data marks an exposure, while the holder's click tracking uses 2.
        String key = "goods" + "_" + bean.item_id;


        EcoGaManager.getInstance().trackFragmentExposure(getFragment(), holder.itemView, position, key, holder.buildTrackData(bean, 1));
    }

    @Override
    public void convert(SavingToollTwoHolder holder, ChannelBrandItemBean item) {
        // Writes into the bean itself, so the id stays on the item after binding.
        item.brand_area_id = brandAreaId;
        holder.bindData(item);
        trackItemExposure(holder, item);
    }
}
