/*
 * Full-screen host for the savings tool page. It places one SavingToolFragment, tagged
 * "SavingToolFragment", in the container and passes the launching Intent's extras as the
 * fragment's arguments. Base-class hooks supply the analytics page name and turn on the search
 * dialog at position 2. SocialService is told when the activity is destroyed.
 */
package com.oblatia.ecomain.ui.savetool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecomain.R;
import com.oblatia.framework.share.SocialService;

public class SavingsToolActivity extends EcoBaseActivity {
    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so the context passed in is expected to be an Activity.
     */
    public static void enterActivity(Context context) {
        context.startActivity(new Intent(context, SavingsToolActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setCustomTitleBar(-1);
        setSwipeBackEnable(false);
        initView();
    }


    private void initView() {

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        String TAG = "SavingToolFragment";
        Intent intent = getIntent();
        Bundle args = new Bundle();
        if (intent != null) {
            // getExtras returns null when the intent carries no extras. In that case the empty
            // Bundle is replaced, and newInstance receives null.
            args = intent.getExtras();
        }
        SavingToolFragment searchFragment = (SavingToolFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        // The fragment is added only when no fragment with this tag exists, so after the activity
        // is recreated the restored fragment is kept and no second one is stacked.
        if (searchFragment == null) {
            transaction.add(R.id.container, SavingToolFragment.newInstance(args), TAG);
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public String getGaPageName() {
        return "saving_money_tools";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown and passes this activity so SocialService can release
        // what it holds for it.
        SocialService.getInstance().onActivityDestroy(this);
    }

    @Override
    public boolean isShowSearchDialog() {
        return true;
    }

    @Override
    public int searchPosition() {
        return 2;
    }
}
