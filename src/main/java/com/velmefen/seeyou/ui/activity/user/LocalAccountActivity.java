/*
 * Lists the accounts earlier registered on this device. initViews creates an empty list that the
 * Adapter shares by reference, then either shows an offline status or runs GetAccountTask. The
 * task fetches the accounts through MainController off the main thread and parses the JSON array
 * it gets back into AccountModel entries. It appends them to that shared list, and updateListView
 * then refreshes the adapter or shows an empty-state message. Failures appear on the LoadingView,
 * using the server's message when one can be parsed and fixed text when there is no result at all.
 */
package com.velmefen.seeyou.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.controller.MainController;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.ListViewEx;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalAccountActivity extends PeriodBaseActivity {
	private ScrollView scrollView;
	private List<AccountModel> accountList;
	private Adapter adapter;
	private LoadingView loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().setTitle(R.string.look_local_account);

		initViews();
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_local_account;
	}

	private void initViews() {
		// The list has to exist before the Adapter is built, because the adapter keeps this exact
		// reference; handleResult adds to it later, and notifyDataSetChanged is enough to show the
		// new rows.
		accountList = new ArrayList<AccountModel>();
		loadingView = (LoadingView) findViewById(R.id.loadingview);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		ListViewEx listview = (ListViewEx) findViewById(R.id.listview);
		findViewById(R.id.bottom);

		adapter = new Adapter(this, accountList);
		listview.setAdapter(adapter);

		// When there is no network, no request is sent and the list stays empty; only the loading
		// view's status changes.
		if (!NetWorkStatusUtil.isConnected(this)) {
			loadingView.setStatus(this, 30300001);
		} else {
			new GetAccountTask().execute();
		}
	}

	class Adapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		List<AccountModel> accountModels;

		public Adapter(Context c, List<AccountModel> list) {
			this.context = c;
			this.accountModels = list;
			this.inflater = ViewFactory.from(this.context).getLayoutInflater();
		}

		@Override
		public int getCount() {
			return accountModels == null ? 0 : accountModels.size();
		}

		@Override
		public Object getItem(int position) {
			return accountModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// getItem indexes the shared list directly; positions passed here stay below getCount,
			// so they are in range.
			AccountModel accountModel = (AccountModel) getItem(position);
			ViewHolder holder = null;
			// A fresh row is inflated and its child views are cached in a ViewHolder tag only when
			// nothing is recycled; recycled rows reuse that holder and skip the findViewById
			// lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_local_account,
						null);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.tv);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.item_container);
				holder.lineView = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row text depends on platform: 1 and 2 put a platform label before the quoted
			// username, 3 shows the username as it is, and 4 masks it as a phone number; a null or
			// empty username falls back to a fixed "logged in via" text for that platform.
			if (accountModel.platform == 1) {
				if (accountModel.username != null
						&& !accountModel.username.equals("")) {
					holder.textView.setText("QQ账号 \"" + accountModel.username + "\"");
				} else {
					holder.textView.setText("通过QQ账号登录");
				}
			} else if (accountModel.platform == 2) {
				if (accountModel.username != null
						&& !accountModel.username.equals("")) {
					holder.textView.setText("微博账号 \"" + accountModel.username
							+ "\"");
				} else {
					holder.textView.setText("通过微博账号登录");
				}
			}

			if (accountModel.platform == 3) {
				if (accountModel.username != null
						&& !accountModel.username.equals("")) {
					holder.textView.setText(accountModel.username);
				} else {
					holder.textView.setText("通过邮箱登录");
				}
			} else if (accountModel.platform == 4) {
				if (accountModel.username != null
						&& !accountModel.username.equals("")) {
					// 手机号中间四位隐藏
					String startStr = accountModel.username.substring(0, 3);
					// Keeps characters 0–2 and 7–10 with four stars between them, e.g.
					// "12345678901" becomes "123" + "****" + "8901" = "123****8901"; the username
					// needs at least 11 characters, or substring throws
					// StringIndexOutOfBoundsException.
					String endStr = accountModel.username.substring(7, 11);
					holder.textView.setText(startStr + "****" + endStr);
				} else {
					holder.textView.setText("通过手机登录");
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			RelativeLayout container;
			View lineView;
		}

	}

	class GetAccountTask extends AsyncTask<Void, Integer, HttpResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the request starts, so the loading status is already
			// visible while doInBackground works.
			loadingView.setStatus(LocalAccountActivity.this, 111101);
		}

		@Override
		protected void onPostExecute(HttpResult result) {
			handleResult(result);
		}

		@Override
		protected HttpResult doInBackground(Void... arg0) {
			return requestAccounts(arg0);
		}

		/**
		 * Any exception is caught and turned into a null result, so doInBackground never throws;
		 * handleResult then takes the null branch and shows the fallback failure text.
		 */
		protected HttpResult requestAccounts(Void... params) {
			HttpResult result = null;

			try {
				result = MainController.getInstance().getLocalAccounts(LocalAccountActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		/**
		 * 处理请求结果
		 * 
		 * @param result
		 */
		protected void handleResult(HttpResult result) {
			super.onPostExecute(result);

			if (result != null && result.isSuccess()) {
				String string = result.getResult().toString();
				if (!StringUtils.isEmpty(string)) {
					try {
						// Each element is added as soon as it is parsed, so a JSONException
						// partway through keeps the entries parsed before it.
						JSONArray jsonArray = new JSONArray(string);
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								AccountModel accountModel = new AccountModel(
										jsonObject);
								accountList.add(accountModel);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Runs even when the body was empty or failed to parse; an empty list then
				// produces the "no account registered on this device" message.
				updateListView();
			} else {
				// A null result shows a generic failure status.
				if (result != null) {
					// The failure body is read as a JSON object whose "message" is shown; if
					// parsing fails or "message" is absent, getString throws, the exception is
					// printed, and the loading view keeps the status it had.
					String string = result.getResult().toString();
					if (string != null) {
						JSONObject json;
						try {
							json = new JSONObject(string);
							loadingView.setStatus(LocalAccountActivity.this, 20200001,
									json.getString("message"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					loadingView.setStatus(LocalAccountActivity.this, 20200001,
							"加载失败，请稍后重试");
				}
			}
		}
	}

	private void updateListView() {
		if (accountList != null) {
			// With entries, the list is revealed and the loading view hidden; with none, the
			// scroll view is hidden and the empty-state text shown instead.
			if (accountList.size() > 0) {
				scrollView.setVisibility(View.VISIBLE);
				loadingView.hide();
				adapter.notifyDataSetChanged();
			} else {
				scrollView.setVisibility(View.GONE);
				loadingView.setStatus(this, 20200001, "该设备未注册过账号");
			}
		}
	}

	public static void start(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, LocalAccountActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
