/*
 * Drives the customer-service URIs through the app's URI router inside Robolectric and checks what
 * they produce: the intent for the session page, the text of the page built from that intent, and
 * the bridge's answer to the unread query. The shared lifecycle watcher is registered before a
 * foreground activity is built, because the session opens over whatever screen is in front. The
 * chat parameters travel as JSON, Base64-encoded into the URI's query. The unread answer reaches
 * the test through a callback on the JS bridge singleton, which is removed once the main looper
 * has run the queued work.
 */
package com.oblatia.youzijie.qiyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Customer service: /qiyu/chat opens the session page for the asked group, which says that no staff
 * can be reached (no Qiyu server here); /qiyu/unread/get answers the page with no unread messages.
 */
@RunWith(RobolectricTestRunner.class)
public class QiyuProtocolTest {

    /**
     * Collects the text of every TextView under a view, depth first, each followed by a newline. A
     * view that is neither a TextView nor a ViewGroup yields an empty string. This lets the
     * assertions search the whole window with contains.
     */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void chatOpensTheSessionPageAndNothingIsUnread() throws Exception {
        // the session opens over the screen in front, which the process-wide watcher learns from
        // the Application it was started with: an earlier test's, so this one's is added
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(QuavolixWatcher.getInstance().getActivityWatcher());
        // A plain activity in the resumed state gives the watcher a screen in front for the
        // session to open over.
        Robolectric.buildActivity(Activity.class).setup();
        // groupId is written as a number, and the ConsultSource in the started intent must carry
        // the same 42.
        String params = new JSONObject().put("title", "Help").put("sourceTitle", "Linen shirt").put("groupId", 42).toString();
        // NO_WRAP keeps the encoded parameters on one line, so no line break ends up inside the
        // URI.
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///qiyu/chat?params="
                + Base64.encodeToString(params.getBytes(), Base64.NO_WRAP)));
        // Robolectric records started activities on the application instead of launching them, so
        // the intent is read from there and the page is built by hand below.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ServiceMessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(42, ((ConsultSource) intent.getSerializableExtra("source")).groupId);
        // setup runs create, start and resume, so the page's views exist before their text is
        // collected.
        ServiceMessageActivity page = Robolectric.buildActivity(ServiceMessageActivity.class, intent).setup().get();
        String shown = texts(page.getWindow().getDecorView());
        // The collected text is the failure message, so a failing run shows everything the page
        // displayed.
        assertTrue(shown, shown.contains("Help") && shown.contains("Linen shirt") && shown.contains(ServiceMessageActivity.NO_STAFF));

        List<String> answers = new ArrayList<>();
        // Each answer is recorded as its path and response joined by a space, so the single
        // expected entry compares as one string.
        OblaTiaJSBridgeUtil.getInstance().registerRNCallBack("qiyu-test", (path, response) -> answers.add(path + " " + response));
        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///qiyu/unread/get"));
        // Idling the main looper runs any answer posted to the main thread before the callback is
        // removed; without it the list could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering keeps this callback from receiving answers meant for later tests that
        // share the bridge singleton.
        OblaTiaJSBridgeUtil.getInstance().unRegisterCallBackRN("qiyu-test");
        assertEquals("[qiyu/unread/get {\"count\":0}]", answers.toString());
    }
}
