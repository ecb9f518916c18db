/*
 * Multi-type list adapter that routes view-holder setup and item binding to a list of delegates,
 * matched by item type. Subclasses fill the list in initMultiDelegate. That call runs inside the
 * constructor, after super(data), so subclass field initializers have not yet run at that point.
 * Each delegate's type-to-layout pair is registered right after.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiDelegateQuickAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>{
    private List<AMultiAdapterDelegate> delegates = new ArrayList<>();

    public MultiDelegateQuickAdapter(List<MultiItemEntity> data) {
        super(data);
        initMultiDelegate(delegates);
        for (AMultiAdapterDelegate delegate:delegates){
            addItemType( delegate.getItemType(), delegate.getLayoutId());
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder viewHolder = super.onCreateViewHolder(parent,viewType);
        for (AMultiAdapterDelegate delegate:delegates){
            // The first delegate with a matching type wins, so with duplicate types the later ones
            // are never asked. A type with no delegate gets no extra setup.
            if(delegate.getItemType() == viewType){
                delegate.onViewHolderCreated(viewHolder,viewType);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        for (AMultiAdapterDelegate delegate:delegates){
            // The same first-match rule applies here, and a view type with no delegate is left
            // unbound.
            if(delegate.getItemType() == helper.getItemViewType()){
                delegate.convert(helper,item);
                break;
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        for (AMultiAdapterDelegate delegate:delegates){
           delegate.attachRecyclerView(recyclerView);
        }
    }

    protected abstract void initMultiDelegate(List<AMultiAdapterDelegate> delegates);
}
