/*
 * Guide screen that offers a one-tap sign-in with an account found through UnionLoginController.
 * onCreate binds the views and click handlers, then initLogic picks the last-used account, or else
 * the union account, and fills in the name and message. If neither exists, it routes to the
 * identify URL and finishes. The OK button starts the union login and posts a "dl" analytics
 * event, and the result comes back as a UnionLoginEvent on the main thread. Switch opens
 * LoginActivity, and pass goes to identify; both then close this screen.
 */
package com.velmefen.seeyou.ui.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.unionlogin.UnionLoginBean;
import com.velmefen.seeyou.account.unionlogin.UnionLoginEvent;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginConfig;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginThirdController;
import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.common.App;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideLoginActivity extends PeriodBaseActivity implements
        View.OnClickListener {
    private static final String TAG = "GuideLoginActivity";
    private LoginThirdController loginThirdController;
    private TextView accountNameView;
    private TextView messageView;

    private UnionLoginBean unionLoginBean;
    private ImageView avatarView;
    private Context context;
    private Token token;
    int loginCount = 0;
    int loginFlag = 0;

    /**
     * Builds a "#rrggbb" string for the font tag by dropping the first two hex digits, the alpha,
     * of the color. Example: 0xFFFF4D88 gives "ffff4d88", then "ff4d88", then "#ff4d88". This
     * relies on an opaque color producing all eight digits.
     */
    public static String getKeywordColorString(Context context) {
        return "#"
                + Integer.toHexString(
                context.getResources().getColor(R.color.red_b))
                .substring(2);
    }

    private void initLogic() {
        if (App.isNotQuavolixApp()) {
            // use the host application's own icon
            ApplicationInfo applicationInfo = getApplicationInfo();
            // Looks up a drawable named "icon" in the host package; getIdentifier returns 0 when
            // no such resource exists.
            int resId = context.getResources().getIdentifier("icon",
                    "drawable", applicationInfo.packageName);
            avatarView.setImageResource(resId);
        } else {
            avatarView.setImageResource(R.drawable.icon_quavolix);
        }
        UnionLoginController controller = UnionLoginController.getInstance();
        UnionLoginBean lastBean = controller.getLastAccount();
        UnionLoginBean unionBean = controller.getUnionAccount();
        // The last-used account takes priority, and the union account is only the fallback.
        unionLoginBean = lastBean;
        if (unionLoginBean == null) {
            unionLoginBean = unionBean;
        }
        // Nothing to offer, so skip straight to the identify flow; onCreate still continues after
        // this return.
        if (unionLoginBean == null) {
            LogUtils.i(TAG, "未找到联合登陆的数据");
            goToIdentify();
            finish();
            return;
        }

        String mAccountName = unionLoginBean.mAccountName;
        int mAccountType = unionLoginBean.mAccountType;
        String mAppName = unionLoginBean.mAppName;
        String text;
        // An empty account name is replaced with a fixed placeholder label so the name view is
        // never blank.
        if (TextUtils.isEmpty(mAccountName)) {
            mAccountName = "已绑定";
        }
        accountNameView.setText(mAccountName);
        // isLocal picks the wording: one says the named app remembered the last login, the other
        // says the account is signed in there.
        if (unionLoginBean.isLocal) {
            text = "<font color='" + getKeywordColorString(context) + "'>「 "
                    + mAppName + " 」</font>记录您上次登录帐号";
        } else {
            text = "您已在<font color='" + getKeywordColorString(context) + "'>「 "
                    + mAppName + " 」</font>登录以下帐号";
        }
        // Html.fromHtml renders the font tag, so the app name appears in the keyword color.
        messageView.setText(Html.fromHtml(text));
        accountNameView.getPaint().setFakeBoldText(true);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The outcome is not returned here; it arrives later through onUnionLoginEvent.
     */
    private void loginWithUnion() {
        UnionLoginController.getInstance().startUnionLogin(this,
                unionLoginBean);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("来源", "联合登陆");
        AnalysisClickAgent.postEvent(getApplicationContext(), "dl", map);
    }

    private void goToIdentify() {
        QuavolixDilutions.getInstance().handleUrl("oblatia:///identify");
    }

    /**
     * Asks the login screen to enter main afterwards, to hide its own union-login option and to
     * know it came from this guide.
     */
    private void goToLogin() {
        LoginConfig config = new LoginConfig();
        config.bEnterMain = true;
        config.hideUnionLogin = true;
        config.isFromGuide = true;
        LoginActivity.enterActivity(getApplicationContext(), config);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that social SDK logins started from this screen receive their results.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            loginWithUnion();
        } else if (id == R.id.tv_switch) {
            goToLogin();

            // Finishing after launching the login screen keeps this guide out of the back stack.
            finish();
        } else if (id == R.id.tv_pass) {
            goToIdentify();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        loginCount = UserController.getInstance().getCurrentUserId(this);
        loginFlag = UserController.getInstance().getServerUserId(this);
        // The guide uses its own layout, so the shared title bar is hidden.
        titleBarCommon.setVisibility(View.GONE);
        accountNameView = (TextView) findViewById(R.id.tv_account);
        messageView = (TextView) findViewById(R.id.tv_msg);
        TextView okButton = (TextView) findViewById(R.id.btn_ok);
        TextView switchButton = (TextView) findViewById(R.id.tv_switch);
        TextView passButton = (TextView) findViewById(R.id.tv_pass);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        okButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        passButton.setOnClickListener(this);

        // initLogic may already have called finish(), but the controller is still created below,
        // so onDestroy's unregister always has an instance.
        initLogic();
        loginThirdController = new LoginThirdController(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginThirdController.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including when returning from a social login screen.
        loginThirdController.dismissProgressLater();
    }

    /**
     * On failure the login screen is opened and this guide stays open; on success the guide just
     * closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnionLoginEvent(UnionLoginEvent event) {
        if (!event.isSuccess()) {//失败
            goToLogin();
        } else {
            finish();
        }
    }
}
