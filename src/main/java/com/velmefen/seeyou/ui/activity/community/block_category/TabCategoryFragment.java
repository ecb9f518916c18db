/*
 * Shows a two-pane browser: a left list of categories and a right list holding every category's
 * forums (blocks) joined end to end in category order. requestCategoryData asks the controller to
 * load, and the data arrives later as a GetTabCategoryEvent. That handler refills the categories
 * and blocks lists in place, and both adapters read those same lists. Scrolling the right pane
 * moves the left highlight, and tapping a category jumps the right pane to that category's blocks.
 * onAttach must run first, because it sets the host activity and isFromActivity, which decide the
 * title bar, the search bar, which refresh trigger is honoured and how join or leave events edit
 * the lists.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.TabCategoryController;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTabCategoryEvent;
import com.velmefen.seeyou.ui.activity.community.event.RefreshCommunityMainEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryModel;
import com.velmefen.seeyou.ui.activity.community.search.search_forums.CircleSearchActivity;
import com.velmefen.seeyou.ui.activity.community.ui.TabCategoryActivity;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.ArrayList;
import java.util.List;

public class TabCategoryFragment extends PeriodBaseFragment implements ExtendOperationListener {

    /**
     * Newly joined blocks get this category_id, and the synthetic "我的" category uses it as its id,
     * so the two stay matched by findCategoryIndex.
     */
    public static final int MINE_CATEGORY_ID = 17;
    public static final int DEFAULT_CATEGORY_ID = 16;
    private LinearLayout container;
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    private ListView leftListView;
    private ListView rightListView;
    private boolean isFromActivity;
    /**
     * The adapters are built on these exact list objects, so they are cleared and refilled in
     * place and then notified. Assigning new lists here would leave the adapters showing the old
     * ones.
     */
    private List<TabCategoryModel> categories = new ArrayList<>();
    /**
     * A right-list position indexes this list directly, and each entry's category_id links it back
     * to a row in categories.
     */
    private List<BlockModel> blocks = new ArrayList<>();
    private TabCategoryAdapter categoryAdapter;
    private TabBlockAdapter blockAdapter;
    private LoadingView loadingView;

    /**
     * These cache the last synced positions so repeated scroll callbacks do nothing. They start at
     * 0, and resetScrollPositions sets them to -1 to force the next sync.
     */
    private int lastRightPosition;
    private int lastLeftPosition;

    private Activity activity;


    public static void startCategoryPage(Context context) {
        TabCategoryActivity.enterActivity(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.tab_sort;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
        // Needs the activity stored in onAttach, and initViews reads the value to size the left
        // pane.
        screenWidth = DeviceUtils.getScreenWidth(activity);
        initViews();
        loadInitialData();
    }

    private void initTitleBar() {
        if (!isFromActivity) {
            // Embedded mode passes -1 here instead of setting a title and buttons.
            titleBarCommon.setCustomTitleBar(-1);
            return;
        }
        titleBarCommon.setTitle("更多圈");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        titleBarCommon.setRightButtonRes(R.drawable.nav_btn_search);
        titleBarCommon.getIvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommunityOperateDispatcher.getInstance().openSearchCircle();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Computed here, before onActivityCreated, because initTitleBar and initViews both branch
        // on it.
        isFromActivity = this.activity instanceof TabCategoryActivity;
    }

    private void initViews() {
        getRootView().setBackgroundResource(0);
        container = (LinearLayout) getRootView().findViewById(R.id.ll_container);
        loadingView = (LoadingView) getRootView().findViewById(R.id.loadingView);
        LinearLayout llSearchBarContainer = (LinearLayout) getRootView().findViewById(R.id.ll_search_bar_container);
        llSearchBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.startActivity(activity, CircleSearchActivity.class);
                AnalysisClickAgent.onEvent(TabCategoryFragment.this.getActivity().getApplicationContext(), "tjqz-ss");
            }
        });
        if (isFromActivity) {
            llSearchBarContainer.setVisibility(View.GONE);
        } else {
            llSearchBarContainer.setVisibility(View.VISIBLE);
        }

        leftListView = (ListView) getRootView().findViewById(R.id.lv_left);
        ViewGroup.LayoutParams params = leftListView.getLayoutParams();
        // Integer division runs first, so the pane is about one fifth of the screen. For example,
        // 1080 gives 108 * 2 = 216, and 1085 also gives 216 because the remainder is dropped.
        params.width = screenWidth / 10 * 2;
        leftListView.setLayoutParams(params);
        leftListView.setDividerHeight(0);
        categoryAdapter = new TabCategoryAdapter(activity, categories);
        leftListView.setAdapter(categoryAdapter);

        rightListView = (ListView) getRootView().findViewById(R.id.lv_right);
        // The block adapter also receives the category list, the same instance the left adapter
        // uses.
        blockAdapter = new TabBlockAdapter(activity, blocks, categories);
        rightListView.setAdapter(blockAdapter);

        initListeners();
    }

    private void initListeners() {
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectCategory(position);
            }
        });

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventsUtils.getInstance().trackEvent(activity.getApplicationContext(), "tjqz-qz", -334, null);
                // The click position is used directly as an index into blocks. Blocks with a
                // non-positive id open nothing.
                BlockModel block = blocks.get(position);
                if (block.id <= 0) {
                    return;
                }
                CommunityBlockActivity.enterActivity(activity, block.id);
            }
        });

        OnListViewScrollListener listener = new OnListViewScrollListener(activity.getApplicationContext(), new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int scrollFirstVisibleItem, int visibleItemCount, int totalItemCount) {
                syncLeftListWithRight(scrollFirstVisibleItem);
            }
        });
        // The listener is tagged with the host activity's hash code.
        listener.setTag(Integer.valueOf(activity.hashCode()));
        rightListView.setOnScrollListener(listener);

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view after a failure retries the same request.
                requestCategoryData();
            }
        });
    }

    /**
     * 同步左侧边栏列表
     *
     * @param rightFirstVisibleItem 右侧列表第一个可见位置
     */
    private void syncLeftListWithRight(int rightFirstVisibleItem) {
        // Maps the right pane's first visible block to its category and highlights that row on the
        // left. For example, with categories A (blocks 0–2), B (3–5) and C (6–7), first visible
        // item 4 is in B, so index 1 is selected. If the last visible row is block 7, C is chosen
        // even though B is at the top, because a short final category may never reach the top.
        if (null == blocks || blocks.size() == 0) {
            return;
        }
        // onScroll fires many times with the same first item, and this check skips that repeated
        // work.
        if (lastRightPosition == rightFirstVisibleItem) {
            return;
        }
        lastRightPosition = rightFirstVisibleItem;
        //默认是上一次的
        int currentCategoryPosition = lastLeftPosition;
        if (rightListView.getLastVisiblePosition() == blocks.size() - 1) {
            //滑到底行，最后一个置为选中
            currentCategoryPosition = categories.size() - 1;
        } else {
            //更新左侧列表
            BlockModel blockModel = blocks.get(rightFirstVisibleItem);
            // If the block's category_id matches no row, the previous selection is kept.
            int temp = findCategoryIndex(blockModel.category_id);
            if (-1 != temp) {
                //如果没找到，则保持默认
                currentCategoryPosition = temp;
            }
        }
        // This check also avoids restyling rows and scrolling the left pane when nothing changed.
        if (currentCategoryPosition == lastLeftPosition) {
            //分类无变化，不需要更新左侧
            return;
        }
        updateLeftSelection(currentCategoryPosition);
        // If the new row is the last visible one, the left list scrolls down one row so the row is
        // not cut off. If it is the first visible one and a row exists above it, the list scrolls
        // up one row. If it is off screen, the list jumps to it.
        if (leftListView.getLastVisiblePosition() == currentCategoryPosition
                && leftListView.getFirstVisiblePosition() + 1 <= categories.size() - 1) {
            //滚动到当前元素在最后一个元素的位置时,快速向上滚一格
            leftListView.setSelection(leftListView.getFirstVisiblePosition() + 1);
        } else if (currentCategoryPosition == leftListView.getFirstVisiblePosition()
                && leftListView.getFirstVisiblePosition() - 1 >= 0) {
            //快速向上滚一格，保证当前元素可点击
            leftListView.setSelection(leftListView.getFirstVisiblePosition() - 1);
        } else if (currentCategoryPosition < leftListView.getFirstVisiblePosition()
                || currentCategoryPosition > leftListView.getLastVisiblePosition()) {
            //超出显示范围，静默滚动索引至可视顶部
            leftListView.setSelection(currentCategoryPosition);
        }
        // This is updated only after a real change, so it always holds the row that was last
        // highlighted.
        lastLeftPosition = currentCategoryPosition;
    }

    /**
     * Linear search that returns the first category whose id matches, or -1 for an empty list or
     * no match.
     */
    private int findCategoryIndex(int categoryId) {
        if (null == categories || categories.size() == 0) {
            return -1;
        }

        for (int i = 0; i < categories.size(); i++) {
            TabCategoryModel category = categories.get(i);
            if (categoryId == category.id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 对可视item进行刷新
     *
     * @param currentCategoryPosition 选中的分类位置
     */
    private void updateLeftSelection(int currentCategoryPosition) {
        //只选中当前分类
        for (int i = 0; i < categories.size(); i++) {
            // Every flag is rewritten, so exactly one category, or none if the position is out of
            // range, stays selected.
            TabCategoryModel category = categories.get(i);
            if (i == currentCategoryPosition) {
                category.bSelected = true;
            } else {
                category.bSelected = false;
            }
        }
        //更新可视item
        for (int i = leftListView.getFirstVisiblePosition(); i <= leftListView.getLastVisiblePosition(); i++) {
            TabCategoryModel category = categories.get(i);
            // getChildAt counts from the first visible row. For example, if row 5 is first
            // visible, category 7 is child 2.
            View convertView = leftListView.getChildAt(i - leftListView.getFirstVisiblePosition());
            if (category.bSelected) {
                SkinManager.getInstance().setTextColor((TextView) convertView.findViewById(R.id.item_circle_title), R.color.red_b);
                convertView.findViewById(R.id.ivArrow).setVisibility(View.VISIBLE);
            } else {
                SkinManager.getInstance().setTextColor((TextView) convertView.findViewById(R.id.item_circle_title), R.color.black_a);
                convertView.findViewById(R.id.ivArrow).setVisibility(View.INVISIBLE);
            }
        }
    }

    private void selectCategory(int position) {
        AnalysisClickAgent.onEvent(getActivity().getApplicationContext(), "gdq-qh");
        //停止滑动
        rightListView.smoothScrollBy(0, 0);
        //这里对应的是第一个大的item的位置
        rightListView.setSelection(TabCategoryController.getInstance().countBlocksBefore(categories, blocks, position));

        // lastLeftPosition is not set here, so the scroll callback that follows the jump
        // recomputes the category from the right list.
        updateLeftSelection(position);

        if (leftListView.getLastVisiblePosition() == position
                && leftListView.getFirstVisiblePosition() + 1 <= categories.size() - 1) {
            //滚动到当前元素在最后一个元素的位置时,快速向上滚一格
            leftListView.setSelection(leftListView.getFirstVisiblePosition() + 1);
        } else {
            // A tap on the partly hidden top row pins that row flush to the top edge.
            if (position == leftListView.getFirstVisiblePosition()) {
                //置顶显示当前点击的元素
                leftListView.setSelectionFromTop(leftListView.getFirstVisiblePosition(), 0);
            }
        }
    }

    private void loadInitialData() {
        // 加载圈子数据
        requestCategoryData();
    }

    @Override
    public void excuteExtendOperation(int operatType, Object extendObject) {
        // Only the standalone activity reacts to these operation codes. The embedded fragment
        // refreshes on RefreshCommunityMainEvent instead.
        if (!isFromActivity) {
            return;
        }
        switch (operatType) {
            case -5000:
            case -1239: {
                //更新自己的数据源，并刷新界面
                refreshLists();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 刷新列表
     *
     * @param event 刷新事件
     */
    public void onEventMainThread(RefreshCommunityMainEvent event) {
        // The opposite of excuteExtendOperation: only the embedded fragment refreshes on this
        // event.
        if (isFromActivity) {
            return;
        }
        refreshLists();
    }

    private void requestCategoryData() {
        // Shows the loading state and hides the lists until GetTabCategoryEvent reports the
        // result.
        loadingView.setStatus(111101);
        container.setVisibility(View.GONE);
        TabCategoryController.getInstance().loadTabCategoryHome(isFromActivity);
    }

    public void onEventMainThread(GetTabCategoryEvent event) {
        // A failed, null or empty response keeps the lists hidden. The status shown depends only
        // on whether the device has a network connection.
        if (!event.isSuccess || event.homeModel == null || event.homeModel.isEmpty()) {
            container.setVisibility(View.GONE);
            if (NetWorkStatusUtils.isConnected(activity)) {
                //服务异常
                loadingView.setStatus(20200001);
            } else {
                //网络异常
                loadingView.setStatus(30300001);
            }
            return;
        }
        loadingView.hide();
        container.setVisibility(View.VISIBLE);
        // The lists are cleared and refilled in place because both adapters hold these instances.
        categories.clear();
        blocks.clear();
        List<TabCategoryHomeModel.CategoryBlocksModel> categoryBlocksObjects = event.homeModel.categories;
        for (int i = 0; i < categoryBlocksObjects.size(); i++) {
            TabCategoryHomeModel.CategoryBlocksModel obj = categoryBlocksObjects.get(i);
            // Only the first category is preselected, to match the right list starting at its
            // first block.
            if (i == 0) {
                //设置列表默认选中
                obj.category.bSelected = true;
            }
            List<BlockModel> forums = categoryBlocksObjects.get(i).forums;
            categories.add(obj.category);
            // A category with no forums still gets a left row but adds no entries to blocks.
            if (null != forums && forums.size() > 0) {
                blocks.addAll(forums);
            }
        }
        categoryAdapter.notifyDataSetChanged();
        blockAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(BlockAddEvent event) {
        if (null == event.result || !event.result.isSuccess() || null == event.blockModel) {
            return;
        }

        BlockModel addBlock = event.blockModel;
        // Tagging the block with the "我的" id makes the scroll sync map it to that category.
        addBlock.category_id = MINE_CATEGORY_ID;
        boolean needUpdateMine = false;
        if (isFromActivity) {
            //更新圈子数据，再更新分类的数据
            resetScrollPositions();
            // The controller updates copies of the block that are already listed before the new
            // copy is inserted at the top.
            TabCategoryController.getInstance().updateJoinedBlock(blocks, addBlock.id);
            for (TabCategoryModel category : categories) {
                if (category.id == MINE_CATEGORY_ID) {
                    //已存在我的分类
                    needUpdateMine = true;
                    break;
                }
            }
            if (!needUpdateMine) {
                //新加入数据，第一次进入我的分类
                TabCategoryModel tempCategory = new TabCategoryModel();
                tempCategory.name = "我的";
                tempCategory.id = MINE_CATEGORY_ID;
                // The "我的" category goes first, and its block is inserted first below, so both
                // lists keep the same category order.
                categories.add(0, tempCategory);
            }
            blocks.add(0, addBlock);
            // The variable changes meaning here. Before this line, true meant "我的" already
            // existed; after it, true means the category list changed, either because an empty
            // category was removed or because "我的" was just added.
            needUpdateMine = TabCategoryController.getInstance().removeEmptyCategories(categories, blocks) || !needUpdateMine;
            if (null != categoryAdapter && needUpdateMine) {
                categoryAdapter.notifyDataSetChanged();
            }
            if (null != blockAdapter) {
                blockAdapter.notifyDataSetChanged();
            }
            return;
        }
        if (updateBlockJoinState(addBlock.id, true) && null != blockAdapter) {
            //更新当前列表状态
            blockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the join flag on every entry with this id, since the same block can appear under more
     * than one category. It returns true only if at least one flag actually changed, so the
     * adapter is not notified needlessly.
     */
    private boolean updateBlockJoinState(int blockId, boolean joined) {
        if (null == blocks || blocks.size() == 0) {
            return false;
        }
        boolean needUpdated = false;
        for (BlockModel blockModel : blocks) {
            if (blockModel.id == blockId && blockModel.is_joined != joined) {
                //是当前数据并状态不一致，更新数据
                needUpdated = true;
                blockModel.is_joined = joined;
            }
        }
        return needUpdated;
    }

    public void onEventMainThread(BlockRemoveEvent event) {
        if (null == event.result || !event.result.isSuccess()) {
            return;
        }
        if (isFromActivity) {
            //更新圈子数据，再更新分类的数据
            resetScrollPositions();
            // In the standalone activity, leaving a block also edits the lists. Empty categories
            // are then dropped, and each adapter is notified only if its data changed.
            boolean needUpdate = TabCategoryController.getInstance().leaveBlock(blocks, event.blockId);
            if (TabCategoryController.getInstance().removeEmptyCategories(categories, blocks) && null != categoryAdapter) {
                categoryAdapter.notifyDataSetChanged();
            }
            if (needUpdate && null != blockAdapter) {
                blockAdapter.notifyDataSetChanged();
            }
            return;
        }
        // The embedded fragment keeps every entry and only clears the join flag.
        if (updateBlockJoinState(event.blockId, false) && null != blockAdapter) {
            //更新当前列表状态
            blockAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the sync caches, empties both lists, and attaches new adapters over the same list
     * objects before reloading. The attach happens while the lists are empty, so the views show
     * nothing until the response arrives.
     */
    protected void refreshLists() {
        // 加载圈子数据
        resetScrollPositions();
        blocks.clear();
        categories.clear();
        categoryAdapter = new TabCategoryAdapter(activity, categories);
        leftListView.setAdapter(categoryAdapter);
        blockAdapter = new TabBlockAdapter(activity, blocks, categories);
        rightListView.setAdapter(blockAdapter);
        requestCategoryData();
    }

    private void resetScrollPositions() {
        // -1 is never a real list position, so the next scroll callback is not skipped and the
        // left highlight is recomputed.
        lastRightPosition = -1;
        lastLeftPosition = -1;
    }
}
