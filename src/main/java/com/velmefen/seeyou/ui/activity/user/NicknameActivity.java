/*
 * Lets the user change their nickname. The static entry methods store the starting nickname in
 * static fields, and onCreate builds the views and fills the edit box from them. The save button
 * runs validation and a network check, shows a progress dialog and syncs the name through
 * UserSyncManager. One sync callback passes the HttpResult to syncFail, which shows the server's
 * message and may offer a suggested name that re-enters handleSaveNickname. The other callback
 * stores the nickname, lowers the remaining-change count, notifies other modules and closes the
 * screen. An optional static listener is told when the activity is destroyed and is then dropped.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.controller.UserNameManager;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.velmefen.seeyou.ui.activity.user.login.controller.OnCancelDummy;
import com.velmefen.seeyou.ui.activity.user.nickname.NickNameManager;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.common.App;
import com.oblatia.framework.ui.listener.OnActivityListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NicknameActivity extends PeriodBaseActivity
{
    private EditText nicknameEditText;
    private Button saveButton;
    private TextView promotionText;
    private ImageView clearIcon;
    private TextView modifyCountText;
    private TextView ruleText;

    /**
     * Filled by enterActivity or enterIntent before the launch, not passed as an Intent extra, and
     * read by initLogic to prefill the field. Being static, the most recent caller's value is the
     * one shown.
     */
    public static String strNickname;
    public static boolean bShowPromotion;
    /**
     * Set only by the four-argument enterActivity; onDestroy calls it and clears it, so a later
     * launch without a listener does not reach the old one.
     */
    public static OnActivityListener mActivityListner;

    /**
     * The static fields must be assigned before the start call, because onCreate reads them as
     * soon as the activity is created.
     */
    public static void enterActivity(Context mContext, String nickname, boolean isPromotion)
    {
        strNickname = nickname;
        bShowPromotion = isPromotion;
        Helper.startActivityNewTask(mContext, NicknameActivity.class);
    }

    /**
     * Does the same static setup as enterActivity but leaves starting to the caller.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the returned Intent.
     */
    public static Intent enterIntent(Context mContext, String nickname, boolean isPromotion)
    {
        strNickname = nickname;
        bShowPromotion = isPromotion;
        Intent intent = new Intent();
        intent.setClass(mContext, NicknameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.layout_nickname;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // initUI must run first, since initLogic writes into nicknameEditText, which stays null
        // until initUI looks it up.
        initUI();
        initLogic();
    }


    /**
     * 初始化UI
     */
    public void initUI()
    {
        titleBarCommon.setTitle(R.string.my_nickname);
        // The placeholder in the notice string gets one of two circle names, chosen by
        // App.isPregnancyApp().
        String notice = String.format(getResources().getString(R.string.account_nickname_head), App.isPregnancyApp() ? "孕妈交流圈" : "女生交流圈");
        TextView noticeText = (TextView) findViewById(R.id.notice);
        noticeText.setText(notice);

        nicknameEditText = (EditText) findViewById(R.id.editNickname);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        saveButton = (Button) findViewById(R.id.btnSave);
        promotionText = (TextView) findViewById(R.id.tvPromotion);

        modifyCountText = (TextView) findViewById(R.id.tvNickNameModifyCountDes);
        // Fills the change-limit text from NickNameManager, whose count onSyncError lowers after a
        // save.
        NickNameManager.getInstance().showLimitText(getApplicationContext(), modifyCountText);

        ruleText = (TextView) findViewById(R.id.tvNickNameRule);

        // Listeners are attached only after every view above has been found, since they use
        // saveButton, clearIcon and ruleText.
        setListener();
    }

    /**
     * 参数设置及初始化
     */
    private void initLogic()
    {
        // A null or empty nickname leaves the field blank. Otherwise the cursor goes after the
        // last character, so "Anna" puts the selection at index 4.
        if (!TextUtils.isEmpty(strNickname))
        {
            nicknameEditText.setText(strNickname);
            nicknameEditText.setSelection(strNickname.length());
        }
    }

    /**
     * 设置监听事件
     */
    private void setListener()
    {
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String nickName = nicknameEditText.getText().toString();
                handleSaveNickname(NicknameActivity.this, nickName);
            }
        });

        nicknameEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The text is trimmed first, so whitespace-only input such as three spaces keeps
                // the clear icon hidden.
                if (s != null && s.toString().trim().length() > 0)
                {
                    clearIcon.setVisibility(View.VISIBLE);
                }
                else
                {
                    clearIcon.setVisibility(View.GONE);
                }
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Setting empty text fires afterTextChanged above, which hides the clear icon
                // again.
                nicknameEditText.setText("");
            }
        });

        ruleText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the naming-rules page. The empty title together with withUseWebTitle(true)
                // lets the page's own title fill the bar.
                WebViewActivity.enterActivity(getApplicationContext(), WebViewParams.newBuilder()
                        .withUrl("https://nodejs-user.app.example/users/name-change-rules.html")
                        .withTitle("")
                        .withUseWebTitle(true).withIgnoreNight(false).withRefresh(false).build());
            }
        });
    }

    /**
     * 保存昵称
     */
    public void handleSaveNickname(final Activity activity, final String nickname)
    {
        try
        {
            // If validation fails, the save stops here, before any network check or dialog.
            if (!UserNameManager.getInstance().validateNickname(activity, nickname)) return;

            if (!NetWorkStatusUtils.isNetworkAvailable(activity))
            {
                ToastUtils.showToastDefault(activity, "网络不见了，请检查网络设置");
                return;
            }
            // The dialog stays up until a sync callback dismisses it: syncFail on the result path,
            // onSyncError on the other.
            PhoneProgressDialog.showMessageDialog(activity, "正在保存昵称", new OnCancelDummy());
            final UserController userController = UserController.getInstance();
            // The nickname is the value being synced. onSyncResult sends the HttpResult to
            // syncFail for the error display, and onSyncError runs the completion steps.
            UserSyncManager.getInstance().syncUserConfigByKey(new UserSyncManager.ISyncListener()
            {
                @Override
                public void onSyncResult(HttpResult result)
                {
                    syncFail(result);
                }

                @Override
                public void onSyncError(String Message)
                {
                    // Lowers the change count shown in initUI, confirms with a toast, closes the
                    // dialog and stores the name on UserController. It then posts the
                    // account_set_nickname ModuleEvent and finishes, which closes this screen.
                    NickNameManager.getInstance().decrementNowCount(getApplicationContext());
                    ToastUtils.showToastDefault(activity, "设置成功~");
                    PhoneProgressDialog.dismissDialog(activity);
                    userController.setNickname(activity, nickname);
                    ExtendOperationController.getInstance().dispatchOperation(-404, "");
                    EventBus.getDefault().post(new ModuleEvent("account_set_nickname", nickname));
                    activity.finish();
                }

            }, nickname);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The launcher's listener is called at most once per launch and the static reference is
        // cleared, so it is not kept beyond this activity.
        if (mActivityListner != null)
        {
            mActivityListner.onActivityFinish();
        }
        mActivityListner = null;
    }

    /**
     * Same as the three-argument enterActivity, but also registers the listener that onDestroy
     * calls.
     */
    public static void enterActivity(Context context, String nickName, boolean isShowPromotion, OnActivityListener activityListner)
    {
        mActivityListner = activityListner;
        strNickname = nickName;
        bShowPromotion = isShowPromotion;
        Helper.startActivityNewTask(context, NicknameActivity.class);
    }

    public void syncFail(HttpResult result)
    {
        // The dialog is dismissed first, so it closes even when result is null and nothing else is
        // shown.
        PhoneProgressDialog.dismissDialog(this);
        final Context context = getApplicationContext();
        if (result == null)
        {
            return;
        }

        String str = null;
        try
        {
            str = result.getErrorMessage();
            // The error message is parsed as JSON. Text that is not JSON throws into the catch
            // below, which shows the raw message instead.
            JSONObject jsonObject = new JSONObject(str);
            // Any code other than 11111001 only toasts the JSON title. Only 11111001 goes on to
            // read the suggestion fields below.
            if (result.getCode() != 11111001)
            {
                String title = jsonObject.optString("title");
                ToastUtils.showToastDefault(this, title);
                return;
            }
            final String title = jsonObject.optString("title");
            final String tip = jsonObject.optString("tip");
            final String tipDislike = jsonObject.optString("tip_dislike");
            final String screenName = jsonObject.optString("screen_name");
            // A non-blank screen_name is offered in a dialog built from tip, the name and
            // tip_dislike. Choosing OK calls handleSaveNickname with that name, which repeats
            // validation, the network check and the sync.
            if (!StringUtils.isBlank(screenName))
            {
                XiuAlertDialog xiuAlertDialog = new XiuAlertDialog(this, title, tip + screenName + "\n" + tipDislike);
                xiuAlertDialog.setOkText("保存");
                xiuAlertDialog.setCancelText("取消");
                xiuAlertDialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener()
                {
                    @Override
                    public void onOk()
                    {
                        handleSaveNickname(NicknameActivity.this, screenName);
                    }

                    @Override
                    public void onCancle()
                    {
                    }
                });
                xiuAlertDialog.show();
            }
            else
            {
                // With no suggestion, tip is toasted, followed by title, or a fixed fallback
                // message when title is blank.
                ToastUtils.showToastDefault(context, tip);
                if (!StringUtils.isBlank(title))
                {
                    ToastUtils.showToastDefault(context, title);
                }
                else
                {
                    ToastUtils.showToastDefault(context, "昵称被使用了，再想一个吧~");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // This runs when parsing fails. If the error text holds a nickname-conflict code,
            // nothing is shown. Otherwise the raw str is toasted and, when non-empty, also tracked
            // as a click event.
            boolean isNicknameConflict = isNicknameConflict(result);
            if (!isNicknameConflict)
            {
                ToastUtils.showToastDefault(context, str);
                if (!StringUtils.isEmpty(str))
                {
                    YouMentEventUtils.getInstance().trackClickEvent(context, "ggtccx", -323, str);
                }
            }
        }
    }

    /**
     * Reads JSON from getErrorMsg and returns true only when its "code" is 10000110 or 10000111.
     * Blank text, a missing code or a parse failure all return false.
     */
    private boolean isNicknameConflict(HttpResult result)
    {
        try
        {
            if (!StringUtils.isBlank(result.getErrorMsg()))
            {
                JSONObject jsonObject = new JSONObject(result.getErrorMsg());
                String code = "";
                if (jsonObject.has("code"))
                {
                    code = jsonObject.getString("code");
                }
                return String.valueOf(10000110).equals(code) || String.valueOf(10000111).equals(code);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the soft keyboard each time the screen is paused, for example when the rules page
        // opens over it.
        DeviceUtils.hideKeyboard(this);
    }
}
