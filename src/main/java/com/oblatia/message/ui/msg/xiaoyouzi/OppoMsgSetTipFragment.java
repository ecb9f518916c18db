/*
 * Reuses a web view screen as a guide for turning on notifications: the feedback button is
 * relabelled with a prompt, the dot view is hidden, and tapping the button logs a click event and
 * opens the system notification settings for this app. Clicks on other views go only to the
 * parent's handler.
 */
package com.oblatia.message.ui.msg.xiaoyouzi;

import android.view.View;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.webview.WebViewFragment;
import com.oblatia.message.R;
import com.oblatia.notifications_permission.NotificationsUtil;

/**
 * 开启通知设置引导
 */
public class OppoMsgSetTipFragment extends WebViewFragment {
    @Override
    public int getLayout() {
        return R.layout.layout_oppo_webview_fragment;
    }

    @Override
    public void getIntentData() {
        super.getIntentData();

    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Registered after super.initView, so taps on the feedback button reach this fragment's
        // onClick.
        view.findViewById(R.id.btn_feedback).setOnClickListener(this);
        TextView mFeedBack = (TextView) view.findViewById(R.id.tv_feedback);
        view.findViewById(R.id.dot).setVisibility(View.GONE);
        mFeedBack.setText("点我去开启通知");

    }



    @Override
    public void onClick(View v) {
        // When onMethodEnter returns true, the call is passed to onIntercept and the whole handler
        // is skipped, including the parent's onClick.
        if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.msg.xiaoyouzi.OppoMsgSetTipFragment", this, "onClick",
                new Object[]{v}, "V")) {
            AnnaReceiver.onIntercept("com.oblatia.message.ui.msg.xiaoyouzi.OppoMsgSetTipFragment", this, "onClick",
                    new Object[]{v}, "V");
            return;
        }
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_feedback) {
            AnalysisClickAgent.onEvent(getActivity(), "dwqkqtz");
            openNotificationSettings();
        }
        AnnaReceiver.onMethodExit("com.oblatia.message.ui.msg.xiaoyouzi.OppoMsgSetTipFragment", this, "onClick", null,
                "V");
    }

    private void openNotificationSettings() {
        NotificationsUtil.openNotificationSettings(getActivity(),getActivity().getResources().getString(R.string.app_name));
    }
}
