/*
 * Lists the accounts that were registered on this device. init checks the network and, when
 * connected, starts GetAccountTask, which fetches the list by device id off the main thread and
 * then, back on it, parses the JSON array into RetrieveModel objects. The activity and its Adapter
 * share one models list, so refreshAccountList only has to call notifyDataSetChanged after rows
 * are added to show them. A LoadingView stands in for the list while it loads and otherwise holds
 * the error or empty-list message.
 */
package com.velmefen.seeyou.ui.activity.user.retrieve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.activity.user.task.AsyncTaskParallel;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.ListViewEx;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地账户
 */

public class RetrieveByLocalActivity extends PeriodBaseActivity {
    private ScrollView scrollView;
    /**
     * The same list instance the Adapter holds; only onPostExecute adds to it.
     */
    private List<RetrieveModel> models;
    private LoadingView loadingView;
    private Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setTitle(R.string.look_local_account);
        init();
    }

    /**
     * Starts the screen with FLAG_ACTIVITY_NEW_TASK and no extras.
     */
    public static void enterActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RetrieveByLocalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void init() {
        // Created before the adapter and before the task that fills it.
        models = new ArrayList<RetrieveModel>();
        loadingView = (LoadingView) findViewById(R.id.loadingview);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        ListViewEx listView = (ListViewEx) findViewById(R.id.listview);
        findViewById(R.id.bottom);
        // The adapter keeps this models reference, so rows added to the list later reach it.
        adapter = new Adapter(this, models);
        listView.setAdapter(adapter);
        boolean isNetConnect = NetWorkStatusUtils
                .isNetworkAvailable(this);
        // Without a network the task is never started, and the loading view gets a fixed status
        // instead.
        if (!isNetConnect) {
            loadingView
                    .setStatus(this,
                            30300001);
        } else {
            new GetAccountTask().start();
        }

    }


    class GetAccountTask extends AsyncTaskParallel<Void, Void, HttpResult> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Sets a fixed status on the loading view before the background fetch starts.
            loadingView.setStatus(RetrieveByLocalActivity.this,
                    111101);
        }

        @Override
        protected HttpResult doInBackground(Void... params) {
            // Any exception from the fetch is printed and becomes a null result, which
            // onPostExecute treats as a failure.
            HttpResult result = null;
            try {
                result = AccountManager.getInstance()
                        .fetchByDeviceId(RetrieveByLocalActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpResult result) {
            super.onPostExecute(result);
            try {
                // On a null or failed result the else branch first shows a generic error, which a
                // server message may replace.
                if (result != null && result.isSuccess()) {
                    // A successful result has to carry the account list as JSON array text, with
                    // one object per account.
                    String data = result.getResult().toString();
                    if (!StringUtils.isEmpty(data)) {
                        try {
                            JSONArray jsonArray = new JSONArray(data);
                            if (jsonArray.length() > 0) {
                                // If element i fails to parse, the JSONException ends the loop,
                                // but the models added before it stay and are still shown; for
                                // example, a bad third element leaves two rows.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray
                                            .getJSONObject(i);
                                    RetrieveModel m = new RetrieveModel(obj);
                                    models.add(m);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs even when data is empty or cannot be parsed, so an empty models list
                    // ends in the "no account on this device" message.
                    refreshAccountList();

                } else {
                    loadingView.setContent(RetrieveByLocalActivity.this,
                            20200001, "获取帐号失败");
                    if (result != null && result.getResult() != null) {
                        String data = result.getResult().toString();
                        if (!StringUtils.isEmpty(data)) {
                            // A body without "message" throws here and is caught below, so the
                            // loading view keeps the generic error set above.
                            JSONObject obj = new JSONObject(data);
                            loadingView
                                    .setContent(
                                            RetrieveByLocalActivity.this,
                                            20200001,
                                            obj.getString("message"));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * With at least one row it shows the scroll view, hides the loading view and refreshes the
     * adapter. With none it hides the scroll view and puts a message in the loading view. models
     * is set in init before the task runs, so the null check passes here.
     */
    private void refreshAccountList() {
        if (models != null) {
            if (models.size() > 0) {
                scrollView.setVisibility(View.VISIBLE);
                loadingView.hide();
                adapter.notifyDataSetChanged();
            } else {
                scrollView.setVisibility(View.GONE);
                loadingView
                        .setContent(
                                RetrieveByLocalActivity.this,
                                20200001,
                                "该设备未注册过帐号");
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.local_account;
    }

    /**
     * Renders each RetrieveModel as one text row and reuses recycled views through ViewHolder
     * tags.
     */
    class Adapter extends BaseAdapter {

        class ViewHolder {
            TextView text;
            RelativeLayout container;
            View line;
        }

        Context context;
        List<RetrieveModel> models;
        LayoutInflater inflater;

        /**
         * Keeps the caller's list reference; the inflater comes from ViewFactory for this context.
         */
        public Adapter(Context context, List<RetrieveModel> models) {
            this.context = context;
            this.models = models;
            inflater = ViewFactory.from(context).getLayoutInflater();
        }

        @Override
        public int getCount() {
            return models == null ? 0 : models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views built here are tagged with their holder, so a recycled convertView skips the
            // findViewById lookups.
            ViewHolder holder = null;
            final RetrieveModel m = (RetrieveModel) getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.item_local_account, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView
                        .findViewById(R.id.tv);
                holder.container = (RelativeLayout) convertView
                        .findViewById(R.id.item_container);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // For each kind, a null or empty m.account falls back to a generic "log in with" label.
            if (m.type == 1) {
                if (m.account == null
                        || m.account.equals("")) {
                    holder.text.setText("通过QQ帐号登录");
                } else {
                    // Types 1 and 2 put the account in quotes after a prefix; for example, account
                    // abc shows as QQ帐号 "abc".
                    holder.text.setText("QQ帐号 \"" + m.account
                            + "\"");
                }

            } else if (m.type == 2) {
                if (m.account == null
                        || m.account.equals("")) {
                    holder.text.setText("通过微博帐号登录");
                } else {
                    holder.text
                            .setText("微博帐号 \""
                                    + m.account
                                    + "\"");
                }

            }
            // 1: qq,2:微博，3：邮箱，4：手机号

            if (m.type == 3) {
                if (m.account == null
                        || m.account.equals("")) {
                    holder.text.setText("通过邮箱登录");
                } else {
                    // Type 3 shows the account text as it is, with no prefix or quotes.
                    holder.text.setText(m.account);
                }
            } else if (m.type == 4) {
                if (m.account == null
                        || m.account.equals("")) {
                    holder.text.setText("通过手机登录");
                } else {
                    // Masks the middle four digits, e.g. "13812345678" becomes "138****5678". A
                    // m.account shorter than 11 characters is shown as is, and anything past the 11th
                    // is dropped.
                    String phone = m.account.length() < 11 ? m.account : m.account
                            .substring(0, 3)
                            + "****"
                            + m.account.substring(7,
                            11);
                    holder.text.setText(phone);
                }
            }
            return convertView;
        }

    }
}
