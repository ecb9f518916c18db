/*
 * Shows a list of local accounts loaded through LocalAccountController. On start the list is
 * hidden behind a LoadingView and a load is requested, and tapping the LoadingView requests it
 * again. Results arrive through onEventMainThread, which copies them into the accounts list that
 * the adapter shares and shows any error as a toast. updateEmptyState then decides whether the
 * list or the LoadingView is visible. The adapter renders each account as one line of text chosen
 * by its platform code.
 */
package com.oblatia.youzijie.user.ui.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.login.LocalAccountController;
import com.oblatia.youzijie.user.data.LocalAccountDO;
import com.oblatia.youzijie.user.ui.BaseUserActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 查看本机注册账号界面
 */
public class LocalAccountActivity extends BaseUserActivity {
    @Inject
    LocalAccountController localAccountController;

    private LoadingView loadingView;
    private ListView listView;
    private List<LocalAccountDO> accounts;
    private LocalAccountAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_account;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setTitle("查看本机注册账号");
    }

    @Override
    protected void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        listView = (ListView) findViewById(R.id.lv);

        // The header is added before any adapter is set, which older ListView versions require; it
        // is not counted in the adapter's positions.
        TextView headerView = (TextView) LayoutInflater.from(this).inflate(R.layout.lv_header_local_account, null);
        listView.addHeaderView(headerView);
    }

    @Override
    protected void initListeners() {
        // accounts is allocated here and is the same list later handed to the adapter;
        // onEventMainThread and updateEmptyState dereference it, so this must have run before any
        // event arrives.
        accounts = new ArrayList<>();
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setStatus(111101);
        localAccountController.loadLocalAccounts();
    }

    @Override
    protected void initData() {
        // Tapping the LoadingView retries: it resets the status to the value used on first load
        // and requests the accounts again.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setStatus(111101);
                localAccountController.loadLocalAccounts();
            }
        });
    }

    public void onEventMainThread(LocalAccountController.UpdateLocalAccountEvent event) {
        // A null account list leaves the current contents untouched; only the error toast and the
        // empty-state check apply.
        if (event.accounts != null) {
            accounts.clear();
            accounts.addAll(event.accounts);
            // The adapter keeps a reference to this same list, so after the first event
            // notifyDataSetChanged is enough to show new contents.
            if (adapter == null) {
                adapter = new LocalAccountAdapter(accounts);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
        if (event.errorMessage != null) {
            ToastUtils.showText(AppEnv.context, event.errorMessage);
        }
        // Runs for every event and can undo the visibility set above: an empty result, even one
        // without an error, hides the list again.
        updateEmptyState(event.errorMessage);
    }

    /**
     * Renders each LocalAccountDO as a single line of text whose wording depends on platform.
     * Codes 1, 2 and 5 show a labelled username, or a generic login phrase when the username is
     * null or empty. Code 4 shows a masked phone number, and code 3 hides the text.
     */
    class LocalAccountAdapter extends BaseAdapter {
        private List<LocalAccountDO> accounts;

        public LocalAccountAdapter(List<LocalAccountDO> accounts) {
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocalAccountDO item = (LocalAccountDO) getItem(position);
            ViewHolder holder;
            // Rows are recycled through the ViewHolder stored in the tag, so a reused view still
            // carries the text and visibility set for its previous row.
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalAccountActivity.this).inflate(R.layout.item_local_account, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.item_container);
                holder.divider = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (item.platform == 1) {
                if (item.username == null || item.username.equals("")) {
                    holder.textView.setText("通过QQ账号登录");
                } else {
                    holder.textView.setText("QQ账号 \"" + item.username + "\"");
                }
            } else if (item.platform == 2) {
                if (item.username == null || item.username.equals("")) {
                    holder.textView.setText("通过微博账号登录");
                } else {
                    holder.textView.setText("微博账号 \"" + item.username + "\"");
                }
            }

            // Visibility is reset for every row because a recycled view may have been hidden by an
            // earlier platform-3 row.
            holder.textView.setVisibility(View.VISIBLE);
            if (item.platform == 3) {
                holder.textView.setVisibility(View.GONE);
            } else if (item.platform == 4) {
                if (item.username == null || item.username.equals("")) {
                    holder.textView.setText("通过手机登录");
                } else {
                    // Mask the middle digits of the phone number
                    String phStart = item.username.substring(0, 3);
                    // Requires a username of at least 11 characters; for example 13812345678
                    // becomes 138****5678.
                    String phEnd = item.username.substring(7, 11);
                    holder.textView.setText(phStart + "****" + phEnd);
                }
            } else if (item.platform == 5) {
                if (item.username == null || item.username.equals("")) {
                    holder.textView.setText("通过微信账号登录");
                } else {
                    holder.textView.setText("微信账号 \"" + item.username + "\"");
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView textView;
            RelativeLayout container;
            View divider;
        }
    }

    /**
     * With no accounts, the LoadingView shows a status chosen by network availability, and when
     * the network is up any error message is attached to that status; otherwise the list is shown
     * and the LoadingView hidden.
     */
    private void updateEmptyState(String errorMessage) {
        if (accounts.size() == 0) {
            if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
                loadingView.setStatus(30300001);
            } else {
                loadingView.setStatus(20200001);
                if (errorMessage != null) {
                    loadingView.setStatusMessage(20200001, errorMessage);
                }
            }
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

}
