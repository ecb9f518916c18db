/*
 * Keeps vote option selection in the caller's VoteOptionModel list and submits a vote. The helpers
 * read or set is_selected on that list, for single-choice clearing, resetting, collecting and
 * counting selections. submitVote builds a JSON body from the vote id, topic id and the ids of the
 * options it is given, sends it in a task with a progress dialog, shows a toast on either outcome
 * and posts PostVoteResultEvent.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.PostVoteResultEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.VoteOptionModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteResultModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票的Controller
 */
public class VoteController extends CommunityBaseController
{
    private static volatile VoteController instance;
    private CommunityHttpManager httpManager;

    public static VoteController getInstance()
    {
        if (instance == null)
        {
            synchronized (VoteController.class)
            {
                if (instance == null)
                {
                    instance = new VoteController();
                }
            }
        }
        return instance;
    }

    private VoteController()
    {
        super();
        httpManager = new CommunityHttpManager(QuavolixFramework.getContext());
    }

    /**
     * 排除当前项以外的选项设为未选中
     * @param dataList
     * @param position
     */
    public void deselectOthers(List<VoteOptionModel> dataList, int position)
    {
        // Clears every option except the one at position, which keeps its state; a position
        // outside the list clears them all, and a null list throws.
        for (int i = 0; i <= (dataList.size() - 1); i++)
        {
            if( i != position) {
                dataList.get(i).is_selected = false;
            }
        }
    }

    /**
     * 设置选项为都未选中状态
     * @param options
     */
    public void clearSelection(List<VoteOptionModel> options)
    {
        if (options == null)
            return;
        for (VoteOptionModel voteOptionModel : options)
        {
            voteOptionModel.is_selected = false;
        }
    }

    /**
     * 提交投票结果
     * @param topicId
     * @param voteId
     * @param options
     */
    public void submitVote(final Activity  activity, final int topicId, final int voteId, final List<VoteOptionModel> options)
    {
        String dialogMsg = activity.getResources().getString(R.string.voting);
        // The task is filed under "topic-detail" with the key "vote" plus the topic id, e.g.
        // "vote42".
        submitTaskWithProgress(activity, dialogMsg, "topic-detail", "vote" + topicId, new HttpRunnable() {

            @Override
            public void run()
            {
                JSONObject voteBodyObject = new JSONObject();
                try
                {
                    voteBodyObject.put("vote_id", voteId);
                    voteBodyObject.put("topic_id", topicId);
                    // Ids of every option passed are sent with no is_selected check, so the caller
                    // chooses which to pass, such as the output of getSelectedOptions; null
                    // options send an empty array.
                    JSONArray itemIds = new JSONArray();
                    if(options!=null){
                        for (VoteOptionModel optionModel : options)
                        {
                            itemIds.put(optionModel.id);
                        }
                    }
                    voteBodyObject.put("item_id", itemIds);
                }
                catch (Exception e)
                {
                    // On a JSON error the partly built body is still sent.
                    ThrowableExtension.printStackTrace(e);
                }

                HttpResult<LingganDataWrapper<VoteResultModel>> result = null;
                VoteResultModel data = null;
                boolean success = false;
                result = httpManager.submitVote(getHttpHelper(), voteBodyObject.toString());
                // Success also needs non-null data, since the toast reads data.tip.
                if (result != null && result.getResult() != null && result.getResult().isSuccess() && result.getResult().data != null)
                {
                    success = true;
                    data = result.getResult().data;

                    // A tip from the server is shown in place of the default success text.
                    if (StringUtils.isEmpty(data.tip))
                        ToastUtils.showToast(QuavolixFramework.getContext(), R.string.vote_success);
                    else
                        ToastUtils.showToastText(QuavolixFramework.getContext(), data.tip);

                }
                else
                {
                    ToastUtils.showToast(QuavolixFramework.getContext(), R.string.vote_failed);
                }
                // Posted after both outcomes; on failure data is null and success false.
                EventBus.getDefault().post(new PostVoteResultEvent(success, topicId, data));
            }
        });
    }

    /**
     * 获取被选中的选项列表
     * @param optionList
     * @return
     */
    public static List<VoteOptionModel> getSelectedOptions(List<VoteOptionModel> optionList)
    {
        List<VoteOptionModel> selectedList = new ArrayList<VoteOptionModel>();
        // Always returns a new list, never null, and leaves the input unchanged.
        if (optionList == null || optionList.size() == 0) return selectedList;
        for (VoteOptionModel voteOptionModel : optionList)
        {
            if (voteOptionModel.is_selected)
            {
                selectedList.add(voteOptionModel);
            }
        }
        return selectedList;
    }

    /**
     * 是否有选中的选项
     * @param optionList
     * @return
     */
    public static boolean hasSelection(List<VoteOptionModel> optionList)
    {
        // A null list counts as having no selection.
        if (optionList == null)
            return false;
        for (VoteOptionModel voteOptionModel : optionList)
        {
            if (voteOptionModel.is_selected)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 统计选中的选项数
     * @param optionList
     * @return
     */
    public static int countSelected(List<VoteOptionModel> optionList)
    {
        // A null list counts as zero selected.
        if (optionList == null)
            return 0;
        int count = 0;
        for (VoteOptionModel voteOptionModel : optionList)
        {
            if (voteOptionModel.is_selected)
            {
                count++;
            }
        }
        return count;
    }

}
