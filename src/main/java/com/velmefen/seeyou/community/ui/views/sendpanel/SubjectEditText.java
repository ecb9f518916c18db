/*
 * EditText that tracks topic tags written as #title#. When a single '#' is typed, and tags are
 * enabled, it marks a topic as pending and tells the listener. A topic chosen elsewhere arrives as
 * a ChooseHotSubjectEvent over EventBus and is only stored. It is inserted at the cursor on the
 * next window-focus gain, and only if the view's Integer tag equals pageCode and the combined
 * width stays within maxLength. The view registers with EventBus and as its own TextWatcher when
 * built, so onDestroy must be called to undo both and drop queued update messages.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.community.ui.OnDestroyListener;
import com.velmefen.seeyou.ui.activity.community.event.ChooseHotSubjectEvent;
import com.velmefen.seeyou.ui.activity.community.model.HotSubjectModel;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支持插入话题的自定义EditText。
 */
public class SubjectEditText extends EditText implements OnDestroyListener, TextWatcher {
    /**
     * %1$d is filled with maxLength when a topic would exceed the limit.
     */
    public static final String TOAST_COMMENT_MSG = "评论最多%1$d字";
    public static final String SUBJECT_TAG = "#";
    /**
     * what-code of the delayed message posted by scheduleUpdate and handled by MyHandle.
     */
    private static final int MSG_UPDATE = 1;

    private final String logTag = "SubjectEditText";
    private final String subjectRegex = "[#]";
    /**
     * Wraps a title in '#' marks plus a trailing space, e.g. "abc" becomes "#abc# ".
     */
    private final String subjectFormat = "#%1$s# ";

    private OnTextChangedListener textChangedListener;
    private MyHandle updateHandler;

    /**
     * Set in beforeTextChanged and cleared when onTextChanged sees a one-character insertion, so
     * each edit is examined at most once.
     */
    private boolean textChangePending;
    /**
     * True from a typed '#' until a focus gain with no event waiting; it makes insertSubject drop
     * the leading '#'.
     */
    private boolean subjectPending;
    /**
     * Text length just before the current edit, compared in onTextChanged to detect growth.
     */
    private int lastTextLength;
    private int maxLength;
    private int pageCode; // 与控件tag比对，决定是否处理ChooseHotSubjectEvent
    /**
     * True only between a DEL key-down and its key-up; any other key-down clears it.
     */
    private boolean deleteKeyPressed;

    private List<String> subjectTitles = new ArrayList<>();
    /**
     * Keyed by subject_title, so a repeated title keeps only the last model put.
     */
    private Map<String, HotSubjectModel> subjectModels = new HashMap<>();
    /**
     * Latest chosen topic waiting for focus; a newer event overwrites an older one not yet
     * inserted.
     */
    private ChooseHotSubjectEvent pendingSubjectEvent;
    private boolean subjectTagEnabled = true; // 是否支持插入话题

    public SubjectEditText(Context context) {
        super(context);
        initialize();
    }

    public SubjectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SubjectEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        EventBus.getDefault().register(this);
        addTextChangedListener(this);
        // A plain Handler binds to the Looper of the thread that constructs the view.
        updateHandler = new MyHandle();
    }

    private boolean isPageCodeMatched() {
        // A null or non-Integer tag counts as 0, so with the default pageCode of 0 an untagged
        // view matches.
        int tagPage = 0;
        if (getTag() instanceof Integer) {
            tagPage = (Integer) getTag();
        }
        return pageCode == tagPage;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        try {

            if (!StringUtils.isNullOrEmpty(arg0.toString())) {
                if (deleteKeyPressed) {
                    return;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Length before the change; onTextChanged uses it to tell insertions from deletions.
        lastTextLength = s.length();
        textChangePending = true;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }

    public List<HotSubjectModel> getSubjects() {

        // Builds fresh models per title with id 0, then copies subject_id from subjectModels when
        // that title is known; other fields stay at defaults.
        List<HotSubjectModel> subjects = new ArrayList<HotSubjectModel>();

        for (String title : subjectTitles) {
            HotSubjectModel subjectToSend = new HotSubjectModel();
            subjectToSend.subject_id = 0;
            subjectToSend.subject_title = title;

            HotSubjectModel fullSubject = subjectModels.get(title);
            if (fullSubject != null) {
                subjectToSend.subject_id = fullSubject.subject_id;
            }
            subjects.add(subjectToSend);
        }
        return subjects;
    }

    public void insertSubject(HotSubjectModel model) {
        if (model == null) {
            return;
        }
        // Stored before the cursor check, so the model is kept even when nothing is inserted.
        subjectModels.put(model.subject_title, model);

        // 获取光标所在位置
        int selectionStart = getSelectionStart();
        Editable editable = getText();
        // getSelectionStart is -1 when there is no cursor; then the text is left unchanged.
        if (selectionStart >= 0) {
            // If the user already typed '#', its first character is dropped to avoid doubling it,
            // e.g. "#" plus "abc# " from "#abc# " gives "#abc# ".
            if (subjectPending) {
                editable.insert(selectionStart, model.displayName.substring(1));
            } else {
                editable.insert(selectionStart, model.displayName);
            }
            setSelection(getSelectionStart());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseHotSubjectEvent(ChooseHotSubjectEvent event) {
        // Empty names are ignored; valid events are only stored here, and insertion waits for
        // onWindowFocusChanged.
        if (TextUtils.isEmpty(event.getName())) {
            return;
        }

        pendingSubjectEvent = event;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        removeTextChangedListener(this);
        if (updateHandler != null) {
            // Removing queued MSG_UPDATE messages first keeps a pending update from running after
            // teardown.
            updateHandler.removeMessages(MSG_UPDATE);
            updateHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Recomputed on every key-down, so the flag reflects only the most recent key.
        deleteKeyPressed = keyCode == KeyEvent.KEYCODE_DEL;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DEL) {
            Editable editable = getText();
            // Each DEL release schedules a subject update for the current text.
            scheduleUpdate(editable);
        }
        deleteKeyPressed = false;
        return super.onKeyUp(keyCode, event);
    }

    private void scheduleUpdate(Editable editable) {
        // Debounce: an earlier queued update is removed, so only one fires, 500 ms after the last
        // DEL release.
        updateHandler.removeMessages(MSG_UPDATE);
        Message msg = new Message();
        msg.what = MSG_UPDATE;
        msg.obj = editable;

        updateHandler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        try {
            // Counts only single-character growth, e.g. "hi" to "hi#": lastTextLength 2, length 3,
            // count 1, start 2, so typed is "#"; a two-character paste (count 2) is ignored.
            boolean inserted = s.length() > lastTextLength && count == 1;
            if (inserted && textChangePending) {
                textChangePending = false;
                String typed = s.subSequence(start, start + 1).toString();

                // With tags disabled through setIsSupportSubjectTag(false), a '#' neither sets
                // subjectPending nor calls the listener.
                if (SUBJECT_TAG.equals(typed) && subjectTagEnabled) {
                    subjectPending = true;
                    textChangedListener.onSubjectTagTyped(true);
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {

        super.onWindowFocusChanged(hasWindowFocus);

        if (isPageCodeMatched() && hasWindowFocus) {
            //如果有话题插入
            if (pendingSubjectEvent != null && !StringUtils.isNullOrEmpty(pendingSubjectEvent.getName())) {
                HotSubjectModel temp = new HotSubjectModel();
                temp.subject_id = pendingSubjectEvent.getId();
                temp.subject_title = pendingSubjectEvent.getName();
                temp.displayName = String.format(subjectFormat, temp.subject_title);
                // Width measured with Helper.getTextWidth; if text plus the formatted tag exceeds
                // maxLength, a toast shows and the method returns with the event still stored, so
                // the next focus gain tries again.
                if (Helper.getTextWidth(getText().toString()) + Helper.getTextWidth(temp.displayName) > maxLength) {
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), String.format(TOAST_COMMENT_MSG, maxLength));
                    return;
                }
                insertSubject(temp);
                // Cleared only after a successful insert.
                pendingSubjectEvent = null;

            }

        }
        // Runs after a successful insert too, since the event is then null, so subjectPending
        // resets once the topic is in place.
        if (isPageCodeMatched() && hasWindowFocus && pendingSubjectEvent == null) {
            subjectPending = false;

        }
    }

    private void updateSubjects(Editable editable) {
    }

    public void setIsSupportSubjectTag(boolean isSupportSubjectTag) {
        this.subjectTagEnabled = isSupportSubjectTag;
    }

    public void setPageCode(int pageCode) {
        this.pageCode = pageCode;
    }

    public void setSubjects(List<HotSubjectModel> subjects) {
        // The map is replaced, not merged: a null or empty list leaves it empty, and a repeated
        // title keeps the last model.
        subjectModels.clear();
        if (subjects != null && subjects.size() > 0) {
            for (HotSubjectModel model : subjects) {
                subjectModels.put(model.subject_title, model);
            }

        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    public void setTextChangedListener(int maxLength, OnTextChangedListener textChangedListener) {
        // maxLength stays 0 until this is called, and it is the bound that topic insertion in
        // onWindowFocusChanged is checked against.
        this.maxLength = maxLength;
        this.textChangedListener = textChangedListener;
    }

    private class MyHandle extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only MSG_UPDATE is handled; its obj is the Editable passed to scheduleUpdate.
            if (msg.what == MSG_UPDATE) {
                updateSubjects((Editable) msg.obj);
            }
        }
    }

    /**
     * Receives true each time a '#' is typed while tags are enabled.
     */
    public interface OnTextChangedListener {
        void onSubjectTagTyped(boolean subjectTagTyped);
    }
}
