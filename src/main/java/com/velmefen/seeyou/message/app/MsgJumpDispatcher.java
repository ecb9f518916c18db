/*
 * Routes jump requests to one IMsgJumpListener registered by the host app. Each method checks the
 * listener first, so before setJumpListener the void calls do nothing and createJumpIntent returns
 * null.
 */
package com.velmefen.seeyou.message.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.data.MsgModel;

public class MsgJumpDispatcher {
    
    private static MsgJumpDispatcher instance;

    public static MsgJumpDispatcher getInstance() {
        if (instance == null) {
            synchronized (MsgJumpDispatcher.class) {
                if (instance == null)
                    instance = new MsgJumpDispatcher();
            }
        }
        return instance;
    }

    /**
     * Static although set through an instance method, so every MsgJumpDispatcher instance, not
     * only getInstance's, shares the last listener set.
     */
    private static IMsgJumpListener jumpListener;

    public MsgJumpDispatcher() {
        super();
    }

    public void setJumpListener(IMsgJumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    public void jump(Activity context, MsgModel msgModel) {
        if(jumpListener != null)
            jumpListener.jump(context, msgModel);
    }

    /**
     * Callers must handle null, which comes back whenever no listener is registered.
     */
    public Intent createJumpIntent(Context context, MsgModel msgModel){
        return jumpListener != null ? jumpListener.createJumpIntent(context, msgModel) : null;
    }

    public void openDefault(Context context) {
        if(jumpListener != null)
            jumpListener.openDefault(context);
    }

    /**
     * Passes all arguments through unchanged; only the listener interprets the type ids and
     * showType.
     */
    public void jumpWithParams(final Context context, int parent_msg_type, int msg_type,
                               int msg_sub_type, int topic_id, String topic_url, boolean showType){
        if(jumpListener != null)
            jumpListener.jumpWithParams(context, parent_msg_type, msg_type, msg_sub_type, topic_id, topic_url, showType);
    }
}
