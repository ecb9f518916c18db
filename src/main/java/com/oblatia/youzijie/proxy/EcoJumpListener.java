/*
 * Implements the eco module's event-dispatch callbacks for this app. It turns a numeric event code
 * plus string and int parameters into screen launches, web pages and URI jumps, and it answers
 * account questions such as login state, user name, avatar and daily sign-in state. All account
 * data comes from the injected accountManager, which must be set before any method that reads it.
 * Sign-in state is kept in shared preferences under a per-user, per-day key that getSignState
 * reads and setSignState writes. Several callbacks only return fixed defaults or do nothing.
 */
package com.oblatia.youzijie.proxy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.quavolix.ecoucoin.ui.SpecialConcertActivity;
import com.quavolix.ecoucoin.ui.ucoin.MyUCoinActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.model.O2OUCoinModel;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.eco.tae.manager.AliTaeHelper;
import com.oblatia.ecobase.event.IEcoEventDispatchListener;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.proxy.model.SessionProxyDo;
import com.oblatia.ecobase.proxy.model.TaeItemDetailProxyDo;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.BitmapUtils;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.quavolix.eco.ui.TodaySaleHuodongActivity;
import com.oblatia.ecomain.ui.sale.SaleChannelActivity;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.manager.user.AccountManager;

import java.util.Calendar;

import javax.inject.Inject;

public class EcoJumpListener implements IEcoEventDispatchListener {
    /**
     * Robust patch hook: when a patch is registered here, each guarded method runs the patch and
     * returns its result instead.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Filled by field injection after construction; every account-based method dereferences it
     * without a null check.
     */
    @Inject
    public AccountManager accountManager;

    @Inject
    public EcoJumpListener() {
    }

    /**
     * Always reports zero.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void dispatchEvent(Activity activity, int event_code, String params1, String params2, int params3, String params4, int params5) {
        // The boxed arguments and their types describe the call to the patch hook; a supported
        // patch replaces the whole dispatch.
        if (PatchProxy.proxy(new Object[]{activity, new Integer(event_code), params1, params2, new Integer(params3), params4, new Integer(params5)}, this, patchRedirect, false, 5934, new Class[]{Activity.class, Integer.TYPE, String.class, String.class, Integer.TYPE, String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Each case catches any Exception and only prints it. A bad parameter, such as a
        // non-numeric params1 for parseInt, therefore drops the jump silently. Codes without a
        // case do nothing.
        switch (event_code) {
            case 10001:
                try {
                    SpecialConcertActivity.enter(activity, Integer.parseInt(params1));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10007:
                try {
                    SessionProxyDo sale = new SessionProxyDo();
                    sale.brand_area_id = params1;
                    EcoUriHelper.handleUri(activity, EcoActivityCtrl.getInstance().buildUri(activity, "/sale/session", sale));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10002:
                try {
                    CommunityBlockActivity.enterActivity(activity, Integer.parseInt(params1));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10003:
                try {
                    TopicDetailActivity.enterActivity(activity, Integer.parseInt(params1));

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            // params3 chooses how the item opens. Values 1 and 3 open the URL in params4. Every
            // other value jumps to the item detail route with params1 as the item id and params5
            // as the shop type.
            case 10008:// 淘宝商品详情
                try {
                    EventsUtils.getInstance().trackEvent(activity.getApplicationContext(), "zxtm-spxq", -334, "");
                    if (params3 == 1) {
                        if (!params4.contains("source"))
                            params4 = params4.contains("?") ? (params4 + "&source=" + params2) : (params4 + "?source=" + params2);
                        // A params5 of 1 picks the first title; any other value picks the second.
                        AliTaeHelper.showItemDetailByUrl(activity, params4 + "&tab=item", params5 == 1 ? "淘宝商品" : "天猫商品");
                    } else if (params3 == 2) {
                        TaeItemDetailProxyDo tae = new TaeItemDetailProxyDo();
                        tae.item_id = params1;
                        tae.shop_type = params5;
                        EcoActivityCtrl.getInstance().jumpTo(activity, "/tae/item/detail", tae);
                    } else if (params3 == 3) {
                        if (!params4.contains("source"))
                            params4 = params4.contains("?") ? (params4 + "&source=" + params2) : (params4 + "?source=" + params2);

                        AliTaeHelper.showItemDetailByUrl(activity, params4 + "&tab=item", params5 == 1 ? "淘宝商品" : "天猫商品");
                    } else if (params3 == 4) {
                        TaeItemDetailProxyDo tae = new TaeItemDetailProxyDo();
                        tae.item_id = params1;
                        tae.shop_type = params5;
                        EcoActivityCtrl.getInstance().jumpTo(activity, "/tae/item/detail", tae);
                    } else {
                        // Fallback for params3 values other than 1 to 4; it uses the same route as
                        // 2 and 4.
                        TaeItemDetailProxyDo tae = new TaeItemDetailProxyDo();
                        tae.item_id = params1;
                        tae.shop_type = params5;
                        EcoActivityCtrl.getInstance().jumpTo(activity, "/tae/item/detail", tae);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10011:// 活动H5
                try {
                    // params1 is the page URL. The title is fixed and the page's own title is
                    // ignored, the same pattern as the next two cases and 20003.
                    EcoWebViewActivity.enterActivity(activity, WebViewParams.newBuilder()
                            .withUrl(params1).withTitle("0元抽奖")
                            .withUseWebTitle(false).withIgnoreNight(false).withRefresh(false).build());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10012:// 投注
                try {
                    EcoWebViewActivity.enterActivity(activity, WebViewParams.newBuilder()
                            .withUrl(params1).withTitle("投注")
                            .withUseWebTitle(false).withIgnoreNight(false).withRefresh(false).build());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10013:// 大转盘
                try {
                    EcoWebViewActivity.enterActivity(activity, WebViewParams.newBuilder()
                            .withUrl(params1).withTitle("大转盘")
                            .withUseWebTitle(false).withIgnoreNight(false).withRefresh(false).build());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10015:// 订单列表
                try {
                    // Shows the order list with fixed arguments; no event parameter is used.
                    AliTaeHelper.showMyOrders(activity, 0, true, null);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10017:
                try {
                    EcoActivityCtrl.getInstance().enterMyCoin(activity);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10018:// 需要titlebar的h5
                try {
                    // Unlike the fixed-title pages, this one takes its title from the web page and
                    // shows a title bar.
                    EcoWebViewActivity.enterActivity(activity, WebViewParams.newBuilder()
                            .withUrl(params1).withUseWebTitle(true).withIgnoreNight(false)
                            .withIgnoreNight(true).withShowTitleBar(true)
                            .build());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 10019:// 外部scheme跳转
                try {
                    // params1 is passed unchanged for an external jump.
                    EcoWebViewActivity.enterActivityOutside(activity, params1);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 20001:
                try {
                    // params1 is converted with StringUtil.toInt rather than parseInt, and params2
                    // is passed through.
                    TodaySaleHuodongActivity.enter(activity, StringUtil.toInt(params1), params2);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 20002:
                try {
                    // Uses the application context, not the activity.
                    EcoActivityCtrl.getInstance().enterFansClub(activity.getApplicationContext());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 20003:// 专题
                try {
                    EcoWebViewActivity.enterActivity(activity, WebViewParams.newBuilder()
                            .withUrl(params1).withTitle("专题")
                            .withUseWebTitle(false).withIgnoreNight(false).withRefresh(false).build());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 20005:
                try {
                    // Unlike most cases, the target comes from params4, not params1.
                    EcoUriHelper.handleUri(activity, params4);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            case 20006://品牌特卖
                try {
                    // A null or empty params4 does nothing. Otherwise params4 is parsed as JSON.
                    // Type "1" opens params4 as a URI only when the brand_special_switch
                    // preference is true, which defaults to false. Any other type goes to the sale
                    // channel branch.
                    if (!TextUtils.isEmpty(params4)){
                        if ("1".equals(EcoStringUtils.getJsonValue(EcoStringUtils.parseJson(params4), "type"))){
                            if(SharedPreferencesUtil.getBoolean(activity,"brand_special_switch",false)){
                                EcoUriHelper.handleUri(activity, params4);
                            }
                        }else{
                            SaleChannelActivity.getJumpBrandIntent(activity);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing; the button is left as it is.
     */
    @Override
    public void bindAuthButton(Activity activity, View authBut) {

    }

    @Override
    public void loadUserAvatar(Activity activity, RoundedImageView userIcon) {
        if (PatchProxy.proxy(new Object[]{activity, userIcon}, this, patchRedirect, false, 5935, new Class[]{Activity.class, RoundedImageView.class}, Void.TYPE).isSupported) {
            return;
        }
        final ImageLoadParams params = new ImageLoadParams();
        // Width and height are both 56 dp converted to pixels for the current display.
        params.width = params.height = DeviceUtils.dip2px(activity, 56.0F);
        String userPhotoUrl = accountManager.getUserPhotoUrl();
        String path;
        // With no remote photo URL, falls back to the locally stored avatar path.
        if (StringUtils.isNull(userPhotoUrl)) {
            path = FileStoreProxy.getString("user_avatar_local_path");
        } else {
            // Appending the current time as the query makes the URL differ on every call, so it
            // never matches a copy stored under an earlier URL.
            String remoteUrl = ImageUploaderUtil.getFullUrl(userPhotoUrl) + "?" + System.currentTimeMillis();
            // Requests a thumbnail form of the remote URL with the arguments 360, 360 and 70.
            path = BitmapUtils.getThumbnailUrl(remoteUrl, 360, 360, 70);
        }

        // If neither source gives a path, the default drawable is shown as the background and
        // nothing is loaded.
        if (StringUtils.isNull(path)) {
            userIcon.setBackgroundResource(R.drawable.apk_mine_photo);
        } else {
            ImageLoader.getInstance().load(activity, path, params, new AbstractImageLoader.onCallBack() {
                // The callback object has its own patch hook, separate from the outer class's.
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onSuccess(ImageView iv, Bitmap res, String path, Object... obj) {
                    if (PatchProxy.proxy(new Object[]{iv, res, path, obj}, this, patchRedirect, false, 5946, new Class[]{ImageView.class, Bitmap.class, String.class, Object[].class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // The styling is applied on every success, even when res is null; only the
                    // bitmap is skipped then.
                    userIcon.setCornerRadius(10f);
                    userIcon.setOval(true);
                    userIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (res != null) {
                        userIcon.setImageBitmap(res);
                    }
                }

                @Override
                public void onFail(String res, Object... formats) {
                    if (PatchProxy.proxy(new Object[]{res, formats}, this, patchRedirect, false, 5947, new Class[]{String.class, Object[].class}, Void.TYPE).isSupported) {
                        return;
                    }
                    // On failure the default drawable goes to the background, and any existing
                    // image content is left in place.
                    userIcon.setBackgroundResource(R.drawable.apk_mine_photo);
                }

                // Progress and extension callbacks are ignored.
                @Override
                public void onProgress(int progress, int total) {

                }

                @Override
                public void onExtend(Object... args) {

                }
            });

        }
    }

    @Override
    public String getUserName(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 5936, new Class[]{Context.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Prefers a non-empty nickname, then a non-empty screen name. If both are empty, the
        // nickname is returned anyway, so the result may be empty or null. getUser() is called
        // again for each check.
        String userName = "";
        if (!TextUtils.isEmpty(accountManager.getUser().getNickname())) {
            userName = accountManager.getUser().getNickname();
        } else if (!TextUtils.isEmpty(accountManager.getUser().getScreenName())) {
            userName = accountManager.getUser().getScreenName();
        } else
            userName = accountManager.getUser().getNickname();
        return userName;
    }

    /**
     * Both O2O model callbacks return null here.
     */
    @Override
    public O2OUCoinModel getO2OUCoinModel(Context context) {
        return null;
    }

    @Override
    public O2OUCoinModel loadO2OUCoinModel(Context context) {
        return null;
    }

    @Override
    public int getSignState(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 5937, new Class[]{Context.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // The key joins the user id, the literal isUserSign and today's formatted date. For user
        // 42 it is "42isUserSign" followed by the date, so the state differs per user and falls
        // back to 0 on each new day. setSignState builds the same key.
        String sDate = accountManager.getUser().getUserId() + "isUserSign" + CalendarUtil.formatDate(Calendar.getInstance()); // 当天的签到状态
        int isSign = SharedPreferencesUtil.getInt(sDate, context, 0);
        return isSign;
    }

    /**
     * Always reports zero.
     */
    @Override
    public int getUCoinState(Context context) {
        return 0;
    }

    @Override
    public boolean checkLogin(Activity activity, String hint) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, hint}, this, patchRedirect, false, 5938, new Class[]{Activity.class, String.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // hint is not used; only the account's login flag decides.
        return accountManager.isLogin();
    }

    @Override
    public void enterMyUCoin(Activity context, int code) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(code)}, this, patchRedirect, false, 5939, new Class[]{Activity.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // code is ignored, and the screen always opens with 0.
        MyUCoinActivity.enterActivity(context, 0);
    }

    @Override
    public void setSignState(Context context, int state) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(state)}, this, patchRedirect, false, 5940, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String sDate = accountManager.getUser().getUserId() + "isUserSign" + CalendarUtil.formatDate(Calendar.getInstance()); // 当天的签到状态
        // Writes under the same per-user, per-day key that getSignState reads, overwriting any
        // earlier value for today.
        SharedPreferencesUtil.saveInt(sDate, state, context);
    }

    @Override
    public boolean checkUserState(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 5941, new Class[]{Context.class}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Validity is decided entirely by the account manager.
        return accountManager.isUserValid();
    }

    /**
     * No extra data is provided; always null.
     */
    @Override
    public Object getExtra(Context context) {
        return null;
    }
}
