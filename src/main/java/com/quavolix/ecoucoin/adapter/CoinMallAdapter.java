/*
 * Builds and binds RecyclerView rows for the coin mall list. Each row is inflated from
 * item_coin_mall and wrapped in a CoinMallViewHolder that receives the adapter's context. On bind,
 * the base adapter's binding runs first, then the holder fills itself through updateView.
 */
package com.quavolix.ecoucoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.CoinMallViewHolder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;

public class CoinMallAdapter extends BaseRecyclerAdapter<CoinMallViewHolder> {
    /**
     * Every method passes this to PatchProxy.proxy; when the call reports isSupported, the
     * returned result replaces the method body.
     */
    public static ChangeQuickRedirect redirectPatch;
    private LayoutInflater inflater;

    public CoinMallAdapter(Context context) {
        super(context);
        inflater = ViewUtil.getLayoutInflater(context);
    }

    /**
     * RecyclerView item view创建
     */
    @Override
    public CoinMallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Index 1 and the type arrays describe this method's parameters and return type to
        // PatchProxy.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, redirectPatch, false, 1, new Class[]{ViewGroup.class, Integer.TYPE}, CoinMallViewHolder.class);
        if (result.isSupported) {
            return (CoinMallViewHolder) result.result;
        }
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View convertView = inflater.inflate(R.layout.item_coin_mall, parent, false);
        CoinMallViewHolder holder = new CoinMallViewHolder(convertView);
        holder.setContext(getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(CoinMallViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, redirectPatch, false, 2, new Class[]{CoinMallViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onBindViewHolder(holder, position);
        // The holder reads its data through this adapter, so the base binding for position must
        // already have run.
        holder.updateView(this, position);
    }
}
