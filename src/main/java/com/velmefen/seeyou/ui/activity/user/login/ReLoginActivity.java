/*
 * Chooses one re-login fragment from the static LAST_USER_TYPE and shows it, after hiding the
 * title bar and calling SsoController.prepare. The types sina, wechat and qq get
 * ReLoginThirdFragment, and email gets ReLoginEmailFragment. Every other type gets either the
 * one-key screen or the phone-and-SMS screen, depending on whether the last digits of Constant.i
 * match LAST_USER_PHONE. Activity results are passed on to SocialService.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cmic.sso.util.Constant;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.sso.SsoController;
import com.oblatia.framework.share.SocialService;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.activity.PeriodBaseFragment;

/**
 * 重现登录页面
 */
public class ReLoginActivity extends PeriodBaseActivity {

    private View titleBarRoot;
    /**
     * Public and static, these fields are read by this activity and by ReLoginOnekeyFragment; with
     * the empty defaults, the choice falls to the phone branch.
     */
    public static String LAST_USER_PHONE = "";
    public static String LAST_USER_TYPE = "";
    public static String LAST_USER_IMG = "";

    private static final String TAG = "ReLoginActivity";

    private void initTitle() {
        titleBarCommon.setTitle("");
        titleBarCommon.getViewBottomLine().setVisibility(View.GONE);
        titleBarRoot = findViewById(R.id.rl_title_bar);
        if(titleBarRoot!=null){
            titleBarRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();

        SsoController.getInstance().prepare();
        showLoginFragment();

        getParentView().setBackgroundDrawable(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_login;
    }


    private void showLoginFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            PeriodBaseFragment fragment = null;

            String lastUserType = LAST_USER_TYPE;
            // The literals are on the left, so these checks give false instead of throwing when
            // LAST_USER_TYPE is null.
            if ("sina".equals(lastUserType) || "wechat".equals(lastUserType) || "qq".equals(lastUserType)) {
                fragment = new ReLoginThirdFragment();
            } else if ("email".equals(lastUserType)) {
                fragment = new ReLoginEmailFragment();
            } else {

                String phoneTail = "";

                boolean isCurrentLogin = false;
                try {
                    // 比较当前手机号后四位与上次登录的手机号
                    phoneTail = Constant.i;
                    // Takes the last four characters, and the integer round-trip drops leading
                    // zeros: a tail of "0123" becomes 123 and then "123", so the test is
                    // endsWith("123"). If the value is null, shorter than four characters or not
                    // numeric, an exception is thrown and caught, and isCurrentLogin stays false.
                    phoneTail = Constant.i.substring(phoneTail.length() - 4, phoneTail.length());
                    phoneTail=new Integer(phoneTail)+"";
                    // Any value below 10000 passes through % 10000 unchanged.
                    int lastFourDigits = Integer.valueOf(phoneTail) % 10000;
                    phoneTail = "" + lastFourDigits;

                    isCurrentLogin = LAST_USER_PHONE.endsWith(phoneTail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The one-key screen is used only when the device supports it, the Constant.h flag
                // is true and the tails matched; in every other case the phone screen is shown.
                if (SsoController.isOneKeyLoginSupported(this) && Constant.h && isCurrentLogin) {
                    fragment = new ReLoginOnekeyFragment();
                } else {
                    fragment = new ReLoginPhoneFragment();
                }
            }
            ft.replace(R.id.frameContainer, fragment);
            // commitAllowingStateLoss lets the replace run even after state has been saved; an
            // exception anywhere in the block is only printed, and no fragment is added.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
