/*
 * Phone-number registration screen. The user picks a country code and types a number; two text
 * watchers share flags, so the button is enabled only while both fields are non-empty. Pressing
 * the button may first run a risk check that opens a validation web page, whose completion arrives
 * later as an AccountEvent; otherwise it requests a verification code directly, and a successful
 * request opens RegisterPhoneCodeActivity. The screen also binds SSO and third-party login views,
 * forwards activity results to SocialService, and finishes when a logged-in event arrives. In
 * onCreate the SocialService.prepare call is routed through an AspectJ join point so that
 * AspectjUtil.handleSDKInit wraps it.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.API;
import com.velmefen.seeyou.account.sso.SsoController;
import com.velmefen.seeyou.account.utils.ABTestStatistics;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.task.CheckRiskTask;
import com.velmefen.seeyou.ui.activity.user.task.RequestVerifyCodeTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.TinyWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;
import com.oblatia.sdk.core.StringUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册手机页面
 */
public class RegisterPhoneActivity extends PeriodBaseActivity implements
        View.OnClickListener {
    private static final String TAG = "RegisterPhoneActivity";
    /**
     * Static join point describing the prepare call; ajc$preClinit fills it from the static
     * initializer, before any onCreate uses it.
     */
    private static JoinPoint.StaticPart prepareStaticPart = null;
    private LinearLayout linearContainer;
    private TextView countryCodeText;
    private EditText phoneEdit;
    private RelativeLayout cardLayout;
    private Button loginButton;
    private boolean closedByUser;
    /**
     * The two watchers share both flags. Each watcher enables the button only when the other flag
     * is already set, and emptying either field disables the button.
     */
    private boolean hasCountryCodeText = false;
    private boolean hasPhoneNumber = false;
    /**
     * Dial code without "+"; replaced when a country is selected and parsed with Integer.parseInt
     * in requestVerifyCode.
     */
    private String countryCode = "86";
    private LoginThirdController thirdPartyLoginController;
    private int loginSource;
    private int loginMode;
    /**
     * Set to this in onCreate; RegisterPhoneActivity$1 and the callbacks use it as the launching
     * context.
     */
    public Activity mContext;
    /**
     * Makes the 11-character analytics event fire at most once per activity instance.
     */
    private boolean firstPhoneEntry = true;

    static {
        ajc$preClinit();
    }

    // 织入后的 SocialService.prepare 调用体
    static final SocialService prepareAroundBody(RegisterPhoneActivity activity, SocialService service,
            Activity target, JoinPoint joinPoint) {
        // Invoked from RegisterPhoneActivity$AjcClosure1.run with the arguments stored in the
        // closure state.
        return service.prepare(target);
    }

    private static void ajc$preClinit() {
        // Builds the static part once per class load; the signature strings describe
        // SocialService.prepare taking an Activity and returning a SocialService.
        Factory factory = new Factory("RegisterPhoneActivity.java", RegisterPhoneActivity.class);
        prepareStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "prepare", "com.oblatia.framework.share.SocialService",
                        "android.app.Activity", "activity", "", "com.oblatia.framework.share.SocialService"), 168);
    }

    /**
     * Starts the activity without extra flags, so the context should be an Activity for the launch
     * to succeed.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterPhoneActivity.class);
        context.startActivity(intent);
    }


	@Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        try {
            if (event == null) {
                return;
            }
            // Null events are ignored and errors are only printed; a logged-in event closes the
            // screen.
            if (event.isLoggedIn()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mContext = this;
            // The current user id is stored in loginSource and the server user id in loginMode.
            loginSource = UserController.getInstance().getCurrentUserId(mContext);
            loginMode = UserController.getInstance().getServerUserId(mContext);
            // SSO is pre-initialised before setListener binds its views.
            SsoController.getInstance().preInit();
            // initUI must run before setListener, which uses the views that initUI looks up.
            initTitle();
            initUI();
            setListener();
            SocialService socialService = SocialService.getInstance();
            // The join point records the prepare call with this activity as both caller and
            // argument and socialService as the target.
            JoinPoint joinPoint = Factory.makeJP(prepareStaticPart, this, socialService, this);
            AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
            Object[] closureState = {this, socialService, this, joinPoint};
            // handleSDKInit receives the closure linked to its join point, and its return value is
            // cast to SocialService.
            SocialService preparedService = (SocialService) aspectjUtil.handleSDKInit(
                    new RegisterPhoneActivity$AjcClosure1(closureState).linkClosureAndJoinPoint(4112));
            thirdPartyLoginController = new LoginThirdController(this);
            // Created last; onResume and onDestroy call it without a null check.
            thirdPartyLoginController.bindLoginViews(2);
        } catch (Throwable throwable) {
            // Any throwable, including a checked one raised through the advice, is rethrown
            // unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_register_phone;
    }

    private void initTitle() {
        titleBarCommon.setTitle(R.string.register);
        DoorHelper.getStatus(context, "email_register");
        titleBarCommon.setRightTextViewString(null);
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the close as user-initiated, finishes, then records the back-button
                // analytics event.
                closedByUser = true;
                finish();
                AnalysisClickAgent.trackEventSimple(getApplicationContext(), "zc-fh");

            }
        });
    }

    public void initUI() {
        linearContainer = (LinearLayout) findViewById(R.id.linearContainer);
        cardLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
        phoneEdit = (EditText) findViewById(R.id.ed_phone_code);
        countryCodeText = (TextView) findViewById(R.id.tv_country_code);
        loginButton = (Button) findViewById(R.id.edit_btn_login);
        // Stays disabled until both text watchers report content.
        loginButton.setEnabled(false);
        ProtocolPrivacyHighlightTextView pphtTextView = (ProtocolPrivacyHighlightTextView) findViewById(R.id.ppht_text_view);
        pphtTextView.setFrontTxt4AllChannels("点击登录即表示同意");
    }

    public void setListener() {
        cardLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Both watchers are attached before the setText below, so countryCodeWatcher sees the
        // initial "中国(+86)" value and sets hasCountryCodeText. Because a listener is present, the
        // TextView also keeps its text as an Editable that the watcher can edit.
        phoneEdit.addTextChangedListener(phoneWatcher);
        countryCodeText.addTextChangedListener(countryCodeWatcher);
        countryCodeText.setText("中国(+86)");
        phoneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        View textSso = findViewById(R.id.login_iv_sso);
        View textMyLogin = findViewById(R.id.tv_login_sso);
        textSso.setOnClickListener(this);
        // SsoController receives both SSO views; this screen itself handles only the icon click.
        SsoController.getInstance().bindSsoViews(textSso,textMyLogin);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.edit_rl_card) {
            AnalysisClickAgent.trackEventSimple(getApplicationContext(), "zc-dq");
            // Example: choosing a country with code "1" shows "Name(+1)" and sets countryCode to
            // "1", which requestVerifyCode later parses to 1. The keyboard is raised only when the
            // phone field is still empty.
            CountryCodeActivity.enterActivity(mContext, new CountryCodeController.OnCountryCodeListener() {
                @Override
                public void onCountryCodeSelected(String country, String code) {
                    countryCodeText.setText(country + "(+"
                            + code + ")");
                    countryCode = code;
                    String phone = phoneEdit.getText().toString();
                    if (StringUtils.isNull(phone)) {
                        BindingController.getInstance(QuavolixFramework.getContext())
                                .showKeyboard();
                    }
                }

            });
        } else if (id == R.id.edit_btn_login) {
            ABTestStatistics.reportCheckLogin(4);
            // When the secure_image_click switch is on, a risk check on the typed number runs
            // first; otherwise the code is requested at once.
            if (DoorHelper.getStatus(context, "secure_image_click")) {
                CheckRiskTask riskTask =
                        new CheckRiskTask(this);
                riskTask.setListener(new TaskListener() {
                    @Override
                    public void onFail(String error) {
                        // On failure only a toast is shown, and no code is requested.
                        super.onFail(error);
                        ToastUtils.showToastDefault(RegisterPhoneActivity.this, "请求异常，请稍后重试！");
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        super.onSuccess(obj);
                        // The task result is a Boolean. True opens the validation panel full
                        // screen with type=from_register and requests nothing yet; false goes
                        // straight on to the code request.
                        boolean hasRisk = (boolean) obj;
                        if (hasRisk) {
                            String url = API.validatePanel.getUrl() + "?type=from_register";
                            TinyWebViewActivity.enterActivity(RegisterPhoneActivity.this, WebViewParams.newBuilder().withUrl(url).
                                    withShowTitleBar(false).withIsImmersive(true).
                                    withIgnoreNight(true).build());
                        } else {
                            requestVerifyCode();
                        }
                    }
                });
                riskTask.start(new String[]{phoneEdit.getText().toString()});
            } else {
                requestVerifyCode();
            }
        } else if (id == R.id.login_iv_sso) {
            AnalysisClickAgent.trackEventSimple(getApplicationContext(), "zc-sjyjdl");
            SsoController.getInstance().startLogin(this);
        }
    }

    /**
     * 接收AccountEvent，关闭顶部网页后重新请求验证码
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent accountEvent) {
        // The top web view's activity is finished only when its context is an Activity; the code
        // request runs either way.
        if (accountEvent.type == 14) {
            FrameLayout view = ProtocolUIManager.getInstance().getTopWebView();
            if (view != null) {
                Context context = view.getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
            requestVerifyCode();
        }
    }

    private void requestVerifyCode() {
        try {
            AnalysisClickAgent.trackEventSimple(getApplicationContext(), "zc-zc");
            String phone = phoneEdit.getText().toString();
            String code = countryCode;

            // The country code is checked before the phone number, so when both are empty only the
            // country-code toast appears.
            if (StringUtils.isNull(code)) {
                ToastUtils.showToastDefault(this, " 请选择国家区号哦~");
                return;
            }

            if (StringUtils.isNull(phone)) {
                ToastUtils.showToastDefault(this, " 请输入手机号码哦~");
                return;
            }
            // The phone number is also written to LoginController.getInstance().qqAccessToken
            // before the request starts.
            LoginController.getInstance().qqAccessToken = phone;
            // A non-numeric code throws NumberFormatException, which the catch below prints, so no
            // request is sent.
            final int  nationCode = Integer.parseInt(code);

            RequestVerifyCodeTask task = new RequestVerifyCodeTask(this);
            // Example: countryCode "86" becomes nationCode 86 and is sent with type 2 and the raw
            // phone text.
            task.setRequestParams(2, phone,nationCode);
            task.setListener(new TaskListener() {
                @Override
                public void onFail(String error) {
                    showDialogError(error);
                }

                @Override
                public void onSuccess(Object data) {
                    // Success data is an int jump mode, passed to the code entry screen with the
                    // phone, the nation code and 2; failure shows the error dialog instead.
                    int jumpMode = (int) data;
                    RegisterPhoneCodeActivity.enterActivity(mContext, phone, jumpMode, nationCode, 2);
                }
            });
            // The parameters come from setRequestParams; start receives only a single empty
            // string.
            task.start(new String[]{""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextWatcher phoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires only the first time the text is exactly 11 characters long; later edits that
            // reach 11 characters do not fire it again.
            if (!StringUtil.isEmpty(String.valueOf(s)) && String.valueOf(s).length() == 11 && firstPhoneEntry) {
                firstPhoneEntry = false;
                AnalysisClickAgent.trackEventSimple(getApplicationContext(), "zc-srsjh");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only input counts as empty and disables the button.
            if (s.toString().trim().length() != 0) {
                hasPhoneNumber = true;
                if (hasCountryCodeText) {
                    loginButton.setEnabled(true);
                }
            } else {
                hasPhoneNumber = false;
                loginButton.setEnabled(false);
            }
        }
    };


    TextWatcher countryCodeWatcher = new TextWatcher() {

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
            String code = s.toString();
            if (code.trim().length() != 0) {
                hasCountryCodeText = true;
                if (hasPhoneNumber) {
                    loginButton.setEnabled(true);
                }

                // A value beginning with "86" loses its first two characters, so "8612" becomes
                // "12"; editing s here calls this watcher again with the shortened text.
                if (code.startsWith("86")) {
                    s.delete(0, 2);
                }
            } else {
                hasCountryCodeText = false;
                loginButton.setEnabled(false);
            }

        }
    };

    @Override
    public void onBackPressed() {
        // Marks the close as user-initiated and finishes without calling super.
        closedByUser = true;
        finish();
    }

    public void showDialogError(String errorMsg) {
        // OK, labelled as going to login, finishes this screen; cancel does nothing beyond the
        // dialog's own handling.
        XiuAlertDialog dialog = new XiuAlertDialog(mContext, "提示", errorMsg);

        dialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                finish();
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.setCancelText("取消");
        dialog.setOkText("去登录");
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the third-party login controller created in onCreate.
        thirdPartyLoginController.unregister();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to SocialService unchanged, after the superclass handling.
        SocialService.getInstance().onActivityResult(requestCode, resultCode,
                data);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume so the controller can dismiss its progress display.
        thirdPartyLoginController.dismissProgressLater();
    }

    /**
     * The generic cast lets a checked throwable be thrown without a throws clause: T is inferred
     * as RuntimeException at the call site and the cast is erased, so the original object is
     * thrown. The return type lets callers write throw sneakyThrow(t) to end a method.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
