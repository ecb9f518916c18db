/*
 * A full-screen retention dialog with a 0.4 background alpha that offers close, leave and stay
 * actions. Showing it records today's date through SaleHomeRetentionHelper.saveShowDate and sends
 * an exposure event. Close and leave dismiss it and then finish the host when the context is a
 * FragmentActivity, while stay only dismisses it; leave and stay each report a click with their
 * own type and index.
 */
package com.oblatia.ecomain.ui.sale.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecomain.R;

import java.util.HashMap;

public class SaleHomeDetentionDialog extends EcoBaseDialog implements View.OnClickListener {
    /**
     * Package-private, so it is built from this package;
     * SaleHomeRetentionHelper.showDetentionIfNeeded creates and shows it.
     */
    SaleHomeDetentionDialog(@NonNull Context context) {
        super(context);
        initLogic();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_salehome_detain;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_leave).setOnClickListener(this);
        findViewById(R.id.tv_stady).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close || id == R.id.tv_leave) {
            // A tap that ViewUtil.isThrottledLong reports as throttled returns here, so a fast
            // repeat cannot dismiss or finish twice.
            if (ViewUtil.isThrottledLong(view, R.id.btn_click_tag)) {
                return;
            }
            // Only leave reports a click; close dismisses without an event.
            if (id == R.id.tv_leave) {
                sendGaEvent(2, 1);
            }
            dismiss();
            if (mContext instanceof FragmentActivity) {
                ((FragmentActivity) mContext).finish();
            }
        } else if (id == R.id.tv_stady) {
            if (ViewUtil.isThrottledLong(view, R.id.buy_click_tag)) {
                return;
            }
            sendGaEvent(3, 2);
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // The saved date is what isShownToday compares against, so the daily limit counts from the
        // moment the dialog appears.
        SaleHomeRetentionHelper.saveShowDate();
        sendGaEvent(1, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * 发送 ga 事件
     */

    private void sendGaEvent(int type, int index) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Type 1 is the exposure sent from show(). Other types go with an "index" parameter added
        // only when nonzero; for example, stay sends type 3 with index 2.
        if (type == 1) {
            HomeGaUtils.trackHomeExposure(null, 23, 1);
        } else {
            if (index != 0) params.put("index", index);
            HomeGaUtils.trackExposureWithParams(null, 23, type, "homepage_module", params);
        }
    }

    @Override
    protected void initLogic() {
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
