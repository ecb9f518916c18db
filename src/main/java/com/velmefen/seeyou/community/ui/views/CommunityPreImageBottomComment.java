/*
 * Shows a bottom bar for an image preview with a page counter, a reply count and a praise toggle
 * for the bound CommunityConfig. bindData hides the bar when the config has no positive id or is
 * not set to show comments and praise. A praise click goes through PeriodBase2SeeyouProtocol, and
 * a comment click opens the config URL set to jump to comments. While the bar is attached to a
 * window it listens on EventBus for PraiseTopicEvent and updates the config's praise state and
 * count in place.
 */
package com.velmefen.seeyou.community.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.event.PraiseTopicEvent;
import com.velmefen.seeyou.ui.activity.community.util.CommunityStringUtils;
import com.quavolix.pregnancy.configs.CommunityConfig;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.period.base.R;
import com.oblatia.protocol.PeriodBase2SeeyouProtocol;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.yunqi.base.utils.ViewFactoryUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityPreImageBottomComment extends LinearLayout implements View.OnClickListener {

    private TextView countView;

    private TextView commentView;

    private TextView praiseView;

    /**
     * The bound model; onPraiseTopicEvent changes its hasPraise and praiseNum directly.
     */
    private CommunityConfig config;

    private Context context;

    public CommunityPreImageBottomComment(Context context) {
        super(context);
        initView(context);
    }

    public CommunityPreImageBottomComment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommunityPreImageBottomComment(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommunityPreImageBottomComment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * 设置评论数量
     * @param commentCount
     */
    private void setCommentCount(int commentCount) {
        commentView.setText(CommunityStringUtils.formatCount(commentCount, "回复"));

    }

    /**
     * 设置点赞数量
     *
     * @param hasPraise
     * @param praiseNum
     */
    private void setPraiseState(int hasPraise, int praiseNum) {
        praiseView.setText(CommunityStringUtils.formatCount(praiseNum, "赞"));

        // Only 1 counts as praised; any other value shows the off icon.
        int drawableRes = hasPraise == 1 ? R.drawable.quavolix_icon_datu_dianzan_on : R.drawable.quavolix_icon_datu_dianzan_off;
        praiseView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    /**
     * 打开评论
     */
    private void openCommentPage() {
        // With no config or no URL the click does nothing, and no event is sent.
        if(config==null){
            return;
        }

        String url = config.url;
        if (StringUtils.isEmpty(url)) {
            return;
        }

        sendGaEvent("ttq_syl_dtpl", config.id);

        HashMap<String, Object> extra = new HashMap<>();
        // The extra asks the opened page to scroll to its comments.
        extra.put("locate_to_comment",true);
        QuavolixDilutions.getInstance().handleUriWithExtras(url,extra);

    }

    private void initView(Context context) {
        this.context = context;
        ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.community_layout_pre_image_bottom_view, this);
        countView = (TextView) findViewById(R.id.tv_count);
        commentView = (TextView) findViewById(R.id.tv_comment);
        praiseView = (TextView) findViewById(R.id.tv_praise);
        commentView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
    }

    /**
     * 发送点击事件
     *
     * @param gaEventName
     * @param articleId
     */
    private void sendGaEvent(String gaEventName, int articleId) {
        Map<String, Object> data = new HashMap<>();
        // action 2 marks a click; both click events share this fixed info_type.
        data.put("action", 2);
        data.put("info_type", 12);
        data.put("event", gaEventName);
        data.put("info_id", articleId);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", data);
    }

    private void registerEventBus() {
        // Checked first because EventBus rejects a second registration of the same subscriber, and
        // attach can happen more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void bindCount(int position, int size) {
        // With one image or none the counter is hidden.
        if(size <= 1) {
            countView.setVisibility(GONE);
        } else {
            // position+1 is added as numbers before joining the string, so position 0 of 3 shows
            // "1/3", not "01/3".
            countView.setText(position+1+"/"+size);
            countView.setVisibility(VISIBLE);
        }
    }

    public void bindData(CommunityConfig config, int size, int position) {
        this.config = config;
        // A null config, an id of zero or less, or a hidden flag hides the whole bar.
        if (null == config || config.id <= 0 || !config.isShowCommentAndPraise) {
            setVisibility(GONE);
        } else {
            bindCount(position,size);
            setPraiseState(config.hasPraise, config.praiseNum);
            setCommentCount(config.commentNum);
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_praise) {
            ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).praiseTopic(context, config, new CommomCallBack() {
                @Override
                public void onResult(Object o) {
                    // The event is sent only when the callback returns Boolean true.
                    if (o instanceof Boolean && (Boolean) o) {
                        sendGaEvent("ttq_syl_dtdz", config.id);
                    }
                }
            });
        } else if (v.getId() == R.id.tv_comment) {
            openCommentPage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding this view after it leaves the window.
        unregisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseTopicEvent(PraiseTopicEvent event) {
        int hasPraise = event.isPraise() ? 1 : 0;
        // The event applies only if it succeeded, is for the bound topic and changes the state. A
        // repeated event with the same state is ignored, so the count moves at most once per
        // change.
        if (event.isSuccess() && config!=null && config.id>0 && event.topicId == config.id && hasPraise != config.hasPraise) {
            config.hasPraise = hasPraise;
            if(event.isPraise()) {
                // For example, hasPraise 0 with praiseNum 5 becomes 1 and 6 after a praise event,
                // and 0 and 5 again after an unpraise.
                config.praiseNum++;
            } else {
                config.praiseNum--;
            }
            setPraiseState(config.hasPraise, config.praiseNum);
        }
    }
}
