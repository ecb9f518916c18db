/*
 * Header view for the sign-in centre. It inflates its layout once, then callers push data in
 * through the bind methods: gold-bean amount, pending-bean badge, task countdown hint and channel
 * tabs. Taps on the bubble go to a listener, and taps on search or the gold-bean area open
 * redirect URLs taken from the last bound head data. That data is shared between bindData and
 * onClick, so those two taps do nothing until non-null data with a URL has been bound. The
 * countdown hint and its PAG arrow follow the warnHidden latch, and callers should call onDestroy
 * to stop playback.
 */
package com.oblatia.ecomain.ui.sign.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.statistics.ga.EcoGaSearchManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sign.model.SignCenterHeadData;
import com.oblatia.ecomain.ui.sign.model.TaskInfo;
import com.oblatia.ecomain.ui.sign.model.TaskListContainModel;
import com.oblatia.ecomain.ui.sign.model.TitleModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.pagview.QuavolixPagView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 签到中心
 */
public class SignCenterHeadView extends LinearLayout implements View.OnClickListener {
    private TextView priceView;                               //点击领金豆数量
    private LinearLayout goldenBeanCostLayout;                //领金豆包裹
    private TextView goldenBeanCountView;                     //待领取金豆
    private ImageView goldenBeanBubbleView;                   //金豆气泡
    private LinearLayout warnScrollLayout;
    private TextView timeView;                                //点击领金豆时间
    private TextView countView;                               //点击领金豆赚取金豆
    private View spaceView;
    private LinearLayout searchLayout;                        //搜索框
    private QuavolixPagView signUpPagView;                     //签到箭头
    private OnSignCenterHeadClickListener onSignCenterHeadClickListener;
    private EcoDefaultIndicatorTabLayout tabIndicatorLayout;  //tab
    private SignCenterHeadData headData;
    /**
     * Lets bindChannelList add the right-hand spacer only on its first call, so rebinding tabs
     * never stacks extra spacers.
     */
    private boolean rightSpaceAdded;
    private LinearLayout tabContainerLayout;                  //tab内容容器
    /**
     * One-way latch: it is set only by hideScrollMakeGoldenBeanWarnLayout and never cleared here,
     * so a hidden hint stays hidden across later bindData calls.
     */
    private boolean warnHidden=false;
    public SignCenterHeadView(Context context) {
        super(context);
        initView(context);
    }

    public SignCenterHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public SignCenterHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SignCenterHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Runs once from initView, so each constructed instance reports one home exposure event.
     */
    private void reportGaEvent() {
        HomeGaUtils.trackHomeExposure(null, 12, 1);
    }

    private void initView(Context context) {
        LayoutInflater inflater = ViewFactory.from(context).getLayoutInflater();
        View root = inflater.inflate(R.layout.layout_eco_sign_center_head_view, this);
        priceView = (TextView) root.findViewById(R.id.tv_price);
        goldenBeanCostLayout=(LinearLayout)root.findViewById(R.id.layout_cost_goldenbean);
        goldenBeanBubbleView = (ImageView) root.findViewById(R.id.iv_goldenbean_bubble);
        goldenBeanCountView = (TextView) root.findViewById(R.id.tv_goldenbean_count);
        warnScrollLayout = (LinearLayout) root.findViewById(R.id.layout_warn_scroll_make_goldenbean);
        timeView = (TextView) root.findViewById(R.id.tv_time);
        countView = (TextView) root.findViewById(R.id.tv_count);
        spaceView = root.findViewById(R.id.view_space);
        searchLayout = root.findViewById(R.id.layout_search);
        signUpPagView = root.findViewById(R.id.sign_up_lottie_v);
        signUpPagView.setRepeatCount(10000);
        tabIndicatorLayout = root.findViewById(R.id.ecoMagicIndicator);
        tabContainerLayout = (LinearLayout)root.findViewById(R.id.layout_container_tab);
        reportGaEvent();
        // The default arrow asset is applied only when the view has no path yet, so an existing
        // path is kept.
        setDefaultPagPath();
        setListeners();
    }

    private void setListeners() {
        goldenBeanBubbleView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        tabIndicatorLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position, TitleModel tabName) {
            }
        });
        goldenBeanCostLayout.setOnClickListener(this);
    }

    /**
     * 给pag设置默认路径
     */
    private void setDefaultPagPath(){
        if(StringUtils.isEmpty(signUpPagView.getPath())){
            signUpPagView.setPath("assets://pag/signarrowup.pag");
        }
    }

    private void playPag(){
        signUpPagView.play();
    }

    private void stopPag(){
        if(signUpPagView.isPlaying()){
            signUpPagView.stop();
        }
    }

    /**
     * 绑定渠道列表
     */
    public void bindChannelList(List<SaleChannelTypeDo> channels) {
        // A null or empty channel list still binds an empty model list to the indicator.
        ArrayList<TitleModel> models = new ArrayList<>();

        if (channels != null && channels.size() > 0) {
            for (SaleChannelTypeDo channel : channels) {
                TitleModel model = new TitleModel();
                model.id = channel.id;
                model.imageUrl = channel.pict_url;
                model.name = channel.name;
                model.redirectUrl = channel.redirect_url;
                // A channel with a non-empty picture URL becomes an image tab, and any other
                // channel becomes a plain text tab.
                model.type = StringUtils.isNotEmpty(model.imageUrl) ? TitleModel.TYPE_IMAGE : TitleModel.TYPE_NORMAL;
                models.add(model);
            }
        }

        tabIndicatorLayout.bindData(models);
        // The 48dp spacer is added on the first bind only, and the flag keeps later binds from
        // adding it again.
        if (!rightSpaceAdded) {
            int space = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 48.0F);
            tabIndicatorLayout.addRightSpaceView(space, getContext());
            rightSpaceAdded = true;
        }
    }


    /**
     * The data is stored before the null check, so binding null clears the stored data and
     * disables the search and gold-bean taps, while the texts already shown stay as they are.
     */
    public void bindData(SignCenterHeadData headData) {
        this.headData = headData;
        if (null == headData) return;
        priceView.setText(headData.gold_bean_amount);
        TaskInfo taskInfo=headData.task_info;
        if(taskInfo!=null){
            // The hint and its spacer appear only when task info exists and the hint has not been
            // closed.
            warnScrollLayout.setVisibility(warnHidden?View.GONE:View.VISIBLE);
            timeView.setText("上滑逛柚子街"+headData.task_info.getCount_down()+"秒赚");
            countView.setText(headData.task_info.award_str);
            spaceView.setVisibility(warnHidden?View.GONE:View.VISIBLE);
            //开始播放 pag
            if(!warnHidden){
                // Each bind with task info asks the arrow to play again unless the hint was
                // closed.
                playPag();
            }
        }else{
            // Without task info, the hint and spacer are hidden whatever warnHidden holds.
            warnScrollLayout.setVisibility(View.GONE);
            spaceView.setVisibility(View.GONE);
        }
    }
    /**
     * Updates only the stored data and the amount text, and leaves the countdown hint, spacer and
     * arrow untouched.
     */
    public void bindDataOnlyJindou(SignCenterHeadData headData) {
        this.headData = headData;
        if (null == headData) return;

        priceView.setText(headData.gold_bean_amount);

    }

    public void bindGoldenBeanCount(String count){
        priceView.setText(count);
    }

    /**
     * A null model or a non-positive wait_receive_coin_num hides the badge; a positive count goes
     * to the int overload.
     */
    public void bindTaskCount(TaskListContainModel taskListContainModel) {
        if (null != taskListContainModel) {
            int count = taskListContainModel.wait_receive_coin_num;
            if (count > 0) {
                bindTaskCount(count);
                return;
            }
        }
        goldenBeanCountView.setVisibility(View.GONE);
    }

    /**
     * For example, 5 shows "+5", while 0 or a negative count hides the badge.
     */
    public void bindTaskCount(int count){
        if (count > 0) {
            goldenBeanCountView.setText("+" + count);
            goldenBeanCountView.setVisibility(View.VISIBLE);
        } else {
            goldenBeanCountView.setVisibility(View.GONE);
        }
    }


    public void bindViewPager(ViewPager viewPager) {
        tabIndicatorLayout.bindViewPager(viewPager);
    }

    /**
     * Returns the bubble's centre in screen coordinates. The width is used for both offsets, so
     * the y value is the centre only when the bubble is as tall as it is wide. Before layout the
     * width is 0, so 72dp is used instead. Example: top-left (100, 400) and width 72 give (136,
     * 436).
     */
    public int[] getMakeGoldenBeanViewCenterXY(){
        int[] locationXY=new int[2];
        goldenBeanBubbleView.getLocationOnScreen(locationXY);
        int viewWidth=goldenBeanBubbleView.getWidth();
        if(viewWidth<=0){
            viewWidth= DeviceUtils.dpToPx(QuavolixFramework.getContext(),72.0F);
        }
        locationXY[0]+=viewWidth/2;
        locationXY[1]+=viewWidth/2;
        return locationXY;
    }

    /**
     * 关闭领金豆 提示
     */
    public void hideScrollMakeGoldenBeanWarnLayout(){
        warnHidden=true;
        warnScrollLayout.setVisibility(View.GONE);
        spaceView.setVisibility(View.GONE);
        stopPag();
    }

    /**
     * Dispatches on the clicked view's id across the three views registered in setListeners.
     */
    @Override
    public void onClick(View v) {
       if(v.getId()==R.id.iv_goldenbean_bubble){
            if (this.onSignCenterHeadClickListener != null) {
                this.onSignCenterHeadClickListener.onHeadClick();
            }
        } else if(v.getId()==R.id.layout_search){
            // A search tap needs bound data with a non-empty search URL; the search statistic is
            // reported before the URL is opened.
            if (headData != null && StringUtils.isNotEmpty(headData.search_redirect_url)) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("func", 1);
                map.put("pos_id", EcoGaSearchManager.getInstance().mapPosId(90));
                EcoGaSearchManager.getInstance().reportSearchStatic(map);
                EcoUriHelper.openUri(getContext(), headData.search_redirect_url);
            }
        }else if(v.getId()==R.id.layout_cost_goldenbean){
            // Opens the gold-bean URL only when bound data carries a non-empty one.
            if(headData!=null&&StringUtils.isNotEmpty(headData.gold_bean_redirect_url)){
                EcoUriHelper.openUri(getContext(),headData.gold_bean_redirect_url);
            }
        }
    }

    /**
     * Stops the arrow only if it is playing; the host should call this when the screen is
     * destroyed.
     */
    public void onDestroy() {
       stopPag();
    }

    public void setOnSignCenterHeadClickListener(OnSignCenterHeadClickListener onSignCenterHeadClickListener) {
        this.onSignCenterHeadClickListener = onSignCenterHeadClickListener;
    }

    /**
     * Switches the tab container's white background between the variant with top corners and the
     * variant without.
     */
    public void setTabLayoutBg(boolean hasTopCorner){
        if(hasTopCorner){
            tabContainerLayout.setBackgroundResource(R.drawable.eco_bg_white_top_corner);
        }else{
            tabContainerLayout.setBackgroundResource(R.drawable.eco_bg_white_no_corner);
        }
    }

    /**
     * Pulses the bubble. X and Y scale to 1.08 together over 200ms, then back to 1 over another
     * 200ms once the first pair ends, for 400ms in total. The badge view is only checked for null
     * and is not animated.
     */
    public void startGoldBeanAnimation(){
        if(goldenBeanBubbleView!=null&&goldenBeanCountView!=null){
           AnimatorSet animatorSet=new AnimatorSet();
           ObjectAnimator goldbeanAnimatorX0=ObjectAnimator.ofFloat(goldenBeanBubbleView,"scaleX",1f,1.08f);
            goldbeanAnimatorX0.setDuration(200);
            ObjectAnimator goldbeanAnimatorY0=ObjectAnimator.ofFloat(goldenBeanBubbleView,"scaleY",1f,1.08f);
            goldbeanAnimatorY0.setDuration(200);
            ObjectAnimator goldbeanAnimatorX1=ObjectAnimator.ofFloat(goldenBeanBubbleView,"scaleX",1.08f,1f);
            goldbeanAnimatorX1.setDuration(200);
            ObjectAnimator goldbeanAnimatorY1=ObjectAnimator.ofFloat(goldenBeanBubbleView,"scaleY",1.08f,1f);
            goldbeanAnimatorY1.setDuration(200);
            animatorSet.play(goldbeanAnimatorX0).with(goldbeanAnimatorY0);
            animatorSet.play(goldbeanAnimatorX1).with(goldbeanAnimatorY1).after(goldbeanAnimatorY0);
            animatorSet.start();
        }
    }

}
