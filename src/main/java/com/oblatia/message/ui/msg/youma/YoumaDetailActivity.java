/*
 * Shows a detail page for one message account type: the type and an optional title arrive as
 * intent extras, the title bar is set from them, and a background task requests the account's
 * details to fill the header texts and icon. onCreate runs readExtras, initViews and loadData in
 * that order, because initViews already calls updateTitle, which reads the title and msgType
 * fields that readExtras sets. While the request runs, the content layout stays invisible behind
 * the loading view. On success it is shown and the loading view hidden; otherwise updateLoadState
 * picks a no-network or empty-content state.
 */
package com.oblatia.message.ui.msg.youma;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.message.R;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class YoumaDetailActivity extends PeriodBaseActivity {
    private TextView titleText;
    private TextView subtitleText;
    private TextView introduceText;
    private TextView contentText;
    private String title;
    private LoadingView loadingView;
    private LoaderImageView iconImage;
    private int msgType;
    private LinearLayout youziLayout;
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_TITLE = "title";
    private int iconSize;

    /**
     * Builds an explicit intent carrying the type and title extras. FLAG_ACTIVITY_NEW_TASK lets
     * the start work from a non-activity context, such as the application context YouzijieActivity
     * passes in.
     */
    public static void enterActivity(Context context, int type, String title) {
        Intent intent = new Intent();
        intent.setClass(context, YoumaDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_youma_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs a click-analysis event with a fixed event id each time the page is created.
        AnalysisClickAgent.onEvent(getApplicationContext(), "xx-gzhjs");
        readExtras();
        initViews();
        loadData();
    }

    private void readExtras() {
        // A missing type extra defaults to 0, which matches none of the types updateTitle checks.
        // The title is null when no title extra was sent.
        msgType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        title = getIntent().getStringExtra(EXTRA_TITLE);
    }

    private void initViews() {
        // The icon target size is 64dp converted to pixels for this screen's density; fetchDetail
        // passes it as both image dimensions.
        iconSize = DeviceUtils.dpToPx(getApplicationContext(), 64.0F);
        youziLayout = (LinearLayout) this.findViewById(R.id.ll_youzi);
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);
        iconImage = (LoaderImageView) findViewById(R.id.iv_youzi_icon);
        titleText = (TextView) findViewById(R.id.tv_youzi_title);
        subtitleText = (TextView) findViewById(R.id.tv_youzi_two_title);
        introduceText = (TextView) findViewById(R.id.tv_youzi_introduce);
        contentText = (TextView) findViewById(R.id.tv_youzi_content);

        updateTitle();
    }

    private void loadData() {
        fetchDetail();
    }

    /**
     * A non-empty passed title wins. Otherwise a fixed title is chosen by msgType, and the welfare
     * type and the five reserved types share one title. Any other type leaves the title bar
     * unchanged.
     */
    private void updateTitle() {
        if (!StringUtils.isEmpty(title)) {
            this.titleBarCommon.setTitle(title);
        } else {
            if (msgType == MsgType.TYPE_SYSTEM_NOTIFY) {
                this.titleBarCommon.setTitle("柚妈");
            } else if (msgType == MsgType.TYPE_XIAOYOUZI) {
                this.titleBarCommon.setTitle("小柚子");
            } else if (msgType == MsgType.TYPE_YOUZIJIE_MESSAGE) {
                this.titleBarCommon.setTitle("柚子街");
            } else if (msgType == MsgType.TYPE_OBLATIA_FULI || msgType == MsgType.TYPE_YULIU1 || msgType == MsgType.TYPE_YULIU2 || msgType == MsgType.TYPE_YULIU3 || msgType == MsgType.TYPE_YULIU4 || msgType == MsgType.TYPE_YULIU5) {
                this.titleBarCommon.setTitle("美柚福利");
            }
        }
    }


    private void fetchDetail() {
        // INVISIBLE keeps the content's layout space while it is hidden and the loading view shows
        // its loading status.
        youziLayout.setVisibility(View.INVISIBLE);
        loadingView.setStatus(YoumaDetailActivity.this, 111101);
        // onExcute does the blocking request; onFinish receives its return value and updates the
        // views.
        ThreadUtil.addTaskIoMsg(this, false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                // YoumaManager returns a default HttpResult instead of throwing when the request
                // fails, so onFinish always gets a result object.
                return YoumaController.getInstance().getYoumaManager().requestDetail(getApplicationContext(), msgType);
            }

            @Override
            public void onFinish(Object o) {
                HttpResult httpResult = (HttpResult) o;
                if (httpResult.isSuccess()) {
                    String result = httpResult.getResult().toString();
                    if (!StringUtils.isEmpty(result)) {
                        try {
                            // Each field is read with optString, so a missing key yields an empty
                            // string rather than a JSONException.
                            JSONObject jo = new JSONObject(result);
                            contentText.setText(jo.optString("introduction"));
                            String title = jo.optString("screen_name");
                            titleText.setText(title);
                            subtitleText.setText(jo.optString("title"));
                            // The placeholder icon is the general drawable unless the type is
                            // TYPE_XIAOYOUZI, which gets its own.
                            int defaultImage = R.drawable.apk_news_remindmum;
                            if (msgType == MsgType.TYPE_XIAOYOUZI)
                                defaultImage = R.drawable.apk_news_remindmeetyou;
                            ImageLoadParams config = new ImageLoadParams();
                            config.a = defaultImage;
                            config.b = 0;
                            config.c = 0;
                            config.d = 0;
                            config.o = true;
                            config.f = iconSize;
                            config.g = iconSize;
                            ImageLoader.getInstance().displayImage(getApplicationContext(), iconImage, jo.optString("icon_url"), config, null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            updateLoadState(false);
                            return;
                        }
                        // The content is revealed only after every field has been set, so partly
                        // filled views are never shown.
                        youziLayout.setVisibility(View.VISIBLE);
                        loadingView.hide();
                    } else { //显示无数据
                        updateLoadState(false);
                    }
                } else {
                    // isSuccess() is false on this branch, so this always takes the failure path
                    // of updateLoadState.
                    updateLoadState(httpResult.isSuccess());
                }
            }
        });
    }

    /**
     * On failure, the current connectivity decides between the no-network status and the
     * empty-content message. Passing true only hides the loading view.
     */
    private void updateLoadState(boolean isSucess) {
        if (!isSucess) {
            if (!NetWorkStatusUtils.isNetworkAvailable(this)) {
                loadingView.setStatus(this, 30300001);
            } else {
                loadingView.setContent(20200001, "暂时没有内容哦~");
            }
        } else {
            loadingView.hide();
        }
    }

}
