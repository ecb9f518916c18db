/*
 * Shows a dimmed, full-screen guide dialog that draws a copy of the search bar and a bubble image
 * near the top of the screen. The constructor lets the window draw behind the status bar and into
 * the cutout, then bindViews lays out the views according to the app variant and bubbleType.
 * setBubbleType re-runs bindViews only when the type changes. Alignment to the real search bar is
 * posted to that view, and the posted offset is dropped if the type changed in the meantime.
 * Showing the dialog clears a first-show preference, and a tap anywhere on the root dismisses it.
 */
package com.oblatia.ecomain.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sale.SaleHomeFragmentContext;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * 气泡
 */
public class NoviceBubbleDialog extends EcoBaseDialog {
    private static final String TAG = "NoviceBubbleDialog";

    private TextView inputContent;
    private TextView searchButton;
    private RelativeLayout searchTitle;
    private SaleHomeFragmentContext saleContext;
    /**
     * Starts at 0. Types 3 and 4 get a shorter fallback bar height; in the host app, type 0 aligns
     * to the real search bar while other types use fixed left margins.
     */
    private int bubbleType;
    private boolean barSearchEnabled;
    private boolean firstShow;


    /**
     * bindViews runs here with bubbleType 0; setBubbleType binds the views again for another type.
     */
    public NoviceBubbleDialog(Context context, boolean firstShow, boolean barSearchEnabled, SaleHomeFragmentContext saleContext) {
        super(context);
        this.firstShow = firstShow;
        this.barSearchEnabled = barSearchEnabled;
        this.saleContext = saleContext;
        setUpWindow();
        bindViews();
    }

    /**
     * Does nothing when the anchor is missing or not visible. post defers the offset until the
     * anchor has been laid out, so its screen position and measured width are valid. postedType
     * lets a later setBubbleType cancel a stale offset.
     */
    private void alignToSearchBar(RelativeLayout.LayoutParams parentLp, RelativeLayout.LayoutParams title) {
        // saleContext must be non-null here, or this call throws.
        View anchor = saleContext.getBarSearchView();
        if (anchor == null || anchor.getVisibility() != View.VISIBLE) {
            return;
        }
        int postedType = bubbleType;
        anchor.post(() -> {
            if (postedType == bubbleType) {
                applyOffset(anchor, parentLp, title);
            }
        });
    }

    /**
     * 设置弹窗窗口参数
     */
    private void setUpWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // LAYOUT_FULLSCREEN lets the content go under the status bar, which is why bindViews adds
        // the status bar height to the top margin. On M and later, the light-status-bar flag also
        // requests dark icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // 内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(params);
    }

    /**
     * Copies the anchor's screen x into both left margins and its measured width into the bar,
     * with a zero right margin. For example, an anchor at x = 48 gives both views a 48 px left
     * margin.
     */
    private void applyOffset(
            View anchor,
            RelativeLayout.LayoutParams parentLp,
            RelativeLayout.LayoutParams title
    ) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0];
        title.width = anchor.getMeasuredWidth();
        title.rightMargin = 0;

        title.leftMargin = x;
        parentLp.leftMargin = x;
        LogUtils.i(TAG, "offsetX=" + x);
    }

    public int getBubbleType() {
        return bubbleType;
    }

    protected void bindViews() {
        searchTitle = findViewById(R.id.dialog_search_title);
        inputContent = findViewById(R.id.tv_input_content);
        searchButton = findViewById(R.id.dialog_tv_search_btn);
        ImageView ivBubble = findViewById(R.id.iv_bubble);
        // When the views have no params yet, new ones are built: a wrap-content bubble and a
        // full-width bar that is 40dp high, or 34dp for types 3 and 4.
        RelativeLayout.LayoutParams bubbleLayoutParams = (RelativeLayout.LayoutParams) ivBubble.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchTitle.getLayoutParams();
        if (bubbleLayoutParams == null || params == null) {
            bubbleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_40);
            if (bubbleType == 4 || bubbleType == 3) {
                height = (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_34);
            }
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }

        // The search icon depends on the app variant, checked in this order.
        if (App.isYqApp() || App.isYqVariantApp()) {
            inputContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_edit_left_yq_icon, 0, 0, 0);
        } else if (App.isHomeSearchIconApp()) {
            inputContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_search, 0, 0, 0);
        } else {
            inputContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_edit_left_input_icon, 0, 0, 0);
        }
        if (App.isHostApp()) {
            if (App.isYqApp()) {
                ViewUtil.setSkinBackground(searchTitle, R.drawable.home_search_red_round);
            }
            ivBubble.setImageResource(R.drawable.novice_tab_jinqi_bubble);
            // The right margin is 84dp when the tab sign entry preference is set and 15dp
            // otherwise.
            if (EcoSPHepler.getInstance().getBoolean("is_show_tab_sign_entry", false)) {
                params.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_value_84);
            } else {
                params.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_value_15);
            }
            ViewUtil.setVisible(searchButton, false);
            // Type 0 sets a 36dp bar height and aligns to the real search bar; other types use
            // fixed left margins of 35dp or 40dp.
            if (this.bubbleType == 0) {
                params.height = DeviceUtils.dp2px(QuavolixFramework.getContext(), 36f);
                alignToSearchBar(bubbleLayoutParams, params);
            } else {
                if (App.isYqApp()) {
                    ivBubble.setImageResource(R.drawable.novice_tab_jinqi_bubble);
                    params.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_value_35);
                    bubbleLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_value_35);
                } else {
                    ivBubble.setImageResource(R.drawable.novice_tab_jinqi_bubble);
                    params.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_value_40);
                    bubbleLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_value_40);
                }
            }
            // Writes the height into the view's current params; when params came from the view,
            // this is the same object, so it replaces the height set above.
            searchTitle.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_38);
            searchTitle.requestLayout();
        } else {
            // Outside the host app the search button stays visible, gets padding and a yellow
            // background, and alignment is always attempted.
            int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_value_20);
            searchButton.setPadding(padding, 0, padding, 0);
            ivBubble.setImageResource(R.drawable.novice_tab_jinqi_bubble);
            ViewUtil.setSkinBackground(searchTitle, R.drawable.search_title_white_round_17);
            ViewUtil.setSkinBackground(searchButton, R.drawable.search_yellow_right_round_17);
            ViewUtil.setSkinTextColor(mContext, searchButton, R.color.black_a);
            alignToSearchBar(bubbleLayoutParams, params);
            searchTitle.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_40);
            searchTitle.requestLayout();
        }

        int yCoordinate = DeviceUtils.dp2px(QuavolixFramework.getContext(), 4f);
        // Puts the bar 4dp below the status bar, because the window draws under it.
        params.topMargin = StatusBarUtil.getStatusBarHeight(QuavolixFramework.getContext()) + yCoordinate;
        // Applied after every margin change; a posted applyOffset later edits these same params
        // objects.
        ivBubble.setLayoutParams(bubbleLayoutParams);
        this.searchTitle.setLayoutParams(params);

        findViewById(R.id.root_bubble_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * Re-binding finds the views again and rebuilds every margin and height for the new type.
     */
    public void setBubbleType(int bubbleType) {
        if (this.bubbleType != bubbleType) {
            this.bubbleType = bubbleType;
            bindViews();
        }
    }

    @Override
    protected void initView() {}

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected void initLogic() {}

    @Override
    protected int getLayout() {
        return R.layout.dialog_novice_bubble;
    }

    @Override
    public void show() {
        // mContext must be an Activity for this cast. The preference is cleared only when the
        // dialog is actually shown, not when the activity is finishing.
        if (mContext != null && !((Activity)mContext).isFinishing()) {
            super.show();
            EcoSPHepler.getInstance().putBoolean("isFirstShowBubble_854", false);
        }
    }

    @Override
    protected float bgAlpha() {
        return 0.4f;
    }
}
