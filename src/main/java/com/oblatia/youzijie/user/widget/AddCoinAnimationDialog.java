/*
 * Shows a dialog with no title that displays a coin amount, where the description string, the
 * total and the visible buttons depend on the signedIn flag and three day counts. The constructor
 * stores its inputs and calls init, which inflates the layout, finds the views, fills the texts,
 * starts the animation and wires the clicks, all before show() is ever called. When signedIn is
 * true, the close and login buttons are hidden, and a two-second scale-in makes the amount visible
 * when it ends. Otherwise the close button and a login button are shown; the login button
 * dismisses the dialog and opens LoginActivity. Only cancelling reaches the optional listener; the
 * buttons call dismiss, which does not fire the cancel callback. Most methods first ask PatchProxy
 * and, if it supports that method, run its dispatch instead of their own body.
 */
package com.oblatia.youzijie.user.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.Helper;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.ui.login.LoginActivity;

public class AddCoinAnimationDialog extends Dialog {
    /**
     * Static hook read by the PatchProxy guards; while it is null, each guarded method runs its
     * own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private Activity activity;
    private onDialogClickListener listener;

    private RelativeLayout signTextLayout;
    private ImageView closeButton;
    private TextView signTxtView;
    private TextView signDesView;
    private TextView addCoinNumberView;
    private Button loginButton;

    /**
     * These values are read only by bindData, which uses them to choose the description string and
     * the amount shown.
     */
    private boolean signedIn;
    private int previousDays, currentDays, dayCount, coinCount;
    private View rootView;


    public AddCoinAnimationDialog(Activity activity, boolean signedIn, int previousDays, int currentDays, int dayCount, int coinCount) {
        super(activity);
        this.signedIn = signedIn;
        this.activity = activity;
        this.previousDays = previousDays;
        this.currentDays = currentDays;
        this.dayCount = dayCount;
        this.coinCount = coinCount;
        // Because init runs here, the views are filled and the animation is started during
        // construction rather than in show().
        init();
    }

    private void init() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1773)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1773);
        } else {
            // The window feature must be requested before setContentView, because Android rejects
            // features once content is added. findViews must run before bindData and
            // bindClickListeners, which dereference the view fields it sets.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_add_coin_animation);
            findViews();
            bindData();
            bindClickListeners();
            // The colour's alpha byte is zero, so this background and the window background set
            // below draw nothing, and only the layout's own drawables show.
            rootView.setBackgroundDrawable(new ColorDrawable(0x00ff00));
            // Android calls this on cancel, for example on the back key, but not when the button
            // handlers call dismiss, so only cancelling is reported to the listener.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{dialog}, this, patchRedirect, false, 1769)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialog}, this, patchRedirect, false, 1769);
                    } else if (AddCoinAnimationDialog.this.listener != null) {
                        AddCoinAnimationDialog.this.listener.onDialogCancel();
                    }
                }
            });
            getWindow().setBackgroundDrawable(new ColorDrawable(0x00ff00));
        }
    }

    private void findViews() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1774)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1774);
            return;
        }
        rootView = findViewById(R.id.rootView);
        signTextLayout = (RelativeLayout) findViewById(R.id.rlSiginTxt);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        signTxtView = (TextView) findViewById(R.id.tvSignTxt);
        signDesView = (TextView) findViewById(R.id.tvSignDes);
        addCoinNumberView = (TextView) findViewById(R.id.tvAddCoinNumber);
        loginButton = (Button) findViewById(R.id.login_btn);

    }

    private void bindData() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1775)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1775);
            return;
        }
        if (signedIn) {
            closeButton.setVisibility(View.INVISIBLE);
            // If either currentDays or dayCount is zero, the code falls through to the generic
            // encouragement text and shows coinCount alone.
            if (currentDays != 0 && dayCount != 0) {
                // When the day counts are equal, dayCount is added as a bonus: with currentDays 3,
                // dayCount 7 and coinCount 5, the description is formatted with 3 and 7, and the
                // views show "12" and "+12".
                if (currentDays == previousDays) {
                    signDesView.setText(activity.getResources().getString(R.string.sign_continue_prize, currentDays, dayCount));
                    signTextLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                    signTxtView.setVisibility(View.VISIBLE);
                    signTxtView.setText("" + (coinCount + dayCount));
                    addCoinNumberView.setText("+" + (coinCount + dayCount));
                } else {
                    // The description is formatted with the day difference: previousDays 4,
                    // currentDays 6 and dayCount 7 give the arguments 2 and 7, while both views
                    // show coinCount unchanged.
                    signDesView.setText(activity.getResources().getString(R.string.sign_coin, currentDays - previousDays, dayCount));
                    signTextLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                    signTxtView.setVisibility(View.VISIBLE);
                    signTxtView.setText("" + coinCount);
                    addCoinNumberView.setText("+" + coinCount);
                }
            } else {
                signDesView.setText(activity.getResources().getString(R.string.encourage_to_sign_in));
                signTextLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                signTxtView.setVisibility(View.VISIBLE);
                signTxtView.setText("" + coinCount);
                addCoinNumberView.setText("+" + coinCount);
            }
            loginButton.setVisibility(View.INVISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            signDesView.setText(activity.getResources().getString(R.string.sign_coin_login));
            signTextLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
            signTxtView.setVisibility(View.VISIBLE);
            signTxtView.setText("" + coinCount);
            loginButton.setVisibility(View.VISIBLE);
            addCoinNumberView.setText("+" + coinCount);
        }
        // This runs at construction time; startScaleAnimation returns without animating unless
        // signedIn is true.
        startScaleAnimation();
    }

    private void startScaleAnimation() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1776)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1776);
        } else if (signedIn) {
            // The view scales on both axes from 0 to full size around its own centre (pivot 0.5 of
            // its width and height) over 2000 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(2000);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (patchRedirect != null && PatchProxy.isSupport(new Object[]{animation}, this, patchRedirect, false, 1770)) {
                        PatchProxy.accessDispatchVoid(new Object[]{animation}, this, patchRedirect, false, 1770);
                    } else {
                        // The amount becomes visible only when the scale-in finishes.
                        AddCoinAnimationDialog.this.addCoinNumberView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            addCoinNumberView.startAnimation(scaleAnimation);
        }
    }

    private void bindClickListeners() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1777)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1777);
            return;
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1771)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 1771);
                } else {
                    // This calls dismiss rather than cancel, so the listener's onDialogCancel is
                    // not invoked.
                    AddCoinAnimationDialog.this.dismiss();
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1772)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, patchRedirect, false, 1772);
                    return;
                }
                // The dialog is dismissed first; LoginActivity is then started from the activity
                // given to the constructor.
                AddCoinAnimationDialog.this.dismiss();
                Helper.startActivity(AddCoinAnimationDialog.this.activity, LoginActivity.class);
            }
        });
    }

    /**
     * Returns this so the call can be chained after the constructor; passing null clears the
     * listener, which onCancel tolerates.
     */
    public AddCoinAnimationDialog setOnDialogClickListener(onDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1778)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, patchRedirect, false, 1778);
            return;
        }
        // Any exception thrown by Dialog.show() is printed and swallowed, so callers never see it.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback interface for the owner; this class calls onDialogCancel from its cancel listener.
     */
    public interface onDialogClickListener {
        void onConfirm();

        void onDialogCancel();
    }
}
