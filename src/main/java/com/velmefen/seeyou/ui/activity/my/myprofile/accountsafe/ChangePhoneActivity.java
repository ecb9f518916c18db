/*
 * Screen that asks the user whether they still receive texts at their phone number before the
 * number is changed. start puts the number into the "phone" extra, and onCreate reads it back
 * before building the views, which format it into the tip text. The yes button hands the number to
 * SendSmsValidateActivity. The no button opens a dialog whose OK button opens the feedback screen.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.accountsafe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

/**
 * 修改手机号验证
 */
public class ChangePhoneActivity extends PeriodBaseActivity implements
		View.OnClickListener {

	/** 用于初始化的手机号 */
	private String phoneNumber;
	private boolean isChanged;

	private Button yesButton;
	private Button noButton;

	/**
	 * 跳至修改手机号验证页
	 * 
	 * @param context
	 * @param phoneNumber
	 *            用户手机号
	 */
	public static void start(Context context, String phoneNumber) {
		Intent intent = new Intent(context, ChangePhoneActivity.class);
		// The caller may pass a non-Activity context such as the application context, and starting
		// an activity from one of those requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("phone", phoneNumber);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_phone;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// readIntentData must run before initViews, because the tip string is formatted with
		// phoneNumber; in the other order the tip would show null.
		readIntentData();
		initViews();
	}

	private void initViews() {
		getTitleBar().setTitle(R.string.user_safe);
		((TextView) findViewById(R.id.tv_changephone_tip)).setText(this
				.getResources().getString(
						R.string.txt_tips_change_phone_is_receive, phoneNumber));
		yesButton = (Button) findViewById(R.id.btn_yes);
		noButton = (Button) findViewById(R.id.btn_no);

		bindListeners();
	}

	private void bindListeners() {
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
	}

	public void readIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			phoneNumber = intent.getStringExtra("phone");
		}
	}

	/**
	 * 发送短信验证，或联系管理员
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_yes) {
			SendSmsValidateActivity.enterActivity(
					getApplicationContext(), phoneNumber);
		} else if (id == R.id.btn_no) {
			showContactAdminDialog();
		}

	}

	/**
	 * 联系管理员修改
	 */
	private void showContactAdminDialog() {
		XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", "请联系管理员帮助更改哦~");
		dialog.setButtonOkText("联系管理员");
		dialog.setButtonCancleText("取消");
		// Cancel leaves the dialog's default behaviour untouched; only OK leads anywhere, to
		// FeedBackActivity.
		dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

			@Override
			public void onOk() {
				FeedBackActivity.start(ChangePhoneActivity.this, false);
			}

			@Override
			public void onCancle() {

			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
