/*
 * Queues dialogs by priority level and shows them one at a time once a countdown gate opens.
 * Callers add entries with addDialog, then call requestShow or countDown; each call decrements
 * dialogCount. When the count reaches zero or below, the queue is sorted by level, trimmed to one
 * or two entries, and the head is shown. A shown entry leaves the queue when it is dismissed,
 * which shows the next entry if autoShowNext is set. Only one search entry is kept, and it can be
 * brought up over a content-level dialog; none of the methods are synchronized.
 */
package com.oblatia.ecobase.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.oblatia.framework.ui.utils.GrayColorFliter;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class DialogManger {
    private static final String TAG = "DialogManger";
    /**
     * The gate starts at 3, so with defaults the third countDown or requestShow call is the first
     * that can show anything; restoreDialogCount resets it.
     */
    private volatile int dialogCount = DEFAULT_DIALOG_COUNT;
    public static final int DEFAULT_DIALOG_COUNT = 3;
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_LOW = 1; // 低级
    public static final int LEVEL_SEARCH = 2; // 搜索
    public static final int LEVEL_MEDIUM = 3; // 中级
    /**
     * Same value as LEVEL_MEDIUM, so the two are interchangeable in sorting and lookups.
     */
    public static final int LEVEL_DEFAULT = 3; // 中级
    public static final int LEVEL_CONTENT = 4;
    public static final int LEVEL_VERSION_UPDATE = 5;
    public static final int LEVEL_STAR_COMMENT = 6;
    public static final int LEVEL_MAX = 8;
    private List<DialogLever> dialogs = new ArrayList<>();
    /**
     * True while a queue entry is on screen or has been handed to the version listener; countDown
     * starts a new dialog only when it is false.
     */
    private boolean showing;
    private int showingLevel;
    /**
     * Set as a side effect of hasPendingDialog finding a search entry, and read by addDialog and
     * showSearchDialog right after that call.
     */
    private int searchIndex;
    private OnVersionUpdateDialogListener versionUpdateListener;

    /**
     * Skips search-level entries; it runs after the search dialog has been brought up, so that
     * dialog stays on screen.
     */
    private void dismissAll() {
        if (dialogs == null || dialogs.size() == 0) return;
        for (DialogLever lever : dialogs) {
            if (lever.dialog != null && (lever.level !=DialogManger.LEVEL_SEARCH) && lever.dialog.isShowing()) {
                lever.dialog.dismiss();
            }
        }
    }


    public static DialogManger getInstance() {
        return SingleDialogManger.instance;
    }

    private static class SingleDialogManger {
        private static DialogManger instance = new DialogManger();
    }

    private DialogManger() {
    }

    /**
     * When isHideSerach is true, any entry below the search level also counts as pending;
     * otherwise the result is true only when a search entry exists, and its index is saved in
     * searchIndex. It returns on the first hit, so a low-level entry placed before the search
     * entry leaves searchIndex unchanged.
     */
    private boolean hasPendingDialog(boolean isHideSerach) {
        if(dialogs == null || dialogs.size() == 0)return false;
        for (int i = 0; i < dialogs.size(); i++) {
            if(isHideSerach && dialogs.get(i).level < LEVEL_SEARCH){
                return true;
            }
            if (dialogs.get(i).level == LEVEL_SEARCH){
                searchIndex=i;
                return true;
            }

        }
        return false;
    }

    /**
     * Removes the entry without going through its dismiss listener, then calls requestShow, which
     * also decrements the gate; the caller's showing flag decides whether a next dialog may start.
     */
    public void removeDialog(DialogLever lever, boolean showing) {
        this.showing = showing;
        if (lever != null && dialogs != null) {
            lever.dialog = null;
            dialogs.remove(lever);
        }
        requestShow();
    }

    private void onDialogDismissed(DialogLever lever, DialogInterface dialogInterface) {
        LogUtils.debug(TAG, " countDown ------- DismissDialog -------" + lever.level);
        this.showing = false;
        lever.dialog = null;
        dialogs.remove(lever);
        LogUtils.debug(TAG, "showNextDialog---2--- \u663e\u793a\u4e0b\u4e00\u4e2a\u5f39\u6846 -------" + dialogs.size());
        // When autoShowNext is false, the queue waits for a later countDown or requestShow.
        if (lever.autoShowNext) {
            showNextDialog();
        }
    }

    /**
     * Only the first entry with the given level is changed.
     */
    public void setLeverFlag(int dilogLevel, boolean autoShowNext) {
        if(dialogs == null || dialogs.size() == 0)return;

        for (DialogLever lever : dialogs) {
            if (lever.level == dilogLevel) {
                lever.autoShowNext = autoShowNext;
                break;
            }
        }
    }

    /**
     * Dismisses and drops every entry but does not reset dialogCount, so the gate stays where it
     * is.
     */
    public void clearDialogs() {
        showingLevel = 0;
        showing = false;
        if (dialogs != null && dialogs.size() > 0) {
            for (DialogLever dialog : dialogs) {
                try {
                    if (dialog.dialog == null) continue;
                    if (dialog.dialog.isShowing()) {
                        dialog.dialog.dismiss();
                    }
                    dialog.dialog = null;
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
            dialogs.clear();
        }
    }

    /**
     * Lowers the gate without trying to show anything.
     */
    public void decrementCount() {
        dialogCount--;
    }

    public void addDialog(Dialog dialog, int dialogLevel) {
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        LogUtils.debug(TAG, "------ addDialog -------" + dialogLevel);
        // A second search dialog replaces the dialog in the existing search entry instead of
        // adding a new entry, and autoShowNext is set back to true.
        if (dialogLevel == LEVEL_SEARCH && hasPendingDialog(false)) {//覆盖搜索dailog
            LogUtils.i(TAG, "覆盖搜索dialog");
            DialogLever lever = dialogs.get(searchIndex);
            lever.dialog = dialog;
            lever.autoShowNext = true;
        } else {
            DialogLever lever = new DialogLever();
            lever.dialog = dialog;
            lever.level = dialogLevel;
            dialogs.add(lever);
        }
    }

    public List<DialogLever> getDialogs() {
        // Returns the live list, not a copy, whenever one exists.
        return dialogs == null ? new ArrayList<>() : dialogs;
    }

    /**
     * A count of zero or below leaves the gate and the queue untouched; a positive count resets
     * the gate and clears the queue.
     */
    public void restoreDialogCount(int count) {
        if(count>0){
            dialogCount = count;
            clearDialogs();
        }
        LogUtils.debug(TAG, "restoreDialogCount: this.mDialogCount = " + dialogCount + ", mDialogCount = " + count);
    }

    public void setVersionUpdateListener(OnVersionUpdateDialogListener listener) {
        this.versionUpdateListener = listener;
    }

    /**
     * Calls requestShow only if some entry has the level, and that call also uses up one gate
     * step.
     */
    public void refreshForLevel(int level) {
        if(dialogs == null || dialogs.size() == 0)return;
        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.get(i).level == level) {
                requestShow();
                break;
            }
        }
    }

    /**
     * Sorts in place and drops entries from the tail. For example, levels [6,1,5] sort to [1,5,6]
     * and keep only [1], while [3,6,5] sort to [3,5,6] and keep [3,5]. The list must not be empty;
     * countDown checks this first.
     */
    private void trimDialogs(List<DialogLever> mDialogs) {
        // 按level升序排序
        Collections.sort(mDialogs, (lever, lever1) -> Integer.compare(lever.level, lever1.level));
        // 最低级为LEVEL_LOW时只保留一个弹框，否则保留两个
        int minCount = 2;
        if (mDialogs.get(0).level == LEVEL_LOW) {
            minCount = 1;
        }
        while (mDialogs.size() > minCount) {
            mDialogs.remove(mDialogs.size() - 1);
        }
    }

    public void requestShow() {
        countDown("--other--");
    }

    public void countDown(String from) {
        // Each call lowers the count even after the gate has opened, so the count keeps going
        // negative and every later call passes the check.
        dialogCount--;
        LogUtils.debug(TAG, "countDown: " + this.dialogCount + " isShowing = " + this.showing + ",from = " + from);
        if (dialogCount <= 0) {
            if (dialogs == null || dialogs.size() == 0) return;
            trimDialogs(dialogs);
            LogUtils.debug(TAG, "------ showDialog ------- 几个弹框：" + dialogs.size());
            if (!this.showing) {
                showNextDialog();
            } else if (showingLevel == LEVEL_CONTENT && hasPendingDialog(false)) {
                showSearchDialog();
                dismissAll();
            }
        }

    }

    /**
     * Unwraps ContextWrapper chains down to the Activity and returns null for any context that is
     * not backed by one.
     */
    private Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Always takes the head of the list, the lowest level after trimming. The entry stays queued
     * until its dismissal removes it, or is dropped at once if its activity is gone.
     */
    private void showNextDialog() {
        if (dialogs != null && dialogs.size() > 0) {
            ListIterator<DialogLever> in = dialogs.listIterator();
            if (in.hasNext()) {
                DialogLever lever = in.next();
                LogUtils.debug(TAG, "showNextDialog----1-- \u663e\u793a\u4e0b\u4e00\u4e2a\u5f39\u6846 -------" + lever.level);
                if (lever.dialog != null) {
                    // Version-update entries are not shown here but handed to the listener.
                    // Without a listener nothing happens, showing stays false and the entry stays
                    // at the head.
                    if (lever.level == LEVEL_VERSION_UPDATE) {
                        if (versionUpdateListener != null) {
                            versionUpdateListener.onDialogReady(lever);
                            this.showingLevel = lever.level;
                            this.showing = true;
                        }
                    } else {
                        Activity activity = getActivity(lever.dialog.getContext());
                        if (activity != null && !activity.isFinishing()) {
                            if (lever.dialog.getWindow() != null) {
                                // GrayColorFliter is applied to the decor view before the dialog
                                // is shown.
                                GrayColorFliter.getInstance().makeGray(lever.dialog.getWindow().getDecorView());
                            }
                            lever.dialog.show();
                        } else {
                            // A dialog whose activity is gone or finishing is dropped and the next
                            // head is tried; the recursion ends once the list empties and
                            // clearDialogs runs.
                            dialogs.remove(lever);
                            lever.dialog = null;
                            showNextDialog();
                            return;
                        }
                        this.showingLevel = lever.level;
                        this.showing = true;
                        // A shown entry leaves the queue only through this listener.
                        lever.dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(lever, dialogInterface));
                    }
                }
            } else {
                clearDialogs();
            }
        } else {
            clearDialogs();
        }
    }

    private void showSearchDialog() {
        if (dialogs != null && dialogs.size() > 0) {
            // Relies on the searchIndex that the hasPendingDialog call in countDown has just set.
            Dialog dialog = dialogs.get(searchIndex).dialog;
            if (dialog != null) {
                Activity activity = getActivity(dialog.getContext());
                if (activity != null && !activity.isFinishing()) {
                    dialog.show();
                }
                // showingLevel moves to search even when the activity check fails and nothing is
                // shown.
                this.showingLevel = LEVEL_SEARCH;
            }
        }
    }

    /**
     * Queue entry: level sets its order in trimDialogs, and dialog is cleared when the entry
     * leaves the queue.
     */
    public class DialogLever {
        public int level;
        Dialog dialog;
        public boolean autoShowNext = true; //判断当前dialog 消失后是否自动显示下一个
    }

    /**
     * Receives version-update entries in place of having them shown directly.
     */
    public interface OnVersionUpdateDialogListener {
        void onDialogReady(DialogLever dialogLever);
    }
}
