/*
 * Collects diagnostic information and shows it as one text report: the current user, statistics
 * channel parameters, common request headers and extra entries supplied through the IUI protocol.
 * onCreate binds the views and calls loadUserInfo. loadUserInfo shows a loading text, builds the
 * report on a TaskManager background task, and posts the finished string back to the UI thread.
 * Each section builder catches its own exceptions and falls back to an empty or partial string, so
 * a failing source does not stop the other sections from appearing.
 */
package com.oblatia.framework.ui.mock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.http.V2RequestInterceptor;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.JSONUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下闭包调试时的应用信息查看
 */
public class RocketUserInfoActivity extends VelmefenActivity {

    /**
     * Receives the whole report, first the loading placeholder and later the finished text, which
     * is always set from the UI thread.
     */
    TextView userInfoView;
    TextView statInfoView;
    /**
     * 构造其他信息
     */
    private String getOtherInfoText() {
        // Stays null when creating the IUI implementation or calling it throws, and the section is
        // then empty.
        Map<String, Object> extInfo = null;
        try {
            extInfo = ProtocolInterpreter.getDefault().create(IUI.class).getOtherInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        if(extInfo != null) {
            Iterator<Entry<String, Object>> iter = extInfo.entrySet().iterator();
            Entry<String, Object> entry;
            while(iter.hasNext()) {
                entry = iter.next();
                // Each entry takes two lines, key then value, unlike the key = value format of the
                // other sections.
                sb.append(entry.getKey() + "\n" + entry.getValue() + "\n");
            }
        }
        return sb.toString();
    }

    /**
     * Joins the four sections in a fixed order under banner lines. It runs inside the background
     * task, so every section source is called off the main thread.
     */
    private String buildReport() {
        StringBuffer sb = new StringBuffer();
        sb.append("=========userinfo=========\n");
        sb.append(getUserInfoText()).append("\n");
        sb.append("=========statinfo=========\n");
        sb.append(getStatInfo()).append("\n");
        sb.append("=========接口头部=========\n");
        sb.append(getRequestHeadersInfo()).append("\n");
        sb.append("=========其他相关信息=========\n");
        sb.append(getOtherInfoText()).append("\n");
        return sb.toString();
    }

    private void loadUserInfo() {
        // The placeholder stays until the background task posts the report.
        userInfoView.setText("加载中...");

        // The report reads several sources, decodes and parses data and builds request headers, so
        // it is built off the main thread. Only setText goes back to the UI thread.
        TaskManager.getInstance().submit("fill_data", new Runnable() {
            @Override
            public void run() {
                final String report = buildReport();

                if(userInfoView != null) {
                    // Views may only be changed on the UI thread, so the result is posted through
                    // runOnUiThread.
                    RocketUserInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            userInfoView.setText(report);
                        }
                    });
                }
            }
        });
    }

    private String getStatInfo() {
        try {
            // When a mock tag is set, the tag string itself replaces the statistics section.
            if(StringUtils.isNull(MockUtil.getMockTag())) {
                // The statistics value is Base64 text that is decoded and parsed as a JSON map and
                // printed as key = value lines. For example, a decoded {"ch":"x"} yields the line
                // ch = x.
                String attachPramas = ChannelUtil.getStatisticInfo(QuavolixFramework.getContext());
                if(!TextUtils.isEmpty(attachPramas)) {
                    try {
                        String params = new String(Base64Str.decode(attachPramas));
                        HashMap<String, Object> map = JSONUtils.parseMap(params);
                        StringBuffer sb = new StringBuffer();
                        if(map != null) {
                            Iterator<Entry<String, Object>> iter = map.entrySet().iterator();
                            Entry<String, Object> entry;
                            while(iter.hasNext()) {
                                entry = iter.next();
                                sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
                            }
                        }
                        // A null map from parsing still returns an empty string here rather than
                        // falling through.
                        return sb.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                return MockUtil.getMockTag();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the statistics value is empty or when decoding or parsing throws.
        return "";
    }

    private String getUserInfoText() {
        String info = "";
        try {
            // getUserInfo catches its own errors and always returns an object, holding whatever
            // keys were added before any failure.
            JSONObject user = getUserInfo(QuavolixFramework.getContext());// 获取用户信息

            Map<String, Object> userExt = null;
            try {
                // Extra user entries come from the IUI implementation. A null result or an
                // exception skips the merge.
                userExt = ProtocolInterpreter.getDefault().create(IUI.class).getUserInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(userExt != null) {
                for(Entry<String, Object> entry : userExt.entrySet()) {
                    String key = entry.getKey();
                    Object valuesData = entry.getValue();
                    try {
                        // JSONObject.put replaces an existing key, so an extra entry with the same
                        // name overrides the base value; for example, an extra userid replaces the
                        // one from FrameworkDocker. A failing put skips only that entry.
                        user.put(key, valuesData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            if(user != null) {
                JSONObject jo = user;
                Iterator<String> it = jo.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    sb.append(key + " = " + jo.get(key) + "\n");
                }
            }
            // An exception while listing keys skips this assignment, so info stays empty and the
            // lines already appended are lost.
            info = sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

	/**
	 * 构造当前用户信息
	 * 
	 * @param mContext
	 * @return
	 */
	public JSONObject getUserInfo(Context mContext) {
		// userid, hasLogin, myclient, userMode and babyBirthday are always attempted. Tokens,
		// channelID and tbuid are added only when StringUtils.isNull is false, and app_id only
		// when it is non-zero.
		JSONObject uk = new JSONObject();

		try {
			BizHelper helper = BizHelper.getInstance();
			uk.put("userid", (int) FrameworkDocker.getInstance().getUserId());
			// True only for a real user id above zero, checked separately from the userid put
			// above.
			uk.put("hasLogin", FrameworkDocker.getInstance().getRealUserId() > 0);

			String userToken = FrameworkDocker.getInstance().getUserToken();
			if(!StringUtils.isNull(userToken)) {
				uk.put("userToken", userToken);
			}

			String virtualToken = helper.getVirtualToken();
			if(!StringUtils.isNull(virtualToken)) {
				uk.put("virtualToken", virtualToken);
			}

			uk.put("myclient", ChannelUtil.getMyClient(QuavolixFramework.getContext()));
			uk.put("userMode", FrameworkDocker.getInstance().getMode());
			uk.put("babyBirthday", FrameworkDocker.getInstance().getBabyBirthday());

			String channelID = ChannelUtil.getChannelId(mContext);

			if(!StringUtils.isNull(channelID)) {
				uk.put("channelID", channelID);
			}

			int appId = helper.getAppId();
			if(appId != 0) {
				uk.put("app_id", appId);
			}

			String tbuid = helper.getTbUserId2();
			if(!StringUtils.isNull(tbuid)) {
				uk.put("tbuid", tbuid);
			}

		} catch (Exception e) {
			// An exception stops the remaining puts, but the object is still returned with the
			// keys added so far.
			e.printStackTrace();
		}
		return uk;
	}

	private String getRequestHeadersInfo() {
		try {
			// 设置协议头的信息
			V2RequestInterceptor interceptor = new V2RequestInterceptor();
			// Builds a GET request for v2/myenc on the users host only so that the interceptor can
			// fill in its headers. The request is not executed here.
			RequestBuilder builder = Mountain.create(AppHost.getUsersHost(), null).newBuilder().setMethod("GET").setPath("v2/myenc");
			// The interceptor writes the common headers into the builder. The headers are then
			// read back from the builder's headers builder.
			interceptor.addCommonHeaders(builder, AppHost.getUsersHost(), true);
			Headers headers = builder.getHeadersBuilder().build();
			StringBuilder headerStr = new StringBuilder();

			for(int i = 0; i < headers.size(); i++) {
				// 保证对象不为空
				String name = headers.name(i) == null ? "" : headers.name(i);
				String value = headers.get(name) == null ? "" : headers.get(name);
				headerStr.append(name).append(":").append(value).append("\n");
			}

			return headerStr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure while building the request or its headers yields an empty section.
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be bound before loadUserInfo, which writes to userInfoView straight away.
		setContentView(R.layout.activity_rocket_userinfo);

		userInfoView = (TextView) findViewById(R.id.tvUserInfo);

		statInfoView = (TextView) findViewById(R.id.tvStatInfo);

		loadUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
