/*
 * Binds a queue-waiting notification message. The attachment's content is rendered as HTML in the
 * title, and the shared button becomes a cancel-queue action. The cancel state lives in the
 * attachment on the message, not in the view. A tap sets that flag, tells the adapter's click
 * listener to leave the queue, and saves the message. Later binds of the same message then show
 * the disabled grey button.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.view.View;

import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attach.notification.InQueueAttachment;
import com.qiyukf.unicorn.util.HtmlEx;

/**
 * 我的请求转人工的消息如果排队中可以点击页面上的取消排队来取消排队
 */
public class MsgViewHolderEventInQueue extends MsgViewHolderEventBase {

    @Override
    protected void bindContentView() {
        super.bindContentView();
        final InQueueAttachment attachment = (InQueueAttachment) message.getAttachment();
        HtmlEx.displayHtmlText(
                ysfTvMsgEventBaseTitle, attachment.getContent(), ScreenUtils.dp2px(202.0F), message.getSessionId());
        ysfBtnMsgEventBase.setText(attachment.getContent());

        // Both branches set enabled state and colour explicitly, because a recycled holder may
        // still carry the other state.
        if (attachment.isCancel()) {
            ysfBtnMsgEventBase.setEnabled(false);
            ysfBtnMsgEventBase.setTextColor(context.getResources().getColor(R.color.ysf_grey_999999));
            ysfBtnMsgEventBase.setText(context.getString(R.string.ysf_cancel_in_queue));
        } else {
            ysfBtnMsgEventBase.setEnabled(true);
            ysfBtnMsgEventBase.setTextColor(context.getResources().getColor(R.color.ysf_grey_666666));
            ysfBtnMsgEventBase.setText(context.getString(R.string.ysf_cancel_in_queue));

            // The listener is set only in the active branch. In the cancelled branch the disabled
            // button cannot fire a stale listener.
            ysfBtnMsgEventBase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener registered, a tap does nothing at all and the cancel flag
                    // stays unset.
                    if (getAdapter().getViewHolderClickEventListener() != null) {
                        // The flag is set before updateMessage so that the saved message carries
                        // the cancelled state.
                        attachment.setCancel(true);
                        getAdapter().getViewHolderClickEventListener().quitQueueEvent();
                        NIMClient.getService(MsgService.class).updateMessage(message, true);
                    }
                }
            });
        }
    }
}
