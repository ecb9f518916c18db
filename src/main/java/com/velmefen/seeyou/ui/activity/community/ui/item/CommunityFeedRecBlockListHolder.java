/*
 * Binds a feed row that shows up to four recommended blocks in a table, plus a "watch more" bar
 * that opens TabCategoryActivity. bindViews works out each cell's width from the screen width and
 * creates a four-column CircleRecommendTableHelper. bindData refills the holder's block list from
 * the model's forum_items, fills the table, and sets top and bottom padding according to what the
 * adapter reports for this position. bindViews must run first, since bindData uses the views and
 * the helper it creates.
 */
package com.velmefen.seeyou.ui.activity.community.ui.item;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.IListItemViewHolder;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.ui.TabCategoryActivity;
import com.velmefen.seeyou.ui.activity.community.ui.adapter.ICommunityFeedAdapter;
import com.velmefen.seeyou.ui.activity.community.ui.tableHelper.CircleRecommendTableHelper;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed流推荐板块的列表
 */
public class CommunityFeedRecBlockListHolder implements IListItemViewHolder<CommunityFeedModel> {

    private TableLayout tableLayout;
    private CircleRecommendTableHelper tableHelper;
    int screenWidth;
    int margin;
    int itemWidth;
    /**
     * Reused across binds: cleared and refilled on each bindData, then handed to the table helper.
     */
    private List<BlockModel> blocks = new ArrayList<BlockModel>();
    private Activity activity;
    private RelativeLayout moreLayout;
    private TextView moreView;
    private View rootView;
    private ICommunityFeedAdapter adapter;

    public CommunityFeedRecBlockListHolder(Activity activity, ICommunityFeedAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void bindViews(View view) {
        this.rootView = view;
        // The margin is 15 dp on each side. For a 1080 px screen at 3x density the margin is 45
        // px, and each of the four cells gets (1080 - 90) / 4 = 247 px, with integer division
        // dropping the remainder.
        margin = DeviceUtils.dip2px(activity.getApplicationContext(), 15);
        screenWidth = DeviceUtils.getScreenWidth(activity.getApplicationContext());
        itemWidth = (screenWidth - 2 * margin) / 4;
        moreLayout = (RelativeLayout) view.findViewById(R.id.rlSpecialMore);
        moreView = (TextView) view.findViewById(R.id.tv_more);
        tableLayout = (TableLayout) view.findViewById(R.id.table_layout);
        tableHelper = new CircleRecommendTableHelper(activity, tableLayout, 4);
    }

    @Override
    public void bindData(List<CommunityFeedModel> list, int position) {
        CommunityFeedModel model = list.get(position);
        // A new listener is set on every bind. It does not use the model, so every bound row opens
        // the same category screen.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            // 查看更多按钮事件
            @Override
            public void onClick(View v) {
                // If AnnaReceiver.onMethodEnter returns true, the click is passed to onIntercept
                // and the handler returns without logging or navigating.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedRecBlockListHolder$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedRecBlockListHolder$1",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "ttq-gdtj",
                        -334, null);
                AnalysisClickAgent.onEvent(activity.getApplicationContext(), "ttq-ckgd");
                TabCategoryActivity.enterActivity(activity);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.item.CommunityFeedRecBlockListHolder$1",
                        this, "onClick", null, "V");
            }
        });
        // The list is cleared before the null check, so a null model leaves an empty table rather
        // than the previous row's blocks.
        blocks.clear();
        if (model != null) {
            // An empty r_text falls back to the default "watch more" string resource.
            if (StringUtils.isNull(model.r_text)) {
                moreView.setText(R.string.community_feed_watch_more_default_text);
            } else {
                moreView.setText(model.r_text);
            }
            // At most four blocks are kept, one per column: six items become the first four, while
            // three stay three. forum_items must be non-null here.
            List<BlockModel> fillItems = model.forum_items.size() > 4 ? model.forum_items.subList(
                    0, 4) : model.forum_items;
            blocks.addAll(fillItems);
        }
        if (tableHelper != null) {
            // Each cell is itemWidth wide and uses wrap-content height.
            tableHelper.fillTable(blocks, itemWidth, ListView.LayoutParams.WRAP_CONTENT);
        }
        updatePadding(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_community_feed_rec_block_list_style;
    }

    /**
     * Top and bottom padding are each either 10 dp or 0, as the adapter decides. Both are set on
     * every bind, so padding left over on a recycled view is cleared.
     */
    private void updatePadding(int position) {
        int topPadding = 0;
        int bottomPadding = 0;
        int padding = DeviceUtils.dip2px(activity, 10);
        if (adapter.needTopPadding(position)) {
            topPadding = padding;
        } else {
            topPadding = 0;
        }
        if (adapter.needBottomPadding(position)) {
            bottomPadding = padding;
        } else {
            bottomPadding = 0;
        }
        rootView.setPadding(0, topPadding, 0, bottomPadding);
    }
}
