package com.oblatia.period.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The agreement line under a login button: a leading text ("登录即同意") followed by the user
 * agreement and the privacy policy, and, for a one-key login, first the carrier's own terms. Each
 * title is a {@link CustomClickableSpan} that opens its page.
 */
@SuppressLint("AppCompatCustomView")
public class ProtocolPrivacyHighlightTextView extends TextView {

    /** The carrier whose one-key login terms come first: China Unicom, China Telecom, China Mobile. */
    public enum LoginType {
        UM, CHINANET, CMCC
    }

    public ProtocolPrivacyHighlightTextView(Context context) {
        super(context);
    }

    public ProtocolPrivacyHighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProtocolPrivacyHighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFrontTxt4AllChannels(String frontText) {
        setFrontTxt4AllChannels(frontText, null, Gravity.CENTER);
    }

    public void setFrontTxt4AllChannels(String frontText, LoginType loginType) {
        setFrontTxt4AllChannels(frontText, loginType, Gravity.CENTER);
    }

    public void setFrontTxt4AllChannels(String frontText, LoginType loginType, int gravity) {
        SpannableStringBuilder text = new SpannableStringBuilder(frontText == null ? "" : frontText);
        if (loginType != null) {
            if (loginType == LoginType.UM) {
                append(text, "《联通统一认证服务条款》", CustomClickableSpan.TYPE_WOSTORE_DISCLAIMER);
            } else if (loginType == LoginType.CHINANET) {
                append(text, "《天翼账号服务与隐私协议》", CustomClickableSpan.TYPE_CHINANET_AGREEMENT);
            } else {
                append(text, "《中国移动认证服务条款》", CustomClickableSpan.TYPE_CMCC_CONTRACT);
            }
            text.append("、");
        }
        append(text, "《用户协议》", CustomClickableSpan.TYPE_USER_AGREEMENT);
        text.append("和");
        append(text, "《隐私政策》", CustomClickableSpan.TYPE_PRIVACY_POLICY);
        setGravity(gravity);
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void append(SpannableStringBuilder text, String title, int type) {
        int start = text.length();
        text.append(title);
        text.setSpan(new CustomClickableSpan(type), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
