/*
 * Shows a sign-in reward dialog whose text, coin amount and buttons depend on login state and on
 * how the current streak compares with the streak length that earns a prize. The constructor
 * stores its inputs and then runs init, which inflates the layout, fills the views, starts the
 * coin scale animation and wires the close, login and cancel handlers. Close and cancel report
 * back through the onDialogClickListener given to setListener. The login button dismisses the
 * dialog and hands off to EcoController's login page. show and dismissSafely print and swallow any
 * exception from the underlying Dialog call.
 */
package com.quavolix.eco.view;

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

import com.quavolix.eco.R;
import com.quavolix.eco.main.EcoController;
import com.oblatia.app.common.model.BaseLoginListener;

public class AddCoinAnimationDialog extends Dialog {

    /**
     * Host activity, used for string resources and finished after a successful login.
     */
    Activity activity;
    private boolean loggedIn = false;
    onDialogClickListener listener;
    /**
     * 连续签到多少天后发奖
     */
    private int signDays;
    /**
     * 已连续签到多少天
     */
    private int continuousDays;
    /**
     * Bonus that updateViews adds to coinCount when the streak is complete; when it is zero, only
     * the plain encouragement text is shown.
     */
    private int prizeDays;


    private TextView signText;
    private TextView signDesc;

    TextView addCoinNumber;
    private Button loginButton;
    private ImageView closeImage;
    private RelativeLayout signLayout;
    private TextView lotteryDrawText;  //抽奖中奖数字

    private int coinCount;
    private View rootView;

    public AddCoinAnimationDialog(Activity activity, boolean isLoggedIn, int signDays, int continuousDays,
                                  int prizeDays, int coinCount) {
        super(activity);
        this.loggedIn = isLoggedIn;
        this.activity = activity;
        this.signDays = signDays;
        this.continuousDays = continuousDays;
        this.prizeDays = prizeDays;
        this.coinCount = coinCount;
        // init runs last because updateViews and the cancel handler read the fields assigned
        // above.
        init();
    }

    private void init(){
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_add_coin_animation);
        findViews();
        updateViews();
        bindListeners();
        rootView.setBackgroundDrawable(new ColorDrawable(0x00ff00));
        // Back press or an outside touch lands here. A logged-in user with a completed streak and
        // nonzero streak and prize gets onDismissLoggedIn, and a logged-out user gets
        // onDismissNotLoggedIn. A logged-in user whose streak is not complete gets no callback.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(loggedIn && (signDays == continuousDays)  &&  continuousDays != 0 && prizeDays != 0){
                    listener.onDismissLoggedIn();
                }else if (!loggedIn) {
                    listener.onDismissNotLoggedIn();
                }
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00ff00));
    }

    private void findViews(){
        rootView = findViewById(R.id.rootView);
        signLayout = (RelativeLayout)findViewById(R.id.rlSiginTxt);
        closeImage = (ImageView) findViewById(R.id.ivClose);
        signText = (TextView) findViewById(R.id.tvSignTxt);
        signDesc = (TextView) findViewById(R.id.tvSignDes);
        addCoinNumber = (TextView) findViewById(R.id.tvAddCoinNumber);
        loginButton = (Button) findViewById(R.id.login_btn);
        lotteryDrawText = (TextView) findViewById(R.id.tvLotteryDrawTxt);
    }

    private void updateViews() {

        if (loggedIn) {
            // Logged-in users get neither the close icon nor the login button, so they leave the
            // dialog only by cancelling it.
            closeImage.setVisibility(View.INVISIBLE);
            // This check comes before the streak comparison. For example, with continuousDays 7,
            // signDays 7 and prizeDays 0, only coinCount is shown.
            if(continuousDays == 0 || prizeDays == 0){
                signDesc.setText(activity.getResources().getString(R.string.encourage_to_sign_in));  //鼓励签到
                signLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                signText.setVisibility(View.VISIBLE);
                signText.setText(""+coinCount);
                addCoinNumber.setText("+"+coinCount);
            }else{
                // Completed streak: the shown total includes the bonus. For example, coinCount 10
                // and prizeDays 5 display "15" and "+15".
                if(continuousDays == signDays){
                    signDesc.setText(activity.getResources().getString(R.string.sign_continue_prize,continuousDays,prizeDays));
                    signLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                    signText.setVisibility(View.VISIBLE);

                    signText.setText(""+(coinCount+prizeDays));
                    addCoinNumber.setText("+"+(coinCount+prizeDays));
                }else{
                    // Streak in progress: the string gets continuousDays minus signDays and
                    // prizeDays. For example, 3 and 7 pass -4 together with prizeDays. Only
                    // coinCount is shown.
                    signDesc.setText(activity.getResources().getString(R.string.sign_coin, (continuousDays - signDays), prizeDays));
                    signLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                    signText.setVisibility(View.VISIBLE);
                    signText.setText(""+coinCount);
                    addCoinNumber.setText("+"+coinCount);
                }
            }
            // INVISIBLE keeps the button's space in the layout, so the other views do not shift.
            loginButton.setVisibility(View.INVISIBLE);
        }
        else {
            closeImage.setVisibility(View.VISIBLE);
            signDesc.setText(activity.getResources().getString(R.string.sign_coin_login));
            signLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
            signText.setVisibility(View.VISIBLE);
            signText.setText(""+coinCount);
            loginButton.setVisibility(View.VISIBLE);
            addCoinNumber.setText("+"+coinCount);
        }
        //启动缩放动画
        startScaleAnimation();

    }

    /*
    添加缩放动画
     */
    private void startScaleAnimation() {
        // Only logged-in users see the "+N" number grow from zero to full size around its own
        // center over two seconds. The listener's callbacks are empty.
        if(loggedIn){
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(2000);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            addCoinNumber.startAnimation(scaleAnimation);
        }

    }

    private void bindListeners(){
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only reports the login state to the listener and does not dismiss the
                // dialog, so closing is left to the listener.
                if (loggedIn) {
                    listener.onDismissLoggedIn();
                } else {
                    listener.onDismissNotLoggedIn();
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the login page opens, so it is gone whatever the
                // login outcome.
                dismissSafely();
                EcoController.getInstance(activity.getApplicationContext()).openLoginPage(activity, new BaseLoginListener() {
                    @Override
                    public void onLoginSuccess(Activity activity, String utype) {
                        // The callback's activity parameter shadows the field, so the qualified
                        // this reaches the activity given to the constructor. That activity is
                        // finished and also used to open the task page. Cancel, failure, logout
                        // and finish do nothing.
                        AddCoinAnimationDialog.this.activity.finish();
                        EcoController.getInstance(AddCoinAnimationDialog.this.activity.getApplicationContext()).openUcoinTask(AddCoinAnimationDialog.this.activity);
                        return;
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailed(Activity activity) {
                    }

                    @Override
                    public void onLogout(Activity activity) {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
        });
    }

    /**
     * Wraps dismiss so that any exception it throws is printed and not propagated to the caller.
     */
    public void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns this so it can be chained after the constructor. The close and cancel handlers call
     * whatever listener is stored here.
     */
    public AddCoinAnimationDialog setListener(onDialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One callback per login state, used by both the close icon and the cancel handler.
     */
    public interface onDialogClickListener{
        public void onDismissLoggedIn();
        public void onDismissNotLoggedIn();
    }
}
