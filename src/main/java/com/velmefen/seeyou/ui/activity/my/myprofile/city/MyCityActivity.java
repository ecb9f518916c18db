/*
 * Lets the user pick a city from a grouped list with a text search and a letter side bar, then
 * stores the pick either as the home city or as the profile city. The full list is loaded on an IO
 * task through the shared MyCityController and shown through MyCityAdapter. Typed text runs
 * filterCities on further IO tasks, and each result carries a number so only the newest one
 * reaches the list. The side bar scrolls to the matching header row, and tapping a city row saves
 * it and closes the screen.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.protocol.ICRLocation;
import com.velmefen.seeyou.account.util_seeyou.AccountHelper;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnActivityListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCityActivity extends PeriodBaseActivity implements
        MySideBar.OnTouchingLetterChangedListener {
    private String TAG = "MyCityActivity";
    private EditText searchEditText;
    private ListView listView;
    private MyCityAdapter adapter;
    private TextView emptyView;
    private MySideBar sideBar;
    private Activity activity;
    private LoadingView loadingView;
    /**
     * Chooses where a picked city is saved; it is read from the launching intent.
     */
    private boolean fromHome;
    /**
     * Static, so a later launch replaces the listener of an earlier one; onDestroy notifies it and
     * then clears it.
     */
    public static OnActivityListener mActivityListner;

    /**
     * Launches without the home extra, so a pick is saved as the profile city; the listener hears
     * onFinish when the screen is destroyed.
     */
    public static void enterActivity(Context context,
                                     OnActivityListener onActivityListener) {
        Helper.startActivityNewTask(context, MyCityActivity.class);
        mActivityListner = onActivityListener;
    }

    /**
     * Builds a launch intent for a caller that starts it itself, clearing any listener left from
     * an earlier launch; no home extra is set.
     */
    public static Intent enterIntent(Context context) {
        mActivityListner = null;
        Intent intent = new Intent();
        intent.setClass(context, MyCityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Clears any earlier listener and launches with the home flag; NEW_TASK lets a context that is
     * not an activity start it.
     */
    public static void enterActivity(Context context, boolean fromHome) {
        mActivityListner = null;
        Intent intent = new Intent();
        intent.setClass(context, MyCityActivity.class);
        intent.putExtra("mFormHome", fromHome);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void getIntentData() {
        // A missing extra defaults to false, which is the profile-city mode.
        fromHome = getIntent().getBooleanExtra("mFormHome", false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_city;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        titleBarCommon.setTitle("选择城市");
        // Intent data and views must exist before the listeners and initData run, since those read
        // fromHome, sideBar, listView and loadingView.
        getIntentData();
        initViews();
        setLisener();
        sideBar.setOnTouchingLetterChangedListener(this);
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchSeq = 0;
        lastShownSeq = 0;
        // Notifies and then drops the static listener so it does not outlive this screen.
        if (mActivityListner != null) {
            mActivityListner.onFinish();
        }
        mActivityListner = null;
    }

    /**
     * Shows the list already held in the controller when an earlier visit filled it, otherwise a
     * loading state, then reloads from cache or asset in the background.
     */
    private void initData() {
        // 内存中已有城市列表时先显示
        if (MyCityController.getInstance(activity).cities.size() > 0) {
            adapter = new MyCityAdapter(activity, MyCityController.getInstance(activity).cities);
            listView.setAdapter(adapter);
        } else {
            loadingView.setStatus(activity, 111101);
        }

        ThreadUtil.addTaskForIoMsg(activity, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // 获取城市列表
                List<MyCityModel> cities = MyCityController.getInstance(activity).loadCities();
                return cities;
            }

            @Override
            public void onFinish(Object taskModel) {
                loadingView.hide();
                List<MyCityModel> cities = (List<MyCityModel>) taskModel;
                // Refills the controller's list in place rather than replacing it, so an adapter
                // already built on that list only needs notifyDataSetChanged.
                MyCityController.getInstance(activity).cities.clear();
                MyCityController.getInstance(activity).cities.addAll(cities);
                // An empty load attaches no adapter; the loading view has already been hidden.
                if (cities.size() > 0) {
                    if (adapter == null) {
                        adapter = new MyCityAdapter(activity, MyCityController.getInstance(activity).cities);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void initViews() {
        getTitleBar().getViewBottomLine().setVisibility(View.GONE);
        searchEditText = (EditText) findViewById(R.id.search_et_search);
        searchEditText.setHint("请输入城市名称或拼音");
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.emptyView);
        emptyView.setText("抱歉，暂时没有找到相关城市");
        emptyView.setVisibility(View.GONE);
        sideBar = (MySideBar) findViewById(R.id.myview);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        listView.setFastScrollEnabled(false);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Scans the full list for the header row whose name equals the touched letter; for
        // example, touching "C" selects the index of the "C" header. If no header matches, pos
        // stays -1 and the list does not move.
        int pos = -1;
        for (int i = 0, size = MyCityController.getInstance(activity).cities.size(); i < size; i++) {
            MyCityModel item = MyCityController.getInstance(activity).cities.get(i);
            if (item.getCity_type() == MyCityController.TYPE_HEADER) {
                if (item.getCity_zh_name().equals(s)) {
                    pos = i;
                    break;
                }
            }
        }

        if (pos >= 0) {
            listView.setSelection(pos);
        }

    }

    /**
     * Each edit either restores the full list or starts a new background search.
     */
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text ends search mode: setting searching to false makes
            // onFinish drop any search still running, and the side bar comes back.
            if (s.toString().trim().length() == 0) {
                searchSeq = 0;
                lastShownSeq = 0;
                searching = false;
                emptyView.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.invalidate();
                MyCityController.getInstance(activity).filteredCities.clear();
                // A fresh adapter on the full list replaces the search adapter.
                adapter = new MyCityAdapter(activity, MyCityController.getInstance(activity).cities);
                listView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
            } else {
                searching = true;
                searchCities(s.toString());
            }
        }
    };

    /**
     * searching gates late results. searchSeq numbers each search when it is queued. lastShownSeq
     * is the newest number already applied to the list.
     */
    boolean searching = false;
    /**
     * Example: typing "B" then "BJ" queues 1 then 2. If 2 finishes first, lastShownSeq becomes 2,
     * and the late result 1 is dropped because 1 is not greater than 2.
     */
    int searchSeq = 0;
    int lastShownSeq = 0;

    /**
     * Points the list at the controller's filtered list at once, then fills that list from a
     * background filterCities run with the upper-cased keyword.
     */
    private void searchCities(final String keyword) {
        adapter = new MyCityAdapter(activity, MyCityController.getInstance(activity).filteredCities);
        listView.setAdapter(adapter);

        // The number is taken on the UI thread when the task is queued, not when it runs.
        final int queuedSeq = ++searchSeq;
        ThreadUtil.addTaskForIoMsg(activity, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The sequence number travels with the result so onFinish can tell which search
                // produced it.
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("id", queuedSeq);
                result.put("model", MyCityController.getInstance(activity).filterCities(keyword.toUpperCase()));
                return result;
            }

            @Override
            public void onFinish(Object taskModel) {
                HashMap<String, Object> result = (HashMap<String, Object>) taskModel;
                int seq = (Integer) result.get("id");
                // Applies the result only while still in search mode, and only if it is newer than
                // what is shown.
                if (searching && seq > lastShownSeq) {
                    lastShownSeq = seq;
                    List<MyCityModel> cities = (List<MyCityModel>) result.get("model");
                    sideBar.setVisibility(View.GONE);
                    // Clearing and refilling in place keeps the current adapter valid; with no
                    // matches the list goes blank and the empty text shows.
                    MyCityController.getInstance(activity).filteredCities.clear();
                    if (cities.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        MyCityController.getInstance(activity).filteredCities.addAll(cities);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    /**
     * Wires the search box and row taps; it must run after initViews.
     */
    public void setLisener() {
        searchEditText.addTextChangedListener(searchWatcher);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MyCityModel item = (MyCityModel) parent.getItemAtPosition(position);
                // Header rows ignore taps.
                if (item.getCity_type() == MyCityController.TYPE_CITY) {
                    AccountHelper instance = AccountHelper.getInstance(activity);
                    // Home mode updates the location protocol and the stored home city, then posts
                    // the change operation and event. Otherwise the profile city is stored and
                    // user data is synced.
                    if (fromHome) {
                        ProtocolInterpreter.getDefault().create(ICRLocation.class).setCityID(item.city_id);
                        instance.setHomeCityId(item.city_id);
                        instance.setHomeCityName(item.city_zh_name);
                        ExtendOperationController.getInstance().dispatchOperation(-4083, 0);
                        EventBus.getDefault().post(new ModuleEvent("account_change_city"));
                    } else {
                        instance.setMycCity(item.city_zh_name); // 我的
                        instance.setMycCityId(item.city_id); // 我的
                        UserSyncManager.getInstance().sync();
                    }

                    // The screen closes only after a city row is picked; onDestroy then notifies
                    // the listener.
                    finish();

                }
            }
        });
    }


}
