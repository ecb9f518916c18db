/*
 * Handles a broadcast that carries a serialized PushMsgModel under the "socket_data" extra, off
 * the broadcast thread. The work is queued on TaskManager's "receiver" task, which fills the
 * model's data field from its JSON form, logs it and runs whatever processor
 * MsgProcessorController picks for the model. A broadcast without that extra is dropped silently.
 */
package com.velmefen.seeyou.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.app.MsgProcessorController;
import com.oblatia.message.push.MsgProcessor;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;

public class QuavolixMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only a failure to submit the task is caught here; exceptions thrown later inside run()
        // are not covered by this block.
        try {
            TaskManager.getInstance().submit("receiver", new Runnable() {
                @Override
                public void run() {
                    PushMsgModel model = (PushMsgModel) intent.getSerializableExtra("socket_data");
                    if (model == null) {
                        return;
                    }
                    // data is set before lookup so the controller can pick a processor from the
                    // JSON payload.
                    model.data = model.getJsonString();
                    LogUtils.log("QuavolixMessageReceiver", model.toString());
                    MsgProcessor processor = resolveProcessor(context, model);
                    if (processor != null) {
                        processor.execute();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null model or when the controller has no processor for it; data is
     * refilled only when empty, so on the onReceive path it is already set.
     */
    private static MsgProcessor resolveProcessor(Context context, PushMsgModel model) {
        if (model == null) {
            return null;
        }
        MsgProcessor processor = null;
        if (StringToolUtils.isEmpty(model.data)) {
            model.data = model.getJsonString();
        }
        MsgProcessor tmp = MsgProcessorController.getInstance().getProcessor(context, model);
        if (tmp != null) {
            processor = tmp;
        }
        return processor;
    }
}
