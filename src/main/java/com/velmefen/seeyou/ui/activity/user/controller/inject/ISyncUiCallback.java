/*
 * Serializable contract for a sync screen that supplies records and a timestamp, runs the upload
 * task, and receives success and completion callbacks.
 */
package com.velmefen.seeyou.ui.activity.user.controller.inject;

import com.oblatia.app.common.sync.OnSyncTaskListener;

import java.io.Serializable;
import java.util.List;

public interface ISyncUiCallback extends Serializable {

    void onSyncSuccess();

    List getAllRecordList();

    String getSyncTimestamp();

    void doSyncRecordToServerTask(OnSyncTaskListener listener);

    void onClickComplete();
}
