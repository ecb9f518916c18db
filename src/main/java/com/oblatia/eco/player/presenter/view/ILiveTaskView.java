package com.oblatia.eco.player.presenter.view;

import com.oblatia.eco.player.entity.LiveTaskListModel;
import com.oblatia.eco.tim.entity.LiveMemberRankModel;

/** The live-task dialog as its presenter fills it: the task list, the fans rank and the progress. */
public interface ILiveTaskView {

    void showDialog();

    void dismissDialog();

    boolean isShowing();

    void updateIds(String roomId, String anchorId);

    void showStatus(int status);

    void hideContent(String error);

    void showTaskList(LiveTaskListModel model);

    void setMemberRank(LiveMemberRankModel rankModel);

    void onFollowStateChanged(boolean isFollow);

    void updateTaskProgress(int hostTaskId, int currentCount);
}
