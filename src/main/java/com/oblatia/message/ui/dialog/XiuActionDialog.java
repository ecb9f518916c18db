/*
 * Shows a small floating bar of copy, delete, collect and report actions above an anchor view, and
 * reports the tapped action to a listener as an int code. The constructor stores the anchor, the
 * listener and which buttons to hide. onCreate reads the anchor's screen position, inflates the
 * layout and hides the chosen buttons. On the first pre-draw, once the bar's width is known, it
 * moves the window so the bar sits centred over the anchor and above it. Each tap forwards its
 * code and then dismisses the dialog.
 */
package com.oblatia.message.ui.dialog;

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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.message.R;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 悬浮在文字上对文字做操作的弹窗
 *
 */
public class XiuActionDialog extends VelmefenDialog implements View.OnClickListener {

    LinearLayout actionLayout;

    View anchorView;

    TextView copyView, deleteView, collectView, reportView;
    /**
     * onClick calls this without a null check, so a listener must be passed in.
     */
    OnResultListener resultListener;

    boolean hideDeleteButton, hideCollectButton, hideReportButton, hideCopyButton;

    /**
     * Codes passed to OnResultListener.onResult.
     */
    public static final int ACTION_DELETE = 0;
    public static final int ACTION_COPY = 1;
    public static final int ACTION_COLLECT = 2;
    public static final int ACTION_REPORT = 3;

    /**
     * Screen x and y of the anchor's top-left corner, filled once in onCreate; they stay 0,0 when
     * there is no anchor.
     */
    int[] location;

    /**
     * Makes the pre-draw listener position the window only on the first pass; without it the
     * position would be reapplied on every frame.
     */
    boolean positionSet = false;
    /**
     * Replaced by the measured width before it is used, so this starting value never affects
     * positioning.
     */
    int layoutWidth = 50;//layout宽度

    public XiuActionDialog(Activity activity, View anchorView,
                           boolean hideDeleteButton, boolean hideCollectButton,
                           boolean hideReportButton, boolean hideCopyButton,
                           OnResultListener resultListener) {
        super(activity);
        this.anchorView = anchorView;
        this.resultListener = resultListener;
        this.hideDeleteButton = hideDeleteButton;
        this.hideCollectButton = hideCollectButton;
        this.hideReportButton = hideReportButton;
        this.hideCopyButton = hideCopyButton;
    }

    public interface OnResultListener {
        void onResult(int action);
    }

    /**
     * Any exception from dismiss is logged, so a failed dismissal does not crash the click
     * handler.
     */
    private void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        location = new int[2];
        if (anchorView != null) {
            // Read during onCreate, so the anchor must already be laid out on screen for these
            // coordinates to mean anything.
            anchorView.getLocationOnScreen(location);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_action);
        Window window = getWindow();
        // The colour's alpha byte is zero. With the dim flag cleared as well, the window
        // background is fully transparent and only the action bar shows.
        ColorDrawable dw = new ColorDrawable(0x00FF00);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(dw);

        actionLayout = (LinearLayout) findViewById(R.id.linearlayout);

        copyView = (TextView) findViewById(R.id.tv_copy);
        deleteView = (TextView) findViewById(R.id.tv_delete);
        collectView = (TextView) findViewById(R.id.tv_collect);
        reportView = (TextView) findViewById(R.id.tv_report);

        // The bar's width is known only after it has been measured, so positioning waits for the
        // first pre-draw pass.
        actionLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                try {
                    if (!positionSet) {
                        layoutWidth = actionLayout.getMeasuredWidth();

                        positionSet = true;
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        // Places the bar 80dp above the anchor's top edge.
                        params.y = location[1] - DeviceUtils.dpToPx(getContext(), 80.0F);
                        // Centres the bar on the anchor. With the anchor at x=200 and 300 px wide,
                        // and a bar 120 px wide, x = 200 + 150 - 60 = 290.
                        params.x = location[0] + (anchorView != null ? anchorView.getWidth() : 0) / 2 - layoutWidth / 2;
                        window.setAttributes(params);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });

        if (hideDeleteButton) {
            deleteView.setVisibility(View.GONE);
        }
        if (hideCollectButton) {
            collectView.setVisibility(View.GONE);
        }
        if (hideReportButton) {
            reportView.setVisibility(View.GONE);
        }
        if (hideCopyButton) {
            copyView.setVisibility(View.GONE);
        }

        copyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        reportView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When the method-enter hook reports true, the click goes to onIntercept and none of the
        // button handling below runs.
        if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.dialog.XiuActionDialog", this, "onClick",
                new Object[]{v}, "V")) {
            AnnaReceiver.onIntercept("com.oblatia.message.ui.dialog.XiuActionDialog", this, "onClick",
                    new Object[]{v}, "V");
            return;
        }
        // Unknown ids fall through with no callback and no dismissal.
        int i = v.getId();
        if (i == R.id.tv_collect) {
            resultListener.onResult(ACTION_COLLECT);
            dismissSafely();
        } else if (i == R.id.tv_copy) {
            resultListener.onResult(ACTION_COPY);
            dismissSafely();
        } else if (i == R.id.tv_delete) {
            resultListener.onResult(ACTION_DELETE);
            dismissSafely();
        } else if (i == R.id.tv_report) {
            resultListener.onResult(ACTION_REPORT);
            dismissSafely();
        }
        AnnaReceiver.onMethodExit("com.oblatia.message.ui.dialog.XiuActionDialog", this, "onClick", null, "V");
    }

}
