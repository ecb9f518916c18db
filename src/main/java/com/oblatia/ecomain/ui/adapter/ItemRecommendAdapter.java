/*
 * Builds each page of a convenientbanner carousel of recommended products. createView inflates the
 * page and keeps its RecyclerView, then UpdateUI fills that view with a 3-column grid backed by
 * DetailRecommendAdapter. createView must run first, because UpdateUI uses the cached
 * recyclerView. The page position becomes the grid adapter's positionBase, so click tracking
 * records which page was tapped.
 */
package com.oblatia.ecomain.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.view.SpaceItemDecoration;

import java.util.List;

/**
 * 详情推荐ViewPager适配器
 */
public class ItemRecommendAdapter implements Holder<List<ChannelBrandItemDo>> {

    private RecyclerView recyclerView;
    private boolean isRecommend;
    private String source;

    public ItemRecommendAdapter(boolean isRecommend, String slide) {
        this.isRecommend = isRecommend;
        this.source = slide;
    }

    @Override
    public View createView(Context context) {
        View view = ViewUtil.chooseInflater(context).inflate(R.layout.item_recommend, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.item_recyclerview);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, List<ChannelBrandItemDo> data) {
        // The span count 3 here and the 3 given to SpaceItemDecoration describe the same column
        // count.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false));
        // 设置列表间距
        int dimension = (int) context.getResources().getDimension(R.dimen.dp_value_8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(dimension, dimension, 3));
        DetailRecommendAdapter recommendAdapter = new DetailRecommendAdapter(context, R.layout.item_detail_recommend, data);
        recommendAdapter.setRecommendParams(position, isRecommend, source);
        recyclerView.setAdapter(recommendAdapter);
    }
}
