/*
 * Renders a text message in a bubble whose background, text colour, link colour and text size come
 * from the optional UI customization. Where a value is not customized it falls back to bundled
 * drawables and to black or white text. Inflation caches the body's padding and installs a
 * ClickMovementMethod as its touch listener. Each bind applies side-dependent styling, builds the
 * spanned text, then shows or hides an action button. The order matters: setStyle sets the text
 * colour before linkColor reads it, and setWebButtonUI runs last so its background can replace the
 * one setStyle chose.
 */
package com.qiyukf.nim.uikit.session.viewholder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.nim.uikit.session.emoji.MoonUtil;
import com.qiyukf.nim.uikit.session.helper.ClickMovementMethod;
import com.qiyukf.nim.uikit.session.helper.CustomURLSpan;
import com.qiyukf.nim.uikit.session.helper.SpanUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.session.SessionHelper;
import com.qiyukf.unicorn.uicustom.UIConfigManager;

import org.json.JSONObject;

public class MsgViewHolderText extends MsgViewHolderBase {

    protected TextView bodyTextView;
    private TextView tvNimMessageItemUrlButton;
    private LinearLayout llNimMessageItemTextParent;
    private TextView tvNimMessageItemUrlLine;
    private String webJumpUrl;
    protected ClickMovementMethod clickMovementMethod = null;
    /**
     * The body's padding as inflated, kept so setWebButtonUI can restore it on every bind after it
     * may have been overwritten.
     */
    private int bodyPaddingLeft, bodyPaddingTop, bodyPaddingRight, bodyPaddingBottom;
    protected ImageView messageItemRichGif;
    protected ImageView ivMessageItemRichPic;
    @Override
    protected int getContentResId() {

        return R.layout.ysf_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = (TextView) findViewById(R.id.nim_message_item_text_body);
        bodyPaddingLeft = bodyTextView.getPaddingLeft();
        bodyPaddingTop = bodyTextView.getPaddingTop();
        bodyPaddingRight = bodyTextView.getPaddingRight();
        bodyPaddingBottom = bodyTextView.getPaddingBottom();
        tvNimMessageItemUrlButton = (TextView) findViewById(R.id.tv_nim_message_item_url_button);
        llNimMessageItemTextParent = (LinearLayout) findViewById(R.id.ll_nim_message_item_text_parent);
        tvNimMessageItemUrlLine = (TextView) findViewById(R.id.tv_nim_message_item_url_line);
        messageItemRichGif = (ImageView) findViewById(R.id.message_item_rich_gif);
        clickMovementMethod = ClickMovementMethod.newInstance();
        // Installed as a touch listener, not a movement method, so body touches reach it directly;
        // subclasses reach it through the protected field.
        bodyTextView.setOnTouchListener(clickMovementMethod);
        ivMessageItemRichPic = (ImageView) findViewById(R.id.iv_message_item_rich_pic);
        // Runs after bodyTextView is found and looks up the same view id again.
        setTextSize();
    }

    @Override
    protected void bindContentView() {
        setStyle();
        setText(bodyTextView);
        setWebButtonUI();
    }

    /**
     * Colour for received messages: a non-zero customized value wins, otherwise black, so zero
     * means unset.
     */
    private int leftTextColor() {
        UICustomization customization = UnicornImpl.getOptions().uiCustomization;
        if (customization != null && customization.textMsgColorLeft != 0) {
            return customization.textMsgColorLeft;
        }
        return Color.BLACK;
    }

    /**
     * Colour for sent messages: a non-zero customized value wins, otherwise white.
     */
    private int rightTextColor() {
        UICustomization customization = UnicornImpl.getOptions().uiCustomization;
        if (customization != null && customization.textMsgColorRight != 0) {
            return customization.textMsgColorRight;
        }
        return Color.WHITE;
    }

    /**
     * A customized link colour for the message's side wins. Otherwise the link follows the current
     * text colour unless that colour's RGB part is black.
     */
    private int linkColor(TextView tv) {
        UICustomization customization = UnicornImpl.getOptions().uiCustomization;
        if (customization != null) {
            if (isReceivedMessage() && customization.hyperLinkColorLeft != 0) {
                return customization.hyperLinkColorLeft;
            }
            if (!isReceivedMessage() && customization.hyperLinkColorRight != 0) {
                return customization.hyperLinkColorRight;
            }
        }
        int color = tv.getCurrentTextColor();
        // The mask drops alpha, so default black 0xFF000000 gives 0 and links switch to the
        // bundled blue instead of matching black text.
        if ((0x00FFFFFF & color) == 0x00000000) {
            return tv.getResources().getColor(R.color.ysf_text_link_color_blue);
        }
        return color;
    }

    private void setStyle() {
        if (isReceivedMessage()) {
            llNimMessageItemTextParent.setBackgroundResource(leftTextBgResId());
            bodyTextView.setTextColor(leftTextColor());

        } else {
            llNimMessageItemTextParent.setBackgroundResource(rightTextBgResId());
            // Sent bubbles are also passed to UIConfigManager after the background is set, so that
            // step acts on the chosen drawable.
            UIConfigManager.getInstance().processStyleColor(llNimMessageItemTextParent);
            bodyTextView.setTextColor(rightTextColor());
        }
        // Set last because linkColor may read the text colour set just above.
        bodyTextView.setLinkTextColor(linkColor(bodyTextView));
    }

    /**
     * 应用自定义的文字大小
     */
    private void setTextSize() {
        UICustomization customization = UnicornImpl.getOptions().uiCustomization;
        if (customization != null && customization.textMsgSize > 0) {
            TextView textView = (TextView) findViewById(R.id.nim_message_item_text_body);
            textView.setTextSize(customization.textMsgSize);
        }
    }

    /**
     * A custom drawable is used only when its id is positive; otherwise the bundled selector is
     * used.
     */
    protected int leftTextBgResId() {
        UICustomization customization = UnicornImpl.getOptions().uiCustomization;
        if (customization != null && customization.msgItemBackgroundLeft > 0) {
            return customization.msgItemBackgroundLeft;
        }
        return R.drawable.ysf_msg_back_left_selector;
    }

    protected int rightTextBgResId() {
        UICustomization customization = UnicornImpl.getOptions().uiCustomization;
        if (customization != null && customization.msgItemBackgroundRight > 0) {
            return customization.msgItemBackgroundRight;
        }
        return R.drawable.ysf_msg_blue_back_rigth_selector;
    }

    protected void setText(TextView mTextView) {
        SpannableString s;

        // Extension type 2 goes through emoticon and @-tag replacement scoped to the session.
        // Custom-emoji content uses the emoji path bound to bodyTextView, and anything else gets
        // plain emoticon replacement.
        if (SessionHelper.getExtensionType(message) == 2) {
            s = MoonUtil.replaceEmoticonAndATags(context, message.getContent(), message.getSessionId());
        } else if (MoonUtil.isCustomEmojiMessage(message.getContent())) {
            s = MoonUtil.replaceEmojiEmoticons(context, message.getContent(), bodyTextView);
        } else {
            s = MoonUtil.replaceEmoticons(context, message.getContent());
        }

        // Web links are turned into spans on every path, after emoticons.
        mTextView.setText(SpanUtil.replaceWebLinks(context, s));
    }
    /**
     * Returns 0; the bubble background is set on llNimMessageItemTextParent in setStyle and
     * setWebButtonUI instead.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    protected void setWebButtonUI() {
        // Restores the inflated padding first, so the fixed 35 padding from an earlier bind does
        // not carry over.
        bodyTextView.setPadding(bodyPaddingLeft, bodyPaddingTop, bodyPaddingRight, bodyPaddingBottom);
        // The "action" object in the message extension JSON drives the button; when it is absent,
        // the button and its divider line are hidden.
        JSONObject action = JSONHelper.getJSONObject(message.getExtension(), "action");
        if (action != null) {
            tvNimMessageItemUrlButton.setVisibility(View.VISIBLE);
            tvNimMessageItemUrlLine.setVisibility(View.VISIBLE);
            UICustomization customization = UnicornImpl.getOptions().uiCustomization;
            // With an action, the bubble takes the customized received-side background when its id
            // is positive. Otherwise it gets 35 px padding on each edge and the bundled
            // received-side selector.
            if (customization != null && customization.msgItemBackgroundLeft > 0) {
                llNimMessageItemTextParent.setBackgroundResource(customization.msgItemBackgroundLeft);
            } else {
                bodyTextView.setPadding(35, 35, 35, 35);
                llNimMessageItemTextParent.setBackgroundResource(R.drawable.ysf_msg_back_left_selector);
            }
            // Uses the action's "label" when non-empty, otherwise a fixed default label.
            if (!TextUtils.isEmpty(JSONHelper.getString(action, "label"))) {
                tvNimMessageItemUrlButton.setText(JSONHelper.getString(action, "label"));
            } else {
                tvNimMessageItemUrlButton.setText("知道了");
            }
            // The URL is stored in a field for the listener, and the listener is attached only
            // when the URL is non-empty.
            webJumpUrl = JSONHelper.getString(action, "url");
            if (!TextUtils.isEmpty(webJumpUrl)) {
                tvNimMessageItemUrlButton.setOnClickListener(webJumpListener);
            }
        } else {
            tvNimMessageItemUrlButton.setVisibility(View.GONE);
            tvNimMessageItemUrlLine.setVisibility(View.GONE);
        }
    }

    /**
     * Reads webJumpUrl at click time, so it opens the URL stored by the most recent bind, with an
     * empty second argument.
     */
    protected View.OnClickListener webJumpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomURLSpan.onURLClick(context, webJumpUrl, "");
        }
    };
}
