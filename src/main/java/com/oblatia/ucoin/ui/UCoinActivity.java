/*
 * Hosts UCoinFragment as the coin screen, with static helpers that start it from any context and
 * an onCreate that turns launch extras into the fragment's "isSign" argument. A successful login
 * is passed on as a WebViewEvent.
 */
package com.oblatia.ucoin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.ucoin.R;

import de.greenrobot.event.EventBus;

public class UCoinActivity extends UCoinBaseActivity {

    /**
     * Sets the "isSign" extra that onCreate forwards to the fragment; FLAG_ACTIVITY_NEW_TASK lets
     * these helpers start the activity from a context that is not an activity.
     */
    public static void startWithSign(Context context) {
        Intent intent = new Intent(context, UCoinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isSign", true);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UCoinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as start without launching it, for callers that start it themselves.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, UCoinActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fragment_container);
        titleBarCommon.setCustomTitleBar(-1);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        UCoinFragment myuCoinFragment = new UCoinFragment();
        Bundle activityArgs = getIntent().getExtras();
        // A launch from a URI passes the check flag on to the fragment. The "isSign" extra
        // set by startWithSign is forwarded as well.
        if (activityArgs != null && UIInterpreterParam.isFromUri(activityArgs)) {
            // For URI launches the IS_CHECK parameter alone decides the flag, and the plain
            // "isSign" extra is not read.
            boolean isCheckIn = UIInterpreterParam.getBoolean(UIParam.IS_CHECK, activityArgs);
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putBoolean("isSign", isCheckIn);
            myuCoinFragment.setArguments(fragmentArgs);
        } else if (activityArgs != null && activityArgs.getBoolean("isSign", false)) {
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putBoolean("isSign", true);
            myuCoinFragment.setArguments(fragmentArgs);
        }
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation and the fragment built above goes unused.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.container, myuCoinFragment);
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.success) {
            EventBus.getDefault().post(new WebViewEvent(4));
        }
    }
}
