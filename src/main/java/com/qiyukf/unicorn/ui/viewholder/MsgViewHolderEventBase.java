/*
 * Base view holder for event-style chat messages. It inflates a shared layout with a title text, a
 * button inside a parent row and a divider row, and looks those views up once in
 * inflateContentView. On every bind it paints the bubble background by message direction.
 * Subclasses call super.bindContentView first and then fill in the title and button. Each
 * background uses a drawable from the global UI customization when one is set, and a built-in
 * selector otherwise.
 */
package com.qiyukf.unicorn.ui.viewholder;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.nim.uikit.session.helper.ClickMovementMethod;
import com.qiyukf.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.UnicornImpl;
import com.qiyukf.unicorn.api.UICustomization;

public abstract class MsgViewHolderEventBase extends MsgViewHolderBase {

    protected TextView ysfTvMsgEventBaseTitle;
    protected Button ysfBtnMsgEventBase;
    protected LinearLayout ysfLlMsgEventBaseBtnParent;
    protected LinearLayout ysfDividerEvaluationEventLine;

    @Override
    protected int getContentResId() {
        return R.layout.ysf_msg_holder_event_base;
    }

    @Override
    protected void inflateContentView() {
        ysfTvMsgEventBaseTitle = (TextView) findViewById(R.id.ysf_tv_msg_event_base_title);
        ysfBtnMsgEventBase = (Button) findViewById(R.id.ysf_btn_msg_event_base);
        ysfLlMsgEventBaseBtnParent = (LinearLayout) findViewById(R.id.ysf_ll_msg_event_base_btn_parent);
        ysfDividerEvaluationEventLine = (LinearLayout) findViewById(R.id.ysf_divider_evaluation_event_line);

        // The touch listener is attached once here rather than on every bind, because the holder
        // reuses this view. It lets spans in the title text that subclasses render react to
        // touches.
        ysfTvMsgEventBaseTitle.setOnTouchListener(ClickMovementMethod.newInstance());
    }

    @Override
    protected void bindContentView() {
        // Received messages get the left-side background and sent messages get the right-side one.
        contentContainer.setBackgroundResource(isReceivedMessage() ? leftBgResId() : rightBgResId());
    }

    @Override
    protected int leftBackground() {
        return super.leftBackground();
    }

    protected int leftBgResId() {
        UICustomization uiCustomization = UnicornImpl.getOptions().uiCustomization;
        // The custom id wins only when the customization object exists and the id is positive. For
        // example, an msgItemBackgroundLeft of 0 means it is unset, so the code returns
        // ysf_msg_back_left_selector.
        if (uiCustomization != null && uiCustomization.msgItemBackgroundLeft > 0) {
            return uiCustomization.msgItemBackgroundLeft;
        } else {
            return R.drawable.ysf_msg_back_left_selector;
        }
    }

    @Override
    protected int rightBackground() {
        return super.rightBackground();
    }

    protected int rightBgResId() {
        UICustomization uiCustomization = UnicornImpl.getOptions().uiCustomization;
        // This follows the same rule as the left side: a positive msgItemBackgroundRight wins, and
        // otherwise the built-in blue right selector is used.
        if (uiCustomization != null && uiCustomization.msgItemBackgroundRight > 0) {
            return uiCustomization.msgItemBackgroundRight;
        } else {
            return R.drawable.ysf_msg_blue_back_rigth_selector;
        }
    }
}
