/*
 * Shows the coupons granted after payment in a full-screen dialog, choosing a one-, two- or
 * three-slot layout by the number of items. Items are listed through EcoYPPayCouponAdapter, and
 * tapping an item's child view opens that item's redirect URL. The goto button sends a coupon
 * event and opens the model's redirect URL. Only the close button dismisses the dialog.
 */
package com.oblatia.eco_youpin.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.PaySuccessCouponModel;
import com.oblatia.eco_youpin.ui.detail.adapter.EcoYPPayCouponAdapter;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseDataDialog;
import com.oblatia.eco_youpin_base.manager.EcoLinkRecordManager;

public class EcoYouPinPaySuccessCouponDialog extends EcoYouPinBaseDataDialog<PaySuccessCouponModel> {

    private RecyclerView recyclerView;
    private EcoYPPayCouponAdapter adapter;
    private ImageView gotoButton;
    private ImageView closeButton;
    private EcoLinkRecordManager linkRecordManager;

    public EcoYouPinPaySuccessCouponDialog(Context context, @NonNull PaySuccessCouponModel data, EcoLinkRecordManager linkRecordManager) {
        super(context, data);
        this.linkRecordManager = linkRecordManager;
    }

    @Override
    protected int getLayout() {
        // Two items use the two-slot layout and three or more use the three-slot one; zero or one
        // item gets the one-slot layout.
        if (data.items.size() >= 3) {
            return R.layout.dialog_youpin_coupon_three;
        } else if (data.items.size() >= 2) {
            return R.layout.dialog_youpin_coupon_two;
        } else {
            return R.layout.dialog_youpin_coupon_one;
        }
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_coupon);
        gotoButton = findViewById(R.id.iv_goto);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created once and then reused, always over data.items.
        if (null == adapter) {
            adapter = new EcoYPPayCouponAdapter(data.items);
        }
        recyclerView.setAdapter(adapter);
        closeButton = findViewById(R.id.iv_close);
    }

    @Override
    protected void initListener() {
        gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // linkRecordManager must not be null here. The event is sent before the URI is
                // handled, and the dialog stays open.
                linkRecordManager.sendEvent("coupon");
                QuavolixDilutions.getInstance().handleUri(data.redirect_url);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes data.items, the same list the adapter shows.
                String redirectUrl = data.items.get(position).redirect_url;
                QuavolixDilutions.getInstance().handleUri(redirectUrl);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected float bgAlpha() {
        return 0.4F;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
