/*
 * Shows a message as a centred text label with no avatar, using text from getDisplayText, which
 * subclasses override to supply other text. At inflation the optional UI customization can set the
 * label's size and colour. Each bind hides the label when the text is empty; otherwise it builds
 * emoticon and @-tag spans and makes links clickable.
 */
package com.qiyukf.nim.uikit.session.viewholder;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.qiyukf.nim.uikit.session.emoji.MoonUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.UICustomization;

public class MsgViewHolderNotification extends MsgViewHolderBase {

    private TextView notificationTextView;

    @Override
    protected int getContentResId() {
        return R.layout.ysf_message_item_notification;
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = (TextView) view.findViewById(R.id.ysf_message_item_notification_label);
        UICustomization customization = UnicornImpl.getOptions().uiCustomization;
        // Size applies only when positive and colour only when non-zero, so zero in either field
        // keeps the layout's own styling.
        if (customization != null) {
            if (customization.tipsTextSize > 0) {
                notificationTextView.setTextSize(customization.tipsTextSize);
            }
            if (customization.tipsTextColor != 0) {
                notificationTextView.setTextColor(customization.tipsTextColor);
            }
        }
    }

    @Override
    protected void bindContentView() {
        // getDisplayText is called again on the next line, so an override should return the same
        // text on both calls.
        if (TextUtils.isEmpty(getDisplayText())) {
            notificationTextView.setVisibility(View.GONE);
        } else {
            notificationTextView.setVisibility(View.VISIBLE);
            handleTextNotification(getDisplayText());
        }
    }

    /**
     * Override point for subclasses; by default it is the raw message content.
     */
    protected String getDisplayText() {
        return message.getContent();
    }

    private void handleTextNotification(String text) {
        // The session id scopes the @-tag matching to this conversation.
        MoonUtil.matchEmoticonAndATags(context, notificationTextView, text, message.getSessionId());
        // Without a LinkMovementMethod the link spans would show but not respond to taps.
        notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean showAvatar() {
        return false;
    }

}
