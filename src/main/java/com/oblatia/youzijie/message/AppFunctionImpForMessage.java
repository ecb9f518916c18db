/*
 * Implements the app-side functions bound to the protocol name IAppMessageFunction. These
 * functions turn raw push or message-list data into launch intents, report version-update and
 * notification settings, and pass follow callbacks and phone-binding checks on to app controllers.
 * Each jump builds a GlobalJumpModel from the raw string and hands it to GlobalJumpManager, which
 * returns the Intent. Notification jumps also log a "push" click event first. The class keeps no
 * state beyond a log tag, so each result depends only on the singleton controllers and stored
 * preferences it reads at call time.
 */
package com.oblatia.youzijie.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velmefen.seeyou.ui.activity.my.binding.BindUiConfig;
import com.velmefen.seeyou.ui.activity.my.binding.BindingByMsgActivity;
import com.velmefen.seeyou.ui.activity.my.controller.UserBindPhoneControl;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.version.VersionController;
import com.velmefen.seeyou.ui.activity.version.VersionUpdateExplainController;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.controller.DoorCommunityController;
import com.oblatia.youzijie.controller.PersonalController;
import com.oblatia.youzijie.controller.notify.NotifySettingController;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.manager.GlobalJumpManager;
import com.oblatia.youzijie.ui.main.MainActivity;

import java.util.Map;

/**
 * Binds this class to the protocol name IAppMessageFunction, in the same way that
 * IMessageinFunction is bound to MessageFunctionImp and then resolved through ProtocolInterpreter.
 */
@Protocol("IAppMessageFunction")
public class AppFunctionImpForMessage {
    private static final String TAG = "AppFunctionImpForMessage";

    /**
     * This is the shared last step for notification jumps. It records the "push" event with the
     * framework context rather than the caller's context, then resolves the model through
     * GlobalJumpManager with null as the third argument.
     */
    private Intent getNotifyIntentImp(Context context, GlobalJumpModel jumpModel) {
        AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "push");
        return GlobalJumpManager.getInstance().getJumpIntent(context, jumpModel, null);
    }

    private boolean handRecordJump(String strJSONObject) {
        final boolean[] needAb = {false};
        try {
            JSONObject jsb = DilutionsUtil.parseParamsObject(strJSONObject);
            if (jsb != null && jsb.containsKey("needAb")) {
                needAb[0] = jsb.getBoolean("needAb");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needAb[0];
    }

    /**
     * Every position is reported as open; neither the context nor the position is read.
     */
    public boolean isPushOpen(Context context, int position) {
        return true;
    }

    /**
     * 外部消息通用跳转
     *
     * @param context
     * @param strJSONObject 传入的跳转参数
     * @return
     */
    public Intent getNotifyIntent(Context context, String strJSONObject, String id, String from_id, String from_name, int msgType) {
        // Any exception from building or resolving the model is caught and printed, so the caller
        // gets null instead of a crash.
        try {
            // The arguments true, false, false and the source "notify" mark this as a notification
            // jump, whereas handleMessageItemClick passes false and "message". After construction,
            // the type field is overwritten with the caller's msgType.
            GlobalJumpModel jumpModel = new GlobalJumpModel(strJSONObject, id, from_id, from_name,
                    true, false, false, "notify");
            jumpModel.type = msgType;
            // Sender fields that the model left empty are filled from the caller's arguments, and
            // non-empty ones are kept. For example, a model with an empty from_id and a caller
            // from_id of "7" ends with "7".
            if (TextUtils.isEmpty(jumpModel.from_name))
                jumpModel.from_name = from_name;
            if (TextUtils.isEmpty(jumpModel.from_id))
                jumpModel.from_id = from_id;

            // 带有一些关于特殊碎片化消息的uri，在这里直接忽略，直接打开页面而非执行特殊的uri再弹窗跳转
            if (jumpModel.msgType == MsgType.FRAGMENT_MESSAGE) {
                jumpModel.uri = "";
            }

            return AppFunctionImpForMessage.this.getNotifyIntentImp(context, jumpModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached only when an exception was thrown above.
        return null;
    }

    public void sendMsgNumToRN(String eventName, Map<String, Object> map) {
        AppInitManager.getInstance().sendMsgNumToRN(eventName, map);
    }

    /**
     * The preference key ends with the current user id, so each account keeps its own switch. For
     * example, user 42 reads is_parse_chat_url_42. The switch defaults to true when nothing was
     * ever stored.
     */
    public boolean isParseChatShuoshuoUrl() {
        int userId2 = UserController.getInstance().getCurrentUserId(FrameworkApplication.getContext());
        return EcoSPHepler.getInstance().getBoolean("is_parse_chat_url_" + userId2, true);
    }

    public void cleanShowActivity() {

    }

    public void beginBiPosition(boolean showing) {
    }

    public void gotoModeSetting(Context mContext) {
    }

    /**
     * Targets the welcome screen by explicit package and class name. FLAG_ACTIVITY_NEW_TASK allows
     * starting it from a non-activity context, and FLAG_ACTIVITY_CLEAR_TOP removes activities
     * above an existing instance of it.
     */
    public Intent getWelcomeActivityIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.oblatia.youzijie", "com.oblatia.youzijie.ui.welcome.WelcomeActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void handleBackToMainActivity(Context context) {
        // Reopens the main screen with "/sale" as its route argument.
        MainActivity.start(context, "/sale");
    }

    public boolean hasNewVersion(Context context) {
        return VersionUpdateExplainController.Companion.getInstance().getValue().hasNewVersion(context);
    }

    /**
     * Returns true only when an intent was produced and handed to startActivitySafely. False means
     * nothing was opened, either because no intent resulted or because building the model threw.
     */
    public boolean handleMessageItemClick(Context context, String originalData, String id, String from_id, String from_name) {
        Intent intent = null;
        try {
            GlobalJumpModel jumpModel = new GlobalJumpModel(originalData, id, from_id, from_name,
                    false, false, false, "message");
            intent = GlobalJumpManager.getInstance().getJumpIntent(context, jumpModel, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (intent != null) {
            GlobalJumpManager.getInstance().startActivitySafely(context, intent);
            return true;
        }
        return false;
    }

    /**
     * Does nothing while the update-explanation download is running. Otherwise it runs the
     * explanation check with false, whereas handleCheckNewVersion passes true.
     */
    public void handleCheckNewVersionExplainHotRed(Activity activity) {
        if (VersionUpdateExplainController.Companion.getInstance().getValue().isDownloading()) {
            return;
        }
        VersionUpdateExplainController.Companion.getInstance().getValue().handleCheckNewVersionExplain(activity, false);
    }

    /**
     * While either controller is downloading, the user gets a toast instead of a new check: "无网络"
     * when the network is unavailable, and "正在下载中…" otherwise.
     */
    public void handleCheckNewVersion(Activity activity) {
        if (VersionController.getInstance().isDownloading() || VersionUpdateExplainController.Companion.getInstance().getValue().isDownloading()) {
            if (!NetWorkStatusUtils.isNetworkAvailable(activity.getApplicationContext())) {
                ToastUtils.showToast(activity.getApplicationContext(), "无网络");
                return;
            }
            ToastUtils.showToast(activity.getApplicationContext(), "正在下载中…");
            return;
        }
        VersionUpdateExplainController.Companion.getInstance().getValue().handleCheckNewVersionExplain(activity, true);

    }

    /**
     * Returns true when the current user has no bound phone, and in that case also opens
     * BindingByMsgActivity with from set to 8 and double validation on. When a phone exists,
     * nothing is started and false is returned.
     */
    public boolean isNeedGotoBindPhoneByMsg() {
        boolean redirect = UserBindPhoneControl.getInstance().hasPhone(QuavolixFramework.getContext());
        boolean z = !redirect;
        if (z) {
            BindUiConfig config = new BindUiConfig();
            config.from = 8;
            config.isDoubleValidate = true;
            BindingByMsgActivity.enterActivity(QuavolixFramework.getContext(), config);
        }
        return z;
    }

    public boolean isNotificationChatShow(Context ctx) {
        return NotifySettingController.getInstance().isNotificationChatShow(ctx);
    }

    public int getPublishShuoshuoLimitImageCount() {
        int LIMIT_IMG_COUNT = DoorCommunityController.getInstance().getShuoshuoImgLimit(QuavolixFramework.getContext());
        return LIMIT_IMG_COUNT;
    }

    public boolean isShowMyFollowTopicInMessage() {
        return DoorCommunityController.getInstance().isFollowupTopicEnabled(QuavolixFramework.getContext());
    }

    /**
     * PersonalController holds the callback; removeFollowCallback returns that controller's result
     * for the removal.
     */
    public void addFollowCallback(CommomCallBack callback) {
        PersonalController.getInstance().addCallback(callback);
    }

    public boolean removeFollowCallback(CommomCallBack callback) {
        return PersonalController.getInstance().removeCallback(callback);
    }

    public String getCommunityName() {
        // Fixed display name, not read from any setting.
        String name = "她她圈";
        return name;
    }

    public String getFuliButton() {
        String button = EcoSPHepler.getInstance().getString("msg_button");
        return button;
    }

    /**
     * Both flags are passed unchanged, in the same order, to UserBindPhoneControl.validatePhone.
     */
    public void doubtfulValiRedirect(Context context, boolean b, boolean b1){
        UserBindPhoneControl.getInstance().validatePhone(context, b, b1);
    }
    /**
     * Uses the same flags as getWelcomeActivityIntent but targets MainActivity by class name.
     */
    public Intent getSeeyouActivityIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.oblatia.youzijie", "com.oblatia.youzijie.ui.main.MainActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public String getIdentifyString(){
        // Appending an empty string converts the identify value to its string form, whatever its
        // type.
        return BeanManager.getInstance().getUserIdentify(QuavolixFramework.getContext())+"";
    }

    /**
     * Checks only the explanation controller's download, while handleCheckNewVersion also checks
     * VersionController.
     */
    public boolean isDownloadIng() {
        return VersionUpdateExplainController.Companion.getInstance().getValue().isDownloading();
    }

    public boolean isQuavolixNotifyOpen(Context context) {
        return NotifySettingController.getInstance().isQuavolixNotifyOpen(context);
    }
}
