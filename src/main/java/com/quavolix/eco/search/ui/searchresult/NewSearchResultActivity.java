/*
 * Hosts the search-result screen: it makes sure exactly one NewSearchResultBFragment sits in the
 * result container under the tag "new_search_result_tag" and attaches a floating task view to the
 * window content. The static enterActivity overloads pack the keyword, mall and source flags into
 * intent extras and start this activity. Later intents are handed on to the same fragment, and on
 * back press the fragment is closed and a CloseSearchEvent is posted.
 */
package com.quavolix.eco.search.ui.searchresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.quavolix.eco.search.R;
import com.quavolix.eco.search.event.CloseSearchEvent;
import com.quavolix.ecoflowtaskview.EcoFlowTaskView;
import com.quavolix.ecoflowtaskview.UcoinTaskFloatView;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品列表
 */
public class NewSearchResultActivity extends EcoBaseActivity {
    /**
     * Created in onCreate from the "opt_business_search_result" key; it stays null if
     * initTaskViewByKey returns null, so every use is null-checked.
     */
    private UcoinTaskFloatView floatTaskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setCustomLayout(true);
        super.onCreate(savedInstanceState);
        this.mNoSetStatusColor = true;
        setSwipeBackEnable(false);
        if (titleBarCommon != null) {
            titleBarCommon.setCustomTitleBar(-1);
        }
        getWindow();
        boolean needAdd = false;
        // After the activity is recreated, the fragment manager restores the tagged fragment, so
        // it is reused here; adding a new one each time would stack a second fragment in the
        // container.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("new_search_result_tag");
        NewSearchResultBFragment reultFragment;
        if (fragment instanceof NewSearchResultBFragment) {
            reultFragment = (NewSearchResultBFragment) fragment;
            needAdd = false;
        } else {
            reultFragment = new NewSearchResultBFragment();
            needAdd = true;
        }
        if (needAdd) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.seach_result_container, reultFragment, "new_search_result_tag");
            // commitAllowingStateLoss does not throw if the state was already saved, but the add
            // can then be lost on a later restore.
            transaction.commitAllowingStateLoss();
        }
        // The float view is attached to the window's content root rather than to the fragment
        // container, so it sits above the whole screen.
        ViewGroup contentParent = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        floatTaskView = EcoFlowTaskView.getInstance().initTaskViewByKey(NewSearchResultActivity.this, contentParent, "opt_business_search_result");
        if (floatTaskView != null) {
            floatTaskView.hasHotViewBottom(false);
        }
    }

    @Override
    public String getGaPageName() {
        return "result";
    }

    @Override
    public boolean isShowSearchDialog() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_search_result;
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
    public void onBackPressed() {
        // The parent handles the back press first; only then is the fragment told to close and
        // CloseSearchEvent posted on the default EventBus for any subscriber.
        super.onBackPressed();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("new_search_result_tag");
        if (fragment instanceof NewSearchResultBFragment) {
            ((NewSearchResultBFragment) fragment).onClose();
        }
        EventBus.getDefault().post(new CloseSearchEvent());
    }

    /**
     * A mall that does not parse as an int falls back to 3, for example "abc" or null gives 3 and
     * "2" gives 2. This overload writes stayRecord under "stay", while the other overload writes
     * isVoice there and stayRecord under "stay_record".
     */
    public static void enterActivity(Context context, String keyword, String mall,
                                     String callAll, String displayKeyword, String wordsType,
                                     boolean stayRecord, int position_source) {
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);
        int tbMall;
        try {
            tbMall = Integer.parseInt(mall);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
            tbMall = 3;
        }
        intent.putExtra("stay", stayRecord);
        intent.putExtra("position_source", position_source);
        intent.putExtra("mall", tbMall);
        intent.putExtra("uri-call-all", callAll);
        intent.putExtra("display_keyword", displayKeyword);
        intent.putExtra("words_type", wordsType);
        intent.setClass(context, NewSearchResultActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, String keyword, boolean isVoice,
                                     boolean stayRecord, long recordNumIid, int position_source, String mall) {
        Intent intent = new Intent();
        // Here a null or empty mall keeps the default 3 without parsing, and only a non-numeric
        // value reaches the catch.
        int tbMall = 3;
        try {
            if (!StringUtils.isNull(mall)) {
                tbMall = Integer.parseInt(mall);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        intent.putExtra("mall", tbMall);
        intent.putExtra("keyword", keyword);
        intent.putExtra("stay", isVoice);
        intent.putExtra("stay_record", stayRecord);
        intent.putExtra("stay_num_iid", recordNumIid);
        intent.putExtra("position_source", position_source);
        // Voice searches are marked by words_type "8"; otherwise no words_type extra is set.
        if (isVoice) {
            intent.putExtra("words_type", "8");
        }
        intent.setClass(context, NewSearchResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // The slide transition can only be overridden when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new search, not the one that first
        // created the activity.
        this.setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("new_search_result_tag");
        if (fragment instanceof NewSearchResultBFragment) {
            ((NewSearchResultBFragment) fragment).onNewIntent(intent);
        }
    }

    public void notifyTaskSuccess() {
    }
}
