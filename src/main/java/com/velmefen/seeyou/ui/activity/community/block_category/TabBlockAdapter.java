/*
 * Lists blocks grouped by category, where grouping is inferred from neighbours, so blocks of one
 * category must sit next to each other in the caller's list. getView compares each block's
 * category_id with the previous and next entries to decide whether to show a category header and a
 * bottom spacer. It then fills a BlockItemView.Data builder with name, icon, description, a tag
 * badge and a joined style, and wires the row's add button to BlockController's join or quit call.
 * Header names are looked up by id in the categories list.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryModel;
import com.velmefen.seeyou.ui.activity.community.views.BlockItemView;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 标签的社区板块
 *
 */
public class TabBlockAdapter extends BaseAdapter {
    private List<BlockModel> blocks;
    private Activity activity;
    private List<TabCategoryModel> categories;

    /**
     * A null block list is allowed and counts as zero rows.
     */
    TabBlockAdapter(Activity context, List<BlockModel> blocks, List<TabCategoryModel> categories) {
        this.activity = context;
        this.blocks = blocks;
        this.categories = categories;
    }


    @Override
    public int getCount() {
        return blocks == null ? 0 : blocks.size();
    }

    @Override
    public Object getItem(int position) {
        return blocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated with their holder; recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.item_tab_block, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BlockModel model = blocks.get(position);

        int lastPosition = position - 1;
        // The header shows on the first row and wherever the category changes: for categories [3,
        // 3, 5] rows 0 and 2 get headers and row 1 does not.
        if (lastPosition < 0 || model.category_id != blocks.get(lastPosition).category_id) {
            holder.categoryLayout.setVisibility(View.VISIBLE);
            holder.categoryNameView.setText(getCategoryName(model.category_id));
        } else {
            holder.categoryLayout.setVisibility(View.GONE);
        }

        BlockItemView.Data.Builder dataBuilder = new BlockItemView.Data.Builder()
                .setName(model.getMoreName())
                .setIconUrl(model.icon2);

        // Introduction is preferred over the newest topic title; with neither, no description is
        // set.
        if (!StringUtils.isNull(model.introduction)) {
            dataBuilder.setDescription(model.introduction);
        } else if (!StringUtils.isNull(model.newest_topic_title)) {
            dataBuilder.setDescription(model.newest_topic_title);
        }

        // The listener is replaced on every bind so a recycled row acts on its current model, not
        // an earlier one.
        holder.blockItemView.setOnAddButtonClickListener(new BlockItemView.OnAddButtonClickListener() {
            @Override
            public void onAddButtonClick() {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.block_category.TabBlockAdapter$1",
                        this, "onClick", null, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.block_category.TabBlockAdapter$1",
                            this, "onClick", null, "V");
                    return;
                }
                if (model.is_joined) {
                    BlockController.getInstance().quitBlock(activity, model.getMoreName(), model.id);
                } else {
                    BlockController.getInstance().joinBlock(activity, model.getMoreName(), model.id);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.block_category.TabBlockAdapter$1",
                        this, "onClick", null, "V");
            }
        });


        // Only one tag is shown, in this order: NEW, then recommended outside category 17, then
        // the unable-to-quit tag.
        if (model.is_new) {
            dataBuilder.setTagText("NEW");
            dataBuilder.setTagBackground(R.drawable.shape_recommend_block_icon_bg);
        } else if (model.category_id != 17 && model.is_recommended) {
            dataBuilder.setTagText(activity.getString(R.string.recommend));
            dataBuilder.setTagBackground(R.drawable.shape_recommend_block_icon_bg);
        } else if (model.is_unable_quit) {
            dataBuilder.setTagText(activity.getString(R.string.block_icon_top_right_hospital_text));
            dataBuilder.setTagBackground(R.drawable.shape_hospital_block_icon_bg);
        }
        dataBuilder.setJoined(model.is_joined);

        // Unjoined blocks get no style; joined blocks that cannot be quit or belong to category 17
        // get NONE, and others get the quit button.
        if (model.is_joined) {
            if (model.is_unable_quit || model.category_id == 17) {
                dataBuilder.setJoinedStyle(BlockItemView.Data.JoinedStyle.NONE);
            } else {
                dataBuilder.setJoinedStyle(BlockItemView.Data.JoinedStyle.QUIT_BUTTON);
            }
        }

        // Only the final row of the whole list is flagged as last.
        dataBuilder.setLastItem(position == getCount() - 1);

        holder.blockItemView.setData(dataBuilder.build());

        int nextPosition = position + 1;
        // A spacer follows a row only when a next row exists in a different category: for [3, 3,
        // 5] only row 1 gets one.
        boolean showBottomSpace = nextPosition <= getCount() - 1 && blocks.get(nextPosition).category_id != blocks.get(position).category_id;
        if (showBottomSpace) {
            holder.bottomSpaceView.setVisibility(View.VISIBLE);
        } else {
            holder.bottomSpaceView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Linear search that returns the first matching name, or an empty string when the list is
     * null, empty or has no such id.
     */
    private String getCategoryName(int categoryId) {
        if (categories == null || categories.size() == 0) {
            return "";
        }
        for (TabCategoryModel category : categories) {
            if (category.id == categoryId) {
                return category.name;
            }
        }
        return "";
    }

    /**
     * Caches the row's subviews for reuse when the row is recycled.
     */
    private static class ViewHolder {
        private LinearLayout categoryLayout;
        private TextView categoryNameView;
        private BlockItemView blockItemView;
        private View bottomSpaceView;

        ViewHolder(View view) {
            categoryLayout = (LinearLayout) view.findViewById(R.id.ll_category);
            categoryNameView = (TextView) view.findViewById(R.id.tv_category_name);
            blockItemView = (BlockItemView) view.findViewById(R.id.block_item_view);
            bottomSpaceView = view.findViewById(R.id.v_bottom_space);
        }
    }
}
