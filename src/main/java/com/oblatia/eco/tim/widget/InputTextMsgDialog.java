package com.oblatia.eco.tim.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.oblatia.ecobase.R;

/**
 * The live room's comment box: a line to type in and a send button at the bottom of the screen.
 * Sending hands the trimmed text to the listener and closes the box; an empty text is not sent.
 */
public class InputTextMsgDialog extends Dialog {

    /** Told the text the user sent, and whether it goes out as a barrage. */
    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }

    private EditText messageText;
    private OnTextSendListener onTextSendListener;
    private String hintText;

    public InputTextMsgDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text_msg);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        messageText = (EditText) findViewById(R.id.et_input_message);
        Button sendButton = (Button) findViewById(R.id.btn_send_message);
        if (hintText != null) {
            messageText.setHint(hintText);
        }
        sendButton.setOnClickListener(v -> send());
        messageText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send();
                return true;
            }
            return false;
        });
    }

    private void send() {
        String msg = messageText.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (onTextSendListener != null) {
            onTextSendListener.onTextSend(msg, false);
        }
        messageText.setText("");
        dismiss();
    }

    public void setOnTextSendListener(OnTextSendListener listener) {
        this.onTextSendListener = listener;
    }

    public void setHintText(String hint) {
        this.hintText = hint;
        if (messageText != null) {
            messageText.setHint(hint);
        }
    }
}
