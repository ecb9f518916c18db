/*
 * Email registration screen, marked deprecated. The user enters an email, password and nickname;
 * the input is validated locally, and a RegisterEmailTask then starts with the email and password
 * and finishes the screen on success. Third-party login buttons are bound through
 * LoginThirdController, which is asked to dismiss its progress in onResume and is unregistered in
 * onDestroy. Activity results are forwarded to SocialService. A logged-in event received on the
 * main thread also finishes the screen.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.activity.user.task.RegisterEmailTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.activity.PeriodBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已经弃用
 */
@Deprecated
public class RegisterActivity extends PeriodBaseActivity implements
        View.OnClickListener {
	EditText emailEdit = null;
	EditText passwordEdit = null;
	EditText nicknameEdit = null;
	private LoginThirdController thirdPartyLoginController;
    private static final String TAG = "RegisterActivity";
	private Token token = null;
	private ProgressDialog progressDialog;
	private boolean closedByUser;
	private int loginMode;
	private int loginSource;
	public static void enterActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the email field can take
        // focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initUI();
		// The current user id is stored in loginMode and the server user id in loginSource, read
		// once at creation.
		loginMode = UserController.getInstance().getCurrentUserId(this);
		loginSource = UserController.getInstance().getServerUserId(this);
		thirdPartyLoginController = new LoginThirdController(this);
		// The controller must exist before onResume and onDestroy run, because both call it
		// without a null check.
		thirdPartyLoginController.bindLoginViews(3);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thirdPartyLoginController.unregister();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLoginEvent(LoginEvent event) {
		try {
			// A null event is ignored and exceptions are only printed; only a logged-in event
			// closes the screen.
			if (event == null) {
				return;
			}
			if (event.isLoggedIn()) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
    public int getLayoutId() {
        return R.layout.layout_register;
    }

    private void initUI() {
		titleBarCommon.setTitle(R.string.registration);
		titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the close as user-initiated before finishing, as onBackPressed also does.
				closedByUser = true;
    			finish();
			}
		});
		emailEdit = (EditText) findViewById(R.id.login_et_email);
        passwordEdit = (EditText) findViewById(R.id.login_et_password);
        nicknameEdit = (EditText) findViewById(R.id.login_et_nickname);
        findViewById(R.id.login_btn_finish).setOnClickListener(this);
        emailEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter in the email field moves focus to the password field; checking for
                // ACTION_DOWN keeps one key press from acting on both its down and up events.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    emailEdit.clearFocus();
                    passwordEdit.requestFocus();
                    return true;
                }
                return false;
            }
        });
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Enter in the password field submits, the same as the finish button.
                    submitRegister();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        closedByUser = true;
		finish();
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn_finish) {
			submitRegister();
		}
	}

	private void submitRegister() {
		String email = emailEdit.getText().toString();
		String pwd = passwordEdit.getText().toString();
		String name = nicknameEdit.getText().toString();
		// checkInput returns true when the input is invalid, after it has shown a toast, so a true
		// result stops the submission here.
		if (checkInput(email, pwd, name)) {
			return;
		}
		RegisterEmailTask task = new RegisterEmailTask(this);
		task.setListener(new TaskListener() {
			@Override
			public void onSuccess(Object obj) {
				finish();
			}
		});
		// The task receives the email and the password, in that order.
		task.start(new String[]{email, pwd});
	}

	/**
	 * 校验用户输入，不合法时返回true
	 */
	private boolean checkInput(String email, String pwd, String name) {
		// Checks run in order and stop at the first failure, so each attempt shows one toast:
		// empty email, email format, empty password, password length, then nickname length.
		if (email == null || email.equals("")) {
			ToastUtils.showToastDefault(this, "请输入邮箱~");
			return true;
		}

		if (!StringUtil.isEmail(email)) {
			ToastUtils.showToastDefault(this, "邮箱格式错误~");
			return true;
		}

		if (pwd == null || pwd.equals("")) {
			ToastUtils.showToastDefault(this, "请输入密码~");
			return true;
		}

		// Length is counted in chars and must be 6 to 16 inclusive: "abc12" (5) fails and "abc123"
		// (6) passes.
		if (pwd.length() < 6 || pwd.length() > 16) {
			ToastUtils.showToastDefault(this, "密码位数为6-16位哟~");
			return true;
		}

		// The nickname is rejected only when StringUtil.getLength exceeds 16; the message comes
		// from a string resource and is shown asynchronously.
		if (StringUtil.getLength(name) > 16) {
			ToastUtils.showToastByResIdAsync(this, R.string.nickname_limit);
			return true;
		}

		return false;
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
}
