/*
 * Shows a bound user's avatar head with two actions: viewing one's own pendants and getting a
 * pendant. bindData stores the user and the user's pendant id, binds the head view and registers a
 * unique exposure for each action view. Both the exposure listeners and the click handler report
 * through CommunityPendantBiUtils, with action 1 for exposure and 2 for click. A click first
 * requires login, then reads a configured URL, packs it with the pendant id into JSON and opens it
 * through an encoded route.
 */
package com.velmefen.seeyou.community.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.model.AvatarFrameModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.seeyou.util_seeyou.CommunityAppInfoUtils;
import com.velmefen.seeyou.util_seeyou.CommunityPendantConfigUtils;
import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.quavolix.wukong.analytics.callback.OnBiExposureListener;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixBiEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.period.base.R;
import com.oblatia.period.base.widget.HasWidgetHeadView;
import com.oblatia.protocol.PeriodBase2SeeyouProtocol;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.yunqi.base.utils.ViewFactoryUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityGetWidgetEnterView extends LinearLayout implements View.OnClickListener {
    private TextView introView;
    private TextView lookWidgetView;
    private TextView getWidgetView;
    private ConstraintLayout containView;
    /**
     * Receives the bound user, which may be null.
     */
    private HasWidgetHeadView headView;
    private TopicUserModel topicUser;
    /**
     * Taken from the bound user's pendant. It is 0 when no user is bound or the bound user has
     * none.
     */
    private long pendantId;

    public CommunityGetWidgetEnterView(Context context) {
        super(context);
        initView(context);
    }


    public CommunityGetWidgetEnterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommunityGetWidgetEnterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommunityGetWidgetEnterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void trackGetWidgetExposure(View view) {
        String fuid = "0";
        if (topicUser != null) {
            fuid = topicUser.id;
        }
        // The key ties this exposure to the view, the user and the pendant, so the same view bound
        // to a different user counts as a new unique exposure.
        String extra = buildExposureKey(view);
        Activity activity = CommunityAppInfoUtils.getActivity(getContext());

        // The user id is copied into a final local for the listener, but pendantId is read from
        // the field when the exposure fires, so it reflects the latest bindData.
        final String fuid_copy = fuid;
        QuavolixBiAgent.exposeView(view, QuavolixBiConfig.newBuilder()
                .setActivity(activity)
                .setExposureRatio(0.1F)
                .setBiType(QuavolixBiType.TYPE_EXPOSURE_UNIQUE)
                .setKey(extra)
                .setExposureListener(new OnBiExposureListener() {
                    @Override
                    public void onExposure(boolean exposureFinished, String eventName, java.util.Map<String, Object> params) {
                        CommunityPendantBiUtils.trackGetWidgetClick(1, fuid_copy, pendantId);
                    }

                    @Override
                    public boolean onInterceptExposure(String viewId, QuavolixBiEntity quavolixBiEntity) {
                        // Returning false lets every exposure through.
                        return false;
                    }
                })
                .build());
    }

    private void trackLookWidgetExposure(View view) {
        String fuid = "0";
        if (topicUser != null) {
            fuid = topicUser.id;
        }
        // Same key scheme as the get-pendant exposure; only the view differs.
        String extra = buildExposureKey(view);
        Activity activity = CommunityAppInfoUtils.getActivity(getContext());

        final String fuid_copy = fuid;
        QuavolixBiAgent.exposeView(view, QuavolixBiConfig.newBuilder()
                .setActivity(activity)
                .setExposureRatio(0.1F)
                .setBiType(QuavolixBiType.TYPE_EXPOSURE_UNIQUE)
                .setKey(extra)
                .setExposureListener(new OnBiExposureListener() {
                    @Override
                    public void onExposure(boolean exposureFinished, String eventName, java.util.Map<String, Object> params) {
                        CommunityPendantBiUtils.trackLookWidgetClick(1, fuid_copy, pendantId);
                    }

                    @Override
                    public boolean onInterceptExposure(String viewId, QuavolixBiEntity quavolixBiEntity) {
                        return false;
                    }
                })
                .build());
    }

    /**
     * viewid+fid
     *
     * @param view
     * @return
     */
    private String buildExposureKey(View view) {
        // For example, a view id of 2131, user "u9" and pendant 7 give "viewId =
        // 2131fid=u9pendantId=7". With no user, fid is "0".
        return "viewId = " + view.getId() + "fid=" + (topicUser != null ? topicUser.id : "0")
                + "pendantId=" + pendantId;
    }

    private void initView(Context context) {
        ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.community_layout_get_widget_enter_view, this);
        containView = (ConstraintLayout) findViewById(R.id.contain);
        introView = (TextView) findViewById(R.id.tv_intro);
        lookWidgetView = (TextView) findViewById(R.id.tv_look_my_widget);
        getWidgetView = (TextView) findViewById(R.id.tv_get_widget);
        headView = (HasWidgetHeadView) findViewById(R.id.headView);
        // The container gets this listener too, but onClick acts only on the two text view ids.
        containView.setOnClickListener(this);
        lookWidgetView.setOnClickListener(this);
        getWidgetView.setOnClickListener(this);
    }

    public void bindData(TopicUserModel topicUser) {
        this.topicUser = topicUser;
        // Reset first so a user without a pendant does not inherit the previous user's id.
        pendantId = 0;
        if (topicUser != null) {
            AvatarFrameModel avatarPendant = topicUser.avatar_pendant;
            if (avatarPendant != null) {
                pendantId = avatarPendant.id;
            }
        }
        // The user is passed on even when null.
        headView.bindData(topicUser);
        // Exposures are registered again on every bind; the key decides what counts as unique.
        trackLookWidgetExposure(lookWidgetView);
        trackGetWidgetExposure(getWidgetView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_look_my_widget) {
            // Without login the user is sent to login, and no event is reported.
            if (!ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).isLogin(getContext())) {
                ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).jumpLogin(getContext());
                return;
            }
            // An empty configured URL makes the click do nothing, with no event reported.
            String url = CommunityPendantConfigUtils.getMyPendantUrl();
            if (StringUtils.isNotEmpty(url)) {
                String fuid = "0";
                if (topicUser != null) {
                    fuid = topicUser.id;
                }
                CommunityPendantBiUtils.trackLookWidgetClick(2, fuid, pendantId);
                try {
                    JSONObject object = new JSONObject();
                    object.put("url", url);
                    object.put("pendant_id", pendantId);
                    object.put("tab", "mine");
                    // Example: {"url":u,"pendant_id":7,"tab":"mine"} is Base64-encoded and
                    // appended as params to the web route.
                    String tempUrl = "oblatia:///web/pure?params=" + new String(Base64Str.encode(object.toString().getBytes()));
                    QuavolixDilutions.getInstance().handleUri(tempUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else if (v.getId() == R.id.tv_get_widget) {
            if (!ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).isLogin(getContext())) {
                ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).jumpLogin(getContext());
                return;
            }
            String url = CommunityPendantConfigUtils.getGetPendantUrl();
            if (StringUtils.isNotEmpty(url)) {
                String fuid = "0";
                if (topicUser != null) {
                    fuid = topicUser.id;
                }
                CommunityPendantBiUtils.trackGetWidgetClick(2, fuid, pendantId);
                try {
                    // The pendant id is appended as a query parameter: "p" becomes
                    // "p?pendant_id=7" and "p?a=1" becomes "p?a=1&pendant_id=7". It is also
                    // repeated in the JSON.
                    if (url.contains("?")) {
                        url += "&pendant_id=" + pendantId;
                    } else {
                        url += "?pendant_id=" + pendantId;
                    }
                    JSONObject object = new JSONObject();
                    object.put("url", url);
                    object.put("pendant_id", pendantId);
                    String tempUrl = "oblatia:///web/pure?params=" + new String(Base64Str.encode(object.toString().getBytes()));
                    QuavolixDilutions.getInstance().handleUri(tempUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
