package com.oblatia.youzijie.ui.webview;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.ui.EcoWebViewFragment;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.controller.my.FeedBackControllerNew;
import com.oblatia.youzijie.event.FeedBackPromotionEvent;
import com.oblatia.youzijie.event.MsgCountEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专门用户意见反馈的webview
 *
 */
public class FeedBackWebViewFragment extends EcoWebViewFragment {

    public static final String IS_FEEDBACK = "is_feedback";
    public static final String IS_NEW_MSG = "is_new_msg";
    /**
     * 点击页面跳转我的意见反馈
     */
    private RelativeLayout rlFeedBack;
    private TextView btnFeedBack;
    /**
     * 我的意见反馈的TextView
     */
    private TextView tvFeedback;


    private boolean isFeedBack,isNewMsg;
    private TextView tvDot;


    @Override
    protected void getIntentData() {
        super.getIntentData();

        /**
         * 从Intent中读取是否为意见反馈及是否有新消息
         **/
        isFeedBack = this.getActivity().getIntent().getExtras().getBoolean(IS_FEEDBACK, false);
        isNewMsg= this.getActivity().getIntent().getExtras().getBoolean(IS_NEW_MSG,false);
    }

    /**
     * 初始化页面UI
     *
     * @param rootView H5的页面根布局,从中查找意见反馈的view
     */
    @Override
    protected void initUI(View rootView) {
        super.initUI(rootView);
        rlFeedBack = (RelativeLayout) rootView.findViewById(R.id.rl_feedback);
        btnFeedBack = (TextView) rootView.findViewById(R.id.btn_feedback);
        tvFeedback = (TextView) rootView.findViewById(R.id.tv_feedback);
        tvDot=(TextView)rootView.findViewById(R.id.dot);
        btnFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "bzyfk-wdyjfk");
                tvDot.setVisibility(View.GONE);
                EcoActivityCtrl.getInstance().openProxy(getActivity(), "/feedback", null);
            }
        });
        tvFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "bzyfk-wdyjfk");
                tvDot.setVisibility(View.GONE);
                EcoActivityCtrl.getInstance().openProxy(getActivity(), "/feedback", null);
            }
        });

        rlFeedBack.setVisibility(View.VISIBLE);
        tvDot.setVisibility(isNewMsg?View.VISIBLE:View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedBackPromotionEvent event) {
        EventBus.getDefault().post(new MsgCountEvent("/mine",1L));
        tvDot.setVisibility(View.VISIBLE);
        FileStoreProxy.setBooleanInDefaultGroup("isNewReplay",true);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedBackControllerNew.EnterFeedBackActivityEvent event) {
        tvDot.setVisibility(View.GONE);
    }



    /**
     * 意见反馈的布局
     */
    @Override
    protected int getLayout() {
        return R.layout.layout_feedback_webview_fragment;
    }


}
