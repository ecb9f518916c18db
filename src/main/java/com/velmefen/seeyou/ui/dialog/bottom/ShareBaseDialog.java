/*
 * A bottom dialog that lays out share targets in two horizontally scrolling rows, each built from
 * a list of ShareModel entries. initViews reads the two lists from args[0] and args[1], and
 * initData calls populateShareViews, which needs both lists set. That method inflates one
 * icon-and-label cell per entry, hides empty rows, picks the title and applies skin styling.
 * Tapping a cell or the cancel button dismisses the dialog first, then calls the matching
 * DialogInterface.OnClickListener. Subclasses can override the protected click hooks or
 * populateShareViews.
 */
package com.velmefen.seeyou.ui.dialog.bottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.share.ShareModel;
import com.oblatia.app.common.R;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BaseBottomDialog;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

/**
 * 功能：弹出分享对话框，分两行展示分享来源,
 * 可以根据此类拓展各种分享源
 */
public class ShareBaseDialog extends BaseBottomDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected List<ShareModel> topShares; //第一行的分享
    protected List<ShareModel> bottomShares; //第二行的分享

    /**
     * All three listeners are optional; when one is null, its click only dismisses the dialog.
     */
    protected DialogInterface.OnClickListener cancelListener; //取消的监听
    protected DialogInterface.OnClickListener topClickListener; //分享第一行item的监听
    protected DialogInterface.OnClickListener bottomClickListener; //分享第二行item的监听
    protected TextView titleView;
    private LinearLayout topContainer;
    private LinearLayout bottomContainer;
    private View divider;
    private HorizontalScrollView topScroll;
    private HorizontalScrollView bottomScroll;

    /**
     * The lists are also read back by initViews(Object...), which takes args[0] as the top row and args[1]
     * as the bottom row. Neither list may be null when the views are built.
     */
    public ShareBaseDialog(Activity aty, List<ShareModel> topShares, List<ShareModel> bottomShares) {
        super(aty, topShares, bottomShares);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_base_share;
    }

    @Override
    public View createContentView() {
        return this.findViewById(R.id.rootView);
    }

    @Override
    public void initViews(Object... args) {
        try {
            // The casts are unchecked, and an empty args array leaves both fields as they were.
            if (args.length > 0) {
                topShares = (List<ShareModel>) args[0];
                bottomShares = (List<ShareModel>) args[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData(Object... args) {
        // The args are ignored; the rows are built from the fields that initViews filled.
        populateShareViews();
    }

    @SuppressLint("ResourceAsColor")
    protected void populateShareViews() {

        divider = findViewById(R.id.view);

        topScroll = (HorizontalScrollView) findViewById(R.id.hsViewTop);
        bottomScroll = (HorizontalScrollView) findViewById(R.id.hsViewBottom);

        titleView = (TextView) findViewById(R.id.tvTitle);

        topContainer = (LinearLayout) findViewById(R.id.ll_top_share);
        bottomContainer = (LinearLayout) findViewById(R.id.ll_bottom_share);

        findViewById(R.id.dialog_share_cancel).setOnClickListener(this);

        //from_share_type为-1000时使用dialog_title作为标题，否则用默认标题
        if (!topShares.isEmpty() && topShares.get(0).from_share_type == -1000) {
            titleView.setText(topShares.get(0).dialog_title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText("分享到");
        }

        // An empty top list hides the whole top scroll row.
        if (topShares.size() > 0) {
            topScroll.setVisibility(View.VISIBLE);
            View childView;
            ImageView iv;
            TextView altTv;
            int index = 0;

            for (final ShareModel model : topShares) {

                // Inflated without a parent, so the root layout params from the XML are dropped
                // and the wrap_content params built below set the cell size.
                childView = LayoutInflater.from(activity).inflate(R.layout.layout_share_text_view, null);
                iv = (ImageView) childView.findViewById(R.id.ivShare);
                // pic_position is passed as a drawable resource id for the icon background.
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) iv, model.pic_position);

                altTv = (TextView) childView.findViewById(R.id.tvShare);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), altTv, R.color.black_b);
                altTv.setText(model.title);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The first cell gets a 10dp left margin and the others 2dp, and each cell has a
                // 10dp right margin. Neighbouring cells are therefore 12dp apart, with 10dp at
                // each end of the row.
                if (index == 0) {
                    params.leftMargin = DeviceUtils.dpToPx(activity, 10.0F);
                } else {
                    params.leftMargin = DeviceUtils.dpToPx(activity, 2.0F);
                }
                params.rightMargin = DeviceUtils.dpToPx(activity, 10.0F);
                topContainer.addView(childView, params);
                childView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //处理分享源的回调
                        onTopItemClicked(model.from_share_type);
                    }
                });
                index++;
            }
        } else {
            topScroll.setVisibility(View.GONE);
        }

        // The divider is shown only when a bottom row exists, and hidden with it otherwise.
        if (bottomShares.size() > 0) {
            bottomScroll.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            View childView;
            ImageView iv;
            TextView altTv;
            int index = 0;

            for (final ShareModel model : bottomShares) {

                childView = LayoutInflater.from(activity).inflate(R.layout.layout_share_text_view, null);
                iv = (ImageView) childView.findViewById(R.id.ivShare);
                SkinEngine.getInstance().setViewBackground((Context) activity, (View) iv, model.pic_position);

                altTv = (TextView) childView.findViewById(R.id.tvShare);
                altTv.setText(model.title);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (index == 0) {
                    params.leftMargin = DeviceUtils.dpToPx(activity, 10.0F);
                } else {
                    params.leftMargin = DeviceUtils.dpToPx(activity, 2.0F);
                }
                params.rightMargin = DeviceUtils.dpToPx(activity, 10.0F);
                bottomContainer.addView(childView, params);
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBottomItemClicked(model.from_share_type);
                    }
                });
                index++;
            }
        } else {
            bottomScroll.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // Runs after both rows are built and styles the container, cancel button, divider and
        // title.
        applySkin();
    }

    @SuppressLint("ResourceAsColor")
    private void applySkin() {
        try {
            // A failure here is printed and caught, so the dialog still shows unstyled.
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), findViewById(R.id.rl_base_layout), R.drawable.apk_all_bottom_bg);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), findViewById(R.id.dialog_share_cancel), R.drawable.btn_transparent_reb_selector);
            SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), findViewById(R.id.view), R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), (TextView) findViewById(R.id.tvTitle), R.color.red_a);
            SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), (TextView) findViewById(R.id.dialog_share_cancel), R.color.btn_red_to_white_color_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置取消点击时监听
     */
    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    /**
     * 设置 底部item的监听
     */
    public void setBottomClickListener(DialogInterface.OnClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }

    /**
     * 设置 顶部item的监听
     */
    public void setTopClickListener(DialogInterface.OnClickListener topClickListener) {
        this.topClickListener = topClickListener;
    }

    /**
     * Left empty; no AdapterView in this dialog is given this listener.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    }

    @Override
    public void onClick(View view) {

        // Only the cancel button reaches this handler; each share cell has its own listener.
        if (view.getId() == R.id.dialog_share_cancel) {
            onCancelClicked();
        }
    }

    /**
     * 顶部分享item点击监听
     */
    protected void onTopItemClicked(int position) {
        // The dialog is dismissed before the listener runs, and the dialog itself is passed as the
        // DialogInterface.
        dismissDialog();
        if (topClickListener != null) {
            topClickListener.onClick(this, position);
        }
    }

    /**
     * 底部分享item 的监听
     */
    protected void onBottomItemClicked(int position) {
        dismissDialog();
        if (bottomClickListener != null) {
            bottomClickListener.onClick(this, position);
        }
    }

    /**
     * 取消时点击的监听
     */
    protected void onCancelClicked() {
        dismissDialog();
        if (cancelListener != null) {
            // Cancel always reports 0 as which.
            cancelListener.onClick(this, 0);
        }
    }

    public void dismissDialog() {
        // Exceptions from dismiss are printed and swallowed, so the click hooks still go on to
        // call their listeners.
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
