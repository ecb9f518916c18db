/*
 * Turns a TextView inside a RelativeLayout into a message badge, which is either a small dot, a
 * number in a bubble, or hidden. setMsgBadge chooses the form from the newest flag and the count.
 * Each visible form changes the view's RelativeLayout margins, size or background and then
 * requests a new layout.
 */
package com.velmefen.seeyou.ui.activity.community.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * @描述      红点或数字的小红圈
 */
public class MsgViewHelper {

    private MsgViewHelper() {
    }

    /**
     * A dot appears only when newest is true and count is exactly 0. A positive count always shows
     * the number, whatever newest is, and any other case hides the view. A null view is ignored.
     */
    public static void setMsgBadge(TextView messageTv, boolean newest, int count) {
        if (messageTv == null) {
            return;
        }

        if (newest && count == 0) {
            setDotBadge(messageTv);
        } else {
            Context context = QuavolixFramework.getContext();
            if (count > 0) {
                // The cast requires the TextView's parent to be a RelativeLayout; the negative
                // left margin shifts the badge 9dp to the left of its laid-out position.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) messageTv.getLayoutParams();
                rlp.leftMargin = DeviceUtils.dp2px(context, -9F);
                rlp.topMargin = DeviceUtils.dp2px(context, 8F);
                messageTv.requestLayout();
                messageTv.setVisibility(View.VISIBLE);
                messageTv.setText(String.valueOf(count));
                ViewUtilController.getInstance().setBadgeCountAnimated(context, messageTv, count, R.drawable.apk_index_msg_bg, R.drawable.apk_all_newsbigbg_white, true);
                SkinManager.getInstance().setTextColor(messageTv, R.color.white_a);
            } else {
                messageTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the view a 9dp square with no text and the dot background. An exception here is caught
     * and only logged, leaving the view visible in whatever state it had reached.
     */
    private static void setDotBadge(TextView messageTv) {
        try {
            Context context = QuavolixFramework.getContext();
            messageTv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) messageTv.getLayoutParams();
            rp.width = DeviceUtils.dp2px(context, 9F);
            rp.height = DeviceUtils.dp2px(context, 9F);
            rp.leftMargin = DeviceUtils.dp2px(context, -6F);
            rp.topMargin = DeviceUtils.dp2px(context, 11F);
            messageTv.setText("");
            SkinManager.getInstance().setDrawable((View) messageTv, R.drawable.apk_all_newsbg);
            messageTv.requestLayout();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
