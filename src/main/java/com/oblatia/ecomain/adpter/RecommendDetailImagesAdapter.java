/*
 * Shows a list of recommendation detail images: each row inflates layout_item_recommend_detail,
 * and its holder loads the model's picture_url for that position. The adapter keeps its own images
 * list alongside the base adapter's data. setImages refills that list and passes it to setData,
 * and onBindViewHolder reads images by position, so both must hold the same items in the same
 * order.
 */
package com.oblatia.ecomain.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.holder.RecommendDetailImageHolder;
import com.oblatia.ecomain.model.RecommendDetailImageModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecommendDetailImagesAdapter extends BaseRecyclerAdapter<RecommendDetailImageHolder> {

    private LayoutInflater inflater;
    private List<RecommendDetailImageModel> images;

    public RecommendDetailImagesAdapter(Context context) {
        super(context);
        this.inflater = ViewUtil.chooseInflater(context);
        this.images = new ArrayList<>();
    }

    /**
     * This constructor passes linkedList to the base class and starts images with a copy of
     * its entries, so onBindViewHolder has a model for every reported item.
     */
    public RecommendDetailImagesAdapter(Context context, LinkedList linkedList) {
        super(context, linkedList);
        this.inflater = ViewUtil.chooseInflater(context);
        this.images = new ArrayList<>();
        if (linkedList != null) {
            this.images.addAll(linkedList);
        }
    }

    /**
     * A null argument is ignored and the current images stay; an empty list clears them.
     */
    public void setImages(List<RecommendDetailImageModel> images) {
        if (images != null) {
            this.images.clear();
            this.images.addAll(images);
            this.setData(this.images);
        }
    }

    @Override
    public RecommendDetailImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item_recommend_detail, parent, false);
        RecommendDetailImageHolder holder = new RecommendDetailImageHolder(view);
        holder.setContext(getContext());
        return holder;
    }

    @Override
    public void onBindViewHolder(RecommendDetailImageHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecommendDetailImageModel model = this.images.get(position);
        // A null model loads with an empty URL instead of failing.
        holder.loadImage(position, model != null ? model.picture_url : "");
    }
}
