package com.oblatia.framework.ui.appupdate;

/**
 * How one version check runs: automatic (at start, respecting the reminder interval) or asked for
 * by the user, with or without a progress dialog, the update dialogs and the events it posts.
 */
public class AppUpdateRequestParams {
    /** an automatic check; false for the user's "check for updates" */
    public boolean isAutoCheck = true;
    public boolean isShowProgressDialog;
    /** the update or install dialog may be shown */
    public boolean isShowInstallOrUpdateDialog = true;
    /** post NoNewVersonEvent / Integer events on EventBus */
    public boolean isNotifyEvent;
    /** dispatch the -8910 operation when the check ends */
    public boolean isDispatchOperation;
}
