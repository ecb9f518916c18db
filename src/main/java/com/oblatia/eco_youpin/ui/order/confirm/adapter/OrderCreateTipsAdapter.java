/*
 * Shows the tips for an order-create response as one RecyclerView list of mixed items. fillItems
 * reads the model's code and copies the matching lists into the shared items list. Each item
 * reports its own view type, onCreateViewHolder inflates the coupon, activity or product layout
 * for that type, and bindItem fills it. updateModel reruns the same fill on the same list.
 */
package com.oblatia.eco_youpin.ui.order.confirm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.OrderCreateTipsModel;
import com.oblatia.eco_youpin.ui.order.confirm.adapter.viewholder.ActivityViewHolder;
import com.oblatia.eco_youpin.ui.order.confirm.adapter.viewholder.CouponViewHolder;
import com.oblatia.eco_youpin.ui.order.confirm.adapter.viewholder.ProductViewHolder;
import com.oblatia.eco_youpin_base.base.BaseYpViewHolder;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderCreateTipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The three view-type values that items return from getItemType; onCreateViewHolder picks a
     * layout from them.
     */
    public static final int TYPE_PRODUCT = 8001;
    public static final int TYPE_ACTIVITY = 8002;
    public static final int TYPE_COUPON = 8003;
    private final Context context;
    private final List<BaseYpViewHolder.MutiItemModel> items;

    public OrderCreateTipsAdapter(Context context, OrderCreateTipsModel model) {
        this.context = context;
        this.items = new ArrayList<>();
        fillItems(model);
    }

    private void fillItems(OrderCreateTipsModel model) {
        // A null model returns before the clear, so updateModel(null) keeps whatever items are
        // already shown.
        if (model == null) {
            return;
        }
        // Clearing first makes each fill replace the list rather than add to it. A code with no
        // case below therefore leaves the list empty.
        items.clear();
        switch (model.code) {
            case 125000:
            case 125001:
                items.addAll(model.stock_tips_list);
                break;
            case 125002:
                items.addAll(model.activity_list);
                // Publish items are flagged with showTag and appended after the activity entries,
                // so in the list they follow every activity.
                if (model.publish_item_list != null && model.publish_item_list.size() > 0) {
                    List<OrderCreateTipsModel.PublishItemTipsModel> itemTipsModels = model.publish_item_list;
                    for (OrderCreateTipsModel.PublishItemTipsModel itemTipsModel : itemTipsModels) {
                        itemTipsModel.showTag = true;
                    }
                    items.addAll(itemTipsModels);
                }
                break;
            case 125003:
            case 125201:
                items.add(model.coupon_model);
                break;
            case 125005:
                // For each non-null activity that has at least one publish item, the activity's
                // restriction_num is copied onto its first item only, and then all of its items
                // are appended. For example, activities with 2 and 1 items give 3 rows, and rows 1
                // and 3 carry the restriction numbers.
                List<OrderCreateTipsModel.LimitTimeActivityModel> limitTimeActivityModels = model.limit_time_activity_list;
                if (limitTimeActivityModels != null) {
                    for (OrderCreateTipsModel.LimitTimeActivityModel limitTimeActivityModel : limitTimeActivityModels) {
                        if (limitTimeActivityModel == null) {
                            continue;
                        }

                        List<OrderCreateTipsModel.PublishItemTipsModel> publishItemTipsModels = limitTimeActivityModel.publish_item_list;
                        if (publishItemTipsModels != null && publishItemTipsModels.size() > 0) {
                            OrderCreateTipsModel.PublishItemTipsModel itemTipsModel = publishItemTipsModels.get(0);
                            itemTipsModel.restriction_num = limitTimeActivityModel.restriction_num;
                            items.addAll(publishItemTipsModels);
                        }
                    }
                }

                break;
            default:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself and not from its position in the list.
        return items == null ? TYPE_PRODUCT : items.get(position).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast relies on each holder created below being a BaseYpViewHolder.
        BaseYpViewHolder baseYpViewHolder = (BaseYpViewHolder) holder;
        baseYpViewHolder.bindItem(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        // Any type other than coupon or activity, TYPE_PRODUCT included, falls through to the
        // product layout and holder.
        if (i == TYPE_COUPON) {
            View view = ViewUtil.chooseInflater(context).inflate(R.layout.item_tips_coupon, viewGroup, false);
            viewHolder = new CouponViewHolder(view);
        } else if (i == TYPE_ACTIVITY) {
            View view = ViewUtil.chooseInflater(context).inflate(R.layout.item_tips_activity, viewGroup, false);
            viewHolder = new ActivityViewHolder(view);
        } else {
            View view = ViewUtil.chooseInflater(context).inflate(R.layout.item_tips_product, viewGroup, false);
            viewHolder = new ProductViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Follows the same rules as construction, including the early return on a null model.
     */
    public void updateModel(OrderCreateTipsModel tipsModel) {
        fillItems(tipsModel);
    }
}
