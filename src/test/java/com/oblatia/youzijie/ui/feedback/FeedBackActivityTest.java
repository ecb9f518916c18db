/*
 * Exercises the native feedback form in two tests: one builds the form directly from its notify
 * intent with no network, and the other opens it through the URI router against a local HTTP
 * server on /feedback.php. That server answers any request that is not a POST with a single tag,
 * id 5 named Goods. It records the body of each POST and answers it with mode 0. Each wait on
 * background work alternates idling the main looper with 10 ms sleeps, for at most 1000 rounds,
 * and the server is stopped in a finally block.
 */
package com.oblatia.youzijie.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.testsupport.LocalServer;
import com.oblatia.youzijie.app.AppInitManager;
import com.velmefen.seeyou.ui.dialog.bottom.ChooceStringDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import com.oblatia.youzijie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The native feedback form opens with no problem type chosen, and a submit then asks for the type
 * before anything is sent; once the server's types are loaded, one is chosen in the type picker and
 * the feedback is posted with it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void submitAsksForAProblemTypeFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // Built from getNotifyIntent rather than routed, so this case needs no server or router
        // set-up.
        FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, FeedBackActivity.getNotifyIntent(app)).setup().get();
        // Idling lets work posted during setup finish before the type row's default text is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView type = (TextView) form.findViewById(R.id.tvTags);
        assertEquals(app.getString(R.string.selectfankui), type.getText().toString());
        form.findViewById(R.id.btnFankui).performClick();
        // The toast uses a custom view, so its text is read from the tvToast view inside it.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast);
        assertEquals("请选择您要反馈的问题类型哦~", toast.getText().toString());
    }

    @Test(timeout = 60000)
    public void aFeedbackWithAChosenTypeIsPosted() throws Exception {
        StringBuilder posted = new StringBuilder();
        // The server answers with the tag list unless the request is a POST, whose body is kept
        // for the final assertion.
        LocalServer server = new LocalServer("/feedback.php", exchange -> {
            String answer = "{\"data\":[],\"ftags\":[{\"id\":5,\"name\":\"Goods\"}]}";
            if ("POST".equals(exchange.getRequestMethod())) {
                try (InputStream in = exchange.getRequestBody()) {
                    // readAllBytes reads the whole posted body at once, and try-with-resources
                    // closes the stream.
                    posted.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                answer = "{\"mode\":0,\"data\":\"\"}";
            }
            return answer;
        });
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Privacy acceptance and the SERVER_S host are set before the router is initialized,
            // so the form's requests can reach the local server.
            AppInitManager.getInstance().setPrivacyAccepted(true);
            HostConfig.hostMap.put("SERVER_S", server.host());
            QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
            // handleUri returns true once the feedback URI is routed, and the intent it started is
            // then used to build the form.
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///feedback"));
            FeedBackActivity form = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // a tap on the type row loads the server's types, then opens the type picker
            form.findViewById(R.id.rl_tags).performClick();
            // Runs at most 1000 rounds of idling plus a 10 ms sleep, roughly ten seconds, and
            // stops as soon as the type picker is the latest dialog.
            for (int i = 0; i < 1000 && !(ShadowDialog.getLatestDialog() instanceof ChooceStringDialog); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Confirming the picker unchanged takes the only type the server gave, so the row must
            // then read Goods.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnOk).performClick();
            assertEquals("Goods", ((TextView) form.findViewById(R.id.tvTags)).getText().toString());

            ((EditText) form.findViewById(R.id.editContent)).setText("The parcel came late");
            ((EditText) form.findViewById(R.id.editQQ)).setText("123456");
            ((EditText) form.findViewById(R.id.editPhone)).setText("13800138000");
            form.findViewById(R.id.btnFankui).performClick();
            // The same bounded wait, ending as soon as the handler has recorded a posted body.
            for (int i = 0; i < 1000 && posted.length() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The tag id travels in the posted JSON as the string "5", not as the number 5.
            assertTrue(posted.toString(), posted.toString().contains("The parcel came late") && posted.toString().contains("\"tag_id\":\"5\""));
        } finally {
            // Stopping in finally frees the server's port even when an assertion fails.
            server.stop();
        }
    }
}
