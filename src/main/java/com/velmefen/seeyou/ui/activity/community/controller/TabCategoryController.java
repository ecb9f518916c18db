/*
 * Loads the category tab data in a background task and reports it through GetTabCategoryEvent, and
 * offers helpers that change the caller's category and block lists in place. countBlocksBefore
 * relies on findBlocksByCategory, which expects the blocks of one category to sit together in the
 * list, since its scan stops at the first other category after a match. updateJoinedBlock and
 * leaveBlock flip is_joined, but remove the block outright when it belongs to category 16 or 17
 * respectively; removeEmptyCategories then drops categories that have no blocks.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.GetTabCategoryEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分类的Controller
 */
public class TabCategoryController extends CommunityBaseController
{
    private static volatile TabCategoryController instance;
    private CommunityHttpManager httpManager;

    public static TabCategoryController getInstance()
    {
        if (instance == null)
        {
            synchronized (TabCategoryController.class)
            {
                if (instance == null)
                {
                    instance = new TabCategoryController();
                }
            }
        }
        return instance;
    }

    private TabCategoryController()
    {
        super();
        httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
    }

    /**
     * 加载分类信息，以及已加入的版块
     * @param forceRefresh
     */
    public void loadTabCategoryHome(final boolean forceRefresh)
    {
        submitCommunityTask("get-tab-category-home-data", new HttpRunnable() {

            @Override
            public void run()
            {

                HttpResult<LingganDataWrapper<TabCategoryHomeModel>> result = null;
                TabCategoryHomeModel data = null;
                boolean success = false;
                // forceRefresh is passed to the manager unchanged.
                result = httpManager.getTabCategories(getHttpHelper(), forceRefresh);
                // Success needs a result, a wrapper and a successful wrapper; otherwise the event
                // carries false and null data.
                if (result != null && result.getResult() != null && result.getResult().isSuccess())
                {
                    success = true;
                    data = result.getResult().data;
                }
                EventBus.getDefault().post(new GetTabCategoryEvent(success, data));
            }
        });
    }

    /**
     * 计算某项目以前的版块数
     * @param categories
     * @param blocks
     * @param categoryIndex
     * @return
     */
    public int countBlocksBefore(List<TabCategoryModel> categories, List<BlockModel> blocks, int categoryIndex)
    {
        // An out-of-range index returns -1, set apart from 0, which means no blocks precede the
        // category.
        if (categoryIndex >= 0 && categoryIndex < categories.size())
        {
            int count = 0;
            // Sums the block counts of categories 0 to categoryIndex-1; e.g. categories with 2, 3
            // and 1 blocks and index 2 give 5.
            for (int i = 0; i <= categoryIndex - 1; i++)
            {
                TabCategoryModel category = categories.get(i);
                List<BlockModel> blockModels = findBlocksByCategory(blocks, category.id);
                if (blockModels != null)
                {
                    count += blockModels.size();
                }
            }
            return count;
        }
        return -1;
    }

    /**
     * 查找某分类对应的版块列表
     * @param blocks
     * @param categoryId
     * @return
     */
    private List<BlockModel> findBlocksByCategory(List<BlockModel> blocks, int categoryId)
    {
        List<BlockModel> blockModels = new ArrayList<BlockModel>();
        boolean findTarget = false;
        if (blocks == null)
        {
            return blockModels;
        }
        // Stops once the matching run ends, so matches further down, after another category's
        // blocks, are not counted.
        for (BlockModel block : blocks)
        {
            if (block.category_id == categoryId)
            {
                findTarget = true;
                blockModels.add(block);
            }
            // 已找到目标，且当前分类Id已不等于目标，则结束循环
            if (findTarget && block.category_id != categoryId)
                break;
        }
        return blockModels;
    }

    /**
     * 更新已加入版块
     * @param blocks
     * @param blockId
     */
    public void updateJoinedBlock(List<BlockModel> blocks, int blockId)
    {
        if (blocks == null || blocks.size() == 0)
            return;
        // The iterator allows removal mid-loop, and every block with the id is handled, not only
        // the first.
        for (Iterator<BlockModel> iterator = blocks.iterator(); iterator.hasNext();)
        {
            BlockModel block = iterator.next();
            if (block.id == blockId)
            {
                // Blocks of category 16 are removed rather than marked as joined.
                if (block.category_id == 16)
                {
                    iterator.remove();
                }
                else
                {
                    block.is_joined = true;
                }
            }
        }
    }

    /**
     * 删除空标签的分类，即分类下的版块列表如果为空
     * @param categories
     * @param blocks
     * @return
     */
    public boolean removeEmptyCategories(List<TabCategoryModel> categories, List<BlockModel> blocks)
    {
        boolean isRemovedEmpty = false;
        if (categories != null)
        {
            // Removes each category with no block of its id; returns true if at least one was
            // removed.
            for (Iterator<TabCategoryModel> iterator = categories.iterator(); iterator.hasNext();)
            {
                TabCategoryModel category = iterator.next();
                if (isCategoryEmpty(blocks, category.id))
                {
                    isRemovedEmpty = true;
                    iterator.remove();
                }
            }
        }
        return isRemovedEmpty;
    }

    private boolean isCategoryEmpty(List<BlockModel> blocks, int categoryId)
    {
        // With no blocks at all every category counts as empty, so removeEmptyCategories clears
        // them all.
        if (blocks == null || blocks.size() == 0)
        {
            return true;
        }
        for (BlockModel blockModel : blocks)
        {
            if (blockModel.category_id == categoryId)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 退出版块
     * 
     * @param blockId
     */
    public boolean leaveBlock(List<BlockModel> blocks, int blockId)
    {
        boolean leftedBlock = false;
        
        // Returns true when any block had the id, whether it was removed or only marked as not
        // joined.
        if (blocks != null && blocks.size() > 0)
        {
            for (Iterator<BlockModel> iterator = blocks.iterator(); iterator.hasNext();)
            {
                BlockModel block = iterator.next();
                if (block.id == blockId)
                {
                    leftedBlock = true;
                    // Blocks of category 17 are removed rather than marked as not joined.
                    if (block.category_id == 17)
                    {
                        iterator.remove();
                    }
                    else
                    {
                        block.is_joined = false;
                    }
                }
            }
        }
        return leftedBlock;
    }
}
