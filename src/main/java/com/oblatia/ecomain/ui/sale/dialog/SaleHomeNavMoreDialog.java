/*
 * Builds a dropdown menu whose rows are created in the constructor from the given entries. Each
 * row shows the entry's text and a red point when it is the order entry and the config enables it.
 * A tap closes the dialog, opens the entry's link if it has one, and then hands the entry to the
 * listener.
 */
package com.oblatia.ecomain.ui.sale.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.configs.MoreSwitchMoreMenuItem;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecomain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "more" menu of the sale home and the goods detail title bar: one row per configured entry;
 * a tap opens the entry's link and tells the page which entry it was. The order entry carries a
 * red point when the config asks for it.
 */
public class SaleHomeNavMoreDialog extends EcoBaseDialog {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(MoreSwitchMoreMenuItem item);
    }

    /**
     * The order entry is found by an exact match on its button text, not by its link.
     */
    private static final String ORDER_ITEM = "订单";

    private final List<MoreSwitchMoreMenuItem> items;
    private final SaleHomeNavMoreDialogConfig config;
    private OnMenuItemClickListener menuItemClickListener;

    public SaleHomeNavMoreDialog(@NonNull Activity activity, List<MoreSwitchMoreMenuItem> items, SaleHomeNavMoreDialogConfig config) {
        super(activity);
        // A null list is treated as empty, so the dialog shows no rows rather than failing.
        this.items = items != null ? items : new ArrayList<MoreSwitchMoreMenuItem>();
        // A null config falls back to a default instance, so the red point check needs no null
        // guard.
        this.config = config != null ? config : new SaleHomeNavMoreDialogConfig();
        setCanceledOnTouchOutside(true);
        initLogic();
    }

    public void setMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_sale_home_nav_more;
    }

    @Override
    protected void initView() {
        Window window = getWindow();
        if (window != null) {
            // The dialog is pinned to the top-right corner and sized to its rows.
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    protected void initLogic() {
        LinearLayout list = (LinearLayout) findViewById(R.id.ll_more_menu);
        // Clearing first means a repeated call rebuilds the rows instead of adding them again.
        list.removeAllViews();
        for (final MoreSwitchMoreMenuItem item : items) {
            View row = getLayoutInflater().inflate(R.layout.item_sale_home_nav_more, list, false);
            ((TextView) row.findViewById(R.id.tv_more_menu_name)).setText(item.getBtn_str());
            boolean redPoint = config.isShowOrderRedPoint() && ORDER_ITEM.equals(item.getBtn_str());
            row.findViewById(R.id.v_more_menu_red_point).setVisibility(redPoint ? View.VISIBLE : View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the link opens. The listener is told even when the
                    // entry has no link.
                    dismiss();
                    if (!TextUtils.isEmpty(item.getRedirect_url())) {
                        EcoUriHelper.openUri(mContext, item.getRedirect_url());
                    }
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(item);
                    }
                }
            });
            list.addView(row);
        }
    }
}
