/*
 * Builds a reply bar docked at the bottom of this view, with an edit box, a send button and an
 * emoji panel, and keeps the soft keyboard and emoji panel from showing at once. Visibility drives
 * the behaviour: the overridden setVisibility focuses the edit box and raises the keyboard when
 * showing, and closes the emoji panel and keyboard when hiding. The keyboard can only be toggled,
 * so the keyboard listener and the two keyboard helpers share the keyboardVisible flag, and a
 * toggle happens only when the wanted state differs. Tapping outside the bar dismisses it unless
 * alwaysVisible is set, and the send button passes the text to the listener.
 */
package com.oblatia.framework.ui.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class ReplyEditView extends FrameLayout {

    private EditText editText;
    private TextView sendView;
    private View container;
    private ImageView emojiButton;
    private EmojiLayout emojiLayout;
    private OnReplyEditViewListener listener;
    private InputMethodManager inputMethodManager;
    /**
     * Last known keyboard state, written by the visibility listener and by both keyboard helpers,
     * and checked together with the library's live check before any toggle.
     */
    private boolean keyboardVisible;
    /**
     * When true, dismiss does nothing and showing the bar does not raise the keyboard.
     */
    private boolean alwaysVisible;

    public ReplyEditView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public ReplyEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReplyEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReplyEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * Toggles only when both the flag and the live check say the keyboard is up, since toggling a
     * closed keyboard would open it; the flag ends false either way.
     */
    private void hideKeyboardIfShown() {
        if (keyboardVisible && KeyboardVisibilityEvent.isKeyboardVisible((Activity)getContext())) {
            keyboardVisible = false;
            toggleSoftInput();
        } else {
            keyboardVisible = false;
        }
    }

    private void initViews() {
        // Inflated with no parent, then added with full width and wrap-content height; gravity is
        // set afterwards because addView creates the FrameLayout params it edits.
        container = ViewFactory.from(getContext()).getLayoutInflater().inflate(R.layout.layout_edit_reply, null);
        // A clickable bar takes taps on itself, so only taps on the surrounding area reach this
        // view's dismissing click listener.
        container.setClickable(true);
        SkinManager.getInstance().setDrawableBackground(container, R.drawable.apk_all_spreadkuang);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams layoutParams = (LayoutParams)container.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        container.setLayoutParams(layoutParams);

        editText = (EditText)container.findViewById(R.id.editReply);
        editText.setVisibility(VISIBLE);
        SkinManager.getInstance().setDrawableBackground(editText, R.drawable.input_edit_bg);
        sendView = (TextView)container.findViewById(R.id.tvSend);
        emojiButton = (ImageView)container.findViewById(R.id.ivEmoji);
        SkinManager.getInstance().setDrawable(emojiButton, R.drawable.btn_emoji_selector);
        emojiLayout = (EmojiLayout)container.findViewById(R.id.emojiLayout);
        emojiLayout.setEtContent(editText);
        // setActivity needs the context to be an Activity; if this throws, the stack trace is
        // printed and setup goes on.
        try {
            emojiLayout.setActivity((Activity)getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (emojiLayout != null) {
            SkinManager.getInstance().setDrawableBackground(emojiLayout.getEmojiView(), R.drawable.apk_all_white);
        }
        // The photo button and reply label in the inflated layout are hidden for this view.
        container.findViewById(R.id.ivPhoto).setVisibility(GONE);
        container.findViewById(R.id.tvReply).setVisibility(GONE);
        // Listeners are bound last because they use the child views found above.
        bindListeners();
    }

    private void bindListeners() {
        // Keeps keyboardVisible in step with keyboard changes that do not go through
        // toggleSoftInput.
        KeyboardVisibilityEvent.setEventListener((Activity)getContext(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                keyboardVisible = visible;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sendView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSend(editText.getText());
                }
            }
        });
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel closes the keyboard first and shows the panel 100 ms later,
                // giving the keyboard time to go away.
                if (emojiLayout.isEmojiViewShowing()) {
                    emojiLayout.hide(false);
                } else {
                    hideKeyboardIfShown();
                    emojiLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiLayout.show();
                        }
                    }, 100);
                }
            }
        });
        emojiLayout.setOnEmojiViewShowListener(new EmojiLayout.OnEmojiViewShowListener() {
            @Override
            public void onEmojiViewShow() {
            }

            @Override
            public void onEmojiViewHide() {
                // The keyboard returns 80 ms after the panel closes, and only if the bar is still
                // visible, so a panel closed while the bar is being hidden leaves the keyboard
                // shut.
                emojiLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShow()) {
                            showKeyboardIfHidden();
                        }
                    }
                }, 80);
            }
        });
    }

    private void showKeyboardIfHidden() {
        // Mirror of hideKeyboardIfShown: toggles only when both the flag and the live check say
        // the keyboard is down, and the flag ends true either way.
        if (!keyboardVisible && !KeyboardVisibilityEvent.isKeyboardVisible((Activity)getContext())) {
            keyboardVisible = true;
            toggleSoftInput();
        } else {
            keyboardVisible = true;
        }
    }

    private void toggleSoftInput() {
        try {
            // The input method manager is fetched on the first toggle and reused afterwards.
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            // This flips the keyboard's current state rather than setting it, which is why both
            // helpers check state before calling it.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void dismiss() {
        // An always-visible bar ignores dismiss, including taps outside it.
        if (alwaysVisible) {
            return;
        }
        setVisibility(GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public EmojiLayout getEmojiLayout() {
        return emojiLayout;
    }

    public ImageView getIvEmoji() {
        return emojiButton;
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Turning this on shows the bar at once; turning it off leaves the current visibility as it
     * is.
     */
    public void setEnableAlwayVisibility(boolean visibility) {
        alwaysVisible = visibility;
        if (alwaysVisible) {
            show();
        }
    }

    public void setOnReplyEditViewListener(OnReplyEditViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, including INVISIBLE, ends as GONE.
        if (visibility == VISIBLE) {
            super.setVisibility(visibility);
            editText.setFocusable(true);
            // The cursor goes to the start of the text before focus is requested.
            editText.setSelection(0);
            editText.setEnabled(true);
            editText.requestFocus();
            // An always-visible bar takes focus but leaves the keyboard alone.
            if (!alwaysVisible) {
                showKeyboardIfHidden();
            }
        } else {
            // The emoji panel and keyboard are closed before the bar leaves the layout.
            emojiLayout.hide(false);
            hideKeyboardIfShown();
            super.setVisibility(GONE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public interface OnReplyEditViewListener {
        /**
         * Receives the edit box's own Editable when send is tapped, even if it is empty; clearing
         * it is left to the implementer.
         */
        void onSend(Editable text);
    }
}
