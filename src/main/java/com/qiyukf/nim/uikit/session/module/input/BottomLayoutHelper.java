/*
 * Coordinates the chat input area so that the soft keyboard, emoji picker, actions panel and audio
 * record button replace one another instead of overlapping. Three flags record whether the emoji
 * picker, keyboard or actions panel is open, and onConfigurationChanged replays them to restore
 * the same state. The actions panel is inflated lazily, on first show or on the first list update.
 * Static helpers clamp the keyboard height and persist it in UnicornPreferences, caching it in a
 * field shared by all instances. Audio recording first offers an optional SDK permission event,
 * then makes a runtime RECORD_AUDIO request.
 */
package com.qiyukf.nim.uikit.session.module.input;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.basesdk.utils.system.ToastUtil;
import com.qiyukf.nim.uikit.session.emoji.EmoticonPickerView;
import com.qiyukf.nim.uikit.session.emoji.IEmoticonSelectedListener;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.customization.action.BaseAction;
import com.qiyukf.unicorn.api.event.EventCallback;
import com.qiyukf.unicorn.api.event.RequestPermissionEventEntry;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.qiyukf.unicorn.cache.UnicornPreferences;
import com.qiyukf.unicorn.uicustom.UIConfigManager;
import com.qiyukf.unicorn.util.KeyboardUtils;
import com.qiyukf.unicorn.util.PermissionReq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomLayoutHelper {

    /**
     * Bounds used to clamp both the saved keyboard height and the bottom panel height, converted
     * to pixels once when the class loads.
     */
    private static final int maxBottomHeight = ScreenUtils.dp2px(380);
    private static final int minBottomHeight = ScreenUtils.dp2px(200);

    /**
     * Cached keyboard height shared by every instance; 0 means it has not been loaded from
     * preferences yet.
     */
    private static int lastKeyboardHeight = 0;

    private Fragment fragment;

    private int bgColor;
    private LinearLayout messageActivityBottomLayout;

    private List<BaseAction> actions = new ArrayList<>();
    private View actionPanelBottomLayout;
    private IEmoticonSelectedListener listener;
    private EmoticonPickerView emoticonPickerView;
    private MessageBottomContainer emoticonContainer;
    private View messageInputLayout;
    private EditText messageEditText;
    private LinearLayout ysfFlEditAndEmojiParent;
    private View audioSwitchButton;
    private View textSwitchButton;
    private TextView audioRecordBtn;

    /**
     * Must be set through setHideActionListener before the actions panel is first shown, because
     * showActionPanelLayout calls it without a null check.
     */
    private CallbackToHideAction callbackToHideAction;
    private boolean isEmojiShow = false;
    private boolean isKeyboardShow = false;
    private boolean isActionPanelShow = false;

    public BottomLayoutHelper(Fragment fragment, LinearLayout messageActivityBottomLayout, IEmoticonSelectedListener listener, List<BaseAction> actions, int bgColor) {
        this.fragment = fragment;
        this.listener = listener;

        // With UI customization on, the caller's list object is kept as is, so
        // notifyActionListModify clears and refills that same list; otherwise the actions are
        // copied into the helper's own list and a null argument leaves it empty.
        if (UIConfigManager.getInstance().isOpenUICustom()) {
            this.actions = actions;
        } else {
            if (actions != null) {
                this.actions.addAll(actions);
            }
        }

        this.bgColor = bgColor;
        this.messageActivityBottomLayout = messageActivityBottomLayout;
        emoticonContainer = messageActivityBottomLayout.findViewById(R.id.nim_message_emoticon_container);
        emoticonPickerView = messageActivityBottomLayout.findViewById(R.id.emoticon_picker_view);

        messageInputLayout = messageActivityBottomLayout.findViewById(R.id.textMessageLayout);
        messageEditText = messageActivityBottomLayout.findViewById(R.id.editTextMessage);
        ysfFlEditAndEmojiParent = messageActivityBottomLayout.findViewById(R.id.ysf_fl_edit_and_emoji_parent);
        audioSwitchButton = messageActivityBottomLayout.findViewById(R.id.buttonAudioMessage);
        textSwitchButton = messageActivityBottomLayout.findViewById(R.id.buttonTextMessage);
        audioRecordBtn = (TextView) messageActivityBottomLayout.findViewById(R.id.audioRecord);
    }

    public View getActionPanelLayout() {
        return actionPanelBottomLayout;
    }

    /**
     * Closes all three without reopening the keyboard.
     */
    public void hideAll() {
        hideKeyboard();
        hideEmojiLayout(false);
        hideActionPanelLayout(false);
    }

    /**
     * Replaces the action list in place, then either inflates the panel if it never existed or
     * rebinds the existing pager to the new list.
     */
    public void notifyActionListModify(List<BaseAction> actions) {
        this.actions.clear();
        this.actions.addAll(actions);

        if (actionPanelBottomLayout == null) {
            addActionPanelLayout();
        } else {
            ActionsPanel.init(actionPanelBottomLayout, this.actions);
        }
    }

    /**
     * Restores one state in priority order: emoji, then actions panel, then keyboard; for example,
     * if only the keyboard was open, both panels are hidden and the keyboard is shown again.
     */
    public void onConfigurationChanged() {
        if (isEmojiShow) {
            showEmojiLayout();
        } else if (isActionPanelShow) {
            showActionPanelLayout();
        } else if (isKeyboardShow) {
            hideEmojiLayout(true);
            hideActionPanelLayout(true);
        } else {
            hideEmojiLayout(false);
            hideActionPanelLayout(false);
        }
    }

    private void addActionPanelLayout() {
        // Inflating with the bottom layout as root attaches the panel to it, so it can then be
        // found by id.
        View.inflate(fragment.getContext(), R.layout.ysf_message_activity_actions_layout, messageActivityBottomLayout);
        actionPanelBottomLayout = messageActivityBottomLayout.findViewById(R.id.actionsLayout);
        actionPanelBottomLayout.setBackgroundColor(bgColor);   //更多背景色
        ActionsPanel.init(actionPanelBottomLayout, actions);
    }

    private void hideActionPanelLayout(boolean showKeyboard) {
        if (actionPanelBottomLayout != null) {
            // Listeners hear false only when a visible panel closes, so repeated hides send no
            // extra callbacks.
            if (isActionPanelShow) {
                callbackToHideAction.callback(false);
            }
            isActionPanelShow = false;
            actionPanelBottomLayout.setVisibility(View.GONE);
            if (showKeyboard) {
                showKeyboard();
            }
        }
    }

    private void hideEmojiLayout(boolean showKeyboard) {
        // This guard is what lets the emoji toggle treat a missing picker as hidden.
        if (emoticonPickerView != null) {
            isEmojiShow = false;
            emoticonPickerView.setVisibility(View.GONE);
            emoticonContainer.setVisibility(View.GONE);
            if (showKeyboard) {
                showKeyboard();
            }
        }
    }

    private void hideKeyboard() {
        isKeyboardShow = false;
        KeyboardUtils.hideKeyboard(messageEditText);
    }

    public void setHideActionListener(CallbackToHideAction callbackToHideAction) {
        this.callbackToHideAction = callbackToHideAction;
    }

    private void showActionPanelLayout() {
        isActionPanelShow = true;
        // The flag and callback come before the lazy inflate, so listeners learn the panel is
        // opening even on first use.
        callbackToHideAction.callback(true);
        if (actionPanelBottomLayout == null) {
            addActionPanelLayout();
        }
        // Closing the emoji picker and keyboard first leaves the actions panel as the only open
        // area.
        hideEmojiLayout(false);
        hideKeyboard();
        actionPanelBottomLayout.setVisibility(View.VISIBLE);
    }

    private void showEmojiLayout() {
        isEmojiShow = true;
        // Showing emoji leaves audio mode, and focusing the edit text below keeps it the target
        // for picked emoticons.
        showAudioLayout(false);
        hideKeyboard();
        hideActionPanelLayout(false);
        messageEditText.requestFocus();
        emoticonPickerView.setVisibility(View.VISIBLE);
        emoticonContainer.setVisibility(View.VISIBLE);
        emoticonPickerView.show(listener);
    }

    private void showKeyboard() {
        isKeyboardShow = true;
        KeyboardUtils.showKeyboard(messageEditText);
    }

    /**
     * true swaps the edit area and the audio switch button for the record button and the text
     * switch button; false swaps them back.
     */
    private void showAudioLayout(boolean show) {
        audioRecordBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        ysfFlEditAndEmojiParent.setVisibility(show ? View.GONE : View.VISIBLE);
        textSwitchButton.setVisibility(show ? View.VISIBLE : View.GONE);
        audioSwitchButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Clamps the height, then saves it only if it differs from the stored value, returning whether
     * it changed; at 3x density, 1500px clamps to 1140px, and if 900px was stored then 1140px is
     * saved and true is returned.
     */
    static boolean setKeyboardHeight(int height) {
        height = Math.min(height, maxBottomHeight);
        height = Math.max(height, minBottomHeight);
        // The minimum height is the default when nothing has been stored yet.
        int lastHeight = UnicornPreferences.getKeyboardHeight(minBottomHeight);
        if (lastHeight != height) {
            lastKeyboardHeight = height;
            UnicornPreferences.setKeyboardHeight(height);
        }
        return lastHeight != height;
    }

    /**
     * Loads from preferences only while the cache is still 0, then serves the cached value.
     */
    private static int getKeyboardHeight() {
        if (lastKeyboardHeight == 0) {
            lastKeyboardHeight = UnicornPreferences.getKeyboardHeight(minBottomHeight);
        }
        return lastKeyboardHeight;
    }

    /**
     * Clamps again, since the cached or stored value is not guaranteed to lie inside the bounds.
     */
    static int getValidBottomHeight() {
        int bottomHeight = getKeyboardHeight();
        bottomHeight = Math.max(minBottomHeight, bottomHeight);
        bottomHeight = Math.min(maxBottomHeight, bottomHeight);
        NimLog.ui("getValidBottomHeight:" + bottomHeight);
        return bottomHeight;
    }

    /**
     * Reads the cached field directly without loading it, so before any load or set this returns 0
     * minus 40dp.
     */
    public static int getEmotionPagerHeight() {
        return lastKeyboardHeight - ScreenUtils.dp2px(40);
    }

    /**
     * Hides the keyboard and, only when an SDK event factory is configured and the permission is
     * missing, gives event 5 a chance to handle the request first.
     */
    public void showAudioRecordView() {
        hideKeyboard();
        if (UnicornImpl.getOptions().sdkEvents != null &&
                UnicornImpl.getOptions().sdkEvents.eventProcessFactory != null &&
                !PermissionReq.hasPermissions(fragment.getContext(), Manifest.permission.RECORD_AUDIO)) {
            // permission request event
            UnicornEventBase eventBase = UnicornImpl.getOptions().sdkEvents.eventProcessFactory.eventOf(5);
            if (eventBase != null) {
                List<String> permissions = Arrays.asList(Manifest.permission.RECORD_AUDIO);
                RequestPermissionEventEntry entry = new RequestPermissionEventEntry();
                // audio recording scene
                entry.setScenesType(8);
                entry.setPermissionList(permissions);
                eventBase.onEvent(entry, fragment.getContext(), new EventCallback() {
                    @Override
                    public void onProcessEventSuccess(Object data) {
                        checkPermissionAndRecord();
                    }

                    @Override
                    public void onNotPorcessEvent() {
                        checkPermissionAndRecord();
                    }

                    @Override
                    public void onPorcessEventError() {
                        checkPermissionAndRecord();
                    }

                    // The host blocked the request, so only a toast shows and no runtime
                    // permission request is made.
                    @Override
                    public void onInterceptEvent() {
                        ToastUtil.showToast(R.string.ysf_no_permission_send_audio);
                    }
                });
            } else {
                // No handler for this event, so the runtime permission request runs directly.
                checkPermissionAndRecord();
            }
        } else {
            checkPermissionAndRecord();
        }
    }

    /**
     * On grant, both panels close without reopening the keyboard and the record button replaces
     * the text input; on denial only a toast is shown.
     */
    private void checkPermissionAndRecord() {
        PermissionReq.with(fragment)
                .permissions(Manifest.permission.RECORD_AUDIO)
                .result(new PermissionReq.Result() {
                    @Override
                    public void onGranted() {
                        hideEmojiLayout(false);
                        hideActionPanelLayout(false);
                        showAudioLayout(true);
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(R.string.ysf_no_permission_send_audio);
                    }
                })
                .request();
    }

    /**
     * Leaves audio mode and closes both panels; when showKeyboard is true the keyboard is
     * requested by each hide as well as below.
     */
    public void showEditor(boolean showKeyboard) {
        showAudioLayout(false);
        hideEmojiLayout(showKeyboard);
        hideActionPanelLayout(showKeyboard);
        messageInputLayout.setVisibility(View.VISIBLE);
        if (showKeyboard) {
            showKeyboard();
        }
    }

    public void toggleActionPanelLayout() {
        // A panel that was never inflated counts as hidden, so the first toggle inflates and shows
        // it.
        if (actionPanelBottomLayout == null || actionPanelBottomLayout.getVisibility() == View.GONE) {
            showActionPanelLayout();
        } else {
            hideActionPanelLayout(true);
        }
    }

    public void toggleEmojiLayout() {
        // A missing or hidden picker opens it; otherwise it closes and the keyboard returns.
        if (emoticonPickerView == null || emoticonPickerView.getVisibility() == View.GONE) {
            showEmojiLayout();
        } else {
            hideEmojiLayout(true);
        }
    }

    /**
     * Called with true when the actions panel opens and with false when a visible panel closes.
     */
    interface CallbackToHideAction {
        void callback(boolean show);
    }
}
