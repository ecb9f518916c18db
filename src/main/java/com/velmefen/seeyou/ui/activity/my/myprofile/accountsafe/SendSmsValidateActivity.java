/*
 * Verifies the user's bound phone with an SMS code in three flows: changing the phone number (the
 * default), verifying a doubtful account, and recovering a stolen account, where a new password is
 * also set. getDataIntent decides the flow from the extras, falling back to verifyType, and fills
 * in the bound phone when none is passed; initUI and initLogic then show the password area and
 * texts for that flow. Both the resend button and submit go through requestSmsCode. An empty
 * phoneCode asks the server to send a code and starts the resend countdown, while a typed code is
 * verified and, depending on the flow, opens the rebinding screen, stores new tokens, or closes
 * the screen. codeSent and remainingSeconds carry state between the request callbacks, the
 * countdown timer and the exit confirmation.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.accountsafe;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.my.binding.BindUiConfig;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;
import com.velmefen.seeyou.ui.activity.my.controller.UserBindPhoneControl;
import com.velmefen.seeyou.ui.activity.user.controller.ImageVerifyController;
import com.velmefen.seeyou.ui.activity.user.controller.RefreshTokenController;
import com.velmefen.seeyou.ui.activity.user.controller.RefreshTokenGaController;
import com.velmefen.seeyou.ui.activity.user.password.IPasswordListener;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更换手机号_验证手机号
 */
public class SendSmsValidateActivity extends PeriodBaseActivity implements
        View.OnClickListener {
    private TextView changePhoneTip;// 提示换绑手机号
    private EditText codeEdit;// 验证码文本框
    private EditText passwordEdit;//新密码文本框
    private RelativeLayout rlPassword;//新密码区域
    private Button submitButton;// 提交按钮
    private Button resendButton;// 重新发送按钮
    private TextView newsTip;// 新闻提示语
    private TextView doubtfulTip;// 可疑账号提示
    private TextView changePasswordTip;//修改密码提示
    private ImageView lookIcon; //密码-可视按钮

    /**
     * Phone to verify; when no extra is given, getDataIntent replaces it with the stored bound
     * phone.
     */
    private String phone = null;// 账号（换绑目标手机号）
    /**
     * 验证码倒计时还剩余的秒数
     */
    private int remainingSeconds = 0;
    /**
     * 是否是可疑账号
     */
    private boolean doubtfulValidation;
    private boolean isStolen; //是否是盗号验证
    private boolean passwordVisible;
    private int loginSource;
    /**
     * 1：盗号验证，2：可疑账号验证
     */
    @ActivityProtocolExtra("type")
    private int verifyType;
    /**
     * 重新发送验证码的倒计时
     */
    private ResendCountDownTimer countDownTimer;
    private static IPasswordListener passwordListener;

    /**
     * 标识该验证码是否已经发送出去了
     */
    private boolean codeSent = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_smsvalidate;
    }

    /**
     * Starts the default change-phone flow with neither verification flag set.
     */
    public static void enterActivity(Context mContext, String phone) {
        mContext.startActivity(buildIntent(mContext, phone, false, false));
    }

    public static void enterActivity(Context mContext, String phone,
                                     boolean isDoubtful, boolean isStolen) {
        mContext.startActivity(buildIntent(mContext, phone, isDoubtful, isStolen));
    }

    @NonNull
    private static Intent buildIntent(Context mContext, String phone,
                                      boolean isDoubtful, boolean isStolen) {
        Intent intent = new Intent(mContext, SendSmsValidateActivity.class);
        // NEW_TASK lets callers pass an application or other non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("phone", phone);
        intent.putExtra("isDoubtfulVali", isDoubtful);
        intent.putExtra("isStolen", isStolen);
        return intent;
    }

    public void getDataIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("phone");
            doubtfulValidation = intent.getBooleanExtra("isDoubtfulVali", false);
            isStolen = intent.getBooleanExtra("isStolen", false);
            // The extras win over verifyType: it only applies when both flags are false, and it
            // sets at most one of them.
            if (!doubtfulValidation && !isStolen && verifyType == 1) {
                isStolen = true;
            } else if (!doubtfulValidation && !isStolen && verifyType == 2) {
                doubtfulValidation = true;
            }
            // Custom slide animations are used only in the doubtful and stolen flows;
            // overrideTransition reads this flag, so it has to be set before onCreate calls it.
            bUseCustomAnimation = doubtfulValidation || isStolen ? true : false;
            if (StringUtils.isNull(phone)) {
                // No phone in the extras, so the stored bound phone is used.
                phone = UserDao.getSharedInstance(getApplicationContext()).getPhoneBinding();

                // Still no phone in the doubtful flow: hand over to the double validation flow and
                // close this screen.
                if (StringUtils.isNull(phone) && verifyType == 2) {
                    UserBindPhoneControl.getInstance().startDoubleValidate(context);
                    finish();
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the title bar button.
        confirmExit();
    }

    @Override
    public void finish() {
        // 关闭软键盘
        DeviceUtils.hideSoftKeyboard(this);
        // The exit animation is applied after super.finish; overrideTransition skips it outside
        // the doubtful and stolen flows.
        super.finish();
        overrideTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flow flags must be read first, because the transition, the password area and the tip
        // texts all depend on them.
        getDataIntent();
        overrideTransition(R.anim.activity_bottom_in ,R.anim.activity_bottom_in_notchange);
        initUI();
        initLogic();
    }

    private void initUI() {
        titleBarCommon.setTitle(R.string.user_safe);

        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });

        changePhoneTip = (TextView) this.findViewById(R.id.tv_changephone_tip);
        submitButton = (Button) this.findViewById(R.id.btn_yes);
        resendButton = (Button) this.findViewById(R.id.btn_afresh);
        codeEdit = (EditText) this.findViewById(R.id.ed_code);
        newsTip = (TextView) findViewById(R.id.tv_bindphone_news_tip);
        doubtfulTip = (TextView) findViewById(R.id.tv_bindphone_doubtful);
        // passwordWatcher goes on the code field and codeWatcher on the password field; each also
        // reads the other field, so submit tracks whichever one is edited.
        codeEdit.addTextChangedListener(passwordWatcher);
        // Submit stays disabled until a watcher sees acceptable input.
        submitButton.setEnabled(false);

        initPasswordViews();

        setListener();
    }

    private void initPasswordViews(){
        rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
        passwordEdit = (EditText) findViewById(R.id.ed_password);
        lookIcon = (ImageView) findViewById(R.id.ivLook);
        changePasswordTip = (TextView) findViewById(R.id.tv_tip_changepassword);
        int visibility = View.VISIBLE;
        // The password row and its tip appear only in the stolen flow, and only then are the
        // password field's watcher and the eye icon's click handler installed.
        if (!isStolen) {
            visibility = View.GONE;
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.addTextChangedListener(codeWatcher);
            lookIcon.setOnClickListener(this);
        }
        rlPassword.setVisibility(visibility);
        changePasswordTip.setVisibility(visibility);
    }

    private void confirmExit() {
        // 验证码发送过后才给提示确认退出
        if (codeSent == true) {
            // OK ("返回") closes the screen; cancel ("等待") only dismisses the dialog so the user can
            // keep waiting for the SMS.
            final XiuAlertDialog dialog = new XiuAlertDialog(this, "提示",
                    "验证码短信可能略有延迟，确定返回并重新开始？");
            dialog.setOkText("返回");
            dialog.setCancelText("等待");
            dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onCancle() {
                    dialog.dismiss();
                }

                @Override
                public void onOk() {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    private void setListener() {
        submitButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    private void initLogic() {
        // The default text is the change-phone tip with the formatted phone. The stolen flow
        // replaces it, and the doubtful flow puts a prompt in front of it and shows the doubtful
        // tip.
        String content = getResources().getString(
                R.string.txt_tips_change_phone_sendvalidate,
                UserBindPhoneControl.getInstance().formatPhone(phone));

        if (doubtfulValidation || isStolen) {
            if (isStolen) {
                content = getResources().getString(
                        R.string.txt_tips_is_stolen_sendvalidate,
                        UserBindPhoneControl.getInstance().formatPhone(phone));
                newsTip.setVisibility(View.GONE);
            } else {
                content = "点击下方获取验证码，" + content;
                newsTip.setVisibility(View.GONE);//去掉可疑账号验证感叹号
                doubtfulTip.setVisibility(View.VISIBLE);
            }
            // Both verification flows get a close icon and a "确认" button; the change-phone flow
            // uses "下一步" because a rebinding screen follows.
            titleBarCommon.setLeftButtonRes(R.drawable.nav_btn_close_black);
            submitButton.setText("确认");
        } else {
            newsTip.setVisibility(View.GONE);
            submitButton.setText("下一步");
        }
        changePhoneTip.setText(content);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_yes) {
            submit();//提交表单
        } else if (id == R.id.btn_afresh) {
            // An empty image token and a null phoneCode make this a send request, not a
            // verification.
            requestSmsCode("", null, "");// 重新发送
        } else if (id == R.id.ivLook) {
            if (!passwordVisible) {
                passwordVisible = true;
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                SkinManager.getInstance().setImageDrawable(lookIcon, R.drawable.tel_secret_up);
            } else {
                passwordVisible = false;
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                SkinManager.getInstance().setImageDrawable(lookIcon, R.drawable.tel_secret);
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            int pos = passwordEdit.getText().toString().length();
            passwordEdit.setSelection(pos);
        }

    }

    /**
     * 提交表单
     */
    private void submit() {
        // Checks run in order and stop at the first failure with a toast: empty code, non-digit
        // code, then the password rules in the stolen flow.
        String smsCode = codeEdit.getText().toString();// 要验证的验证码
        String newPassword = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(smsCode)) {
            ToastUtils.show(getApplicationContext(),
                    "请输入手机接收到的验证码~");
            return;
        }

        if (!StringUtil.isNumber(smsCode)) {// 非数字
            ToastUtils.show(getApplicationContext(),
                    "验证码有误~");
            return;
        }
        if(isStolen){
            // checkPassword returns true when the password is rejected.
            if(checkPassword(newPassword)){
                return;
            }
        }

        // Passing the typed code as phoneCode turns the request into a verification; the new
        // password only matters in the stolen flow.
        requestSmsCode("", smsCode, newPassword);

    }

    /**
     * 请求验证码
     *
     * @param phoneCode
     *            手机验证码(下一步code)
     */
    private void requestSmsCode(final String imageCodeToken,
                                final String phoneCode, final String newPassword) {
        try {
            final String phoneNumber = phone;
            final Context context = this.getApplicationContext();
            // The bound account's nation code is used even when the phone came from the extras.
            String nationCode = UserDao.getSharedInstance(context).getPhoneBindingNationCode();
            // 为空则使用默认的("86")
            if (StringUtils.isEmpty(nationCode)) {
                nationCode = "86";
            }
            if (StringUtils.isEmpty(phoneNumber)) {
                ToastUtils.show(this, " 请输入电话号码哦~");
                return;
            }
            if (!NetWorkStatusUtils.isNetworkConnected(this)) {
                ToastUtils.show(this,
                        "网络连接失败，请检查网络~");
                return;
            }
            // A nation code that is not a plain integer throws here; the outer catch only prints
            // it, and no request is sent.
            final int nationCodeValue = Integer.parseInt(nationCode);
            ThreadUtil.addTaskForLoading(this, false, "正在请求验证码",
                    new ThreadUtil.ITasker() {
                        @Override
                        public Object onExcute() {
                            // The network is checked again on the task; without it an empty
                            // HttpResult is handed to onFinish.
                            if (NetWorkStatusUtils.isNetworkConnected(context)) {
                                // sendType tells the server the flow: 1 for doubtful, 3 for
                                // stolen, 0 for change phone; doubtful wins if both flags are set.
                                int sendType = 0;
                                if (doubtfulValidation) {
                                    sendType = 1;
                                } else if (isStolen) {
                                    sendType = 3;
                                }

                                HttpResult result = AccountManager.getInstance().requestSmsValidate(SendSmsValidateActivity.this,
                                        phoneNumber, nationCodeValue,
                                        imageCodeToken, phoneCode, String.valueOf(sendType), newPassword);
                                return result;
                            } else {
                                return new HttpResult();
                            }
                        }

                        @Override
                        public void onFinish(Object object) {
                            HttpResult result = (HttpResult) object;
                            // 判断是否发送成功
                            if (AccountHttpManager.isSuccess(result)) {// 发送成功
                                try {
                                    String json = AccountHttpManager.getData(result);

                                    if (StringUtils.isEmpty(phoneCode)) {// 为空代表是获取验证码环节
                                        if (!StringUtils.isEmpty(json)) {// 发送验证码过后标识验证码已经发送出去
                                            codeSent = true;
                                            ToastUtils.show(context,
                                                    "验证码发送成功，请查收！");
                                            // "time" is the wait before another send in seconds,
                                            // as the countdown uses it; for example, 60 gives a
                                            // 60000 ms timer.
                                            JSONObject jsonObject = new JSONObject(json);
                                            // 获取再次发送验证码的时间
                                            remainingSeconds = StringUtil.getJsonInt(jsonObject,
                                                    "time");
                                            // If a timer is already running, none is started; the
                                            // running timer keeps its length, but its label counts
                                            // from the new value.
                                            startCountdown();
                                        }
                                    } else {
                                        // A verified code is used up, so leaving no longer asks
                                        // for confirmation.
                                        codeSent = false;
                                        // Change-phone flow: the returned ticket goes to the
                                        // rebinding screen, and this screen is not finished here.
                                        if (!doubtfulValidation && !isStolen) {
                                            if (!StringUtils.isEmpty(json)) {
                                                JSONObject jsonObject = new JSONObject(json);
                                                String ticket = jsonObject.optString("ticket");
                                                BindUiConfig config = new BindUiConfig();
                                                config.ticket = ticket;//ticket存入bindUiconfig 调用换绑/绑定接口时使用
                                                BindingByMsgActivity.enterActivity(SendSmsValidateActivity.this, config);
                                            }
                                        } else {
                                            // Stolen flow: the response carries new tokens, which
                                            // replace the stored ones before the screen closes;
                                            // the doubtful flow closes without reading the data.
                                            if (isStolen && !StringUtils.isEmpty(json)) {//盗号验证：改密成功
                                                JSONObject jsonObject = new JSONObject(json);
                                                String authToken = jsonObject.optString("authentication_token");
                                                String refreshToken = jsonObject.optString("refresh_token");
                                                RefreshTokenGaController.getInstance().reportRefreshEnd(authToken, refreshToken, 1, 3);//刷新GA侧token

                                                UserDao.getSharedInstance(context).setUserIdToken(authToken);
                                                RefreshTokenController.getInstance().saveTokens(jsonObject, context);
                                                ToastUtils.show(context, "修改密码成功");
                                                //来源为1时发送登录事件
                                                if (loginSource == 1) {
                                                    // Builds a JSON object holding the new token and
                                                    // posts it on the default EventBus as a login event.
                                                    JSONObject loginJson = new JSONObject();
                                                    try {
                                                        loginJson.put("authentication_token", authToken);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    WebViewEvent event = new WebViewEvent(16, "loginEvent", loginJson.toString(), "");
                                                    EventBus.getDefault().post(event);
                                                }
                                            }
                                            finish();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {// 发送失败
                                // For this error code, the image check's callback value becomes
                                // imageCodeToken for a repeated send request with a null
                                // phoneCode.
                                if (AccountHttpManager.isErrorCode(result, 11000110)) {
                                    // 需要先通过图片验证
                                    ImageVerifyController.getInstance().loadImageVerify(SendSmsValidateActivity.this, null, phoneNumber, new OnCallBackListener() {
                                        @Override
                                        public void onCallBack(Object o) {
                                            String authToken = (String) o;
                                            requestSmsCode(authToken, null, "");
                                        }
                                    });
                                } else {
                                    // Any other failure shows the server message parsed from the
                                    // raw result.
                                    ToastUtils.show(context, SeeyouController.parseMessage(result.getResult().toString()));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions raised while preparing the request are only printed, and no toast is
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * 开始重新发送验证码的倒计时
     */
    private void startCountdown() {
        try {
            // The catch keeps a failure in the button update or timer start from escaping the
            // request callback.
            updateResendButton();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the resend countdown; its label reads remainingSeconds rather than millisUntilFinished.
     */
    class ResendCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing countDownTimer lets the next successful send start a new timer.
            resendButton.setEnabled(true);
            resendButton.setText("获取验证码");
            countDownTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps the button disabled for the whole countdown.
            if (resendButton.isEnabled()) {
                resendButton.setEnabled(false);
            }
            // Shows the current count and then decrements it, for example 60 on this tick and 59
            // on the next.
            resendButton.setText(getResources().getString(
                    R.string.txt_send_sms_again, remainingSeconds--));
        }
    }

    /**
     * 更新重新发送验证码按钮文本
     */
    private void updateResendButton() {
        // Sets the label at once so it is right before the first tick; zero or less means there is
        // no wait.
        if (remainingSeconds <= 0) {
            resendButton.setEnabled(true);// 验证码获取按钮可点击
            resendButton.setText("获取验证码");
        } else {
            resendButton.setText(getResources().getString(
                    R.string.txt_send_sms_again, remainingSeconds));
            resendButton.setEnabled(false);// 验证码获取按钮不可点击
        }
        // Only one timer runs at a time. Its length is remainingSeconds when it is created, for
        // example 60 gives 60000 ms with a tick every 1000 ms.
        if (countDownTimer == null) {
            countDownTimer = new ResendCountDownTimer(remainingSeconds * 1000,
                    1000);
            countDownTimer.start();// 开始倒计时
        }

    }

    /**
     * Attached to the password field, in the stolen flow only. Submit needs at least 6 trimmed
     * password characters and a non-empty code, so a password of "abc12" keeps it disabled.
     */
    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            SkinManager.getInstance();
            if (s.toString().trim().length() < 6 || codeEdit.getText().length() <= 0) {
                submitButton.setEnabled(false);
            } else {
                // 密码6位以上且已输入验证码
                submitButton.setEnabled(true);
            }
        }

    };

    /**
     * Attached to the code field: submit needs a non-blank code and, in the stolen flow, a
     * password of at least 6 characters as typed.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isEnableUI = false;
            String code = s.toString().trim();
            if (code.length() != 0) {
                isEnableUI = true;
            }

            if ((isStolen && isEnableUI && passwordEdit.getText().length() >= 6) || (!isStolen && isEnableUI)) {
                // 已输入验证码（盗号验证时密码需6位以上）
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        }

    };

    /**
     * Returns true when the password is rejected, after a toast saying why: empty, outside 6 to 16
     * characters, containing blanks, or lacking a mix of letters and digits. For example,
     * "abcdefg" fails the last rule. Outside the stolen flow it always returns false.
     */
    private boolean checkPassword(String password) {
        if (isStolen) {
            if (StringUtils.isEmpty(password)) {
                ToastUtils.show(this, "请输入密码~");
                return true;
            }

            if (password.length() < 6 || password.length() > 16) {
                ToastUtils.show(this, "密码为6-16位");
                return true;
            }
            if (StringUtils.hasBlank(password)) {
                ToastUtils.show(this, "密码中不能含有空格或回车哦~");
                return true;
            }
            if (!StringUtils.hasLetterAndDigit(password)) {
                ToastUtils.show(this,
                        "请使用数字+字母的形式，提高密码安全性哦~");
                return true;
            }
        }
        return false;
    }

    private void overrideTransition(int enterAnim, int exitAnim){
        // Animations are only overridden in the doubtful and stolen flows.
        if(bUseCustomAnimation && Build.VERSION.SDK_INT > 4){
            this.overridePendingTransition(enterAnim,exitAnim);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from touching the button after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
