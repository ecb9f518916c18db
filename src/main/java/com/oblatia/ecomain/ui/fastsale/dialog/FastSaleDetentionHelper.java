package com.oblatia.ecomain.ui.fastsale.dialog;

import android.app.Activity;

import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.R;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps a user who leaves the fast-sale page: once a day, leaving asks first whether to stay for
 * the coming slots; "stay" keeps the page, "leave" closes it.
 */
public class FastSaleDetentionHelper {
    private static final String SHOWN_DAY = "fast_sale_detention_day";

    /** True when the dialog is shown (the caller then does not close the page itself). */
    public static boolean showDetentionDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(EcoSPHepler.getInstance().getString(SHOWN_DAY, ""))) {
            return false;
        }
        EcoSPHepler.getInstance().putString(SHOWN_DAY, today);
        XiuAlertDialog dialog = new XiuAlertDialog(activity, activity.getString(R.string.ecomore_fast_sale_detention_title),
                activity.getString(R.string.ecomore_fast_sale_detention_content));
        dialog.setButtonOkText(R.string.ecomore_fast_sale_stay);
        dialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                dialog.dismiss();
            }

            @Override
            public void onCancle() {
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
        return true;
    }

    /** The back key: shows the dialog instead of leaving when it is due. */
    public static boolean interceptBackPressed(Activity activity) {
        return showDetentionDialog(activity);
    }
}
