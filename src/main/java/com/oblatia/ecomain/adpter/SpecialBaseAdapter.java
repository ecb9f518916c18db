/*
 * Exposure-reporting base adapter for child item models, following the same steps as the special
 * shop base adapter. recordExposure looks up the item at a position and takes its item_id, or
 * reads one from the redirect URL. It then hands an ExposureRecordDo built by ExposureRecordDo.get
 * to the exposure recorder when one is set.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialBaseAdapter<T extends TaeChildItemModel> extends BaseRecyclerAdapter<T, BaseViewHolder> {

    private List<Handler> handlers = new ArrayList<Handler>();

    public SpecialBaseAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void recordExposure(int position) {
        super.recordExposure(position);
        // The base class's exposure step has already run by the time this null check returns.
        TaeChildItemModel item = (TaeChildItemModel) getItem(position);
        if (item == null) {
            return;
        }
        LogUtils.logMessage(getClass().getSimpleName(), "recordExposure:position = " + position + " name" + item.name);
        // The parsed id is written back to the model, so the URL is parsed again only while no id
        // has been found.
        if (TextUtils.isEmpty(item.item_id)) {
            item.item_id = EcoStringUtils.getUrlParam("item_id", item.redirect_url);
        }
        if (TextUtils.isEmpty(item.item_id)) {
            return;
        }
        // The first argument is left empty, so only the goods id identifies the record.
        ExposureRecordDo exposure = ExposureRecordDo.get("", item.item_id);
        if (getExposureRecorder() != null) {
            getExposureRecorder().exposureRecord(position, exposure);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public List<Handler> getHandlers() {
        return handlers;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
