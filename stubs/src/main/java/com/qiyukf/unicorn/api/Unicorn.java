// Stand-in for the NetEase Qiyu customer-service SDK (com.qiyukf): its entry, the calls the app's
// customer-service entry makes. No Qiyu server is reached here: a session opens on the SDK's
// session page, where no staff can be reached, and no message is ever unread.
package com.qiyukf.unicorn.api;

import android.content.Context;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

public final class Unicorn {
    private Unicorn() {
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        ServiceMessageActivity.start(context, title, source);
    }

    public static int getUnreadCount() {
        return 0;
    }
}
