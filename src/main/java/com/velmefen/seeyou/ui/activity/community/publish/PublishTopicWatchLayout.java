package com.velmefen.seeyou.ui.activity.community.publish;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velmefen.seeyou.ui.activity.community.common.LayoutHeightChangedHandler;

/**
 * The publish screen's root, watching its own height to tell the keyboard opening (the layout
 * shrinks) and closing. The input bar shows while the keyboard or the emoji panel is up; the
 * preview bar otherwise. The bars and the emoji panel size themselves by these flags.
 */
public class PublishTopicWatchLayout extends LinearLayout {

    public interface OnKeyboardStatusChangeListener {
        void onKeyboardStatusChange(boolean visible);
    }

    private boolean keyboardShowing;
    private boolean emojiPanelShowing;
    private LayoutHeightChangedHandler heightChangedHandler;
    private OnKeyboardStatusChangeListener keyboardStatusChangeListener;
    private RichEditText richEditText;

    public PublishTopicWatchLayout(Context context) {
        super(context);
        init();
    }

    public PublishTopicWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        if (getContext() instanceof Activity) {
            heightChangedHandler = new LayoutHeightChangedHandler((Activity) getContext());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int diff = heightChangedHandler == null ? 0 : heightChangedHandler.getHeightChange(MeasureSpec.getSize(heightMeasureSpec));
        if (diff != 0) {
            keyboardShowing = diff > 0;
            if (keyboardShowing) {
                emojiPanelShowing = false;
            }
            if (keyboardStatusChangeListener != null) {
                keyboardStatusChangeListener.onKeyboardStatusChange(keyboardShowing);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnKeyboardStatusChangeListener(OnKeyboardStatusChangeListener listener) {
        this.keyboardStatusChangeListener = listener;
    }

    public void setRichEditText(RichEditText richEditText) {
        this.richEditText = richEditText;
    }

    public RichEditText getRichEditText() {
        return richEditText;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    public boolean isEmojiPanelShowing() {
        return emojiPanelShowing;
    }

    public void setShowEmojiPanel(boolean show) {
        emojiPanelShowing = show;
        requestLayout();
    }

    /** The input bar (over the keyboard or the emoji panel) is what shows now. */
    public boolean isInputMode() {
        return keyboardShowing || emojiPanelShowing;
    }
}
