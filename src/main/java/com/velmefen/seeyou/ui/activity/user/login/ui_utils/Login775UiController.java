/*
 * Adjusts login screen layouts and sets up the one-key login label. The constructor reads the
 * display width-to-height ratio once. Each adjust method changes top or bottom margins, or top
 * padding, of views in the given root, but only when that ratio is above 5/9. The static helpers
 * choose a carrier icon from the carrier name, and bindCarrierView also writes the label and
 * returns a numeric carrier code. Margins are changed inside the existing layout params, so they
 * apply at the view's next layout pass.
 */
package com.velmefen.seeyou.ui.activity.user.login.ui_utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * 登录页面 ui 调整
 *
 */
public class Login775UiController {

    private final View rootView;
    private final boolean wideScreen;

    public Login775UiController(View view) {
        this.rootView = view;
        float ratio = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) / (float) DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext());
        // Ratio examples: 1080x1920 gives 0.5625, above 5/9 (about 0.556), so it counts as wide;
        // 1080x2340 gives about 0.46 and does not.
        wideScreen = ratio > (5f / 9);
    }

    /**
     * 绑定免密登录视图
     *
     * @param context
     * @param quickLoginView
     * @return
     */
    public static int bindCarrierView(Context context, TextView quickLoginView) {
        // -1 is returned for a missing context or view, the same code that carrierType starts
        // with.
        if (context == null) {
            return -1;
        }
        if (quickLoginView == null) {
            return -1;
        }
        String operatorName = NetWorkStatusUtils.getCarrierName(context);

        boolean isUnicom = TextUtils.equals("中国联通", operatorName);
        boolean isTelecom = TextUtils.equals("中国电信", operatorName);
        int carrierType = -1;
        String quickLoginText = "";
        // For the name matched by isTelecom, the label shows a fixed display string instead. Any
        // other name, including an empty or unknown one, is used as read.
        if (isTelecom) {
            operatorName = "天翼认证";
        }

        quickLoginText = operatorName + "为您提供本机一键登录服务";
        quickLoginView.setText(quickLoginText);
        int carrierIcon;
        // Codes returned: 4 for the isTelecom match, 5 for the isUnicom match and 3 for anything
        // else. An unknown or empty carrier therefore gets the fallback icon and code 3.
        if (isTelecom) {
            carrierIcon = R.drawable.land_icon_tianyi;
            carrierType = 4;
        } else if (isUnicom) {
            carrierIcon = R.drawable.land_icon_unicom;
            carrierType = 5;
        } else {
            carrierIcon = R.drawable.land_icon_mobile;
            carrierType = 3;
        }

        Drawable drawable = context.getResources().getDrawable(carrierIcon);
        // Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // uses the drawable's own bounds and draws nothing when they are empty.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        quickLoginView.setCompoundDrawables(drawable, null, null, null);
        return carrierType;
    }

    /**
     * Makes the same icon choice as bindCarrierView without touching any view. Any unmatched name,
     * null included, gets the fallback icon.
     */
    public static int getCarrierIconRes(String operatorName) {
        boolean isUnicom = TextUtils.equals("中国联通", operatorName);
        boolean isTelecom = TextUtils.equals("中国电信", operatorName);
        int carrierIcon;
        if (isTelecom) {
            carrierIcon = R.drawable.land_icon_tianyi;
        } else if (isUnicom) {
            carrierIcon = R.drawable.land_icon_unicom;
        } else {
            carrierIcon = R.drawable.land_icon_mobile;
        }
        return carrierIcon;
    }

    //调整底部margin
    private void setBottomMargin(int viewId, int dpInt) {
        // A null root, a missing id or params without margins make this a no-op. The value is
        // given in dp and converted to pixels.
        if (rootView == null) return;
        View targetView = rootView.findViewById(viewId);
        if (targetView != null) {
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), dpInt);
            }
        }
    }

    //调整顶部margin
    private void setTopMargin(int viewId, int dpInt) {
        if (rootView == null) return;
        View targetView = rootView.findViewById(viewId);
        if (targetView != null) {
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), dpInt);
            }
        }
    }

    //调整paddingTop
    private void setPaddingTop(int viewId, int dpInt) {
        if (rootView == null) return;
        View targetView = rootView.findViewById(viewId);
        if (targetView != null) {
            // Only the top padding is replaced; left, right and bottom padding are kept.
            targetView.setPadding(targetView.getPaddingLeft(), DeviceUtils.dpToPx(QuavolixFramework.getContext(), dpInt)
                    , targetView.getPaddingRight(), targetView.getPaddingBottom());
        }
    }

    /**
     * Each adjust method targets ids from one screen's layout, and ids not found in the root are
     * skipped silently.
     */
    public void adjustLoginAccountLayout() {
        if (wideScreen) {
            setPaddingTop(R.id.rl_login_account, 10);
            setBottomMargin(R.id.title, 20);
            setPaddingTop(R.id.ll_login_account_oversea, 10);
            setTopMargin(R.id.ll_login_account_btn, 20);
            setTopMargin(R.id.protocol_view, 12);
        }
    }

    public void adjustTestEmailLayout() {
        if (wideScreen) {
            setPaddingTop(R.id.rl_top_login_test_c_account_for_email, 10);
            setBottomMargin(R.id.title, 10);
            setTopMargin(R.id.ll_top_btn_login_test_c_account_for_email, 20);
            setTopMargin(R.id.protocol_view, 12);
        }
    }


    public void adjustSmsLayout() {
        if (wideScreen) {
            setPaddingTop(R.id.ll_top_layout_login_test_c_a_sms, 10);
            setTopMargin(R.id.ll_bottom_layout_login_by_sms_a_sms, 10);
            setTopMargin(R.id.ll_btn_layout_login_by_sms_a_sms, 6);
            setTopMargin(R.id.protocol_view, 12);
        }
    }

    public void adjustOneKeyLayout() {
        if (wideScreen) {
            setPaddingTop(R.id.ll_root_layout_login_test_d_a_onekey, 10);
            setTopMargin(R.id.protocol_view, 12);
        }
    }


    /**
     * 自定义调整ui。
     *
     * @param viewIds 第一个位调整的view,第二个位调整的protocolView
     */
    public void adjustViews(int... viewIds) {
        // The first id gets a 10dp top margin and the second gets 12dp. Further ids are ignored,
        // e.g. adjustViews(a, b, c) never touches c.
        if (wideScreen && viewIds != null && viewIds.length > 0) {
            setTopMargin(viewIds[0], 10);
            if (viewIds.length > 1) {
                setTopMargin(viewIds[1], 12);
            }
        }
    }

}
