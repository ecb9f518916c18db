/*
 * Shows a sign-in reward dialog with the coins just earned, worded differently for logged-in and
 * logged-out users. The constructor stores the sign-in figures and at once runs setupDialog, which
 * finds the views, fills the texts through refreshContent, starts the scale animation and wires
 * the close icon, so every value is fixed when the dialog is built. A caller registered through
 * setListener hears about cancellation, while close and show wrap dismiss and show so their
 * exceptions are printed rather than thrown. Each method first asks PatchProxy whether a patch
 * handles the call, and if so returns without running its own body.
 */
package com.oblatia.ecobase.view;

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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;

/**
 * 签到送辣币dialog
 */
public class AddCoinAnimationDialog extends Dialog {
    /**
     * Read by every PatchProxy.proxy call in this class; each anonymous listener declares its own
     * field of the same name.
     */
    public static ChangeQuickRedirect patchRedirect;
    private View rootView;
    /**
     * 恭喜文案
     */
    private TextView signDescView;
    /**
     * 增加的辣币
     */
    private TextView addCoinNumberView;
    /**
     * 关闭
     */
    private ImageView closeView;
    /**
     * 签到文案布局
     */
    private RelativeLayout signLayout;
    /**
     * 签到文案
     */
    private TextView signTextView;
    private TextView lotteryDrawView;
    private Button loginButton;
    /**
     * 是否登录
     */
    private boolean loggedIn;
    private Activity activity;
    /**
     * Days already signed in; refreshContent compares it with targetDays to choose the message.
     */
    private int signedDays;
    /**
     * 目标天数
     */
    private int targetDays;
    /**
     * 赠送数
     */
    private int prizeCount;
    /**
     * 签到一次赠送的辣币
     */
    private int coinCount;

    /**
     * Fields are assigned before setupDialog because refreshContent and playScaleAnimation read
     * them, and the activity also supplies the string resources.
     */
    public AddCoinAnimationDialog(Activity activity, boolean loggedIn, int signedDays, int targetDays, int prizeCount, int coinCount) {
        super(activity);
        this.loggedIn = loggedIn;
        this.activity = activity;
        this.signedDays = signedDays;
        this.targetDays = targetDays;
        this.prizeCount = prizeCount;
        this.coinCount = coinCount;
        setupDialog();
    }

    private void setupDialog() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1727, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The no-title feature has to be requested before setContentView adds content, or the
        // framework rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_add_coin_animation);
        // bindViews must run first, since refreshContent, playScaleAnimation and bindListeners
        // dereference the views it finds.
        bindViews();
        refreshContent();
        bindListeners();
        // The root view and the window both get a colour whose alpha byte is zero, so only the
        // layout's own drawables are visible.
        rootView.setBackgroundDrawable(new ColorDrawable(0x0000ff00));
        setOnCancelListener(new OnCancelListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs when the dialog is cancelled, for example by the back key; dismissing
                // through close is not a cancel and does not reach onCancel2. The listener is read
                // at this moment, so one set after construction still gets the call, and a null
                // listener is skipped.
                if (PatchProxy.proxy(new Object[]{dialog}, this, patchRedirect, false, 1734, new Class[]{DialogInterface.class}, Void.TYPE).isSupported) {
                    return;
                } else if (listener != null) {
                    listener.onCancel2();
                }
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0000ff00));
    }

    private void bindViews() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1728, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        rootView = findViewById(R.id.rootView);
        signLayout = (RelativeLayout) findViewById(R.id.rlSiginTxt);
        closeView = (ImageView) findViewById(R.id.ivClose);
        signTextView = (TextView) findViewById(R.id.tvSignTxt);
        signDescView = (TextView) findViewById(R.id.tvSignDes);
        addCoinNumberView = (TextView) findViewById(R.id.tvAddCoinNumber);
        loginButton = (Button) findViewById(R.id.login_btn);
        lotteryDrawView = (TextView) findViewById(R.id.tvLotteryDrawTxt);
    }

    private void refreshContent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1729, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Logged-in users get one of three messages and an animated coin count; logged-out users
        // get a login prompt with the close icon and login button shown.
        if (loggedIn) {
            // INVISIBLE keeps the space the icon takes in the layout.
            closeView.setVisibility(View.INVISIBLE);
            // Example with targetDays 7, prizeCount 50, coinCount 10: if either of the first two
            // is zero this branch shows +10; with signedDays 7 the next branch shows +60; with
            // signedDays 3 the last branch passes 4 days left and 50 to sign_coin and shows +10.
            if (targetDays == 0 || prizeCount == 0) {//未设置赠送大奖
                signDescView.setText(this.activity.getResources().getString(R.string.encourage_to_sign_in));
                signLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                signTextView.setVisibility(View.VISIBLE);
                signTextView.setText(coinCount + "");
                addCoinNumberView.setText("+" + coinCount);
            } else if (targetDays == signedDays) {//达到连续签到目标天数
                signDescView.setText(this.activity.getResources().getString(R.string.sign_continue_prize, targetDays, prizeCount));
                signLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                signTextView.setVisibility(View.VISIBLE);
                signTextView.setText((coinCount + prizeCount) + "");
                addCoinNumberView.setText("+" + (coinCount + prizeCount));
            } else {
                signDescView.setText(this.activity.getResources().getString(R.string.sign_coin, targetDays - signedDays, prizeCount));
                signLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                signTextView.setVisibility(View.VISIBLE);
                signTextView.setText(coinCount + "");
                addCoinNumberView.setText("+" + coinCount);
            }
            loginButton.setVisibility(View.INVISIBLE);
        } else {
            closeView.setVisibility(View.VISIBLE);
            signDescView.setText(this.activity.getResources().getString(R.string.sign_coin_login));
            signLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
            signTextView.setVisibility(View.VISIBLE);
            signTextView.setText(coinCount + "");
            loginButton.setVisibility(View.VISIBLE);
            addCoinNumberView.setText("+" + coinCount);
        }
        // Runs during construction, before show is ever called.
        playScaleAnimation();
    }

    private void playScaleAnimation() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1730, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (loggedIn) {//已登录时执行放大效果，结束后显示增加的辣币
            // Grows addCoinNumberView from zero to full size about its own centre (pivots 0.5, 0.5
            // relative to itself) over 2000 ms; logged-out users get no animation.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(2000);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, patchRedirect, false, 1735, new Class[]{Animation.class}, Void.TYPE).isSupported) {
                        return;
                    } else {
                        // Set once the growth ends so the number stays shown after the animation
                        // finishes.
                        addCoinNumberView.setVisibility(View.VISIBLE);
                    }
                }
            });
            addCoinNumberView.startAnimation(scaleAnimation);
        }
    }

    private void bindListeners() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1731, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onClick(View v) {
                // If the AnnaReceiver hook claims the click on entry, onIntercept runs and the
                // dialog stays open; otherwise onMethodExit is reported on both paths that return.
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecobase.view.AddCoinAnimationDialog$3", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecobase.view.AddCoinAnimationDialog$3", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 1736, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.AddCoinAnimationDialog$3", this, "onClick", null, "V");
                    return;
                }
                // Goes through dismiss, so the cancel listener and onCancel2 are not triggered.
                close();
                AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.AddCoinAnimationDialog$3", this, "onClick", null, "V");
            }
        });
    }

    public void close() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1732, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Any exception from dismiss is printed through ThrowableExtension and not rethrown, so
        // callers need no try block.
        try {
            dismiss();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private onDialogClickListener listener;

    /**
     * Returns this for chaining after the constructor; a new listener replaces the old one for
     * later cancellations.
     */
    public AddCoinAnimationDialog setListener(onDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1733, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A failure in super.show, such as a bad window token after the activity has gone, is
        // printed and swallowed, leaving the dialog not shown.
        try {
            super.show();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }


    /**
     * onCancel2 is called from the cancel listener set in setupDialog.
     */
    public interface onDialogClickListener {
        void onClose();

        void onCancel2();
    }

}
