/*
 * Turns a GlobalJumpModel into the Intent that opens the matching screen, and starts that intent.
 * getJumpIntent checks in order: whether the welcome flow has finished, whether a model was given,
 * and whether the model carries a uri. Only after those checks does it switch on the numeric type.
 * Several types need a logged-in user and return the login screen instead, showing a toast unless
 * bFromNotify is set. Types with no case, and types 3 and 4 with an empty url, end at the main
 * screen's "/sale" jump. startActivitySafely launches the result, skipping null and catching
 * launch exceptions.
 */
package com.oblatia.youzijie.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackActivity;
import com.velmefen.seeyou.ui.activity.my.myprofile.UserSafeActivity;
import com.velmefen.seeyou.ui.activity.user.NicknameActivity;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.password.ChangePasswordActivity;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.proxy.model.TaeItemDetailProxyDo;
import com.oblatia.ecobase.proxy.model.TaeWebProxyDo;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.ui.sale.SaleChannelActivity;
import com.oblatia.ecomain.ui.sale.SaleHomeActivity;
import com.oblatia.ecomain.ui.sale.SaleSignActivity;
import com.oblatia.ecomain.ui.specialnew.SpecialTabCategoryActivity;
import com.oblatia.ecomain.ui.ucoin.MyUCoinActivity;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.util.MarketUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.ui.main.MainActivity;
import com.oblatia.youzijie.ui.main.UriActivity;
import com.oblatia.youzijie.ui.setting.SetActivity;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewActivity;
import com.oblatia.youzijie.ui.welcome.WelcomeActivity;
import com.oblatia.youzijie.utils.DataSaveHelper;
import com.oblatia.youzijie.utils.IGlobalJumpListener;

public class GlobalJumpManager {

    /**
     * Created by the first getInstance call and then reused for every later call.
     */
    private static GlobalJumpManager instance;

    public static GlobalJumpManager getInstance() {
        if (instance == null) {
            instance = new GlobalJumpManager();
        }
        return instance;
    }

    /**
     * Log tag used by getJumpIntent; it holds the simple class name.
     */
    private String tag = GlobalJumpManager.class.getSimpleName();

    /**
     * Builds intents against the application context of context, except type 67, which uses
     * QuavolixFramework's context. It returns null only when building the TAE route for type 77,
     * 79 or 80 throws.
     */
    public Intent getJumpIntent(Context context, GlobalJumpModel globalJumpModel, final IGlobalJumpListener iGlobalJumpListener) {
        Context applicationContext = context.getApplicationContext();
        if (!AppInitManager.getInstance().isWelcomeDone()) {
            // 启动画面没走完，跳转到启动页
            Intent i = new Intent(applicationContext, WelcomeActivity.class);
            // The model travels as the "global_jump_model" extra. This check runs before the null
            // check, so even a null model is handed to WelcomeActivity here.
            i.putExtra("global_jump_model", globalJumpModel);
            return i;
        }
        if (null == globalJumpModel) {
            Intent i = new Intent(applicationContext, MainActivity.class);
            // NEW_TASK is required when starting an activity from the application context, which
            // is not an Activity. CLEAR_TOP removes activities above an existing MainActivity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return i;
        }
         // A non-empty uri takes precedence over type. For example, a model with a uri and type 5
         // goes straight to UriActivity with no login check.
         if (!TextUtils.isEmpty(globalJumpModel.uri)) {
            return UriActivity.getIntent(applicationContext, globalJumpModel.uri);
        }
         LogUtils.i(tag, "getJumpIntent TYPE:" + globalJumpModel.type);
        switch (globalJumpModel.type) {
            // Type 3 opens url through WebViewActivity.getIntentOutside, while type 4 opens it in
            // EcoWebViewActivity with a title bar. Both break to the "/sale" fallback when url is
            // empty.
            case 3:
                if (!TextUtils.isEmpty(globalJumpModel.url)) {
                    return WebViewActivity.getIntentOutside(globalJumpModel.url);
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(globalJumpModel.url)) {
                    return EcoWebViewActivity.getIntent(applicationContext, WebViewParams.newBuilder()
                            .withUrl(globalJumpModel.url).withUseWebTitle(true).withIgnoreNight(false)
                            .withRefresh(false).withShowTitleBar(true)
                            .build());
                }
                break;
            case 5:
                // Types 5, 22, 29 and 49 share this guard based on EcoUserManager.isLogin2.
                // Without a login they return the login screen, and the toast is skipped when
                // bFromNotify is set.
                if (!EcoUserManager.getInstance().isLogin2()) {
                    if (!globalJumpModel.bFromNotify) {
                        ToastUtils.showToastDefault(applicationContext, applicationContext.getResources().getString(R.string.login_if_youwant_something));
                    }
                    return LoginActivity.getNotifyIntent(applicationContext);
                }
                // The second argument picks the screen: 0 here, 1 for type 40 (which has no login
                // check) and 2 for type 49.
                return MyUCoinActivity.getNotifyIntent(applicationContext, 0);
            case 6:
                // Types 6, 71 and 78 return the same "/sale" jump that follows the switch.
                return MainActivity.getJumpIntent(applicationContext, "/sale");
            case 16:
                return MainActivity.getJumpIntent(applicationContext, "/circles");
            case 22:
                if (!EcoUserManager.getInstance().isLogin2()) {
                    if (!globalJumpModel.bFromNotify) {
                        ToastUtils.showToastDefault(applicationContext, applicationContext.getResources().getString(R.string.login_if_youwant_something));
                    }
                    return LoginActivity.getNotifyIntent(applicationContext);
                }
                // Passes an empty from_url, so buildH5Intent appends fromNative=1 when an H5
                // address is saved.
                return AppConfigurationManager.getInstance().buildH5Intent("");
            case 27:
                Intent i = new Intent(applicationContext, FeedBackActivity.class);
                // NEW_TASK is needed because the intent is built on the application context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return i;
            case 28:
                return Helper.buildIntent(applicationContext);
            case 29:
                if (!EcoUserManager.getInstance().isLogin2()) {
                    if (!globalJumpModel.bFromNotify) {
                        ToastUtils.showToastDefault(applicationContext, applicationContext.getResources().getString(R.string.login_if_youwant_something));
                    }
                    return LoginActivity.getNotifyIntent(applicationContext);
                }
                // Type 98 opens the same screen without a login check.
                return UserSafeActivity.enterIntent(applicationContext,false,UserSafeActivity.class);
            case 35:
                // Types 35 and 72 both open SaleSignActivity, and types 39 and 42 both open
                // SetActivity.
                return SaleSignActivity.getNotifyIntent(applicationContext);
            case 39:
                return SetActivity.getNotifyIntent(applicationContext);
            case 40:
                return MyUCoinActivity.getNotifyIntent(applicationContext, 1);
            case 42:
                return SetActivity.getNotifyIntent(applicationContext);
            case 49:
                if (!EcoUserManager.getInstance().isLogin2()) {
                    if (!globalJumpModel.bFromNotify) {
                        ToastUtils.showToastDefault(applicationContext, applicationContext.getResources().getString(R.string.login_if_youwant_something));
                    }
                    return LoginActivity.getNotifyIntent(applicationContext);
                }
                return MyUCoinActivity.getNotifyIntent(applicationContext, 2);
            case 62:
                return SaleHomeActivity.getNotifyIntent(applicationContext);
            case 63:
                // Types 63 and 73 both pass attr_id to SpecialTabCategoryActivity.
                return SpecialTabCategoryActivity.getIntent(applicationContext, globalJumpModel.attr_id);
            case 67:
                // The redirect target comes from shared EcoSPHepler storage rather than from the
                // model.
                String youbi_redirect_url = EcoSPHepler.getShareInstance().getString4("youbi_redirect_url");
                return UriActivity.getIntent(QuavolixFramework.getContext(), youbi_redirect_url);
            case 71:
                return MainActivity.getJumpIntent(applicationContext, "/sale");
            case 72:
                return SaleSignActivity.getNotifyIntent(applicationContext);
            case 73:
                return SpecialTabCategoryActivity.getIntent(applicationContext, globalJumpModel.attr_id);
            case 75:
                // Calls openClassifyList while the intent is still being built, so merely asking
                // for the type 75 intent already triggers it.
                EcoActivityCtrl.getInstance().openClassifyList(applicationContext);
                // falls through to open attr_text as a web page
            case 76:
                // Takes the page address from attr_text, not url.
                return EcoWebViewActivity.getIntent(applicationContext, WebViewParams.newBuilder()
                        .withUrl(globalJumpModel.attr_text).withUseWebTitle(true).withIgnoreNight(false)
                        .withRefresh(false).withShowTitleBar(true)
                        .build());
            case 77:
                // Types 77 and 80 build the same TAE item-detail route with attr_text as item_id
                // and shop_type 2. Any exception returns null, which startActivitySafely ignores.
                try {
                    TaeItemDetailProxyDo taeItemDetailProxyDo = new TaeItemDetailProxyDo();
                    taeItemDetailProxyDo.item_id = globalJumpModel.attr_text;
                    taeItemDetailProxyDo.shop_type = 2;
                    return UriActivity.getIntent(applicationContext, EcoActivityCtrl.getInstance().buildOblatiaUri("/tae/item/detail", taeItemDetailProxyDo));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 78:
                return MainActivity.getJumpIntent(applicationContext, "/sale");
            case 79:
                try {
                    // Wraps attr_text in a TaeWebProxyDo but targets the same "/tae/item/detail"
                    // route as types 77 and 80.
                    TaeWebProxyDo taeWebProxyDo = new TaeWebProxyDo(globalJumpModel.attr_text);
                    return UriActivity.getIntent(applicationContext, EcoActivityCtrl.getInstance().buildOblatiaUri("/tae/item/detail", taeWebProxyDo));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 80:
                try {
                    TaeItemDetailProxyDo taeItemDetailProxyDo = new TaeItemDetailProxyDo();
                    taeItemDetailProxyDo.item_id = globalJumpModel.attr_text;
                    taeItemDetailProxyDo.shop_type = 2;
                    return UriActivity.getIntent(applicationContext, EcoActivityCtrl.getInstance().buildOblatiaUri("/tae/item/detail", taeItemDetailProxyDo));
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            case 89:
                // Types 89 and 104 build identical feedback intents on EcoHttpConfigures.helpUrl,
                // and both pass the isNewReplay flag.
                return FeedBackWebViewActivity.getIntent(applicationContext, EcoHttpConfigures.helpUrl,
                        applicationContext.getResources().getString(R.string.feedback_eco), true, true, false, true, true, AppConfigurationManager.getInstance().isNewReplay());
            case 91:
                // Unlike the other login-guarded types, this one checks UserController.isLoggedIn
                // rather than EcoUserManager.isLogin2.
                if (!UserController.getInstance().isLoggedIn(applicationContext)) {
                    if (!globalJumpModel.bFromNotify) {
                        ToastUtils.showToastDefault(applicationContext, applicationContext.getResources().getString(R.string.login_if_youwant_something));
                    }
                    return LoginActivity.getNotifyIntent(applicationContext);
                }else{
                    //非手机登录的用户不能修改密码
                    if(AccountHelper.getInstance(applicationContext).getUserLoginType().equals("phone")){
                        return ChangePasswordActivity.getIntent(applicationContext,null);
                    }else{
                        // Unlike the login toast, this toast shows even when bFromNotify is set,
                        // and the jump falls back to "/sale".
                        ToastUtils.showToastDefault(applicationContext, applicationContext.getResources().getString(R.string.no_update_password));
                        return MainActivity.getJumpIntent(applicationContext, "/sale");
                    }
                }
            case 94:
                // Opens the market page for this app's own package name.
                return MarketUtils.getMarketIntent(applicationContext, applicationContext.getPackageName(), "");
            case 97:
                // Prefills the nickname screen with the name that DataSaveHelper currently holds.
                return NicknameActivity.enterIntent(applicationContext, DataSaveHelper.getInstance(applicationContext).getMyName(), false);
            case 98:
                return UserSafeActivity.enterIntent(applicationContext,false,UserSafeActivity.class);
            case 104:
                return FeedBackWebViewActivity.getIntent(applicationContext, EcoHttpConfigures.helpUrl,
                        applicationContext.getResources().getString(R.string.feedback_eco), true, true, false, true, true, AppConfigurationManager.getInstance().isNewReplay());
            case 107:
                // Empty attr_text, as judged by StringUtil.isEmptyString, opens the brand channel
                // without parsing.
                if (StringUtil.isEmptyString(globalJumpModel.attr_text)) {
                    return SaleChannelActivity.getJumpBrandIntent(applicationContext);
                }

                // attr_text that is not a decimal integer opens the brand channel. For example, "1" opens
                // the brand tab, while "0" or "2" open the brand channel.
                int flag;
                try {
                    // parseInt accepts forms such as "+1" and "01"; both parse to 1 and open the
                    // brand tab.
                    flag = Integer.parseInt(globalJumpModel.attr_text);
                } catch (NumberFormatException e) {
                    flag = 0;
                }
                if (flag == 1) {
                    return MainActivity.getJumpIntent(applicationContext, "/brand"); //跳转到品牌tab
                } else {
                    return SaleChannelActivity.getJumpBrandIntent(applicationContext);
                }
            case 134:
                // An empty url falls back to "/sale" rather than breaking out of the switch.
                if (TextUtils.isEmpty(globalJumpModel.url)) {
                    return MainActivity.getJumpIntent(applicationContext, "/sale");
                }
                // Any url starting with "http", which includes "https", opens in
                // EcoWebViewActivity. Any other string is handed to UriActivity as a uri.
                if (globalJumpModel.url.startsWith("http")) {
                    return EcoWebViewActivity.getIntent(applicationContext, WebViewParams.newBuilder()
                            .withUrl(globalJumpModel.url).withUseWebTitle(true).withIgnoreNight(false)
                            .withRefresh(false).withShowTitleBar(true)
                            .build());
                }
                return UriActivity.getIntent(applicationContext, globalJumpModel.url);
        }
        // Reached for types with no case and for types 3 and 4 when url is empty.
        return MainActivity.getJumpIntent(applicationContext, "/sale");
    }


    /**
     * A null intent, such as types 77, 79 or 80 return on failure, is ignored. Any exception from
     * startActivity, for example ActivityNotFoundException when no activity matches, is printed
     * and swallowed so the caller carries on.
     */
    public void startActivitySafely(Context context, Intent intent) {
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
