/*
 * Shows the user's QQ, WeChat, Sina Weibo and phone bindings as four rows, and lets the user bind
 * a missing one or unbind an existing one. The account comes from the injected BindController;
 * each row's click handler reads its token or phone to pick one of three paths: start a bind,
 * refuse with a prompt because that platform is the login platform, or open a bottom menu and then
 * a confirmation dialog. Bind and unbind results come back as EventBus events, and their handlers
 * refresh the labels and show toasts. Every time the screen pauses, an UpdateBindingStatusEvent is
 * posted on the default bus.
 */
package com.oblatia.youzijie.user.ui.my.myprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.common.data.ErrorDO;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.my.BindController;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class BindingActivity extends BaseUserActivity {

    /**
     * Supplies the account snapshot and every bind and unbind request made on this screen.
     */
    @Inject
    BindController bindController;

    private RelativeLayout qqLayout, wechatLayout, sinaLayout, phoneLayout;

    private TextView qqText, wechatText, sinaText, phoneText;

    /**
     * Holds this activity so the anonymous listeners below can pass it as a Context for dialogs
     * and toasts.
     */
    private Activity activity;

    /**
     * Account snapshot taken once when the screen is set up; the QQ, WeChat and Sina click
     * handlers and the unbind uids all read from it, while the phone row and the unbind-result
     * handler fetch a fresh one.
     */
    private AccountDO account;

    /**
     * When true, the Sina menu gets an extra first entry, and a Sina login platform re-binds
     * instead of refusing; every successful third-party unbind resets it to false.
     */
    private boolean reauthorize = false;//whether the Sina item offers re-authorization

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.a(R.string.bind);
    }

    @Override
    protected void initViews() {
        qqLayout = (RelativeLayout) findViewById(R.id.edit_rl_qq);
        wechatLayout = (RelativeLayout) findViewById(R.id.edit_rl_wechat);
        sinaLayout = (RelativeLayout) findViewById(R.id.edit_rl_sina);
        phoneLayout = (RelativeLayout) findViewById(R.id.edit_rl_phone);
        qqText = (TextView) findViewById(R.id.edit_et_qq);
        wechatText = (TextView) findViewById(R.id.edit_et_wechat);
        sinaText = (TextView) findViewById(R.id.edit_et_sina);
        phoneText = (TextView) findViewById(R.id.edit_et_phone);
    }

    @Override
    protected void initListeners() {
        activity = this;
        // refreshBindingStatus writes into the TextViews, so the views found in initViews must
        // already be assigned when this runs.
        account = bindController.d();
        refreshBindingStatus();
    }

    @Override
    protected void initData() {
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQqItemClick();
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWechatItemClick();
            }
        });

        sinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSinaItemClick();
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneItemClick();
            }
        });
    }

    /**
     * Only sets text: a row whose token or phone gives true from StringToolUtils.b keeps its
     * current label, so labels are blanked by the unbind-result handler rather than here. A
     * third-party row shows the bound name, or "已绑定" ("bound") when the name check is true.
     */
    private void refreshBindingStatus() {
        if (!StringToolUtils.b(account.getBindingQqToken())) {
            qqText.setText(StringToolUtils.b(account.getBindingQqName()) ? "已绑定" : account.getBindingQqName());
        }

        if (!StringToolUtils.b(account.getBindingWechatToken())) {
            wechatText.setText(StringToolUtils.b(account.getBindingWechatName()) ? "已绑定" : account
                    .getBindingWechatName());
        }

        if (!StringToolUtils.b(account.getBindingSinaToken())) {
            sinaText.setText(StringToolUtils.b(account.getBindingSinaName()) ? "已绑定" : account.getBindingSinaName());
        }

        if (!StringToolUtils.b(account.getBindingPhone())) {
            phoneText.setText(account.getBindingPhone());
        }
    }

    /**
     * QQ item click
     */
    private void onQqItemClick() {
        SocialService.getInstance().a(this);
        // When this check returns false the user only gets a toast saying QQ is not installed, and
        // no bind or unbind starts.
        if (!SocialService.getInstance().b(this)) {
            ToastUtils.show(AppEnv.context, "未安装QQ");
        } else {
            // The existing comments mark this branch as unbound, so the click starts a bind; the
            // else branch handles a bound QQ.
            if (StringToolUtils.b(account.getBindingQqToken())) {
                //未绑定
                TongJi.onEvent("zhbd-qqzh");
                startBind(ShareType.QQ_ZONE);
            } else {
                TongJi.onEvent("zhbd-qqjb");
                //判断解绑条件
                if (account.getLoginPlatform().equals("qq")) {
                    //如果主账号是第三方
                    showPromptDialog(account.getMainAccount().equals("qq") ? "该QQ账号为柚子街的注册账号，无法进行解绑哦！" : "该QQ账号正在使用中，无法进行解绑哦！");
                } else {
                    List<BottomMenuModel> list = new ArrayList<>();
                    BottomMenuModel model = new BottomMenuModel();
                    model.a = "解除QQ账号绑定";
                    list.add(model);
                    BottomMenuDialog dialog = new BottomMenuDialog(this, list);
                    dialog.a(new BottomMenuDialog.OnMenuSelectListener() {
                        @Override
                        public void a(int position, String text) {
                            // The menu has a single entry, so only position 0 leads on to the
                            // confirmation dialog.
                            switch (position) {
                                case 0:
                                    confirmUnbind(ShareType.QQ_ZONE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Wechat item click
     */
    private void onWechatItemClick() {
        SocialService.getInstance().a(this);
        // The cast picks the Context overload of a; this check gates the rest of the WeChat flow
        // just as the QQ check does.
        if (!SocialService.getInstance().a((Context) this)) {
            ToastUtils.show(AppEnv.context, "未安装微信");
        } else {
            if (StringToolUtils.b(account.getBindingWechatToken())) {
                //未绑定
                TongJi.onEvent("zhbd-wxzh");
                startBind(ShareType.WX_FRIENDS);
            } else {
                TongJi.onEvent("zhbd-wxjb");
                //如果主账号是第三方
                if (account.getLoginPlatform().equals("wechat")) {
                    showPromptDialog(account.getMainAccount().equals("wechat") ? "该微信账号为柚子街的注册账号，无法进行解绑哦！" : "该微信账号正在使用中，无法进行解绑哦！");
                } else {
                    List<BottomMenuModel> list = new ArrayList<>();
                    BottomMenuModel model = new BottomMenuModel();
                    model.a = "解除微信账号绑定";
                    list.add(model);
                    BottomMenuDialog dialog = new BottomMenuDialog(this, list);
                    dialog.a(new BottomMenuDialog.OnMenuSelectListener() {
                        @Override
                        public void a(int position, String text) {
                            switch (position) {
                                case 0:
                                    confirmUnbind(ShareType.WX_FRIENDS);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Sina item click
     */
    private void onSinaItemClick() {
        // Unlike QQ and WeChat, Sina is not gated by an install check.
        if (StringToolUtils.b(account.getBindingSinaToken())) {
            TongJi.onEvent("zhbd-wbzh");
            //未绑定
            startBind(ShareType.SINA);
        } else {
            TongJi.onEvent("zhbd-wbjb");
            //如果主账号是第三方
            if (account.getLoginPlatform().equals("sina")) {
                // With reauthorize set, a Sina login platform gets a fresh authorization instead
                // of the refusal prompt.
                if (reauthorize) {
                    startBind(ShareType.SINA);
                } else {
                    showPromptDialog(account.getMainAccount().equals("sina") ? "该账号为柚子街的注册账号，无法进行解绑哦！" : "该新浪账号正在使用中，无法进行解绑哦！");
                }
            } else {
                List<BottomMenuModel> list = new ArrayList<>();
                // The entry order decides what the listener's position means: with reauthorize,
                // the list is ["重新授权", "解除微博账号绑定"], so 0 = re-authorize and 1 = unbind; without
                // it, the unbind entry alone sits at 0.
                if (reauthorize) {
                    BottomMenuModel model = new BottomMenuModel();
                    model.a = "重新授权";
                    list.add(model);
                }
                BottomMenuModel model = new BottomMenuModel();
                model.a = "解除微博账号绑定";
                list.add(model);
                BottomMenuDialog dialog = new BottomMenuDialog(this, list);
                dialog.a(new BottomMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void a(int position, String text) {
                        // The flag is read when the click happens, not when the menu was built. In
                        // the reauthorize case, position 1 calls bindController.a directly with
                        // the stored Sina uid and skips the confirmDialog step that the
                        // single-entry menu uses.
                        if (reauthorize) {
                            if (position == 0) {
                                startBind(ShareType.SINA);
                            } else if (position == 1) {
                                bindController.a(ShareType.SINA, account.getBindingSinaUid());
                            }
                        } else {
                            if (position == 0) {
                                confirmUnbind(ShareType.SINA);
                            }
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Phone item click
     */
    private void onPhoneItemClick() {
        // Reads a fresh account instead of the field, and captures the phone as a final local so
        // the nested confirm listener unbinds the number that was shown when the menu opened.
        final AccountDO account = bindController.d();
        final String phone = account.getBindingPhone();
        if (StringToolUtils.b(phone)) {
            //未绑定
            TongJi.onEvent("zhbd-sjzh");
            // Binding a phone happens in BindingPhoneActivity rather than through startBind.
            Helper.startActivityFromAnyContext(activity, BindingPhoneActivity.class);
        } else {
            TongJi.onEvent("zhbd-sjjb");
            //如果主账号是第三方
            if (account.getLoginPlatform().equals("phone")) {
                // Same refusal rule as the other rows, keyed on "phone".
                showPromptDialog(account.getMainAccount().equals("phone") ? "该账号为柚子街的注册账号，无法进行解绑哦！" : "该手机账号正在使用中，无法进行解绑哦！");
            } else {
                List<BottomMenuModel> list = new ArrayList<>();
                BottomMenuModel model = new BottomMenuModel();
                model.a = "解除手机账号绑定";
                list.add(model);
                BottomMenuDialog dialog = new BottomMenuDialog(this, list);
                dialog.a(new BottomMenuDialog.OnMenuSelectListener() {

                    @Override
                    public void a(int position, String text) {
                        if (position == 0) {
                            final XiuAlertDialog confirmDialog = new XiuAlertDialog(activity, "提示", "你确定要解除手机账号绑定吗？");
                            confirmDialog.a(new XiuAlertDialog.onDialogClickListener() {
                                @Override
                                public void onOk() {
                                    // The phone unbind goes through the String overload of
                                    // bindController.a, not the (ShareType, uid) overload used by
                                    // the social platforms.
                                    bindController.a(phone);
                                }

                                @Override
                                public void onCancle() {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Without a network connection only a toast is shown and bindController is never called, so no
     * result event follows.
     */
    private void startBind(ShareType type) {
        if (NetWorkStatusUtil.isNetworkAvailable(this)) {
            bindController.a(type, this);
        } else {
            ToastUtils.show(activity, "网络连接失败，请检查网络连接");
        }
    }

    /**
     * Shows a single-button notice whose button text is the i_know string, and whose OK only
     * dismisses the dialog; used for the refused-unbind messages.
     */
    public void showPromptDialog(String message) {
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, getString(R.string.prompt), message);
        dialog.a(getString(R.string.i_know));
        dialog.e();
        dialog.a(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                dialog.dismiss();
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.show();
    }

    private void confirmUnbind(final ShareType type) {
        // The nested ternary picks the message: SINA gets the Weibo text, QQ_ZONE gets the QQ
        // text, and any other type, in practice WX_FRIENDS, gets the WeChat text.
        final XiuAlertDialog dialog = new XiuAlertDialog(activity, "提示", type == ShareType.SINA ? "你确定要解除微博账号绑定吗？" : type == ShareType.QQ_ZONE ? "你确定要解除QQ账号绑定吗？" : "你确定要解除微信账号绑定吗？");
        dialog.a(new XiuAlertDialog.onDialogClickListener() {

            @Override
            public void onOk() {
                // The uid stays "" if type matches none of the three platforms, and the request is
                // still sent.
                String uid = "";
                if (type == ShareType.QQ_ZONE) {
                    uid = account.getBindingQqUid();
                } else if (type == ShareType.WX_FRIENDS) {
                    uid = account.getBindingWechatUid();
                } else if (type == ShareType.SINA) {
                    uid = account.getBindingSinaUid();
                }
                bindController.a(type, uid);
            }

            @Override
            public void onCancle() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * By greenrobot EventBus naming, this receives unbind results on the main thread while the
     * activity is registered. A fresh account is read so the phone case can clear the number and
     * pass the updated object back through bindController.a.
     */
    public void onEventMainThread(BindController.ClearBindEvent event) {
        final AccountDO account = bindController.d();
        if (event.success) {
            // 0: phone, 1: sina, 2: qq, 3: wechat
            switch (event.type) {
                case 0:
                    ToastUtils.show(activity, R.string.unbind_success);
                    phoneText.setText("");
                    account.setBindingPhone("");
                    bindController.a(account);
                    break;
                case 1:
                    // Resetting reauthorize here and in the QQ and WeChat cases returns the Sina
                    // menu to its single unbind entry.
                    reauthorize = false;
                    ToastUtils.show(activity, R.string.unbind_success);
                    sinaText.setText("");
                    bindController.g();
                    break;
                case 2:
                    reauthorize = false;
                    ToastUtils.show(activity, R.string.unbind_success);
                    qqText.setText("");
                    bindController.h();
                    break;
                case 3:
                    reauthorize = false;
                    ToastUtils.show(activity, R.string.unbind_success);
                    wechatText.setText("");
                    bindController.i();
                    break;
                default:
                    break;
            }
        } else {
            // A server error message is preferred; the generic unbind_fail string is the fallback
            // when no ErrorDO came with the event.
            if (event.error != null) {
                ToastUtils.show(activity, event.error.message);
            } else {
                ToastUtils.show(activity, R.string.unbind_fail);
            }
        }
    }

    public void onEventMainThread(BindController.BindThirdEvent event) {

        // The progress dialog call runs before the success check, so it happens for both outcomes.
        PhoneProgressDialog.a(this);
        if (event.success) {
            ToastUtils.show(activity, "绑定成功");
            // This repaints from the account field; because refreshBindingStatus only sets labels
            // for bound rows, any label left blank by an unbind stays blank unless that row is
            // bound in the snapshot.
            refreshBindingStatus();
        } else {
            try {
                // On failure the message is expected to be an ErrorDO JSON; any exception while
                // parsing it or reading its message lands in the catch, which shows the generic
                // "绑定异常" toast instead.
                ErrorDO edo = JSON.parseObject(event.message, ErrorDO.class);
                ToastUtils.show(activity, edo.message);
                LogUtils.d("绑定异常");
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(activity, "绑定异常");
            }

        }
    }

    /**
     * Repaints the labels from the account snapshot whenever an IdentifyBindingEvent arrives.
     */
    public void onEventMainThread(BindController.IdentifyBindingEvent event) {
        refreshBindingStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, goes to the SocialService instance as
        // well as the superclass, so third-party sign-in screens started during a bind report back
        // through this path.
        SocialService.getInstance().a(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posted on every pause, including when the user opens a bind screen or leaves this one,
        // so subscribers hear about it even when nothing changed.
        EventBus.getDefault().post(new BindController.UpdateBindingStatusEvent());
    }

}
