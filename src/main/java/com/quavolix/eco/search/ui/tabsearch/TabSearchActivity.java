/*
 * Hosts one TabSearchFragment under a fixed tag. enterActivity packs the search arguments into
 * intent extras and starts the activity in a new task. onCreate and onNewIntent both send the
 * intent to updateView. updateView passes it to the existing fragment, or adds a new fragment
 * built from the extras when none is attached yet.
 */
package com.quavolix.eco.search.ui.tabsearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quavolix.eco.search.R;
import com.oblatia.ecobase.ui.EcoBaseActivity;

public class TabSearchActivity extends EcoBaseActivity {

    public static final String FRAGMENT_TAG = "search_fragment";

    /**
     * NEW_TASK lets this be started from a non-activity context; the from argument is stored under
     * "position_source".
     */
    public static void enterActivity(Context context, String searchText, String mallType, String displayWord, boolean isAutoSearchResult,
                                     String guessKeywords, boolean isGuessKeyword, String datasource, String guessKeywordTitle, boolean stay, int from, String task) {
        Intent intent = new Intent();
        intent.putExtra("keyword", searchText);
        intent.putExtra("mall_type", mallType);
        intent.putExtra("display_keyword", displayWord);
        intent.putExtra("from_result", isAutoSearchResult);
        intent.putExtra("guess_keywords", guessKeywords);
        intent.putExtra("is_guess_keyword", isGuessKeyword);
        intent.putExtra("datasource", datasource);
        intent.putExtra("guess_keyword_title", guessKeywordTitle);
        intent.putExtra("stay", stay);
        intent.putExtra("position_source", from);
        intent.putExtra("task", task);
        intent.setClass(context, TabSearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayout(true);
        mNoSetStatusColor = true;
        super.onCreate(savedInstanceState);
        if(getTitleBar()!=null){
            getTitleBar().setCustomTitleBar(-1);
        }
        if(getWindow()!=null){
            getWindow().setBackgroundDrawable(null);
        }
        setSwipeBackEnable(false);
        updateView(getIntent());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_search;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent after a relaunch.
        setIntent(intent);
        updateView(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The fragment is looked up by tag so a second launch reuses it instead of stacking another.
     * commitNowAllowingStateLoss adds it at once and does not throw if state has already been
     * saved. With a null intent the fragment is created from null extras.
     */
    private void updateView(Intent intent) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = intent != null ? intent.getExtras() : null;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment != null && fragment instanceof TabSearchFragment) {
            TabSearchFragment searchFragment = (TabSearchFragment) fragment;
            searchFragment.onNewIntent(intent);
        } else {
            fragmentTransaction.add(R.id.layout_tab_search_content, TabSearchFragment.newInstance(bundle), FRAGMENT_TAG);
            fragmentTransaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public String getGaPageName() {
        return "searching";
    }

}
