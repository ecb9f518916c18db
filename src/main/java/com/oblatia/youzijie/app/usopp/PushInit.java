/*
 * Starts the message and push stack at app launch. init3 sets up the notification controller with
 * the app icon and calls saveSynData synchronously, then queues one task that first builds the
 * message module from a dagger graph and only after that picks a user token and either reconnects
 * the socket or registers push. registerPush hooks the registration and data callbacks into the
 * message function and passes vendor push keys in a Bundle. onWelcome, tied to the welcome
 * activity, calls startInWelcome and records the app start times.
 */
package com.oblatia.youzijie.app.usopp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.notifycation.NotifycationController;
import com.oblatia.framework.notifycation.NotifycationSetting;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.RunnableController;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.message.SocketController;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.socketsdk.SocketManager;
import com.oblatia.usopp.annotations.Activity;
import com.oblatia.usopp.annotations.ModuleApplication;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.Constants.Constants;
import com.oblatia.youzijie.message.EcoMessageGetter;
import com.oblatia.youzijie.message.EcoMessageRegister;
import com.oblatia.youzijie.message.IMessageinFunction;
import com.oblatia.youzijie.message.MsgAppModule;
import com.oblatia.youzijie.message.MsgConfiguration;
import com.oblatia.youzijie.message.MsgJumpListener;
import com.oblatia.youzijie.message.MsgProcessorGetter;
import com.velmefen.seeyou.message.app.MsgJumpDispatcher;
import com.velmefen.seeyou.message.app.MsgModuleController;

import dagger.ObjectGraph;

public class PushInit {
    private String tag = "PushInit";
    /**
     * Set to true as soon as registerPush begins, before any registration work, and left true even
     * if that work throws.
     */
    public static boolean started = false;

    private Context context;

    public PushInit() {
        context = QuavolixFramework.getContext();
    }

    /**
     * 有真实或虚拟用户token时注册推送，否则重连socket
     */
    private void startPushIfLoggedIn() {
        LogUtils.d("SSSSSSS", "PushInit->开始执行");
        // The real token wins whenever it is non-null, even if empty; only a null real token falls
        // back to the virtual one. Example: real null and virtual "0" gives "0".
        String userIDToken = EcoUserManager.getInstance().getRealToken2() != null ? EcoUserManager.getInstance().getRealToken2() : EcoUserManager.getInstance().getVirtualToken2();
        SocketManager.getInstance().setEnabled(false);

        // An empty token or "0" counts as no user: the socket is reconnected and push registration
        // is skipped.
        if (TextUtils.isEmpty(userIDToken) || "0".equals(userIDToken)) {
            SocketController.getInstance().reconnect();
        } else {
            registerPush(context);
        }
    }

    private void saveStartTimes() {
        IMessageinFunction iMessageinFunction = ProtocolInterpreter.getDefault().create(IMessageinFunction.class);
        iMessageinFunction.saveAppStartTimes();
    }

    @ModuleApplication
    @Cost
    public void init3() {
        LogUtils.i("SSSSSSS", "PushInit->init");
        // The notifications that pushes post go through the framework's controller, with the app's
        // icon; the message module's badge controller (started by saveSynData) posts each one shown.
        NotifycationController.getInstance().init(context,
                NotifycationSetting.newBuilder().setSmallIcon(R.drawable.mipush_small_notification).build());
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).saveSynData();
        // Both steps run in one queued task, message module first, so push starts only after the
        // module is initialized.
        RunnableController.getInstance().enqueue(
                true, true, false,
                () -> {
                    initMessageModule();
                    startPushIfLoggedIn();
                });
    }

    /**
     * The message module (my messages, notices, pushed socket messages) gets the app's graph,
     * configuration, processor getter and jump listener.
     */
    private void initMessageModule() {
        ObjectGraph graph = ObjectGraph.create(new MsgAppModule());
        // The processor getter, configuration and jump listener all come from the same graph, so
        // they share one MsgAppModule.
        new MsgModuleController().init(context, graph, graph.get(MsgProcessorGetter.class), graph.get(MsgConfiguration.class));
        MsgJumpDispatcher.getInstance().setJumpListener(graph.get(MsgJumpListener.class));
    }

    @com.oblatia.usopp.annotations.Thread
    @Activity(value = "com.oblatia.youzijie.ui.welcome.WelcomeActivity")
    public void onWelcome() {
        ProtocolInterpreter.getDefault().create(IMessageinFunction.class).startInWelcome();
        saveStartTimes();
    }

    public void registerPush(Context context) {
        try {
            LogUtils.d(tag, "-----------------开始启动了----------------------------");
            started = true;
            // Both callbacks are added before init(bundle), so registration results and received
            // data have listeners in place when push starts.
            ProtocolInterpreter.getDefault().create(IMessageinFunction.class).addRegCallback(EcoMessageRegister.getInstance());

            ProtocolInterpreter.getDefault().create(IMessageinFunction.class).addReceiverDataCallBack(EcoMessageGetter.getInstance());

            // Carries the Xiaomi app id and key from BeanManager and the two OPPO entries from
            // Constants.
            Bundle bundle = new Bundle();
            bundle.putString("xiaomi-appid", BeanManager.getInstance().getXiaomi_app_id());
            bundle.putString("xiaomi-appkey", BeanManager.getInstance().getXiaomiAppKey());
            bundle.putString("oppo-appkey", Constants.pushAppSecret);
            bundle.putString("oppo-appsecret", Constants.sinaAppKey);
            ProtocolInterpreter.getDefault().create(IMessageinFunction.class).init(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
