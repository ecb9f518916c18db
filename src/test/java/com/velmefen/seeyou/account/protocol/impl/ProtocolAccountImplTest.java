package com.velmefen.seeyou.account.protocol.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The web pages' account routes run: the WeChat binding state is answered, a bind asks WeChat. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: an account signed in by an earlier test would stay.
@Config(instrumentedPackages = "com.velmefen.seeyou.account.protocol.impl.ProtocolAccountImpl")
public class ProtocolAccountImplTest {

    @Test
    public void theBindRoutesAnswerThePage() {
        QuavolixDilutions.init(RuntimeEnvironment.getApplication(), Collections.singletonList("uiInterpreter.conf"), false, null);
        // the routes come from a web page of the app
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(QuavolixWatcher.getInstance().getActivityWatcher());
        Robolectric.buildActivity(WebViewActivity.class, WebViewActivity.getIntent(RuntimeEnvironment.getApplication(),
                WebViewParams.newBuilder().withUrl("http://localhost/account/bind.html").build())).setup();
        final List<String> answers = new ArrayList<>();
        Callback2 page = new Callback2() {
            @Override
            public void call(Object result) {
                answers.add(String.valueOf(result));
            }
        };
        OblaTiaJSBridgeUtil.getInstance().registerCallBack(page);
        try {
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///user/getbindinfo"));
            ShadowLooper.idleMainLooper();
            assertEquals("[{\"isBindWeChat\":false,\"isLogin\":false}]", answers.toString());

            // not bound: the route asks WeChat to sign in; this device has no WeChat, so no answer yet
            assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///user/bindwechat"));
            ShadowLooper.idleMainLooper();
            assertEquals(1, answers.size());
        } finally {
            OblaTiaJSBridgeUtil.getInstance().unRegisterCallBack(page);
        }
    }
}
