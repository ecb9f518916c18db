/*
 * Shows a reward list in a RecyclerView, where each row gives an order number, an item name and a
 * coin amount from a RewardListModel.RewardListBean. updateList either replaces the data or
 * appends a page. It refreshes the view only when called on the main thread and reports this
 * through its return value. Rows are inflated from item_my_reward_list into ItemViewHolder, which
 * looks up its three TextViews in initView. bindData then fills those views from the adapter's
 * item at the given position.
 */
package com.quavolix.ecoucoin.adapter;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.RewardListModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;

import java.util.LinkedList;
import java.util.List;

public class MyRewardListAdapter extends BaseRecyclerAdapter<MyRewardListAdapter.ItemViewHolder> {
    public static ChangeQuickRedirect redirectPatch;
    private LayoutInflater inflater;

    public MyRewardListAdapter(Context context) {
        super(context);
        // Reads the base class's mContext field, whereas the other constructor uses its context
        // argument directly.
        inflater = ViewUtil.getLayoutInflater(mContext);
    }

    public MyRewardListAdapter(Context context, LinkedList linkedList) {
        super(context, linkedList);
        inflater = ViewUtil.getLayoutInflater(context);
    }

    /**
     * When isHaveNext is false, the old rows are cleared before list is added; when it is true,
     * list is appended after the existing rows. The method returns true only if it also called
     * notifyDataSetChanged. Off the main thread the data still changes, but it returns false and
     * the caller must notify the view itself.
     */
    public boolean updateList(@NonNull List<RewardListModel.RewardListBean> list, boolean isHaveNext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{list, new Byte(isHaveNext ? (byte) 1 : (byte) 0)}, this, redirectPatch, false, 3, new Class[]{List.class, Boolean.TYPE}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (!isHaveNext) {
            clearData();
        }
        addData(list);
        // Matching loopers means this is running on the UI thread, where RecyclerView change
        // notifications are allowed.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, redirectPatch, false, 4, new Class[]{ViewGroup.class, Integer.TYPE}, ItemViewHolder.class);
        if (result.isSupported) {
            return (ItemViewHolder) result.result;
        }
        View convertView = inflater.inflate(R.layout.item_my_reward_list, parent, false);
        ItemViewHolder holder = new ItemViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, redirectPatch, false, 5, new Class[]{ItemViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, redirectPatch, false, 6, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return super.getItemCount();
    }

    public class ItemViewHolder extends BaseViewHolder {
        public static ChangeQuickRedirect redirectPatch;
        private TextView orderIdText;
        private TextView goodsDesText;
        private TextView coinCountText;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initView(View itemView) {
            if (PatchProxy.proxy(new Object[]{itemView}, this, redirectPatch, false, 7, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            }
            orderIdText = (TextView) itemView.findViewById(R.id.tv_order_id);
            goodsDesText = (TextView) itemView.findViewById(R.id.tv_goods_des);
            coinCountText = (TextView) itemView.findViewById(R.id.tv_ucoin_counts);
        }

        public void bindData(int position) {
            if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, redirectPatch, false, 8, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            }
            // getItem belongs to the enclosing adapter, hence the qualified this. A null item
            // leaves whatever text the recycled row showed before.
            RewardListModel.RewardListBean data = (RewardListModel.RewardListBean) MyRewardListAdapter.this.getItem(position);
            if (data != null) {
                // The prefix is joined before textOrEmpty runs, so the result is never empty, and
                // a null order_id shows as the prefix followed by null.
                orderIdText.setText(textOrEmpty("订单号 " + data.order_id));
                goodsDesText.setText(textOrEmpty(data.item_name));
                // Concatenating coin_amount with an empty string always yields non-empty text, so
                // this never comes out blank; for example, 20 shows as +20.
                coinCountText.setText("+" + textOrEmpty(data.coin_amount + ""));
            }
        }

        /**
         * Returns an empty string for null or zero-length text, so setText never receives null;
         * any other text is returned unchanged.
         */
        private String textOrEmpty(String text) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{text}, this, redirectPatch, false, 9, new Class[]{String.class}, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            if (TextUtils.isEmpty(text)) {
                return "";
            } else {
                return text;
            }
        }
    }
}
