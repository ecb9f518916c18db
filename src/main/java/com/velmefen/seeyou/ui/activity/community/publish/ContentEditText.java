/*
 * EditText for post content that turns emoji codes in any non-empty text it is given into 22dp
 * emoji images, and reports every cursor or selection move to an optional listener set through
 * setSelectionChangedListener.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.sdk.core.DeviceUtils;

@SuppressLint("AppCompatCustomView")
public class ContentEditText extends EditText {
    public ContentEditText(Context context) {
        super(context);
    }

    public ContentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TextView's one-argument setText also ends up here, so plain setText calls get emoji
     * conversion too.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Empty or null text skips conversion and goes straight to the superclass, so clearing the
        // field never reaches EmojiConversionUtil.
        if (TextUtils.isEmpty(text)) {
            super.setText(text, type);
            return;
        }
        // 设置表情
        int emojiSize = DeviceUtils.dpToPx(getContext(), 22.0f);
        // toString drops any spans on the incoming CharSequence before conversion.
        String content = text.toString();
        CharSequence smileContent = EmojiConversionUtil.getInstance().createSizedEmojiText(
                getContext().getApplicationContext(), content, emojiSize, emojiSize);
        super.setText(smileContent, type);
    }

    private OnSelectionChangedListener selectionListener;

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // No listener may be set yet, including for calls made while the superclass is still being
        // constructed, so null is checked on every call.
        if (selectionListener != null) {
            selectionListener.onSelectionMoved(selStart, selEnd);
        }
    }

    public void setSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    public interface OnSelectionChangedListener {
        void onSelectionMoved(int selStart, int selEnd);
    }
}
