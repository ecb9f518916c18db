/*
 * Turns each action on the send panel's input bar into a Callback report, and the emoji and photo
 * buttons also into a panel state change on the ISendPanelManager. The send button is enabled only
 * while the trimmed text is not empty. That is checked once when the listeners are set and again
 * on each text change. onContentChanged fires on the first edit only, until
 * resetIsContentChange(false) allows it again. update keeps the emoji icon in step with the
 * manager's state.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.velmefen.seeyou.community.ui.util.AppInfoUtils;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.period.base.R;

/**
 * The send panel's pop-up input bar: the comment edit text, the anonymous check box, the emoji and
 * photo buttons and the send button. Its views come from the layout that holds it; each reports to
 * the Callback given to init.
 */
public class PopBottomBar extends SendPanelModule {
    private EditText commentEdit;
    private View sendButton;
    private ImageView emojiIcon;
    private ImageView photoIcon;
    private AppCompatCheckBox checkBox;
    private Callback callback;
    /** Set after the first change is reported, so onContentChanged fires once until reset. */
    private boolean contentChanged;

    public interface Callback {
        void onAnonymousChanged(boolean isAnonymous);

        void onEmojiClick();

        void onContentChanged();

        void onPhotoClick();

        void onSend(String content, boolean isAnonymous);
    }

    public PopBottomBar(Context context) {
        super(context);
    }

    public PopBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PopBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The callback is stored before super.init. The listeners read the field when an event
     * happens, so a null callback only silences the reports; panel states still change.
     */
    public void init(ISendPanelManager manager, Callback callback) {
        this.callback = callback;
        super.init(manager);
    }

    @Override
    protected void initViews() {
        // The layout must hold R.id.etContent, since commentEdit is used without a null check;
        // each use of the other views checks for null first.
        commentEdit = (EditText) findViewById(R.id.etContent);
        sendButton = findViewById(R.id.btn_send);
        emojiIcon = (ImageView) findViewById(R.id.iv_emoji);
        photoIcon = (ImageView) findViewById(R.id.iv_photo);
        checkBox = (AppCompatCheckBox) findViewById(R.id.cb_anonymous);
    }

    @Override
    protected void onInit(final ISendPanelManager manager) {
        if (sendButton != null) {
            sendButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // The raw text is sent untrimmed. Trimming only decides whether the button
                        // is enabled.
                        callback.onSend(commentEdit.getText().toString(), isAnonymous());
                    }
                }
            });
            // The initial enabled state comes from any text already in the box. For example, "  "
            // trims to empty and leaves the button disabled.
            sendButton.setEnabled(!TextUtils.isEmpty(commentEdit.getText().toString().trim()));
        }
        if (emojiIcon != null) {
            emojiIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onEmojiClick();
                    }
                    // Pressing emoji while the emoji panel is up goes back to the input state.
                    // Otherwise the door switch chooses switchPanel over setPanelState to open the
                    // emoji panel.
                    if (manager.getState() == ISendPanelManager.STATE_EMOJI) {
                        manager.setPanelState(ISendPanelManager.STATE_INPUT);
                    } else if (AppInfoUtils.isSwitchPanelEnabled()) {
                        manager.switchPanel(ISendPanelManager.STATE_EMOJI, false, true);
                    } else {
                        manager.setPanelState(ISendPanelManager.STATE_EMOJI);
                    }
                }
            });
        }
        if (photoIcon != null) {
            photoIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onPhotoClick();
                    }
                    // Whether or not a callback is set, the photo button moves the manager to
                    // STATE_PANEL after the click is reported.
                    manager.setPanelState(ISendPanelManager.STATE_PANEL);
                }
            });
        }
        if (checkBox != null) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (callback != null) {
                        // This reports each toggle, while send reads isChecked on its own at click
                        // time.
                        callback.onAnonymousChanged(isChecked);
                    }
                }
            });
        }
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-evaluates the button. Typing "a" enables it, and deleting back
                // to " " disables it again.
                if (sendButton != null) {
                    sendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
                }
                // Typing "ab" reports once, on the "a"; the "b" is not reported.
                if (callback != null && !contentChanged) {
                    contentChanged = true;
                    callback.onContentChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private boolean isAnonymous() {
        // A layout without the check box always sends as not anonymous.
        return checkBox != null && checkBox.isChecked();
    }

    public EditText getCommentEdit() {
        return commentEdit;
    }

    public AppCompatCheckBox getAppCompatCheckBox() {
        return checkBox;
    }

    /** Passing false lets the next text change report onContentChanged again. */
    public void resetIsContentChange(boolean changed) {
        // Passing true stops the next change from being reported.
        contentChanged = changed;
    }

    public void enablePhoto(boolean enable) {
        if (photoIcon != null) {
            // GONE rather than INVISIBLE, so the bar closes the gap the photo button leaves.
            photoIcon.setVisibility(enable ? VISIBLE : GONE);
        }
    }

    /** The emoji button shows the keyboard icon while the emoji panel is up. */
    @Override
    public void update() {
        super.update();
        // Before init gives the bar a manager there is no state to read, so the icon keeps
        // whatever it shows.
        if (emojiIcon == null || manager == null) {
            return;
        }
        // Any state but STATE_EMOJI shows the expression icon.
        SkinManager.getInstance().setDrawable(emojiIcon, manager.getState() == ISendPanelManager.STATE_EMOJI
                ? R.drawable.newbbs_icon_publish_keyb : R.drawable.communityui_tab_icon_expression_default);
    }
}
