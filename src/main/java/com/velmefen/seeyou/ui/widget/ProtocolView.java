/*
 * A consent row made of a checkbox and a text view, inflated from a layout. One of the display
 * methods fills the text, and it may carry clickable spans that open agreement pages. The public
 * isAgreed field mirrors the checkbox. It is updated by the checkbox listener and by taps on the
 * surrounding frame, and it is written back into the checkbox whenever the window's visibility
 * changes. Callers call isInValid before going on, which shakes the view and shows a toast while
 * unchecked. clearStatus resets consent and returns the value it held before. App.isYzjApp()
 * chooses the span class everywhere except displayOneKeyProtocol.
 */
package com.velmefen.seeyou.ui.widget;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.common.App;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.widget.CustomClickableSpan;
import com.oblatia.sdk.core.StringUtils;

@SuppressLint("AppCompatCustomView")
public class ProtocolView extends RelativeLayout {
    private Context context;
    private CheckBox checkBox;
    private TextView textView;

    /** 是否同意隐私条款 */
    public boolean isAgreed = false;

    /** 用户服务协议 */
    private String defaultAgreement = "示例用户服务协议";
    //商城用户服务协议
    private String shopAgreement = "示例商城用户服务协议";
    /**
     * Every span offset is computed from the lengths of these strings, so editing the text moves
     * the spans with it. This prefix is 8 characters, so the first link always starts at offset 8.
     */
    private String agreementPrefix = "我已阅读并同意 ";
    private String cmccTerms = "中国移动认证服务条款";
    private String chinanetTerms = "天翼认证服务条款";
    /**和*/
    private String conjunctionAnd = " 和 ";
    /**以及*/
    private String conjunctionAlso = " 以及 ";

    /** 隐私政策 */
    private String privacyPolicy = "隐私政策";
    private LoginType loginType;
    /**
     * Kept between calls so that a shake already running is not restarted by repeated isInValid
     * calls.
     */
    private ObjectAnimator animator;
    /**
     * App.isYzjApp() picks which span class handles clicks. Both take the same type codes.
     */
    private ClickableSpan createSpan(int type) {
        if (App.isYzjApp()) {
            return new CustomYzjClickableSpan(type);
        } else {
            return new CustomClickableSpan(type);
        }
    }

    public enum LoginType {
        DEFAULT_QUAVOLIX,//默认登录
        CMCC,//中国移动登录
        CHINANET//天翼登录
    }

    public ProtocolView(Context context) {
        super(context);
        init(context);
    }

    public ProtocolView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProtocolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_common_privacy, this);
        checkBox = findViewById(R.id.cb);
        textView = findViewById(R.id.tv);

        // A tap anywhere in the frame toggles the box. setChecked also fires the listener below,
        // so isAgreed ends up set twice to the same value.
        findViewById(R.id.fl_cb).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean newCheckBoxState = !checkBox.isChecked();
                checkBox.setChecked(newCheckBoxState);
                isAgreed = newCheckBoxState;
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isAgreed = b;
            }
        });
        // Brings the box in line with the initial isAgreed value of false.
        checkBox.setChecked(isAgreed);
    }

    /**
     * setChecked triggers the change listener, so isAgreed follows the restored value.
     */
    public void reStoreStatus(boolean isChecked){
        checkBox.setChecked(isChecked);
    }

    private String getProtocolTxt() {
        if (App.isYzjApp()) {
            return shopAgreement;
        } else {
            return defaultAgreement;
        }
    }


    /**
     * Returns the isAgreed value from before the reset, not the box's state. If clearing throws,
     * the error is printed and the value already read is still returned.
     */
    public boolean clearStatus() {
        boolean before = false;
        try {
            before = isAgreed;
            isAgreed = false;
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return before;
    }

    /** 登录页面 显示设置*/
    public void displayQuavoLixProtocol(boolean vaild) {
        // The checkbox is hidden, and the left margin and padding are zeroed so the text starts at
        // the edge. The text is plain and has no links.
        checkBox.setVisibility(GONE);
        RelativeLayout.LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
        textView.setPadding(0, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
        textView.setText("勾选并登录即同意授权使用您的个人信息(如手机号、昵称、头像、性别、所在国家、省市)");
    }

    public void displayQuavoLixProtocolWithCheckBox() {
        String privacyPolicyAgreement = getProtocolTxt();
        // With the default agreement text, "我已阅读并同意 " occupies offsets 0 to 7. The agreement link
        // spans 8 to 16, " 和 " takes 3 characters, and the privacy link spans 19 to 23.
        SpannableString spannable = new SpannableString(agreementPrefix + privacyPolicyAgreement + conjunctionAnd + privacyPolicy);
        //我已阅读并同意
        int startProtocol = agreementPrefix.length();
        //用户服务协议
        int endProtocol = startProtocol + privacyPolicyAgreement.length();
        ClickableSpan spanProtocol = createSpan(CustomYzjClickableSpan.TYPE_PROTOCOL);
        spannable.setSpan(spanProtocol, startProtocol, endProtocol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //和
        int startPrivacy = endProtocol + conjunctionAnd.length();
        //隐私政策
        int endPrivacy = startPrivacy + privacyPolicy.length();
        ClickableSpan spanPrivacy = createSpan(CustomYzjClickableSpan.TYPE_PRIVACY);
        spannable.setSpan(spanPrivacy, startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Without LinkMovementMethod, taps on the text would not reach the spans' onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void displayQuavoLixProtocolWithCheckBox(String sdkName, int type) {
        // When StringUtils.isEmpty(sdkName) is true, the two-link text is shown and type is ignored.
        if (StringUtils.isEmpty(sdkName)) {
            displayQuavoLixProtocolWithCheckBox();
        } else {
            String privacyPolicyAgreement = getProtocolTxt();
            SpannableString spannable = new SpannableString(agreementPrefix + privacyPolicyAgreement + "、" + privacyPolicy + conjunctionAlso + sdkName);
            //我已阅读并同意
            int startProtocol = agreementPrefix.length();
            //用户服务协议
            int endProtocol = startProtocol + privacyPolicyAgreement.length();
            ClickableSpan spanProtocol = createSpan(CustomYzjClickableSpan.TYPE_PROTOCOL);
            spannable.setSpan(spanProtocol, startProtocol, endProtocol, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //、
            int startPrivacy = endProtocol + 1;
            //隐私政策
            int endPrivacy = startPrivacy + privacyPolicy.length();
            ClickableSpan spanPrivacy = createSpan(CustomYzjClickableSpan.TYPE_PRIVACY);
            spannable.setSpan(spanPrivacy, startPrivacy, endPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int startSdk = endPrivacy + conjunctionAlso.length();
            int endSdk = startSdk + sdkName.length();
            // Only this span uses the caller's type, for example the codes 3 to 5 that the span
            // class maps to remote or asset pages.
            ClickableSpan spanSdk = createSpan(type);
            spannable.setSpan(spanSdk, startSdk, endSdk, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void displayOneKeyProtocol(String operatorName, int type) {
        checkBox.setVisibility(GONE);
        RelativeLayout.LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
        // When StringUtils.isEmpty(operatorName) is true, the whole view is hidden rather than just the
        // text.
        if (StringUtils.isEmpty(operatorName)) {
            // Hides the whole row rather than just the text, so no empty text view is left in the
            // layout.
            setVisibility(GONE);
        } else{
            int length = operatorName.length();
            SpannableString spannable = new SpannableString("勾选并登录即同意 " + operatorName + "，并授权使用您的个人信息(如手机号、昵称、头像、性别、所在国家、省市)");
            ClickableSpan span = new CustomClickableSpan(type);
            // 9 is the length of "勾选并登录即同意 " including the trailing space. A 4-char operatorName
            // gives a span of 9..13. This span class is used regardless of App.isYzjApp().
            spannable.setSpan(span, 9, length + 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns true when the box is unchecked. The shake moves the view 60, 42 and then 24 pixels
     * right, returning to 0 after each, over 600 ms. The toast appears on every unchecked call,
     * even while a shake is still running.
     */
    public boolean isInValid() {
        boolean isChecked = checkBox.isChecked();
        if (!isChecked) {
            if (animator == null || !animator.isRunning()) {
                animator = ObjectAnimator.ofFloat(this, "translationX", 0.0f, 60.0f, 0.0f, 42.0f, 0.0f, 24.0F, 0.0f).setDuration(600);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }
            ToastUtils.showToast(getContext(), "请勾选同意服务协议和隐私政策");
        }
        return !isChecked;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Restores the box from isAgreed whenever the window becomes shown or hidden, for example
        // when returning to this screen.
        checkBox.setChecked(isAgreed);
    }

}
