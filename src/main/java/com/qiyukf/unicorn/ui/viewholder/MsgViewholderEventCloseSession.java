/*
 * Shows a session-closed event with its HTML text and a reconnect button. The button turns grey
 * and disabled once the attachment records a re-request, which the click handler sets and persists
 * after firing reRequestEvent.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.view.View;

import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.protocol.attach.notification.SessionCloseAttachment;
import com.qiyukf.unicorn.util.HtmlEx;

public class MsgViewholderEventCloseSession extends MsgViewHolderEventBase {


    @Override
    protected void bindContentView() {
        super.bindContentView();
        final SessionCloseAttachment sessionCloseAttachment = (SessionCloseAttachment) message.getAttachment();


        // The close text is rendered as HTML within a width of 202dp.
        HtmlEx.displayHtmlText(ysfTvMsgEventBaseTitle,
            sessionCloseAttachment.getCloseSessionText(), ScreenUtils.dp2px(202), message
                .getSessionId());
        if (sessionCloseAttachment.isClickReRequest()) {
            ysfBtnMsgEventBase.setEnabled(false);
            ysfBtnMsgEventBase.setTextColor(context.getResources().getColor(R.color.ysf_grey_999999));
        } else {
            ysfBtnMsgEventBase.setEnabled(true);
            ysfBtnMsgEventBase.setTextColor(context.getResources().getColor(R.color.ysf_grey_666666));
        }

        ysfBtnMsgEventBase.setText(R.string.ysf_retry_connect);
        ysfBtnMsgEventBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a click event listener the tap does nothing and the attachment stays
                // unmarked.
                if (getAdapter().getViewHolderClickEventListener() != null) {
                    getAdapter().getViewHolderClickEventListener().reRequestEvent();
                    sessionCloseAttachment.setClickReRequest(true);
                    // Persisting the flag makes the next bind show the button disabled.
                    NIMClient.getService(MsgService.class).updateMessage(message, true);
                }

            }
        });


    }
}
