/*
 * Full-screen dialog that checks whether the user may take part in the newcomer sale, and ends the
 * host Activity when they may not. onCreate inflates the layout, wires the login and back buttons,
 * shows the progress state and starts fetchInfo. fetchInfo's background task loads an EcoNewModel,
 * and its onFinish picks the outcome. The status field is written only through setStatus, and the
 * dismiss listener reads it to decide whether to finish the Activity too. Views are looked up in
 * onCreate, so setStatus and fetchInfo's callbacks rely on onCreate having run first.
 */
package com.quavolix.eco.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavolix.eco.R;
import com.quavolix.eco.ecotae.model.EcoNewModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ecotae.AliTaeActivityLiftcycleListener;
import com.oblatia.ecobase.event.UpdateNewSpecEventMessage;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.framework.uriprotocol.UIPath;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新手特卖界面对话框<br/>
 * 负责登录、加载信息、展示必要信息。
 *
 */
public class NewCustomerDialog extends Dialog {
    /**
     * When this is set and PatchProxy reports support, each method's call goes to the patch and
     * its own body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    private ViewGroup contentView;

    private RelativeLayout pricePanel; //特卖价格面板

    private TextView priceText;

    private TextView taobaoPriceText;

    private RelativeLayout announcePanel; // 公告面板

    private TextView announceTitle;

    private TextView announceText;

    private Button loginButton;

    private Button backButton;

    private ProgressBar waitProgress;

    /**
     * Kept from the constructor and used to inflate the layout, open URIs, show toasts and finish
     * the host screen.
     */
    private Activity activity;

    /**
     * 用于标识登录是否已被请求
     */
    private boolean loginRequested;

    //UI状态
    enum STATUS {
        UN_LOGIN, // 未登录
        PROGRESSING, // 等待信息
        NORMAL, // 正常状态
        NO_PERMISSION; // 没资格参加特卖

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Last value passed to setStatus, and null until onCreate sets PROGRESSING. The dismiss
     * listener reads it, so it must be current before any dismiss().
     */
    private STATUS status;

    public NewCustomerDialog(Context context) {
        super(context, android.R.style.Theme_Panel);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 3129)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, patchRedirect, false, 3129);
            return;
        }

        super.onCreate(savedInstanceState);
        // Inflated with no parent and attached later by addContentView, so the full-screen size
        // given there decides its layout.
        contentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.layout_new_custom_dialog, null);
        pricePanel = (RelativeLayout) contentView.findViewById(R.id.price_panel);
        priceText = (TextView) contentView.findViewById(R.id.tv_price);
        taobaoPriceText = (TextView) contentView.findViewById(R.id.tv_taobao_price);
        announcePanel = (RelativeLayout) contentView.findViewById(R.id.announce_panel);
        announceTitle = (TextView) contentView.findViewById(R.id.tv_announce_title);
        announceText = (TextView) contentView.findViewById(R.id.tv_announce);
        waitProgress = (ProgressBar) contentView.findViewById(R.id.pb_wait);

        loginButton = (Button) contentView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3122)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 3122);
                    return;
                }

                startLogin();
            }
        });
        backButton = (Button) contentView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 3123)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 3123);
                    return;
                }

                // 返回主页，并结束当前Activity
                String url = UIInterpreterParam.buildUri(UIPath.HOME, new JSONObject());
                // The home URI is opened before this screen is dismissed and finished, so the user
                // lands on the home page.
                EcoController.getInstance(activity).openUri(url);

                dismiss();
                activity.finish();
            }
        });

        // Set before fetchInfo so the spinner shows. If the dialog is dismissed before the reply
        // arrives, status PROGRESSING makes the dismiss listener finish the Activity.
        setStatus(STATUS.PROGRESSING);

        // 开启一个线程获取信息
        fetchInfo(activity);

        //设置为满屏dialog
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Width and height are the default display's pixel size, for example 1080 by 1920, so the
        // content covers the screen.
        addContentView(contentView, new LinearLayout.LayoutParams(display.getWidth(), display.getHeight()));

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 3124)) {
                    PatchProxy.accessDispatchVoid(new Object[]{dialog}, this, patchRedirect, false, 3124);
                    return;
                }

                loginRequested = false; // 置空登录标识

                //初始化标识置空
                AliTaeActivityLiftcycleListener.getInstance().setTaeInitialized(false);

                // NORMAL and UN_LOGIN leave the Activity running. For example, a dismiss after an
                // allowed reply keeps the screen, while a dismiss during loading closes it.
                if (status == STATUS.NO_PERMISSION || status == STATUS.PROGRESSING) {
                    activity.finish(); // 不能参加特卖或仍在等待信息时直接结束该Activity
                }
            }
        });
    }

    private void setStatus(STATUS status) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{status}, this, patchRedirect, false, 3130)) {
            PatchProxy.accessDispatchVoid(new Object[]{status}, this, patchRedirect, false, 3130);
            return;
        }

        this.status = status;

        if (status == STATUS.PROGRESSING) {
            pricePanel.setVisibility(View.GONE);
            announcePanel.setVisibility(View.GONE);
            waitProgress.setVisibility(View.VISIBLE);

            contentView.setBackgroundResource(android.R.color.transparent);

        } else if (status == STATUS.NO_PERMISSION) {
            pricePanel.setVisibility(View.GONE);
            announcePanel.setVisibility(View.VISIBLE);
            waitProgress.setVisibility(View.GONE);

            contentView.setBackgroundResource(android.R.drawable.screen_background_dark_transparent);

        } else { //包含NORMAL, UN_LOGIN
            contentView.setBackgroundResource(android.R.color.transparent);

        }
    }

    /**
     * 用于启动登录<br/>
     * 并标记登录已被请求
     */
    private void startLogin() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3131)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 3131);
            return;
        }

        // The flag is raised before the login URI opens and is only cleared again by the dismiss
        // listener.
        loginRequested = true;

        JSONObject params = new JSONObject();
        try {
            params.put(UIInterpreterParam.getParamKey(UIParam.BACK2MAIN), false);

            String url = UIInterpreterParam.buildUri(UIPath.LOGIN, params);
            EcoController.getInstance(activity).openUri(url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取信息
     */
    private void fetchInfo(final Activity activity) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{activity}, this, patchRedirect, false, 3132)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, this, patchRedirect, false, 3132);
            return;
        }

        // The task body does the network call and returns either null or an EcoNewModel, the only
        // two values it can return, and onFinish branches on which one it gets.
        ThreadUtil.addTaskIoMsg(activity, false, null, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3125)) {
                    return PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3125);
                }

                // 开启一个线程获取特卖信息
                HttpHelper http = new HttpHelper();
                HttpResult result = EcoHttpManager.getInstance().requestNewCustomerInfo(http, activity);
                // A failed request or a non-String payload skips parsing and falls through to
                // null, which onFinish reports as an error.
                if (result.isSuccess() && result.getResult() instanceof String) {
                    try {
                        JSONObject content = new JSONObject((String) result.getResult());
                        // A missing "data" key makes get throw JSONException, which is caught below.
                        EcoNewModel model = JSON.parseObject(content.get("data").toString(), EcoNewModel.class);
                        return model;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            public void onFinish(Object result) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{result}, this, patchRedirect, false, 3126)) {
                    PatchProxy.accessDispatchVoid(new Object[]{result}, this, patchRedirect, false, 3126);
                    return;
                }

                // Null covers a network failure, a non-String reply and bad JSON alike. The dialog
                // is dismissed while still PROGRESSING, so the dismiss listener also finishes the
                // Activity.
                if (result == null) {
                    ToastUtils.showToast(activity.getApplicationContext(), R.string.eco_new_getinfo_error);

                    //发出更新新手特卖的消息
                    EventBus.getDefault().post(new UpdateNewSpecEventMessage(true));
                    dismiss();
                    activity.finish();

                } else {
                    EcoNewModel model = (EcoNewModel) result;
                    if (model.isAllowed()) { //允许参加特卖

                        // NORMAL is set before dismiss so the dismiss listener leaves the Activity
                        // open for an allowed user.
                        setStatus(STATUS.NORMAL);

                        //结束dialog
                        dismiss();

                    } else { //不能参加特卖活动
                        // 显示公告内容
                        announceTitle.setText(model.getTitle());
                        announceText.setText(model.getContent());
                        // The announcement texts are filled before the panel is made visible. The
                        // dialog stays up until the user dismisses it, and the listener then
                        // finishes the Activity.
                        setStatus(STATUS.NO_PERMISSION);

                        //发出更新新手特卖的消息
                        EventBus.getDefault().post(new UpdateNewSpecEventMessage(true));
                    }
                }
            }
        });
    }
}
