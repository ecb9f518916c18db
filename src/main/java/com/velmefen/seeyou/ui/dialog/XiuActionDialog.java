/*
 * Small popup menu with delete, copy, collect and report items that opens just above an anchor
 * view and reports the tapped action code to an OnResultListener before dismissing. Each item can
 * be hidden through its constructor flag. The anchor's screen position is captured in onCreate.
 * The window is placed once, on the first pre-draw pass, when the menu's measured width is known,
 * so it can be centred horizontally on the anchor.
 */
package com.velmefen.seeyou.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils;

public class XiuActionDialog extends VelmefenDialog implements View.OnClickListener {
    /**
     * Action codes passed to OnResultListener.onResult.
     */
    public static final int ACTION_DELETE = 0;
    public static final int ACTION_COPY = 1;
    public static final int ACTION_COLLECT = 2;
    public static final int ACTION_REPORT = 3;
    LinearLayout menuLayout;
    View anchorView;
    TextView copyView;
    TextView deleteView;
    TextView collectView;
    TextView reportView;
    /**
     * Each hide flag sets its item to GONE, so the remaining items close up and the measured menu
     * width shrinks.
     */
    boolean hideDelete;
    boolean hideCollect;
    boolean hideReport;
    boolean hideCopy;
    OnResultListener resultListener;
    /**
     * Anchor's screen x and y; stays 0,0 when no anchor is given.
     */
    int[] anchorLocation;
    /**
     * Guards the one-time placement in the pre-draw listener; menuWidth holds 50 until the real
     * width is measured.
     */
    boolean widthMeasured = false;
    int menuWidth = 50;

    public XiuActionDialog(Activity context, View anchorView, boolean hideDelete, boolean hideCollect,
                           boolean hideReport, boolean hideCopy, OnResultListener listener) {
        super(context);
        this.anchorView = anchorView;
        this.resultListener = listener;
        this.hideDelete = hideDelete;
        this.hideCollect = hideCollect;
        this.hideReport = hideReport;
        this.hideCopy = hideCopy;
    }

    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is called before dismissing and is not checked for null, so it must be
     * supplied.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_collect) {
            resultListener.onResult(ACTION_COLLECT);
            dismissSafely();
        } else if (id == R.id.tv_copy) {
            resultListener.onResult(ACTION_COPY);
            dismissSafely();
        } else if (id == R.id.tv_delete) {
            resultListener.onResult(ACTION_DELETE);
            dismissSafely();
        } else if (id == R.id.tv_report) {
            resultListener.onResult(ACTION_REPORT);
            dismissSafely();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location is read when the dialog is created, so it reflects where the anchor was on
        // the first show.
        anchorLocation = new int[2];
        if (null != anchorView) {
            anchorView.getLocationOnScreen(anchorLocation);
        }
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_action);
        Window win = getWindow();
        ColorDrawable dw = new ColorDrawable(0x0000FF00);
        // No dimming behind the menu, and a transparent window background.
        win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.setBackgroundDrawable(dw);

        menuLayout = (LinearLayout) findViewById(R.id.linearlayout);
        copyView = (TextView) findViewById(R.id.tv_copy);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        collectView = (TextView) findViewById(R.id.tv_collect);
        reportView = (TextView) findViewById(R.id.tv_report);

        menuLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                try {
                    // Left-top gravity makes x and y screen offsets. y is the anchor's top minus
                    // 80 dp. x centres the menu on the anchor: an anchor at x 300 with width 200
                    // and a menu width of 160 gives 300 + 100 - 80 = 320.
                    if (!widthMeasured) {
                        menuWidth = menuLayout.getMeasuredWidth();
                        widthMeasured = true;

                        WindowManager.LayoutParams params = win
                                .getAttributes();
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        params.y = anchorLocation[1]
                                - DeviceUtils.dpToPx(getContext(), 80);
                        params.x = anchorLocation[0] + (anchorView != null ? anchorView.getWidth() : 0)
                                / 2 - menuWidth / 2;
                        win.setAttributes(params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true lets every draw pass go ahead.
                return true;
            }
        });

        if (hideDelete) {
            deleteView.setVisibility(View.GONE);
        }
        if (hideCollect) {
            collectView.setVisibility(View.GONE);
        }
        if (hideReport) {
            reportView.setVisibility(View.GONE);
        }
        if (hideCopy) {
            copyView.setVisibility(View.GONE);
        }

        // Hidden items keep their listener but, being GONE, cannot be tapped.
        copyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        reportView.setOnClickListener(this);
    }

    /**
     * Receives one ACTION_ code per tap.
     */
    public interface OnResultListener {
        public void onResult(int action);
    }

}
