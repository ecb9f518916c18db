/*
 * Turns a web page's topic-deletion result into an app-wide event: handleWebSpecial posts a
 * DeleteTopicsEvent carrying the topic id as a string on the default EventBus, so other screens
 * holding that topic can remove it.
 */
package com.velmefen.seeyou.ui.activity.community.protocol;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.protocol.ProtocolWebBaseImp;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

public class TopicDelProtocolWebViewImp extends ProtocolWebBaseImp {
    private Context mContext;

    public TopicDelProtocolWebViewImp(){
        mContext = QuavolixFramework.getContext();
    }

    @Override
    public void handleWebSpecial(int subtopic_id, int code, int is_deleted, String result) {
        //  删除帖子的结果，is_deleted == 1 表示成功
        LogUtils.d("====topic_id=" + subtopic_id + "code=" + code);
        // Both checks must pass, so a 200 response with is_deleted 0 posts nothing.
        if (code == 200 && is_deleted == 1){
            //发送到topic_id 的删除的通知， 在其他fragment 中 需要删除 该topic_id
            EventBus.getDefault().post(new DeleteTopicsEvent(subtopic_id + ""));
        }
    }

}
