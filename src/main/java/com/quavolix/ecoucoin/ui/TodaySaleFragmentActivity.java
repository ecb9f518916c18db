/*
 * Opens a screen that holds one TodaySaleFragment in a container layout and works out where the
 * user came from before showing it. onCreate reuses the fragment kept under the tag
 * "ucoin_today_sale", or makes a new one. It then sets the fragment's comeFrom code: 1 by default,
 * possibly changed by a URI call's path and parameters, then forced to 2 by a "come_from" extra.
 * It sends that source to the analytics event "wdyb" and only then adds a new fragment. The
 * address shake controller is created in onCreate, registered in onResume and unregistered in
 * onPause, and in debug builds the volume keys open its dialog.
 */
package com.quavolix.ecoucoin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.quavolix.ecoucoin.R;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.manager.address.AddressShakeController;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TodaySaleFragmentActivity extends EcoBaseActivity {
    private static final String TAG = "TodaySaleFragmentActivity";
    public boolean loaded = false;
    AddressShakeController addressShakeController;

    /**
     * The new-task flag lets callers start the screen from any Context, including one that is not
     * an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TodaySaleFragmentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithComeFrom(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TodaySaleFragmentActivity.class);
        // A true "come_from" extra makes onCreate set comeFrom to 2, whatever the URI call
        // decided.
        intent.putExtra("come_from", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, TodaySaleFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Carries "attr_id" and "attr_text" extras; onCreate does not read them.
     */
    public static Intent createIntentWithAttr(Context context, int attrId, String attrText) {
        Intent intent = new Intent(context, TodaySaleFragmentActivity.class);
        intent.putExtra("attr_id", attrId);
        intent.putExtra("attr_text", attrText);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createComeFromIntent(Context context, int attrId, String attrText) {
        Intent intent = new Intent();
        intent.setClass(context, TodaySaleFragmentActivity.class);
        intent.putExtra("come_from", true);
        intent.putExtra("attr_id", attrId);
        intent.putExtra("attr_text", attrText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_ecoucoin_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        addressShakeController = new AddressShakeController(this);

        // After a configuration change the fragment manager brings back the fragment it held under
        // this tag, so looking it up first keeps a second copy from being added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ucoin_today_sale");
        boolean replaceView = false;
        TodaySaleFragment todaySaleFragment;
        if (fragment instanceof TodaySaleFragment) {
            todaySaleFragment = (TodaySaleFragment) fragment;
        } else {
            todaySaleFragment = new TodaySaleFragment();
            replaceView = true;
        }
        // comeFrom starts at 1 on every launch; the steps below may only replace it.
        todaySaleFragment.setStartedFromSign(true);
        todaySaleFragment.comeFrom = 1;
        // For a URI call, the call's path and parameters may change comeFrom before the extra
        // check below.
        if (UIInterpreterParam.isUriCall(getIntent()))
            applyIntentSource(todaySaleFragment);

        // Checked after the URI step, so a true extra wins: a "/sale/sign" call that also has
        // come_from true ends with comeFrom 2.
        boolean isFromSign = getIntent() != null ? getIntent().getBooleanExtra("come_from", false) : false;
        if (isFromSign)
            todaySaleFragment.comeFrom = 2;
        // Analytics failures are caught and printed so they cannot stop the screen from opening.
        try {
            Map<String, String> map = new HashMap();
            // Maps comeFrom to the label sent with the event: 1 to the sign tag, 2 to the
            // mine-ucoin tag, any other value to the "other" tag.
            String from = todaySaleFragment.comeFrom == 1 ? EcoStringUtils.getResString(R.string.event_tag_sign) :
                    todaySaleFragment.comeFrom == 2 ? EcoStringUtils.getResString(R.string.event_tag_mine_ucoin) : EcoStringUtils.getResString(R.string.event_tag_other);
            map.put(EcoStringUtils.getResString(R.string.event_tag_from), from);
            MobclickAgent.onEvent(getApplication(), "wdyb", map);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (replaceView) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, todaySaleFragment, "ucoin_today_sale");
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved, at the cost of the change not being kept in that saved state.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        // The controller call runs before super.onResume, and any exception it throws is printed
        // and dropped so resume always continues.
        try {
            initController();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        // Registered here and unregistered in onPause, so it is active only while the screen is in
        // the foreground.
        addressShakeController.register();
        LogUtils.log("ucoin_debug", "TodaySaleFragmentActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        addressShakeController.unregister();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initController() {
        EcoController.getInstance(getApplicationContext()).onActivityResume(this, false);
    }


    /**
     * Sets comeFrom from the URI call's extras in two steps. The path is checked first:
     * "/sale/home" or "/youbi" give 2 and "/sale/sign" gives 1. The order matters, since a path
     * holding both "/sale/home" and "/sale/sign" gives 2. Then the "params" member of the JSON
     * parameter string is parsed as JSON of its own, and a "from" of "ecosign" sets 1, overriding
     * the path result.
     */
    private void applyIntentSource(TodaySaleFragment todaySaleFragment) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String uriPath = bundle.getString("uri-call-path");//获取uri跳转的路径
            if (!TextUtils.isEmpty(uriPath) && uriPath.contains("/sale/home"))
                todaySaleFragment.comeFrom = 2;
            else if (!TextUtils.isEmpty(uriPath) && uriPath.contains("/sale/sign"))
                todaySaleFragment.comeFrom = 1;
            else if (!TextUtils.isEmpty(uriPath) && uriPath.contains("/youbi")) {
                todaySaleFragment.comeFrom = 2;
            }

            String json = bundle.getString("uri-call-param");//获取uri参数信息
            try {
                // A missing parameter string becomes "", which the JSON parser rejects; the
                // exception is caught below and the path result stands.
                JSONObject jsonObject1 = new JSONObject(json == null ? "" : json);
                String params = StringUtil.getJsonString(jsonObject1, "params");
                if (!StringUtils.isEmpty(params)) {
                    JSONObject jsonObject2 = new JSONObject(params);
                    String from = StringUtil.getJsonString(jsonObject2, "from");
                    if (!TextUtils.isEmpty(from) && from.equals("ecosign")) {
                        todaySaleFragment.comeFrom = 1;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With debug config on, either volume key opens the address dialog; the event still goes
        // on to the base class afterwards.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                keyCode == KeyEvent.KEYCODE_VOLUME_UP) &&
                ConfigManager.getInstance(getApplicationContext()).isDebug()) {
            addressShakeController.showDialog();
        }
        return super.onKeyDown(keyCode, event);
    }
}
