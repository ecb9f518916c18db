/*
 * Contract for opening screens from a message. MsgJumpDispatcher holds one implementation and
 * forwards each call to it. Without one, the dispatcher does nothing, or returns null for the
 * intent.
 */
package com.velmefen.seeyou.message.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.message.data.MsgModel;

public interface IMsgJumpListener {

    public void jump(Activity context, MsgModel msgModel);

    public Intent createJumpIntent(Context context, MsgModel msgModel);

    public void openDefault(Context context);

    public void jumpWithParams(final Context context, int parent_msg_type, int msg_type,
                               int msg_sub_type, int topic_id, String topic_url, boolean showType);
}
