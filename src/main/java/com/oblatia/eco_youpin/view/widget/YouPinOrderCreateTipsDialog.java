/*
 * Shows tips from an OrderCreateTipsModel in a dialog, listing them through
 * OrderCreateTipsAdapter. The model's code picks both the title and a fixed content height from
 * pixel values computed in the constructor. initLogic needs the views found by initView, and runs
 * again on setTipsModel, which reuses the adapter. Closing through either button dismisses the
 * dialog and reports the model's code to an OnClosedListener.
 */
package com.oblatia.eco_youpin.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.OrderCreateTipsModel;
import com.oblatia.eco_youpin.ui.order.confirm.adapter.OrderCreateTipsAdapter;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.sdk.core.DeviceUtils;

public class YouPinOrderCreateTipsDialog extends EcoBaseDialog implements View.OnClickListener {

    private RecyclerView tipsList;
    private TextView tipsTitle;
    private LinearLayout contentLayout;
    private OrderCreateTipsModel tipsModel;
    private OrderCreateTipsAdapter tipsAdapter;
    private OnClosedListener closedListener;
    /**
     * Heights in pixels, converted once from dp so initLogic can assign them directly;
     * couponHeight, for example, is 238dp converted for this device.
     */
    private int activityHeight;
    private int couponHeight;
    private int stockHeight;
    private int limitTimeHeight;

    public interface OnClosedListener{
        void onClosed(int code);
    }

    public YouPinOrderCreateTipsDialog(Context context, OrderCreateTipsModel tipsModel) {
        super(context);
        stockHeight = DeviceUtils.dpToPx(context,402);
        activityHeight = DeviceUtils.dpToPx(context,336);
        couponHeight = DeviceUtils.dpToPx(context,238);
        limitTimeHeight=DeviceUtils.dpToPx(context,456);
        // The heights must be set before initLogic reads them, and the model stored before
        // initLogic builds the adapter from it.
        initWindow();
        this.tipsModel = tipsModel;
        initLogic();
    }

    private void initWindow() {
        Window dialogWindow  = getWindow();
        if(dialogWindow != null){
            // A fresh LayoutParams replaces the window's attributes, so apart from the animation
            // style every attribute takes that object's defaults.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.windowAnimations = R.style.DialogBottomAnimation;
            dialogWindow.setAttributes(lp);
        }
    }

    /**
     * 更新model
     */
    public void setTipsModel(OrderCreateTipsModel model){
        // The adapter already exists here, so initLogic takes the update branch and redraws the
        // list.
        tipsModel = model;
        initLogic();
    }

    /**
     * dia关闭的时候调用
     */
    public void setOnClosedListener(OnClosedListener listener){
        this.closedListener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_youpin_order_create_tips;
    }

    @Override
    protected void initLogic() {
        // tipsList and contentLayout must already be set by initView, since both are dereferenced
        // here.
        if(tipsAdapter == null){
            tipsAdapter = new OrderCreateTipsAdapter(mContext,tipsModel);
            tipsList.setAdapter(tipsAdapter);
        }else {
            tipsAdapter.updateModel(tipsModel);
            tipsAdapter.notifyDataSetChanged();
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        if(tipsModel != null){
            // For code 125201 this picks the coupon title and couponHeight; a code outside the
            // listed cases leaves titleId at 0 and keeps whatever height the params already had.
            int titleId = 0;
            switch (tipsModel.code){
                case 125000:
                case 125001:
                    titleId = R.string.string_order_create_tips_stock;
                    layoutParams.height = stockHeight;
                    break;
                case 125002:
                    titleId = R.string.string_order_create_tips_activity;
                    layoutParams.height = activityHeight;
                    break;
                case 125003:
                case 125201:
                    titleId = R.string.string_order_create_tips_coupon;
                    layoutParams.height = couponHeight;
                    break;
                case 125005:
                    titleId = R.string.string_order_create_tips_limit_time_activity;
                    layoutParams.height = limitTimeHeight;
                    break;
            }
            tipsTitle.setText(EcoStringUtils.getStringFromContext(titleId));
        }else {
            // Without a model the stock height is used and the title text is left as it was.
            layoutParams.height = stockHeight;
        }
        // Setting the params again is what makes the changed height take effect in layout.
        contentLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void initView() {
        tipsList = (RecyclerView) findViewById(R.id.rcy_order_create_tips);
        tipsTitle = (TextView) findViewById(R.id.tv_order_create_tips);
        contentLayout = (LinearLayout) findViewById(R.id.ll_tips_content);
        findViewById(R.id.iv_order_create_close).setOnClickListener(this);
        findViewById(R.id.tv_order_create_confirm).setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tipsList.setLayoutManager(layoutManager);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The listener is skipped when no model is set, since the reported code comes from it.
        if(viewId == R.id.iv_order_create_close || viewId == R.id.tv_order_create_confirm){
            dismiss();
            if(closedListener != null && tipsModel != null){
                closedListener.onClosed(tipsModel.code);
            }
        }
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing Activity can fail on its window token, so the call is
        // skipped then; other contexts call show directly.
        if(mContext instanceof Activity){
            Activity act = (Activity) mContext;
            if(!act.isFinishing()){
                super.show();
            }
        }else{
            super.show();
        }
    }

    @Override
    protected float bgAlpha() {
        return 0.4f;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
