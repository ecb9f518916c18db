/*
 * Shows a full-screen cart tip overlay whose icon and bottom offset follow the app style. The
 * constructor runs initWindow, which sets the window flags and content and then calls initViews to
 * place and skin the tip. Tapping anywhere on the root layout dismisses the overlay. show displays
 * it only while the host Activity is not finishing, then stores false under the isFirstCartTips
 * preference.
 */
package com.oblatia.ecomain.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sale.SaleSignActivity;
import com.oblatia.ecomain.ui.sale.SaleTabHomeActivity;
import com.oblatia.framework.common.App;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.base.VelmefenDialog;

public class CartTipsDialog extends VelmefenDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used for resources and to test the host; initViews and show cast it to Activity, so the
     * dialog must be created with an Activity context.
     */
    private Context context;
    private RelativeLayout titleLayout;
    private View cartTipsCircleView;
    private ImageView cartTipsIcon;

    public CartTipsDialog(Context context) {
        super(context);
        this.context = context;
        initWindow();
    }

    private void initWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10562, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Must come before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //无标题
        setContentView(R.layout.dialog_cart_tips);
        Window setWindow = getWindow();
        if (setWindow != null) {
            WindowManager.LayoutParams setParams = setWindow.getAttributes();
            // MATCH_PARENT in both directions makes the window cover the screen, so the root
            // layout receives taps anywhere.
            setParams.width = WindowManager.LayoutParams.MATCH_PARENT;//填充整个屏幕
            setParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            setWindow.setAttributes(setParams);
            setWindow.setBackgroundDrawable(new ColorDrawable(0x00FF00));
        }
        setCanceledOnTouchOutside(true);
        // Back press does not cancel the dialog; the root click listener below is what closes it.
        setCancelable(false);
        initViews();

        findViewById(R.id.root_cart_tips_layout).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 10565, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                dismiss();
            }
        });
    }


    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10563, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        titleLayout = (RelativeLayout) findViewById(R.id.dialog_search_title);
        cartTipsCircleView = findViewById(R.id.cart_tips_circle_view);
        cartTipsIcon = (ImageView) findViewById(R.id.iv_cart_tips);

        RelativeLayout.LayoutParams cartTipsLayoutParams = (RelativeLayout.LayoutParams) cartTipsCircleView.getLayoutParams();
        if (cartTipsLayoutParams == null) {
            cartTipsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        // The default bottom margin is R.dimen.dp_value_90.
        cartTipsLayoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_90);

        Activity activity = (Activity)context;
        // White style lowers the margin to R.dimen.dp_value_60, except in SaleSignActivity and
        // SaleTabHomeActivity, which keep the default. For example, white style in any other
        // activity gives dp_value_60, while the default style gives dp_value_90 everywhere.
        if ((App.isWhiteStyle()) && !(activity instanceof SaleSignActivity || activity instanceof SaleTabHomeActivity)) {
            cartTipsLayoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_value_60);
        }

        //白色形象或默认形象
        if (App.isWhiteStyle()) {
            cartTipsIcon.setImageResource(R.drawable.icon_cart_tips_white);
        } else {
            cartTipsIcon.setImageResource(R.drawable.icon_cart_tips);
        }

        // The params are set after the margin is chosen, so a freshly created params object also
        // takes effect.
        cartTipsCircleView.setLayoutParams(cartTipsLayoutParams);
    }


    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10564, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Skips showing while the host Activity is finishing; in that case the isFirstCartTips
        // flag is left as it was.
        if ((context != null && !((Activity) context).isFinishing())) {
            super.show();
            SharedPreferencesUtil.putBoolean(context, "isFirstCartTips", false);
        }
    }

}
