/*
 * Follows a like notice from push to navigation. After QuavolixFramework and QuavolixDilutions are
 * started, a community-like push that asks for a pop-up makes MessageController start an alert
 * activity. The test builds that activity from the captured intent and presses its OK button. Path
 * interceptors on the router record which route the button opens.
 */
package com.oblatia.message.notifycation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oblatia.app.common.dialog_activity.XiuAlertDialogActivity;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.model.MsgType;
import com.oblatia.pushsdk.model.PushMsgModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FloatLayerControllerTest {

    @Test
    public void aLikeNoticesPopUpOpensTheLikesList() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        QuavolixDilutions.init(app, Collections.singletonList("uiInterpreter.conf"), false, null);
        List<String> opened = new ArrayList<>();
        // Both routes record themselves, so the final assertion also shows that the follow-topic
        // route was not opened.
        QuavolixDilutions.getInstance().addPathInterceptor("/mypraise", data -> opened.add("/mypraise"));
        QuavolixDilutions.getInstance().addPathInterceptor("/myfollowtopic", data -> opened.add("/myfollowtopic"));

        // a like on the user's topic is pushed while the app is in front and asks for a pop-up
        String json = "{\"type\":" + MsgType.TYPE_ZAN_COMMUNITY + ",\"leap_type\":3,"
                + "\"message\":{\"content\":\"Bea liked your topic\",\"popup\":true}}";
        // PushMsgModel takes the raw JSON together with its Base64 form built by Base64Str.
        MessageController.getInstance().handlePushMessage(new PushMsgModel(json, new String(Base64Str.encode(json.getBytes()))));
        // The pop-up arrives as an activity start that Robolectric records without showing;
        // building the activity from this intent is what puts its dialog on screen.
        Intent popUp = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(XiuAlertDialogActivity.class, popUp).setup();
        ShadowDialog.getLatestDialog().findViewById(com.oblatia.framework.ui.R.id.btnOK).performClick();
        // Runs anything the click posted to the main looper before the opened routes are checked.
        ShadowLooper.idleMainLooper();

        assertEquals(Collections.singletonList("/mypraise"), opened);
    }
}
