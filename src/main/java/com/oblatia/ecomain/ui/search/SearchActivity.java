/*
 * Hosts the React Native search screen and listens on the default EventBus for two events. It
 * passes the screen its initial properties: page name, app id, environment, and the keyword that
 * arrived under "react_keywords". A FinishCurrentToJump event closes this screen and opens
 * SearchResultActivity with the keyword taken from the event's map. A FinishCurrentActivity event
 * only closes it. The activity registers on resume and unregisters in onDestroy.
 */
package com.oblatia.ecomain.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.ecobase.event.FinishCurrentActivity;
import com.oblatia.ecobase.event.FinishCurrentToJump;
import com.oblatia.ecobase.react.BaseReactActivity;
import com.oblatia.ecobase.react.EcoReactPackage;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.BuildTypeUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class SearchActivity extends BaseReactActivity {
    /**
     * Keyword prefilled into the React screen. It is set in onPreInit and read by
     * getInitialProperties, and it is null until onPreInit runs.
     */
    private String reactKeyword;

    @Override
    public String getReactComponentName() {
        return "Search";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EcoStatisticsManager.getInstance().setPageId("025000000");
        titleBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume can run many times for one instance, so the guard keeps the activity from
        // registering twice; it stays registered while paused and until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EcoStatisticsManager.getInstance().exitPage("025");
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        reactKeyword = "";
        // The keyword falls back to an empty string when there is no intent, no extras or no such
        // extra, so this path never leaves it null.
        if (getIntent() != null && getIntent().getExtras() != null) {
            reactKeyword = getIntent().getExtras().getString("react_keywords", "");
        }
    }


    @Override
    public ReactPackage getReactPackage() {
        return new EcoReactPackage(SearchActivity.this);
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle bundle = new Bundle();
        bundle.putString("page", "Search");
        bundle.putString("appId", BeanManager.getInstance().getAppId());
        bundle.putString("env", BuildTypeUtils.getEnv());
        bundle.putString("keyword", reactKeyword);
        return bundle;
    }

    public String getBundleAssetName() {
        return "youzibuy.bundle";
    }

    @Override
    public String getJsModuleName() {
        return "index.android";
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    public String getJSBundleFile() {
        return getFilesDir() + File.separator + "youzibuy" + File.separator + "index.android.bundle";
    }

    /**
     * EventBus delivers this on the main thread. The keyword stays an empty string when the event
     * or its map is missing.
     */
    public void onEventMainThread(FinishCurrentToJump finishCurrentToJump) {
        finish();
        String keywords = "";
        if (finishCurrentToJump != null && finishCurrentToJump.getReadableMap() != null) {
            keywords = finishCurrentToJump.getReadableMap().getString("keyword");
        }
        Intent intent = new Intent(this.getApplicationContext(), SearchResultActivity.class);
        // The intent is started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("keyword", keywords);
        startActivity(intent);
    }

    public void onEventMainThread(FinishCurrentActivity finishCurrentToJump) {
        finish();
    }
}
