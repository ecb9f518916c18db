/*
 * Shows a searchable, letter-indexed city list and saves the city the user taps. onCreate reads
 * the intent, binds views and listeners, then loadData refills the shared MyCityController.cities
 * list in a ThreadUtil task and points the adapter at it. Typing switches the adapter to
 * MyCityController.filteredCities and queues a search; a result is applied only if it is the
 * newest one. Clearing the text switches back to the full list. The side bar jumps the list to a
 * group header, and tapping a city row stores it through DataSaveHelper and finishes, after which
 * onDestroy notifies the static activityListener, if one is set.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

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
import com.velmefen.seeyou.account.util_seeyou.DataSaveHelper;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.listener.OnActivityListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.HashMap;
import java.util.List;

public class MyCityActivity extends PeriodBaseActivity implements MySideBar.OnTouchingLetterChangedListener {

    private Activity activity;

    private String tag = "MyCityActivity";

    private EditText searchEdit;
    private LoadingView loadingView;
    private ListView listView;
    private MyCityAdapter adapter;
    private TextView emptyView;
    private MySideBar sideBar;
    /**
     * Set from the "mFormHome" extra; it decides which DataSaveHelper setters a city tap calls.
     */
    private boolean formHome;

    /**
     * Static, so it outlives any one activity instance. start sets it, while startFromHome and
     * createIntent clear it to null so onDestroy does not call a listener left from an earlier
     * start.
     */
    public static OnActivityListener activityListener;

    /**
     * Launches without the "mFormHome" extra, so formHome reads false and a tap uses the l, k and
     * m setters; the listener is stored after the launch call.
     */
    public static void start(Context context, OnActivityListener listener) {
        Helper.startActivityFromAnyContext(context, MyCityActivity.class);
        activityListener = listener;
    }

    /**
     * Passes formHome as the "mFormHome" extra; FLAG_ACTIVITY_NEW_TASK lets a context that is not
     * an activity start it.
     */
    public static void startFromHome(Context context, boolean formHome) {
        activityListener = null;
        Intent intent = new Intent();
        intent.setClass(context, MyCityActivity.class);
        intent.putExtra("mFormHome", formHome);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the intent without launching it; with no extra set, formHome defaults to false.
     */
    public static android.content.Intent createIntent(android.content.Context context) {
        activityListener = null;
        Intent intent = new Intent();
        intent.setClass(context, MyCityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int b() {
        return R.layout.layout_city;
    }

    /**
     * Runs on every destroy, whether or not a city was picked, so the listener is told about both
     * outcomes alike.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestCount = 0;
        lastAppliedId = 0;
        if (activityListener != null) activityListener.onFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        i().a("城市选择");
        // initViews must run before setupListeners and setOnTouchingLetterChangedListener, because
        // both dereference the views it looks up.
        readIntent();
        initViews();
        setupListeners();
        sideBar.setOnTouchingLetterChangedListener(this);
        loadData();
    }


    private void readIntent() {
        formHome = getIntent().getBooleanExtra("mFormHome", false);
    }

    private void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_et_search);
        searchEdit.setHint("请输入城市名称或拼音");
        listView = (ListView) findViewById(R.id.listview);
        emptyView = (TextView) findViewById(R.id.emptyView);
        emptyView.setText("抱歉，暂时没有找到相关城市");
        emptyView.setVisibility(View.GONE);

        sideBar = (MySideBar) findViewById(R.id.myview);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        listView.setFastScrollEnabled(false);
    }

    private void loadData() {
        // The controller is a single shared instance, so cities may still hold the list from an
        // earlier visit. In that case it is shown at once and no loading view appears, though the
        // reload below still runs.
        if (MyCityController.getInstance(activity).cities.size() > 0) {
            adapter = new MyCityAdapter(activity, MyCityController.getInstance(activity).cities);
            listView.setAdapter(adapter);
        } else {
            loadingView.a(activity, 111101);
        }

        // The reload runs every time, and the code relies on the value that onExcute returns
        // arriving in onFinish as data.
        ThreadUtil.a(activity, "", new ThreadUtil.ITasker() {

            private List<MyCityModel> list;

            @Override
            public Object onExcute() {
                list = MyCityController.getInstance(activity).loadCities();
                return list;
            }

            @Override
            public void onFinish(Object data) {
                loadingView.a();
                list = (List<MyCityModel>) data;
                // Refills the existing list object in place, so an adapter already built on that
                // same list only needs notifyDataSetChanged. If the load returns nothing, the
                // loading view is still hidden but no adapter is set.
                MyCityController.getInstance(activity).cities.clear();
                MyCityController.getInstance(activity).cities.addAll(list);
                if (list.size() > 0) {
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

    /**
     * Scans linearly for the first group row whose name equals the touched letter, so touching "C"
     * selects the "C" header. A letter with no matching group leaves the list where it is.
     */
    @Override
    public void onTouchingLetterChanged(final String s) {
        final int size = MyCityController.getInstance(activity).cities.size();
        int tmp = -1;
        for (int i = 0; i < size; i++) {
            MyCityModel cityModel = MyCityController.getInstance(activity).cities.get(i);
            if (cityModel.city_type == MyCityController.TYPE_GROUP) {
                if (cityModel.city_zh_name.equals(s)) {
                    tmp = i;
                    break;
                }
            }
        }
        if (tmp >= 0) {
            listView.setSelection(tmp);
        }
    }

    /**
     * True while the search box holds non-blank text; results that arrive after it is cleared are
     * dropped.
     */
    boolean searching = false;
    /**
     * Incremented once per queued search to give each search an id.
     */
    int requestCount = 0;
    /**
     * Id of the newest search whose results are on screen; 0 means none has been applied.
     */
    int lastAppliedId = 0;


    public void setupListeners() {
        searchEdit.addTextChangedListener(searchWatcher);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MyCityModel model = (MyCityModel) parent.getItemAtPosition(position);
                // Group header rows are ignored; only city rows are saved and close the screen.
                if (model.getCity_type() == MyCityController.TYPE_CITY) {
                    // The two branches call different DataSaveHelper setters, and only the home
                    // branch also calls ExtendOperationController with fixed arguments.
                    if (formHome) {
                        DataSaveHelper.getInstance(activity).D(
                                model.city_id);
                        DataSaveHelper.getInstance(activity).E(
                                model.city_zh_name);
                        ExtendOperationController.a().a(-4083,
                                Integer.valueOf(0));
                    } else {
                        DataSaveHelper.getInstance(activity).l(
                                model.city_zh_name);
                        DataSaveHelper.getInstance(activity).k(
                                model.city_type);
                        DataSaveHelper.getInstance(activity).m(
                                model.city_id);
                    }
                    finish();
                }
            }
        });
    }

    TextWatcher searchWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @SuppressWarnings("deprecation")
        public void afterTextChanged(Editable s) {
            // Blank or whitespace-only text ends the search. The counters reset, the side bar
            // returns, and a fresh adapter over the full cities list replaces the filtered one.
            if (s.toString().trim().length() == 0) {
                requestCount = 0;
                lastAppliedId = 0;
                searching = false;

                emptyView.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                sideBar.invalidate();
                MyCityController.getInstance(activity).filteredCities.clear();
                adapter = new MyCityAdapter(activity, MyCityController.getInstance(activity).cities);
                listView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
            } else {
                // Each edit with non-blank text queues a new search, so fast typing can leave
                // several searches in flight.
                searching = true;
                searchCities(s.toString());
            }
        }
    };

    private void searchCities(final String keyword) {
        // The adapter is bound to the filteredCities list object itself, so a later clear and
        // addAll show up after notifyDataSetChanged. Until then, the previous results stay
        // visible.
        adapter = new MyCityAdapter(activity, MyCityController.getInstance(activity).filteredCities);
        listView.setAdapter(adapter);
        // The id is taken when the search is queued, so ids follow the order the user typed.
        final int queuedId = ++requestCount;
        ThreadUtil.a(activity, "", new ThreadUtil.ITasker() {

            List<MyCityModel> filtered;

            public Object onExcute() {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("id", queuedId);
                // The keyword is uppercased here, and search also uppercases each Chinese name
                // before comparing.
                filtered = MyCityController.getInstance(activity).search(keyword.toUpperCase());
                params.put("model", filtered);
                return params;
            }

            public void onFinish(Object result) {
                HashMap<String, Object> params = (HashMap<String, Object>) result;
                int id = ((Integer) params.get("id")).intValue();

                // Only apply results newer than the last applied search
                if (searching && id > lastAppliedId) {
                    // Example: typing "C" then "CS" queues ids 1 and 2. If id 2 finishes first,
                    // lastAppliedId becomes 2, and the late id 1 result fails id > lastAppliedId
                    // and is discarded.
                    lastAppliedId = id;
                    filtered = (List<MyCityModel>) params.get("model");
                    // The side bar is hidden because its letters jump to group headers, and
                    // filteredCities holds only TYPE_CITY rows.
                    sideBar.setVisibility(View.GONE);
                    MyCityController.getInstance(activity).filteredCities.clear();
                    // With no matches, filteredCities stays empty and emptyView is shown instead.
                    if (filtered.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        MyCityController.getInstance(activity).filteredCities.addAll(filtered);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

}
