// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf): the session page. It shows the
// session's title and the page it was asked from; with no Qiyu server here, the request for staff
// is logged and the page says that no staff can be reached.
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.unicorn.api.ConsultSource;

public class ServiceMessageActivity extends Activity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SOURCE = "source";
    public static final String NO_STAFF = "No customer-service staff can be reached right now. Please try again later.";

    public static void start(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ConsultSource source = (ConsultSource) getIntent().getSerializableExtra(EXTRA_SOURCE);
        setTitle(TextUtils.isEmpty(title) ? "Customer service" : title);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView titleView = new TextView(this);
        titleView.setText(getTitle());
        root.addView(titleView);
        if (source != null && !TextUtils.isEmpty(source.title)) {
            TextView sourceView = new TextView(this);
            sourceView.setText(source.title);
            root.addView(sourceView);
        }
        TextView notice = new TextView(this);
        notice.setText(NO_STAFF);
        root.addView(notice);
        setContentView(root);
        NimLog.i("ServiceMessageActivity", "request staff (group " + (source == null ? 0 : source.groupId)
                + ", staff " + (source == null ? 0 : source.staffId) + "): no server here, none assigned");
    }
}
