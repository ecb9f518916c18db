/*
 * Debug screen that opens a React Native page from typed-in fields. onCreate restores the four
 * text fields from a named cache. The load button saves them back, then reads query parameters
 * from the bundle field or, when that is empty, the remote field. From those parameters it builds
 * a JSON description of the page and hands it, wrapped in a URI, to QuavolixDilutions. The bundle
 * path turns on the shared ReactLoader debug flag, and both the remote path and onDestroy turn it
 * off.
 */
package com.quavolix.android.react.debug;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactLoader;
import com.quavolix.cache.AbstractQuavolixCache;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.utils.DilutionsUriBuilder;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.utils.URLUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.QuavolixCacheLoader;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Set;

public class LoadReactActivity extends VelmefenActivity {

	public static final String REACT_BUNDLE = "react_bundle";
	public static final String REACT_REMOTE = "react_remote";
	public static final String REACT_MODULE = "react_module";

	private EditText bundleEditText;
	private EditText remoteEditText;
	private EditText moduleEditText;
	private EditText onlineNameEditText;
	private Button loadButton;

	/**
	 * Keeps the last values of the four fields under keys named after their view ids, so they
	 * reappear on the next visit.
	 */
	AbstractQuavolixCache cache = QuavolixCacheLoader.getInstance().getCache("react_debug_info_cache");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_react);
		bundleEditText = (EditText) findViewById(R.id.et_bundle);
		remoteEditText = (EditText) findViewById(R.id.et_remote);
		moduleEditText = (EditText) findViewById(R.id.et_module);

		// Each field's existing text is passed along with its key as the default for a key the
		// cache lacks.
		bundleEditText.setText(cache.getString("et_bundle", bundleEditText.getText().toString()));
		remoteEditText.setText(cache.getString("et_remote", remoteEditText.getText().toString()));
		moduleEditText.setText(cache.getString("et_module", moduleEditText.getText().toString()));

		onlineNameEditText = (EditText) findViewById(R.id.et_onlinename);
		bundleEditText.setText(cache.getString("et_bundle", bundleEditText.getText().toString()));
		remoteEditText.setText(cache.getString("et_remote", remoteEditText.getText().toString()));
		moduleEditText.setText(cache.getString("et_module", moduleEditText.getText().toString()));

		onlineNameEditText.setText(cache.getString("et_onlinename", onlineNameEditText.getText().toString()));

		loadButton = (Button) findViewById(R.id.btn_load);
		loadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are saved before any check, so a load that returns early still keeps what
				// was typed.
				cache.put("et_onlinename", onlineNameEditText.getText().toString());
				cache.put("et_bundle", bundleEditText.getText().toString());
				cache.put("et_remote", remoteEditText.getText().toString());
				cache.put("et_module", moduleEditText.getText().toString());
				cache.save();

				// A filled bundle field takes the debug path, and otherwise the remote field is
				// read.
				if (!StringUtils.isNull(bundleEditText.getText().toString())) {
					String editTextString = bundleEditText.getText().toString();

					if (StringUtils.isNull(editTextString)) {
						return;
					}
					if (!editTextString.contains("model")) {
						if (editTextString.contains("?")) {
							editTextString += "&model=" + moduleEditText.getText().toString();
						} else {
							editTextString += "?model=" + moduleEditText.getText().toString();
						}
					}

					String normalizedUrl;
					if (!StringUtils.hasPrefix("http", editTextString)) {
						normalizedUrl = "http://" + editTextString;
					} else {
						normalizedUrl = editTextString;
					}
					try {
						// If encoding throws, normalizedUrl keeps its unencoded value and parsing
						// goes on.
						normalizedUrl = URLUtil.encodeQueryParams(normalizedUrl);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Uri uri = Uri.parse(normalizedUrl);
					String bundleUrl = editTextString;
					String title = uri.getQueryParameter("title");
					String moduleName = uri.getQueryParameter("moduleName");

					String params = uri.getQueryParameter("params");
					try {
						// With no params parameter, every query parameter, model included, is
						// packed into a JSON string. For example, ?model=Home&id=3 yields an
						// object holding model "Home" and id "3" as strings.
						if (StringUtils.isNull(params)) {
							JSONObject jsonObject = new JSONObject();
							Set<String> queryNames = uri.getQueryParameterNames();
							if (queryNames != null) {
								Iterator<String> iterator = queryNames.iterator();
								while (iterator.hasNext()) {
									String key = iterator.next();
									jsonObject.put(key, uri.getQueryParameter(key));
								}
								params = jsonObject.toJSONString();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					boolean showLoadingView = uri.getBooleanQueryParameter("showLoadingView", true);
					String localBundle = uri.getQueryParameter("localBundle");
					boolean cool = uri.getBooleanQueryParameter("cool", false);
					boolean immersive = uri.getBooleanQueryParameter("immersive", false);
					String navBarStyle = uri.getQueryParameter("navBarStyle");
					String bgcolor = uri.getQueryParameter("bgcolor");
					String isShareBridge = uri.getQueryParameter("isShareBridge");
					String miniTool = uri.getQueryParameter("miniTool");

					// A missing isShareBridge defaults to "1" on this path, while the remote path
					// sends it as read, possibly null.
					if (StringUtils.isNull(isShareBridge)) {
						isShareBridge = "1";
					}
					String hideNavBarBottomLine = uri.getQueryParameter("hideNavBarBottomLine");//是否隐藏navbar底部线
					PreferenceManager.getDefaultSharedPreferences(LoadReactActivity.this).edit()
					                 .putString("debug_http_host", bundleUrl.split("\\?")[0]).commit();

					// The debug flag lives in the ReactLoader singleton and stays on until the
					// remote path or onDestroy clears it.
					ReactLoader.getInstance().setDebug(true);
					ReactLoader.getInstance().setOnlineName(onlineNameEditText.getText().toString());

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("source", bundleUrl);
					jsonObject.put("url", null);
					jsonObject.put("moduleName", moduleEditText.getText().toString());
					jsonObject.put("params", params);
					jsonObject.put("title", "React测试");
					jsonObject.put("showLoadingView", showLoadingView);
					jsonObject.put("localBundle", localBundle);
					jsonObject.put("debugMode", true);
					jsonObject.put("cool", cool);
					jsonObject.put("immersive", immersive);
					jsonObject.put("navBarStyle", navBarStyle);
					jsonObject.put("isShareBridge", isShareBridge);
					jsonObject.put("bgcolor", bgcolor);
					jsonObject.put("miniTool", miniTool);
					// A non-numeric value such as "true" is sent as 0.
					jsonObject.put("hideNavBarBottomLine", StringUtils.isEmpty(hideNavBarBottomLine) ? 0 : parseFlag
							(hideNavBarBottomLine));
					// The JSON is wrapped into a URI by DilutionsUriBuilder and passed to
					// QuavolixDilutions to handle.
					QuavolixDilutions.getInstance().handleUri(DilutionsUriBuilder.buildUriWithJson("oblatia", "reactnative", jsonObject));

				} else {
					String bundleUrl = remoteEditText.getText().toString();
					if (StringUtils.isNull(bundleUrl)) {
						return;
					}
					if (!bundleUrl.contains("model")) {
						if (bundleUrl.contains("?")) {
							bundleUrl += "&model=" + moduleEditText.getText().toString();
						} else {
							bundleUrl += "?model=" + moduleEditText.getText().toString();
						}
					}
					String normalizedUrl;
					try {
						normalizedUrl = URLUtil.encodeQueryParams(bundleUrl);

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// Here a failed encoding falls back explicitly to the raw URL.
						normalizedUrl = bundleUrl;
					}
					Uri uri = Uri.parse(normalizedUrl);

					String title = uri.getQueryParameter("title");
					String moduleName = uri.getQueryParameter("moduleName");

					// Unlike the bundle path, a missing params parameter stays null rather than
					// being built from the query.
					String params = uri.getQueryParameter("params");

					boolean showLoadingView = uri.getBooleanQueryParameter("showLoadingView", true);
					String localBundle = uri.getQueryParameter("localBundle");
					boolean cool = uri.getBooleanQueryParameter("cool", false);
					String navBarStyle = uri.getQueryParameter("navBarStyle");
					String bgcolor = uri.getQueryParameter("bgcolor");
					String isShareBridge = uri.getQueryParameter("isShareBridge");
					String hideNavBarBottomLine = uri.getQueryParameter("hideNavBarBottomLine");//是否隐藏navbar底部线
					String miniTool = uri.getQueryParameter("miniTool");

					// The loader's debug flag is off for remote bundles, though debugMode in the
					// JSON is still true.
					ReactLoader.getInstance().setDebug(false);

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("source", bundleUrl);
					jsonObject.put("url", null);
					jsonObject.put("moduleName", moduleEditText.getText().toString());
					jsonObject.put("params", params);
					jsonObject.put("title", "React测试");
					jsonObject.put("showLoadingView", showLoadingView);
					jsonObject.put("localBundle", localBundle);
					jsonObject.put("debugMode", true);
					// The immersive flag is not read or sent on this path.
					jsonObject.put("cool", cool);
					jsonObject.put("navBarStyle", navBarStyle);
					jsonObject.put("isShareBridge", isShareBridge);
					jsonObject.put("bgcolor", bgcolor);
					jsonObject.put("miniTool", miniTool);
					jsonObject.put("hideNavBarBottomLine", StringUtils.isEmpty(hideNavBarBottomLine) ? 0 : parseFlag
							(hideNavBarBottomLine));
					QuavolixDilutions.getInstance().handleUri(DilutionsUriBuilder.buildUriWithJson("oblatia", "reactnative", jsonObject));

				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared debug flag that the load button may have turned on.
		ReactLoader.getInstance().setDebug(false);
	}

	/**
	 * Parses a decimal flag and maps any unparsable text to 0, so "1" gives 1 and "yes" gives 0.
	 */
	private static int parseFlag(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	String sampleLinksJson = " {\n" +
			"    \"type\": \"rn_links\",\n" +
			"    \"status\": true,\n" +
			"    \"message\": \"\",\n" +
			"    \"data\": [\n" +
			"      {\n" +
			"        \"h5_url\": \"https://test-tools-node.example/hcg\",\n" +
			"        \"rn_url\": \"http://static.example/rn.bundles" +
			".example/app-rn-ios-0.1.1.zip?model=Hcg&title=黄体酮&prefetch=1\"\n" +
			"      },\n" +
			"      {\n" +
			"        \"h5_url\": \"https://test-tools-node.example/progesterone\",\n" +
			"        \"rn_url\": \"http://static.example/rn.bundles" +
			".example/app-rn-ios-0.1.1.zip?model=Progesterone&title=晕酮&prefetch=1\"\n" +
			"      }\n" +
			"    ]\n" +
			"  }";
}
