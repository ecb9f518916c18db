package com.velmefen.seeyou.account.safe.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.biz.http.host.HostKey;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;
import com.velmefen.seeyou.account.safe.bean.LoginMsg;
import com.velmefen.seeyou.account.safe.runnable.PhoneDnaLoginSuccessTask;
import com.velmefen.seeyou.account.util_seeyou.UserDao;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.event.AccountEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The account-safety web pages' callbacks, called through the router as the pages call them: the
 * cancellation page reads the bound phone and the carrier; the change-phone page closes once the
 * phone is changed; a passed validation tells the screen that opened it (AccountEvent); a passed risk
 * check completes the login it held back; help opens customer service.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the activity watcher and the account of earlier tests would stay.
@Config(instrumentedPackages = "com.velmefen.seeyou.account.safe.control.UnregisterCallback")
public class AccountSafeCallbacksTest {
    /**
     * Types of the AccountEvents received, in posting order. JUnit makes a new instance for each
     * test, so the list starts empty each time.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onAccountEvent(AccountEvent event) {
        events.add(event.type);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        // Without this, the finished test's instance would stay subscribed and keep receiving
        // later tests' events.
        EventBus.getDefault().unregister(this);
    }

    private static boolean call(String path, JSONObject params) {
        return QuavolixDilutions.getInstance().handleUri("oblatia://" + path + "?params="
                + Base64.encodeToString(params.toString().getBytes(), Base64.NO_WRAP));
    }

    @Test
    public void theCancellationPageReadsThePhoneAndTheCarrier() throws Exception {
        Context context = QuavolixFramework.getContext();
        UserDao.getSharedInstance(context).setPhoneBinding("13800000000");
        shadowOf((android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkOperatorName("China Mobile");
        List<String> answers = new ArrayList<>();
        // Each answer arrives as the path and the response joined by a space, under the key this
        // page registers.
        OblaTiaJSBridgeUtil.getInstance().registerRNCallBack("unregister-page", (path, response) -> answers.add(path + " " + response));
        assertTrue(call("/account/phone/get", new JSONObject()));
        assertTrue(call("/account/phone/getCarrier", new JSONObject()));
        // Lets answers posted to the main thread arrive before the callback is removed.
        shadowOf(Looper.getMainLooper()).idle();
        OblaTiaJSBridgeUtil.getInstance().unRegisterCallBackRN("unregister-page");

        assertEquals(2, answers.size());
        // The answer starts with the path without its leading slash; the rest is parsed as JSON,
        // and only its phone field is checked.
        assertEquals("13800000000", new JSONObject(answers.get(0).substring("account/phone/get ".length())).getString("phone"));
        assertEquals("account/phone/getCarrier {\"carrier\":\"China Mobile\"}", answers.get(1));
    }

    @Test
    public void aChangedPhoneClosesItsPageAndHelpOpensCustomerService() throws Exception {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(QuavolixWatcher.getInstance().getActivityWatcher());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.getIntent(RuntimeEnvironment.getApplication(),
                WebViewParams.newBuilder().withUrl("http://localhost/account/change_phone.html").build())).setup().get();
        // the page's bridge marks it as the caller, as it does for each call it sends
        ProtocolUIManager.getInstance().setSendProtocolWebView(page.webViewFragment.mWebView);
        assertTrue(call("/account/changePhone", new JSONObject().put("data", "{}")));
        assertTrue(page.isFinishing());
        // Cleared so that later calls in this test aren't taken as coming from the closed page.
        ProtocolUIManager.getInstance().setSendProtocolWebView(null);

        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(call("/qiyu/feedback", new JSONObject()));
        // The application's shadow records the activities started through it; the next one in that
        // queue must be the customer service screen.
        assertEquals(ServiceMessageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPassedValidationTellsTheScreenThatOpenedIt() throws Exception {
        assertTrue(call("/account/validate", new JSONObject().put("type", "from_register")));
        assertTrue(call("/account/validate", new JSONObject().put("type", "from_bindphone")));
        assertTrue(call("/account/validate", new JSONObject().put("type", "suspicious").put("op_type", "3")));
        assertTrue(call("/account/validate", new JSONObject().put("type", "suspicious").put("op_type", "9")));
        // Four calls post three events, in call order, so one of the two suspicious calls posts
        // none.
        assertEquals("[14, 15, 19]", events.toString());
    }

    @Test
    public void aPassedRiskCheckCompletesTheHeldLogin() throws Exception {
        HostConfig.hostMap.put(HostKey.VIEW_HOST, "http://localhost");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        HttpResult<String> risky = new HttpResult<>();
        risky.setSuccess(true);
        risky.setResult("{\"code\":0,\"data\":{\"risk\":true}}");
        // A successful response whose data has risk true makes check return true and hold the
        // login message, with its success task, until the verify route below.
        assertTrue(DnaCheck.getInstance().check(screen, new LoginMsg("13800000000", "phone",
                new PhoneDnaLoginSuccessTask(false, 0, 0)), risky));

        String login = "{\"authentication_token\":\"tok\",\"user\":{\"id\":77}}";
        // The route gets the login record as its data string; its token and user id 77 are what
        // the held login completes with.
        assertTrue(call("/account/DNAVerify/login", new JSONObject().put("data", login)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(77, UserController.getInstance().getServerUserId(QuavolixFramework.getContext()));
        // The events list serves as the failure message; 16 is the event this login posts.
        assertTrue(events.toString(), events.contains(16));
    }
}
