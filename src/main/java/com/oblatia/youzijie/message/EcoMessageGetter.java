/*
 * Receives push results as a CommomCallBack and acts on them by type. Feedback reply types set a
 * flag on FeedBackController and dispatch operation -409, and click pushes are turned into an
 * intent and launched. A single lazily created instance keeps the application context taken at
 * construction, and both onResult and getJumpIntent use it. getJumpIntent is public, so callers
 * can also build the push intent without launching it.
 */
package com.oblatia.youzijie.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackController;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.data.GlobalJumpModel;
import com.oblatia.youzijie.manager.GlobalJumpManager;

public class EcoMessageGetter implements CommomCallBack {

    public static EcoMessageGetter messageGetter;

    public static EcoMessageGetter getInstance() {
        if (messageGetter == null) {
            messageGetter = new EcoMessageGetter();
        }
        return messageGetter;
    }

    String TAG = EcoMessageRegister.class.getSimpleName();
    private Context context;

    public EcoMessageGetter() {
        // The context is captured once; if the framework context is not yet set at this point, the
        // instance keeps null.
        context = FrameworkApplication.getContext();
    }


    public Context getContext() {
        return context;
    }

    @Override
    public void onResult(Object data) {
        try {
            // Any data that is not ContentValues is ignored, and so is a payload with no integer
            // "type".
            if (data != null && data instanceof ContentValues) {
                ContentValues contentValues = (ContentValues) data;
                Integer fromType = contentValues.getAsInteger("type");
                String m = contentValues.getAsString("originalData");
                if (fromType == null) {
                    return;
                }
                Integer type = fromType;
                LogUtils.i("PushSDK", TAG + " onPushReceiver: fromType = " + fromType + ", type = " + type + ", originalData = " + m);
                // Types 28 and 29 set different reply flags, but both dispatch -409 with an empty
                // argument. Type 2 builds the jump from originalData with push statistics on.
                // Every other type stops after the log line.
                if (type == 28) {//建议
                    FeedBackController.getInstance(getContext()).setHasNewOblatiaReply(getContext(), true);
                    ExtendOperationController.getInstance().dispatchOperation(-409, "");
                } else if (type == 29) {//缺陷
                    FeedBackController.getInstance(getContext()).setHasNewReply(getContext(), true);
                    ExtendOperationController.getInstance().dispatchOperation(-409, "");// 使其红点生效，飘红
                } else if (type == 2) {//点击跳转

                    // Passes 2 as the model type. A null originalData yields a null intent, which
                    // is still passed to startActivitySafely.
                    Intent intent = getJumpIntent(context, m, type, true);
                    GlobalJumpManager.getInstance().startActivitySafely(context, intent);
                }
            }
        } catch (Exception e) {
          e.printStackTrace();
        }

    }


    /**
     * 推送的跳转
     *
     * @param message
     * @return
     */
    public Intent getJumpIntent(Context ctx, String message, int typeInt, boolean sendPushStatistics) {
        // With no message there is no intent, so callers must handle a null result.
        if (message == null) return null;
        Intent intent = null;
        //普通消息
        {
            // Built like AppFunctionImpForMessage.getNotifyIntent, but with empty id and sender
            // fields, no fallback filling of those fields, and no special handling of fragment
            // messages.
            GlobalJumpModel jumpModel = new GlobalJumpModel(message, "", "", "",
                    true, false, false, "notify");
            jumpModel.type = typeInt;
            LogUtils.i("PushSDK", TAG + " getJumpIntent: content = " + jumpModel.content);
            intent = GlobalJumpManager.getInstance().getJumpIntent(ctx, jumpModel, null);
            // Event "020" is sent once resolution finishes, whether or not an intent was found.
            if (sendPushStatistics) {
                AppStatisticsController.getInstance().sendStatistics(ctx, "020", "");
            }
        }

        return intent;
    }

}
