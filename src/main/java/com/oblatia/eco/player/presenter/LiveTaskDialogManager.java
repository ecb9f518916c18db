/*
 * Keeps a single task panel and forwards follow state, member rank and progress updates to it. The
 * panel is shown only when the `task_panel` config value is non-empty. It is built on the first
 * show with all ids and the follow state, and later shows only refresh the shop and room ids.
 * Update methods do nothing until the panel exists.
 */
package com.oblatia.eco.player.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.oblatia.eco.player.presenter.view.ILiveTaskView;
import com.oblatia.eco.player.widget.LiveTaskDialog;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;

public class LiveTaskDialogManager {

    private ILiveTaskView taskView;

    public void dismissTask() {
        if(taskView!=null){
            taskView.dismissDialog();
        }
    }
    public boolean isTaskShowing(){
        return taskView!=null && taskView.isShowing();
    }
    public void showTaskDialog(Activity activity,boolean isFollow,String shopId,String room_id,String anchor_id,String live_id){
        String debugTaskPanel = EcoLiveConfigHelper.getInstance().getConfigValue("task_panel");
        if(TextUtils.isEmpty(debugTaskPanel)){
            return;
        }
        if(taskView==null){
            taskView = new LiveTaskDialog(activity,isFollow,shopId,room_id,anchor_id,live_id);
        }
        else {
            // Only the shop and room ids are refreshed on reuse; the follow flag, anchor and live
            // ids keep their first values.
            taskView.updateIds(shopId,room_id);
        }
        taskView.showDialog();
    }

    /**
     * A null rank, or a rank arriving before the panel exists, is ignored.
     */
    public void updateMemberRank(LiveMemberRankModel rankModel){
        if(rankModel==null){
            return;
        }
        if(taskView!=null){
            taskView.setMemberRank(rankModel);
        }
    }

    public void updateTaskState(boolean isFollow){
        if(taskView!=null){
            taskView.onFollowStateChanged(isFollow);
        }
    }
    public void updateTaskProgress(final int points,int required){
        if(taskView!=null){
            taskView.updateTaskProgress(points,required);
        }
    }
}
