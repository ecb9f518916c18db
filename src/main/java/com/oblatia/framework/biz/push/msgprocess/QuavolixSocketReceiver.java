/*
 * Handles broadcasts by submitting the work as a "receiver" task to TaskManager, reading the int
 * extra socket_key (0 when absent), and running every MsgProcessor that the subclass's
 * PushMsgDispatcher returns for that key. Subclasses supply the dispatcher, and isNotifyType
 * checks a key against the fixed list of codes.
 */
package com.oblatia.framework.biz.push.msgprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 消息通知接收器
 */
public abstract class QuavolixSocketReceiver extends BroadcastReceiver {

    /**
     * Codes are kept as strings, so isNotifyType converts the int key with String.valueOf before
     * looking it up, e.g. key 16 matches "16".
     */
    String[] notifyTypes = new String[]{"1", "2", "3", "4", "5", "16", "20", "21", "22", "25", "27", "28", "29", "35", "36", "37", "38", "29","40","41","42","46","48","49","50","51","52","53","54"};
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try{
            TaskManager.getInstance().submit("receiver",new Runnable() {
                @Override
                public void run() {
                    if(!StringUtils.isEqual(intent.getAction(),"action_socket_data")){
                    }
                    int key = intent.getIntExtra("socket_key",0);
                    if(!isNotifyType(key)){
                        LogUtils.logError("notify typ="+key+" is not need");
                    }
                    // A null result from the dispatcher is skipped; otherwise the processors run
                    // one after another in list order.
                    List<MsgProcessor> processors = getDispatcher().dispatch(context,key,intent);
                    if(processors!=null){
                        for(MsgProcessor processor : processors){
                            processor.process();
                        }
                    }
                }
            });
        }catch(Exception e){
          // Only a failure in submitting the task reaches this catch; exceptions thrown inside the
          // task are not handled by this block.
          LogUtils.logError(e.getLocalizedMessage());
        }
    }
    protected abstract PushMsgDispatcher getDispatcher();

    protected boolean isNotifyType(int type){
        List<String> list = Arrays.asList(notifyTypes);
        boolean isNotify =  list.contains(String.valueOf(type));
        return isNotify;
    }
}
