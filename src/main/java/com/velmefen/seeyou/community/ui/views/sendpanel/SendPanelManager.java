/*
 * Runs a comment/reply send panel as a small state machine held in currentState: -1 before setup,
 * 0 collapsed to the normal bottom bar, 1 keyboard with an input bar, 2 emoji panel, 3 photo
 * panel, and 5 when the keyboard hides in close-on-send keep-keyboard mode. Every change goes
 * through switchPanel, which inflates the emoji and photo panels on first use, notifies the
 * optional StateChangeBeforeListener and the SendPanelCallback, then shows or hides each
 * SendPanelModule. Keyboard watcher events, outside touches caught by InterceptTouchHelper and
 * public calls all feed switchPanel, with 500 ms guards against rapid keyboard show/hide flips.
 * Send requests from either input bar reach trySend, which checks ban status and photo readiness
 * and may retry through messageHandler before handing a SendContent to the callback. config is
 * read without null checks, so setup or setupWithListeners must run before any state change.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.community.ui.controller.CommunityUIOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.community.ui.model.BottomPanelButtonModel;
import com.velmefen.seeyou.ui.activity.community.model.HotSubjectModel;
import com.velmefen.seeyou.community.ui.util.AppInfoUtils;
import com.velmefen.seeyou.community.ui.util.FeedBackHelper;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.util.InterceptTouchHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.IndeterminateProgressDialogFactory;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.interlocution.ui.sendpanel.PopBottomBarNew;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 小发表框控制
 */
public class SendPanelManager implements ISendPanelManager, View.OnClickListener {

    private static final String TAG = "SendPanelManager";

    /**
     * Upper bound on delayed send retries in trySend: after three one-second waits the content is
     * sent even if fewer photos are ready than were selected, so a send waits at most about three
     * seconds.
     */
    private static final int MAX_COMPRESS_WAIT = 3;

    // 面板状态：0 没有弹出框，1 弹出键盘，2 弹出表情面板，3 弹出图片面板

    private static final int MSG_SEND_DELAYED = 1;

    /**
     * Supplies every module and the popContainer in the constructor; the emoji and photo panels
     * come from it only after lazyInflateLayout has run.
     */
    private SendPanel sendPanel;
    private NormalBottomBar normalBottomBar;
    private PopBottomBar popBottomBar;
    private PopBottomBarNew popBottomBarNew;
    private EmojiPanel emojiPanel;
    private PhotoPanel photoPanel;
    private SendPanelConfig config;
    private VelmefenActivity activity;
    private BlockModel blockModel;
    /**
     * Taken from popBottomBarNew when that bar exists, else from popBottomBar. setupWithListeners,
     * clearInputText and releaseResources call it directly, so one of the two bars must supply an
     * edit text.
     */
    private EditText commentEdit;
    private boolean replyImageLimited;
    private BottomPanelButtonModel buttonModel;
    private SendPanelCallback callback;
    /**
     * Stays -1 until setupWithListeners calls setPanelState(0). That first change skips
     * onPanelHidden because the previous state is -1.
     */
    private int currentState = -1;
    /**
     * Set from the return value of inflateLayout, so a false result lets lazyInflateLayout try
     * again on the next switch to a non-zero state.
     */
    private boolean layoutInflated;
    private StateChangeBeforeListener stateChangeListener;

    private ProgressDialog progressDialog;
    private KeyboardWatchLayout keyboardWatchLayout;
    /**
     * Number of one-second retries trySend has queued for the current send; resetSendState sets it
     * back to 0.
     */
    private int compressWaitCount = 0;
    /**
     * Kept so the delayed retry in messageHandler can resend the same text.
     */
    private String pendingContent;
    /**
     * Last anonymous choice passed to trySend; sends from popBottomBarNew reuse it because that
     * bar's callback carries no anonymous flag.
     */
    private boolean anonymousFlag;
    private SwipeBackLayout swipeBackLayout;
    /**
     * When true, setModuleVisible skips relayout. switchPanel copies toCompact into it,
     * hideKeyboardAndResetMode and showEditState reset it from AppInfoUtils.isRelayoutEnabled, and
     * a forced switch sets it to false.
     */
    private boolean isCompactMode;

    private PopContainer popContainer;

    /**
     * Null until setBottomViews is called; updateLayoutParams leaves the photo container and
     * divider alone while they are null.
     */
    private LinearLayout photoContainer;

    private View bottomDivider;


    /**
     * 上次键盘状态变化的时间,避免一直显示隐藏导致软键盘摇摆
     */
    private long lastKeyboardChangeTime;

    /**
     * Values 2 and 3 make isBanned true and block every send in trySend.
     */
    private int userStatus = 0;

    /**
     * When both input bars exist, the edit text from popBottomBarNew wins because it is assigned
     * second.
     */
    public SendPanelManager(VelmefenActivity activity, KeyboardWatchLayout keyboardWatchLayout, SendPanel sendPanel) {
        this.activity = activity;
        this.keyboardWatchLayout = keyboardWatchLayout;
        this.sendPanel = sendPanel;
        popContainer = sendPanel.getPopContainer();
        normalBottomBar = sendPanel.getNormalBottomBar();
        popBottomBar = sendPanel.getPopBottomBar();
        popBottomBarNew = sendPanel.getPopBottomBarNew();

        if (popBottomBar != null) {
            commentEdit = popBottomBar.getCommentEdit();
        }

        if (popBottomBarNew != null) {
            commentEdit = popBottomBarNew.getCommentEdit();
        }

        // Kept so switchPanel can allow the swipe-back gesture only while the panel is collapsed.
        swipeBackLayout = activity.getSwipeBackLayout();

        sendPanel.setOnClickListener(this);
    }

    /**
     * Null modules are ignored, so missing bars or uninflated panels need no checks at the call
     * sites. Relayout runs only outside compact mode.
     */
    private void setModuleVisible(SendPanelModule module, boolean visible) {
        if (module == null) {
            return;
        }

        module.setVisible(visible);
        if (!isCompactMode) {
            module.relayout();
        }
    }

    /**
     * Only visible modules are updated. switchPanel calls this after the visibility changes, so a
     * module that has just been shown is updated too.
     */
    private void refreshPanels() {
        if (normalBottomBar != null && normalBottomBar.isVisible()) {
            normalBottomBar.update();
        }

        if (popBottomBar != null && popBottomBar.isVisible()) {
            popBottomBar.update();
        }
        if (emojiPanel != null && emojiPanel.isVisible()) {
            emojiPanel.update();
        }
        if (photoPanel != null && photoPanel.isVisible()) {
            photoPanel.update();
        }
        if (popBottomBarNew != null && popBottomBarNew.isVisible()) {
            popBottomBarNew.update();
        }
    }

    /**
     * Called by switchPanel when leaving state 1. It overrides the isCompactMode value that
     * switchPanel set just before: relayout-enabled builds get false and others get true. A forced
     * switch then sets it to false again.
     */
    private void hideKeyboardAndResetMode() {
        DeviceUtils.hideSoftInputFromView(activity, commentEdit);
        if (AppInfoUtils.isRelayoutEnabled()) {
            isCompactMode = false;
        } else {
            isCompactMode = true;
        }
    }

    private void onKeyboardStateChanged(SendPanelCallback callback, boolean shown) {
        LogUtils.i(TAG, "onKeyboardStateChanged:" + shown);
        // A global block from CommunityUIOperateDispatcher drops the event before the debounce, so
        // blocked events do not update lastKeyboardChangeTime.
        if (CommunityUIOperateDispatcher.getInstance().isKeyboardChangeBlocked()) {
            return;
        }

        // Debounce window: an event 300 ms after the last handled one is dropped, one at 600 ms is
        // handled. The timestamp moves only when an event is handled, so dropped events do not
        // extend the window.
        int dis = 500;
        long disTime = System.currentTimeMillis() - lastKeyboardChangeTime;
        LogUtils.i(TAG, "onKeyboardStateChanged listenKeyboardShowHideTime=" + lastKeyboardChangeTime + ",disTime=" + disTime);
        if (disTime < dis) {
            return;
        }
        if (!shown) {
            onKeyboardHidden();
        } else {
            onKeyboardShown();
        }
        lastKeyboardChangeTime = System.currentTimeMillis();

        // In close-on-send keep-keyboard mode, hiding the keyboard also scrolls the new bar's
        // photo list to its end.
        if (!shown && config.isCloseOnSend() && config.isKeepKeyboard()) {
            // 键盘收起时把图片列表滚动到底部
            PopBottomBarNew popBarNew = popBottomBarNew;
            if (popBarNew != null) {
                popBarNew.scrollPhotoToBottom();
            }
        }
        // The callback is told about the keyboard change after the panel state has already been
        // switched.
        if (callback != null) {
            callback.onKeyboardStateChanged(shown);
        }
    }

    /**
     * Cancels any queued send retry first, so messageHandler cannot run trySend against released
     * views.
     */
    private void releaseResources(Activity activity) {
        cancelPendingSend();
        // 处于键盘状态时收起软键盘
        if (currentState == 1) {
            DeviceUtils.hideSoftInput(activity);
        }
        // Disabling the edit text stops further input while the activity goes away.
        commentEdit.setEnabled(false);
        EmojiPanel emoji = emojiPanel;
        if (emoji != null) {
            emoji.release();
        }
        // Only a SubjectEditText gets the extra onDestroy call; other EditText types are left as
        // they are.
        if (commentEdit instanceof SubjectEditText) {
            ((SubjectEditText) commentEdit).onDestroy();
        }
    }

    /**
     * Runs on every switch to a non-zero state, but the layoutInflated flag limits the real work
     * to the first successful inflate.
     */
    private void lazyInflateLayout() {
        if (layoutInflated) {
            return;
        }
        LogUtils.i("----mwb", "lazyInflateLayout");
        layoutInflated = (sendPanel.inflateLayout());
        emojiPanel = sendPanel.getEmojiPanel();
        photoPanel = sendPanel.getPhotoPanel();

        if (emojiPanel != null) {
            emojiPanel.init(this);
            // Emoji mappings are reloaded through TaskManager under the task name reloadEmoji,
            // separate from the panel init above.
            TaskManager.getInstance().submitLocal("reloadEmoji", new Runnable() {
                @Override
                public void run() {
                    EmojiConversionUtil.getInstance().loadEmojiMappings(QuavolixFramework.getContext());
                }
            });
        }
        if (photoPanel != null) {
            // The photo panel gets the blockModel set before inflation; later setBlockModel calls
            // do not reach it.
            photoPanel.setBlockModel(blockModel);
            photoPanel.init(this);
        }

    }

    /**
     * Keep-keyboard configs use popBottomBarNew with the default text as hint; others use
     * popBottomBar. Focus is requested before showSoftInput2 so the keyboard opens for
     * commentEdit.
     */
    private void showEditState() {
        if (AppInfoUtils.isRelayoutEnabled()) {
            isCompactMode = false;
        } else {
            isCompactMode = true;
        }
        setNormalBarVisible(false);
        setContainerVisible(true);
        if (config.isKeepKeyboard()) {
            setPopBarVisible(false);
            setPopBarNewVisible(true);
            commentEdit.setHint(config.getDefaultText());
        } else {
            setPopBarVisible(true);
            setPopBarNewVisible(false);
        }
        setEmojiVisible(false);
        setPhotoVisible(false);
        commentEdit.requestFocus();
        DeviceUtils.showSoftInput2(activity, commentEdit);
    }

    /**
     * Uses the same bar choice as showEditState but hides the photo panel and shows the emoji
     * panel. The keyboard is not touched here because switchPanel already hid it when leaving
     * state 1.
     */
    private void showEmojiState() {
        setNormalBarVisible(false);
        setContainerVisible(true);
        if (config.isKeepKeyboard()) {
            setPopBarVisible(false);
            setPopBarNewVisible(true);
        } else {
            setPopBarVisible(true);
            setPopBarNewVisible(false);
        }
        setPhotoVisible(false);
        setEmojiVisible(true);
    }

    /**
     * Acts only in state 1, so a keyboard hide caused by moving to the emoji or photo state does
     * not collapse the panel. Close-on-send keep-keyboard configs go to state 5, which
     * switchPanel's switch does not match, so module visibility stays as it was.
     */
    private void onKeyboardHidden() {
        if (currentState == 1) {
            if (config.isCloseOnSend() && config.isKeepKeyboard()) {
                switchPanel(5, true, false);
            } else {
                switchPanel(0, true, false);
            }
        }
    }

    /**
     * switchPanel's same-state guard turns a repeated show event into a no-op when the panel is
     * already in state 1.
     */
    private void onKeyboardShown() {
        switchPanel(1, true, false);
    }

    /**
     * Collapsed layout: only the normal bar is visible. In close-on-send keep-keyboard mode the
     * edit hint goes back from the default text to the hint text.
     */
    private void showCollapsedState() {
        setNormalBarVisible(true);
        setContainerVisible(false);
        setPopBarVisible(false);
        setPopBarNewVisible(false);
        setEmojiVisible(false);
        setPhotoVisible(false);
        if(config.isCloseOnSend() && config.isKeepKeyboard()){
            commentEdit.setHint(config.getHintText());
        }
    }

    /**
     * Keep-keyboard configs show popBottomBarNew without the photo panel. Other configs open the
     * photo picker through photoPanel and then show the panel under popBottomBar.
     */
    private void showPhotoPickerState() {
        setNormalBarVisible(false);
        setContainerVisible(true);
        if (config.isKeepKeyboard()) {
            setPopBarVisible(false);
            setPopBarNewVisible(true);
            setPhotoVisible(false);
        } else {
            setPopBarVisible(true);
            setPopBarNewVisible(false);
            if (photoPanel != null) {
                // 打开图片选择器
                photoPanel.gotoPhotoPicker(true);
            }
            setPhotoVisible(true);
        }
        setEmojiVisible(false);
    }

    /**
     * Removes only queued MSG_SEND_DELAYED retries. The dialog is nulled so the next compress wait
     * builds a new one.
     */
    private void cancelPendingSend() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_SEND_DELAYED);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Clears the saved content and retry count after a send or abort, so a later send starts a
     * fresh three-retry budget.
     */
    private void resetSendState() {
        pendingContent = "";
        compressWaitCount = 0;
        cancelPendingSend();
    }

    /**
     * In close-on-send keep-keyboard mode with popBottomBarNew present, only that bar gets the
     * flag and popBottomBar is left untouched. Otherwise popBottomBar gets it if it exists.
     */
    private void setContentChangeFlag(boolean isContentChange) {
        // 优先使用新的发送框
        if (config.isCloseOnSend() && config.isKeepKeyboard()) {
            PopBottomBarNew popBarNew = popBottomBarNew;
            if (popBarNew != null) {
                popBarNew.resetIsContentChange(isContentChange);
                return;
            }
        }
        PopBottomBar popBar = popBottomBar;
        if (popBar != null) {
            popBar.resetIsContentChange(isContentChange);
        }
    }

    private void setEmojiVisible(boolean visible) {
        setModuleVisible(emojiPanel, visible);
    }

    /**
     * Only close-on-send configs are affected. With keep-keyboard the photo container fills its
     * parent while the keyboard state is shown and wraps its content otherwise, always aligned to
     * the parent bottom. New LayoutParams replace any earlier ones.
     */
    private void updateLayoutParams(boolean showKeyboard) {
        if (!config.isCloseOnSend()) {
            return;
        }
        // 1. 键盘弹出时设置 match_parent
        if (config.isKeepKeyboard()) {
            if (photoContainer != null) {
                int height = showKeyboard ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                photoContainer.setLayoutParams(params);
            }
        }
        // 2. 控制分割线显示
        if (config != null && bottomDivider!=null) {
            // The divider is hidden only in keep-keyboard mode with the keyboard state shown;
            // every other combination shows it.
            if (config.isKeepKeyboard() && showKeyboard) {
                bottomDivider.setVisibility(View.GONE);
            } else {
                bottomDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setNormalBarVisible(boolean visible) {
        setModuleVisible(normalBottomBar, visible);
    }

    private void setPhotoVisible(boolean visible) {
        setModuleVisible(photoPanel, visible);
    }

    private void setPopBarNewVisible(boolean visible) {
        setModuleVisible(popBottomBarNew, visible);
    }

    /**
     * Hiding the old bar also resets its content-change flag to false. Showing it leaves the flag
     * unchanged.
     */
    private void setPopBarVisible(boolean visible) {
        setModuleVisible(popBottomBar, visible);
        if (!visible && popBottomBar != null) {
            popBottomBar.resetIsContentChange(false);
        }
    }

    private void setContainerVisible(boolean visible) {
        setModuleVisible(popContainer, visible);
    }

    /**
     * Whitespace-only input such as three spaces is emptied, while text with content, such as " a
     * ", is kept unchanged. The reset is bracketed by setContentChangeFlag(true) and (false), the
     * same way clearInputText does it.
     */
    private void clearEmptyText() {
        setContentChangeFlag(true);
        if (commentEdit != null && TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            commentEdit.setText("");
        }
        setContentChangeFlag(false);
    }

    /**
     * Banned users get onSendFailed and the feedback guide before anything is stored. Otherwise
     * the content and anonymous flag are saved for retries, and nothing more happens when the
     * callback is null.
     */
    private void trySend(SendPanelCallback callback, String content, boolean isAnonymous) {

        if (isBanned()) {

            if (callback != null) {
                callback.onSendFailed("用户禁言或者封号");
            }

            showBannedFeedback();
            return;
        }
        anonymousFlag = isAnonymous;
        pendingContent = content;

        if (callback != null) {
            List<String> photoList;
            List<HotSubjectModel> subjectModelList;
            // Photo source: the new bar's list in close-on-send keep-keyboard mode. An empty list
            // when replying to something other than the topic on the topic detail screen. The
            // photo panel's selection in every other case.
            if (config.isCloseOnSend() && config.isKeepKeyboard()) {
                if (popBottomBarNew != null) {
                    photoList = popBottomBarNew.getPhotoList();
                } else {
                    photoList = new ArrayList<>();
                }

                // Hot subjects are never gathered here; each SendContent built by this method
                // carries an empty list.
                subjectModelList = new ArrayList<>();
            } else {
                if (config.getReplyContext() == SendPanelReplyContext.TopicDetailActivity) {
                    if (config.getReplyType() == SendPanelReplyType.ReplyTopic) {
                        if (photoPanel != null) {
                            photoList = photoPanel.getSelectPhotos();
                        } else {
                            photoList = new ArrayList<>();
                        }

                    } else {
                        photoList = new ArrayList<>();
                    }
                } else {
                    if (photoPanel != null) {
                        photoList = photoPanel.getSelectPhotos();
                    } else {
                        photoList = new ArrayList<>();
                    }
                }
                subjectModelList = new ArrayList<>();
            }

            // Expected photo count, read from photoPanel under the same topic-detail rule as
            // above; it stays 0 when there is no photo panel or when replying to something other
            // than the topic there.
            int selectCount = 0;
            if (photoPanel != null) {
                if (config.getReplyContext() == SendPanelReplyContext.TopicDetailActivity) {
                    if (config.getReplyType() == SendPanelReplyType.ReplyTopic) {
                        selectCount = photoPanel.getSelectPhotoCount();
                    }
                } else {
                    selectCount = photoPanel.getSelectPhotoCount();
                }
            }
            // Matching counts mean the photos are ready, so the send goes out and resetSendState
            // dismisses any compress dialog.
            if (selectCount == photoList.size()) {
                callback.onSend(new SendContent(content, photoList, subjectModelList, isAnonymous));
                resetSendState();
            } else {
                // Example with 3 selected and 2 ready: retries are queued with the count going
                // 0→1, 1→2 and 2→3, and the next call sees 3 and sends with only the photos that
                // are ready.
                if (compressWaitCount == MAX_COMPRESS_WAIT) {
                    callback.onSend(new SendContent(content, photoList, subjectModelList, isAnonymous));
                    resetSendState();
                } else {
                    // The "压缩中" dialog is created once per send and reused across retries until
                    // cancelPendingSend clears it.
                    if (progressDialog == null) {
                        progressDialog = IndeterminateProgressDialogFactory.createWithMessage(activity, "压缩中");
                    }
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    // Each retry is posted 1000 ms later; messageHandler runs trySend again with
                    // the saved content and flag.
                    messageHandler.sendEmptyMessageDelayed(MSG_SEND_DELAYED, 1000);
                    compressWaitCount += 1;
                }
            }
        }
    }

    /**
     * Outside touches are intercepted only while currentState is not 0. An intercept hides the
     * panel unless it comes within 500 ms of showPanel.
     */
    private void setupTouchIntercept() {
        new InterceptTouchHelper(sendPanel.getSubIds(), new InterceptTouchHelper.InterceptCallback() {
            @Override
            public boolean isInterceptEnabled() {
                LogUtils.i("KeyboardDebug", "shouldIntercept state=" + currentState);
                return currentState != 0;
            }

            @Override
            public void onIntercepted() {
                long showTime = System.currentTimeMillis();
                long disTime = Math.abs(showTime - lastShowTime);
                LogUtils.logMessage(TAG, "==---------==disTime=" + disTime);

                LogUtils.i("KeyboardDebug", "hideTime=" + showTime + ",disTime=" + disTime + ",showTime=" + lastShowTime + ",");
                // A touch within 500 ms of showPanel is ignored once. lastShowTime is set to 0, so
                // the next intercept hides the panel.
                if (lastShowTime > 0 && showTime > 0 && disTime < 500) {
                    lastShowTime = 0;
                    LogUtils.logMessage(TAG, "==触发了显示和隐藏的时间间隔极短的问题，导致软键盘一直显示隐藏，带来闪动==disTime=" + disTime);
                    return;
                }
                hidePanel();
            }
        }).attach(activity);
    }

    public BottomPanelButtonModel getButtonModel() {
        return buttonModel;
    }

    @Nullable
    public EmojiPanel getEmojiPanel() {
        return emojiPanel;
    }

    /**
     * Opens the keyboard state only from the collapsed state. The timestamp feeds the intercept
     * guard in setupTouchIntercept.
     */
    public void showPanel() {
        if (currentState == 0) {
            lastShowTime = System.currentTimeMillis();
            LogUtils.i("KeyboardDebug", "show showTime" + lastShowTime);
            setPanelState(1);
        }
    }

    public KeyboardWatchLayout getKeyboardWatchLayout() {
        return keyboardWatchLayout;
    }

    /**
     * Shows the feedback guide, then 200 ms later hides the panel with the force flag set, but
     * only if the dispatcher's shouldHidePanel allows it for this activity.
     */
    public void showBannedFeedback() {
        FeedBackHelper.INSTANCE.showFeedBackGuide();
        sendPanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CommunityUIOperateDispatcher.getInstance().shouldHidePanel(activity)) {
                    hidePanelAnimated(true);
                }
            }
        }, 200);
    }

    public NormalBottomBar getNormalBottomBar() {
        return normalBottomBar;
    }

    @Nullable
    public PhotoPanel getPhotoPanel() {
        return photoPanel;
    }

    public PopBottomBar getPopBottomBar() {
        return popBottomBar;
    }

    public PopContainer getPopContainer() {
        return popContainer;
    }

    public SendPanel getSendPanel() {
        return sendPanel;
    }

    /**
     * 判断是否dismiss了对话框
     */
    public boolean dismissPanel() {
        if (currentState == 2 || currentState == 3) {
            setPanelState(0);
            return true;
        }
        return false;
    }

    public void hidePanel() {
        hidePanelAnimated(false);
    }

    /**
     * The argument becomes switchPanel's force flag. true reruns the collapse even when already in
     * state 0 and ends with isCompactMode false.
     */
    public void hidePanelAnimated(boolean animate) {
        switchPanel(0, false, animate);
    }

    /**
     * Hides the emoji module without changing currentState, so the state can still report 2
     * afterwards.
     */
    public void hideEmojiPanel() {
        if (emojiPanel != null && emojiPanel.isVisible()) {
            setModuleVisible(emojiPanel, false);
        }
    }

    public void setup(SendPanelConfig config, BottomPanelButtonModel buttonModel, SendPanelCallback callback) {
        setupWithListeners(config, buttonModel, callback, true);
    }

    /**
     * A null config is replaced by a default SendPanelConfig. The callback field is set before
     * setPanelState(0), so the initial onStateChanged(-1, 0) already reaches it.
     */
    public void setupWithListeners(SendPanelConfig config, BottomPanelButtonModel buttonModel, SendPanelCallback sendCallback, boolean setupTouchEvent) {
        this.buttonModel = buttonModel;
        if (config == null) {
            config = new SendPanelConfig();
        }
        this.config = config;
        this.callback = sendCallback;
        // Keyboard events are routed through onKeyboardStateChanged with the callback captured
        // here, not the callback field.
        keyboardWatchLayout.listen(isVisible -> SendPanelManager.this.onKeyboardStateChanged(sendCallback, isVisible));

        if (normalBottomBar != null) {
            // Each NormalBottomBar event is forwarded to sendCallback. Boolean queries answer
            // false when no callback is set.
            normalBottomBar.init(this, new NormalBottomBar.CallBack() {
                @Override
                public boolean onCollectChanged(boolean toCollect) {
                    return sendCallback != null && sendCallback.onCollectChanged(toCollect);
                }

                @Override
                public boolean onPraiseChanged(boolean toPraise) {
                    return sendCallback != null && sendCallback.onPraiseChanged(toPraise);
                }

                @Override
                public void onReplyRequested() {
                    if (sendCallback != null) {
                        sendCallback.onReplyClick();
                    }
                }

                @Override
                public void onEmojiPanelOpened() {
                    if (sendCallback != null) {
                        sendCallback.onEmojiPanelOpened();
                    }
                }

                @Override
                public void onHugChanged(boolean hug) {
                    if (sendCallback != null) {
                        sendCallback.onHugChanged(hug);
                    }
                }

                @Override
                public boolean isSendEnabled() {
                    return sendCallback != null && sendCallback.isSendEnabled();
                }

                @Override
                public void onAttachClick() {
                    if (sendCallback != null) {
                        sendCallback.onAttachClick();
                    }
                }

                @Override
                public void onPanelClosed() {
                    if (sendCallback != null) {
                        sendCallback.onPanelClosed();
                    }
                }

                @Override
                public void onCommentIconClick(boolean isAnonymous) {
                    if (sendCallback != null) {
                        sendCallback.onCommentIconClick(isAnonymous);
                    }
                }

                @Override
                public void onPanelDismissed() {
                    if (sendCallback != null) {
                        sendCallback.onPanelDismissed();
                    }
                }
            }, buttonModel);
        }

        if (popBottomBar != null) {
            popBottomBar.init(this, new PopBottomBar.Callback() {
                @Override
                public void onAnonymousChanged(boolean isAnonymous) {
                    if (sendCallback != null) {
                        sendCallback.onAnonymousChanged(isAnonymous);
                    }
                }

                @Override
                public void onEmojiClick() {
                    if (sendCallback != null) {
                        sendCallback.onEmojiClick();
                    }
                }

                @Override
                public void onContentChanged() {
                    if (sendCallback != null) {
                        sendCallback.onContentChanged();
                    }
                }

                @Override
                public void onPhotoClick() {
                    if (sendCallback != null) {
                        sendCallback.onPhotoClick();
                    }
                }

                @Override
                public void onSend(String content, boolean isAnonymous) {
                    if (sendCallback != null) {
                        sendCallback.onSendClick();
                    }

                    // Only the old bar's send path checks the network here, and only for
                    // close-on-send configs. It reports "无网" through onSendFailed and never
                    // reaches trySend.
                    if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext()) && getConfig().isCloseOnSend()) {
                        ToastUtils.showToastByResIdAsync(QuavolixFramework.getContext(), R.string.not_network);
                        if (sendCallback != null) {
                            sendCallback.onSendFailed("无网");
                        }
                        return;
                    }
                    trySend(sendCallback, content, isAnonymous);
                }
            });
        }

        if (popBottomBarNew != null) {
            popBottomBarNew.init(activity, this, new PopBottomBarNew.Callback() {
                @Override
                public void onSend(String content) {
                    // The new bar supplies no anonymous flag, so the last value stored by trySend
                    // is reused; before any send it is false.
                    trySend(sendCallback, content, anonymousFlag);
                }

                @Override
                public void onContentChanged() {
                    if (sendCallback != null) {
                        sendCallback.onContentChanged();
                    }
                }

                @Override
                public void onSendClick() {
                    if (sendCallback != null) {

                        sendCallback.onSendClick();
                    }
                }

                // The new bar reports no-network itself; the text it passes goes unchanged to
                // onSendFailed.
                @Override
                public void onNoNetwork(String content) {
                    if (sendCallback != null) {
                        sendCallback.onSendFailed(content);
                    }
                }
            });
        }

        if (setupTouchEvent) {
            SendPanelManager manager = this;
            // The touch intercept is attached in a posted runnable, so it runs after the current
            // message on the main thread instead of during setup.
            sendPanel.post(() -> manager.setupTouchIntercept());
        }

        // First state change: it collapses the panel and notifies the callback. The panels are not
        // inflated yet because state 0 skips lazyInflateLayout.
        setPanelState(0);

        // Close-on-send configs start with the default text as hint in keep-keyboard mode and the
        // hint text otherwise; other configs keep the edit text's own hint.
        if (config.isCloseOnSend()) {
            if (config.isKeepKeyboard()) {
                commentEdit.setHint(config.getDefaultText());
            } else {
                commentEdit.setHint(config.getHintText());
            }
        }

        if (config.isCloseOnSend() && config.isKeepKeyboard()) {
            // 处理新的布局
            PopBottomBarNew bar = popBottomBarNew;
            if (bar != null) {
                // The close icon hides the panel with force when relayout is enabled and without
                // it otherwise, then applies the collapsed layout again.
                bar.getCloseIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppInfoUtils.isRelayoutEnabled()) {
                            hidePanelAnimated(true);
                        } else {
                            hidePanel();
                        }
                        showCollapsedState();
                    }
                });
            }

        }

    }

    public void setupWithCallback(SendPanelConfig config, SendPanelCallback callback) {
        setup(config, null, callback);
    }

    /**
     * Reads userStatus as set by setUserStatus; any other value, including the default 0, is
     * treated as not banned.
     */
    public boolean isBanned() {
        return userStatus == 2 || userStatus == 3;
    }


    /**
     * 输入框
     */
    @Override
    public EditText getEditText() {
        return commentEdit;
    }

    @Override
    public SendPanelCallback getSendPanelCallback() {
        return callback;
    }

    /**
     * Order: inflate if needed, skip same-state calls unless forced, notify listeners, store the
     * new state, apply visibility, refresh modules, notify the callback. lazyInflateLayout runs
     * even when the same-state guard then returns.
     */
    @Override
    public void switchPanel(int toState, boolean toCompact, boolean force) {
        if (toState != 0) {
            lazyInflateLayout();
        }
        if (currentState == toState && !force) {
            return;
        }

        // onBeforeClose is called for state 0 and onBeforeShow for states 1 and 2; states 3 and 5
        // notify the listener of nothing.
        if (null != stateChangeListener) {
            if (toState == 0) {
                stateChangeListener.onBeforeClose();
            } else if (toState == 2 || toState == 1) {
                stateChangeListener.onBeforeShow(toState);
            }
        }
        // 从其它状态关闭时回调
        if (currentState != -1 && (toState == 0 && currentState != toState)) {
            // onPanelHidden fires only when closing from a real non-zero state, not from -1 during
            // setup and not on a forced close that is already at 0.
            if (null != callback) {
                callback.onPanelHidden();
            }
        }
        int fromState = currentState;
        currentState = toState;
        isCompactMode = toCompact;
        // The swipe-back gesture works only while collapsed, so swipes in the keyboard, emoji or
        // photo state do not close the activity.
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(toState == 0);
        }

        if (fromState == 1) {
            hideKeyboardAndResetMode();
        }

        if (force) {
            isCompactMode = false;
        }

        switch (toState) {
            case 0:
                showCollapsedState();
                updateLayoutParams(false);
                break;
            case 1:
                showEditState();
                updateLayoutParams(true);
                break;
            case 2:
                // Moving from the keyboard state to the emoji state with relayout enabled shows
                // the emoji state 100 ms later. currentState and refreshPanels have already
                // changed by then.
                if (fromState == 1 && AppInfoUtils.isRelayoutEnabled()) {
                    // 从键盘状态切换时延迟显示
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (emojiPanel != null) {
                                showEmojiState();
                            }
                        }
                    }, 100);
                } else {
                    showEmojiState();
                }
                break;
            case 3:
                // Same 100 ms delay for the photo state when coming from the keyboard with
                // relayout enabled; the runnable checks that photoPanel exists.
                if (fromState == 1 && AppInfoUtils.isRelayoutEnabled()) {
                    // 从键盘状态切换时延迟显示
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (photoPanel != null) {
                                showPhotoPickerState();
                            }
                        }
                    }, 100);
                } else {
                    showPhotoPickerState();
                }
                break;
            default:
                break;
        }

        LogUtils.i(TAG, "changeState:from " + fromState + " to " + toState + ", " + isCompactMode);
        refreshPanels();
        if (callback != null) {
            callback.onStateChanged(fromState, toState);
        }

        // Close-on-send configs trim whitespace-only input on every state change, so the hint
        // shows again after closing.
        if (config.isCloseOnSend()) {
            clearEmptyText();
        }
    }

    /**
     * Registered on sendPanel by the constructor; it performs no action.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public int getPanelHeight() {
        // Returns the current height of the send panel in pixels.
        return sendPanel == null ? 0 : sendPanel.getHeight();
    }

    /**
     * 释放当前资源
     */
    public void releaseAfterFinish() {
        try {
            final Activity activity = QuavolixWatcher.getInstance()
                    .getActivityWatcher().getCurrentActivity();

            if (activity != null) {
                activity.runOnUiThread(
                        () -> releaseResources(activity));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isPanelShowing() {
        // Open in any state but collapsed (0) or not yet set up (-1).
        return currentState > 0;
    }

    /**
     * A plain change: not compact and not forced, so a call with the current state does nothing
     * beyond inflation.
     */
    @Override
    public void setPanelState(int state) {
        switchPanel(state, false, false);
    }

    /**
     * 设置模型
     *
     * @param blockModel 控制可不可以选图
     */
    public void setBlockModel(BlockModel blockModel) {
        this.blockModel = blockModel;
        if (blockModel != null) {
            replyImageLimited = blockModel.reply_image && blockModel.limit_reply_images > 0;
            if (popBottomBar != null) {
                popBottomBar.enablePhoto(replyImageLimited && config.isShowEmoji());
            }
        }
    }

    @Override
    public VelmefenActivity getActivity() {
        return activity;
    }

    @Override
    public SendPanelConfig getConfig() {
        return config;
    }

    @Override
    public int getState() {
        return currentState;
    }

    /**
     * 设置收藏图标状态
     */
    public void setCollected(boolean collected) {
        if (normalBottomBar != null) {
            normalBottomBar.setCollectState(collected);
        }
    }

    /**
     * 设置回复对象
     */
    public void setReplyHint(String content) {
        setHintWithAt(content, true);
    }

    public void setHintWithAt(String content, boolean isAt) {
        if (commentEdit != null) {
            commentEdit.setHint(isAt ? String.format("@%s:", content) : content);
        }
        refreshPanels();
    }

    /**
     * 设置选满图状态
     */
    public void setReplyImageLimited(boolean imageLimited) {
        replyImageLimited = imageLimited;
        this.refreshPanels();
    }

    /**
     * 设置收藏图标
     */
    public void bindCollectState(boolean hasCollect, long collectTime) {
        if (normalBottomBar != null) {
            normalBottomBar.bindCollectUI(hasCollect, collectTime);
        }
    }

    /**
     * 设置 回复浮层点赞状态
     */
    public void setPraiseState(TopicModel topicModel, boolean isPraise) {
        if (normalBottomBar != null) {
            normalBottomBar.setPraiseState(topicModel, isPraise);
        }
    }

    public void setHintText(String hint) {
        if (commentEdit != null) {
            commentEdit.setHint(hint);
        }
        refreshPanels();
    }

    /**
     * Must be called before updateLayoutParams can resize the photo container or toggle the
     * divider.
     */
    public void setBottomViews(LinearLayout photoContainer, View bottomDivider) {
        this.photoContainer = photoContainer;
        this.bottomDivider = bottomDivider;
    }

    public void setStateChangeListener(StateChangeBeforeListener listener) {
        stateChangeListener = listener;
    }



    /**
     * 清空所有的状态
     */
    public void clearAll(boolean hidePanel) {
        clearInputText();
        if (photoPanel != null) {
            photoPanel.clearPhoto();
        }
        if (popBottomBarNew != null) {
            popBottomBarNew.clearPhoto();
        }
        if (hidePanel) {
            hidePanel();
        }
    }

    public void setTitle(String title, int sendTextViewMaxWidth, String params) {
        if (popBottomBarNew != null) {
            popBottomBarNew.setTitle(title);
        }
    }

    /**
     * commentEdit must be non-null here. The flag bracketing matches clearEmptyText.
     */
    public void clearInputText() {
        setContentChangeFlag(true);
        commentEdit.setText("");
        setContentChangeFlag(false);
    }

    public void setTopicModel(TopicModel rootTopicModel) {
        if (normalBottomBar != null) {
            normalBottomBar.setTopicModel(rootTopicModel);
        }
    }

    /**
     * Returns null when the layout has no popBottomBar.
     */
    public AppCompatCheckBox getCheckBox() {
        if (popBottomBar != null) {
            return popBottomBar.getAppCompatCheckBox();
        }
        return null;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Called by switchPanel before the state field changes, so getState still returns the old
     * state inside these callbacks.
     */
    public interface StateChangeBeforeListener {
        void onBeforeClose();

        /**
         * 显示状态改变前
         *
         * @param state 目标状态：1 弹出键盘，2 弹出表情面板
         */
        void onBeforeShow(int state);

    }


    /**
     * Handler() binds to the looper of the thread that constructs the manager. Runnables from
     * postDelayed are run by super.dispatchMessage and carry what 0, so only MSG_SEND_DELAYED
     * messages trigger a retry.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(@NonNull Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_SEND_DELAYED) {
                trySend(callback, pendingContent, anonymousFlag);
            }
        }
    };


    /**
     * Immutable holder handed to SendPanelCallback.onSend. The lists are stored as passed, without
     * copying, and trySend always fills hotSubjects with an empty list.
     */
    public static class SendContent {
        public final String content;
        public final List<String> photoList;
        public final List<HotSubjectModel> hotSubjects;
        public final boolean anonymous;

        SendContent(String content, List<String> photoList, List<HotSubjectModel> hotSubjects, boolean anonymous) {
            this.content = content;
            this.photoList = photoList;
            this.hotSubjects = hotSubjects;
            this.anonymous = anonymous;
        }
    }


    /**
     * 上次显示键盘时间
     */
    private long lastShowTime = 0;
}
