/*
 * Runs as a pass-through screen opened from a notification. getNotifyIntent packs the message
 * model and the real target Intent into the launching Intent. In onCreate, getIntentData reads
 * both extras, then initLogic posts read-state events for two type combinations, starts the
 * wrapped Intent if there is one, and finishes. getIntentData must run before initLogic, which
 * depends on the fields it fills.
 */
package com.oblatia.message.notifycation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.message.event.UpdateMessageRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.model.MsgType;

import org.greenrobot.eventbus.EventBus;

/**
 * 状态栏点击去新界面
 * <p/>
 * 功能:更新状态,"跳转"
 */
public class MessageGlobalNotifycationActivity extends VelmefenActivity {

    /**
     * Extra key for the wrapped target Intent, read back with getParcelableExtra.
     */
    public static final String INTENT = "intentdata";

    /**
     * Extra key for the message model, read back with getSerializableExtra and cast to
     * MessageAdapterModel.
     */
    public static final String DATA = "data";

    //模拟的点击“跳转”
    private Intent realIntent;

    private MessageAdapterModel data;

    /**
     * 得到intent的参数
     */
    private void getIntentData() {

        try {
            realIntent = getIntent().getParcelableExtra(INTENT);

            data = (MessageAdapterModel) getIntent().getSerializableExtra(DATA);

            if (data == null) {
                // finish() only schedules the close, so onCreate still runs initLogic. With data
                // null, it skips the read events but still starts realIntent if one was read.
                finish();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 获取指定的intent
     */
    public static Intent getNotifyIntent(Context context, Intent intent, MessageAdapterModel data) {
        Intent globalIntent = new Intent();
        globalIntent.putExtra(DATA, data);

        globalIntent.putExtra(INTENT, intent);
        // FLAG_ACTIVITY_NEW_TASK lets the returned Intent start this activity from a non-Activity
        // context.
        globalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        globalIntent.setClass(context, MessageGlobalNotifycationActivity.class);
        return globalIntent;
    }


    /**
     * 处理业务的核心方法
     * 1.更新已读状态
     * 2.跳转
     */
    private void initLogic() {

        try {

            if (data != null) {
                // The system-notify read event is posted only when the push type is not 48. The
                // XIAOYOUZI event is posted only when the push type is exactly 8.
                if (data.getMessageDO().getType() == MsgType.TYPE_SYSTEM_NOTIFY && data.getMessageDO().getPushType() != 48) {
                    EventBus.getDefault().post(new UpdateMessageRead(MsgType.TYPE_SYSTEM_NOTIFY));
                }

                if (data.getMessageDO().getType() == MsgType.TYPE_XIAOYOUZI && data.getMessageDO().getPushType() == 8) {
                    EventBus.getDefault().post(new UpdateMessageRead(MsgType.TYPE_XIAOYOUZI));
                }
            }

            // 做跳转
            if (realIntent != null)
                startActivity(realIntent);

            // The activity finishes on every path, including the catch block below, so it never
            // stays on screen.
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //得到intent数据
        getIntentData();

        //做逻辑
        initLogic();

    }
}
