package com.oblatia.framework.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A page asks to pay with WeChat Pay (/oblatia/pay): without WeChat on the device the payment is answered as not made (-3).
 * Alipay's mini-program answer comes back by a link to the callback screen, which hands it to the paying page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayControllerTest {

    @Test
    public void weChatPayWithoutWeChatAnswersNotPaid() {
        // The pay step pays from the activity in front, which the process-wide watcher learns from
        // the Application it was started with: an earlier test's, so this one's is added.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
                QuavolixWatcher.getInstance().getActivityWatcher());
        Robolectric.buildActivity(Activity.class).setup();
        String order = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\",\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}";
        JSONObject params = new JSONObject();
        params.put("channel", 1);
        params.put("sign", order);
        final List<Object> answers = new ArrayList<>();
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("callback", (CommomCallBack) answers::add);

        assertTrue(QuavolixDilutions.getInstance().handleUri("oblatia:///oblatia/pay?params="
                + Base64.encodeToString(params.toJSONString().getBytes(), Base64.NO_WRAP), null, extras));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals(-3, JSON.parseObject((String) answers.get(0)).getIntValue("errorCode"));
    }

    @Test
    public void alipayMiniProgramAnswerReachesThePayingPage() {
        final List<String> answers = new ArrayList<>();
        OblaTiaJSBridgeUtil.getInstance().registerRNCallBack("pay-page", (path, response) -> answers.add(path + " " + response));
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("youzijie://alipayminiprogram/pay?errCode=1000&errStr=cancelled"));
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0);
        assertEquals(AlipayMiniProgramCallbackActivity.class.getName(), target.activityInfo.name);

        AlipayMiniProgramCallbackActivity screen = Robolectric.buildActivity(AlipayMiniProgramCallbackActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OblaTiaJSBridgeUtil.getInstance().unRegisterCallBackRN("pay-page");

        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("oblatia/pay "));
        JSONObject answer = JSON.parseObject(answers.get(0).substring("oblatia/pay ".length()));
        assertEquals("-2", answer.getString("errorCode"));
        assertEquals("cancelled", answer.getString("errorMsg"));
        assertTrue(screen.isFinishing());
    }
}
