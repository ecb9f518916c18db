/*
 * Shows a full-screen, transparent guide overlay for the community tab, positioned from a tab x
 * coordinate that the caller passes in. The constructor does all the setup in a fixed order.
 * initWindow configures the window, then bindViews looks up the views and wires a tap-anywhere
 * dismiss, then updateLayout moves the label to the tab. The label's position is therefore fixed
 * when the dialog is built.
 */
package com.velmefen.seeyou.ui.activity.community.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 社区tab 引导蒙层
 *
 */
public class CommunityGuideTabDialog extends Dialog {
    private Activity activity;
    private TextView tvMyBlock;
    private TextView tvTips;
    /**
     * Tab x coordinate in pixels; it places tvMyBlock horizontally.
     */
    private int tabX;

    public CommunityGuideTabDialog(Activity context, int tabX) {
        super(context);
        activity = context;
        this.tabX = tabX;
        initWindow();
    }

    private void initWindow() {
        // Must run before setContentView, because Android rejects window features requested after
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_community_tab_guide);
        Window window = this.getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                // On API 19 and above the overlay extends under the status bar, which is why
                // updateLayout adds the status bar height to the top margin.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialog_null_WindowAnim);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // With no dim and a transparent background, only the layout's own drawing covers the
            // screen.
            window.setDimAmount(0);
        }
        // Must follow setContentView, since both of these methods look up views in the content
        // layout.
        bindViews();
        updateLayout();
    }

    private void bindViews() {
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AnnaReceiver.onMethodEnter returns true, the click goes to onIntercept
                // instead and the dialog stays open.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.ui.dialog.CommunityGuideTabDialog$1",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.ui.dialog.CommunityGuideTabDialog$1",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                dismiss();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.ui.dialog.CommunityGuideTabDialog$1",
                        this, "onClick", null, "V");
            }
        });
        tvMyBlock = (TextView) findViewById(R.id.tv_my_block);
        tvTips = (TextView) findViewById(R.id.tv_tips);
    }

    private void updateLayout() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvMyBlock.getLayoutParams();
        // Puts the label's left edge 37.5dp to the left of tabX. A tabX smaller than that gives a
        // negative margin.
        layoutParams.leftMargin = tabX - DeviceUtils.dp2px(activity, 37.5f);
        layoutParams.topMargin = DeviceUtils.getStatusBarHeight(activity) + DeviceUtils.dp2px(activity, 2);
        tvMyBlock.requestLayout();
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) tvTips.getLayoutParams();
        layoutParams1.leftMargin = DeviceUtils.dp2px(activity, 47);
        tvTips.requestLayout();
    }
}
