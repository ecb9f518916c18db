/*
 * Shows a dialog with a transparent background announcing the coins earned from a sign-in. The
 * constructor stores the login state, day counts and coin amounts. setupDialog then binds the
 * views, fills their text by login and streak state, starts a scale-in animation of the coin count
 * for logged-in users, and wires the buttons. Callers attach an onDialogClickListener afterwards:
 * the login button reports onConfirm and cancelling reports onDismiss.
 */
package com.oblatia.ucoin.view;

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

import com.oblatia.ucoin.R;

public class AddCoinAnimationDialog extends Dialog {

    private Activity activity;
    private View rootView;
    private ImageView closeButton;
    private RelativeLayout signTextLayout;
    private TextView signText,signDesText,addCoinNumberText,lotteryDrawText;
    private Button loginButton;
    private boolean loggedIn;
    private AddCoinAnimationDialog.onDialogClickListener listener;
    private int addCoin;
    private int currentDay;
    /** 签到次数次数 */
    private int signDayCount;
    /** 奖励金币 */
    private int rewardCoin;

    /**
     * planningAddCoinNumber is stored as addCoin, the base amount shown; everything is laid out
     * and the animation started before the constructor returns.
     */
    public AddCoinAnimationDialog(Activity activity,boolean loggedIn,int currentDay,int signDayCount,int rewardCoin,int planningAddCoinNumber) {
        super(activity);
        this.loggedIn = loggedIn;
        this.activity = activity;
        this.currentDay = currentDay;
        this.signDayCount = signDayCount;
        this.rewardCoin = rewardCoin;
        this.addCoin = planningAddCoinNumber;
        setupDialog();
    }


    /**
     * requestWindowFeature has to come before setContentView, and the views must be bound before
     * updateContent and bindListeners use them.
     */
    private void setupDialog() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_add_coin_animation);
        bindViews();
        updateContent();
        bindListeners();
        // ColorDrawable takes an ARGB int, and 0x00ff00 has a zero alpha byte, so both the root
        // and window backgrounds draw fully transparent.
        rootView.setBackgroundDrawable(new ColorDrawable(0x00ff00));
        // Only a cancel reaches onDismiss, not a dismiss through the close or login button. The
        // listener field is read at cancel time, so a listener set after construction is still
        // used.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00ff00));
    }


    private void bindViews() {
        rootView = findViewById(R.id.rootView);
        signTextLayout = (RelativeLayout)findViewById(R.id.rlSiginTxt);
        closeButton = (ImageView) findViewById(R.id.ivClose);
        signText = (TextView) findViewById(R.id.tvSignTxt);
        signDesText = (TextView) findViewById(R.id.tvSignDes);
        addCoinNumberText = (TextView)findViewById(R.id.tvAddCoinNumber);
        loginButton = (Button)findViewById(R.id.login_btn);
        lotteryDrawText = (TextView)findViewById(R.id.tvLotteryDrawTxt);
    }

    /**
     * For logged-in users with signDayCount 7, currentDay 7, addCoin 5 and rewardCoin 20, the
     * first branch formats the description with 7 and 20 and shows 25 and +25. With currentDay 3
     * instead, the description gets 7 - 3 = 4 and the shown amount stays 5. If either count is
     * zero, only the encouragement text and addCoin are shown. Guests get the login prompt with
     * both the close and login buttons.
     */
    private void updateContent(){
        if(loggedIn){
            closeButton.setVisibility(View.INVISIBLE);
            if(signDayCount != 0 && rewardCoin != 0){
                if(signDayCount == currentDay){
                    signDesText.setText(activity.getResources().getString(R.string.sign_continue_prize,signDayCount,rewardCoin));
                    signTextLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                    signText.setVisibility(View.VISIBLE);
                    signText.setText(""+(addCoin + rewardCoin));
                    addCoinNumberText.setText("+"+(addCoin + rewardCoin));
                }else {
                    signDesText.setText(activity.getResources().getString(R.string.sign_coin,signDayCount - currentDay,rewardCoin));
                    signTextLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                    signText.setVisibility(View.VISIBLE);
                    signText.setText(""+addCoin);
                    addCoinNumberText.setText("+"+addCoin);
                }
            }else {
                signDesText.setText(activity.getResources().getString(R.string.encourage_to_sign_in));
                signTextLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
                signText.setVisibility(View.VISIBLE);
                signText.setText(""+addCoin);
                addCoinNumberText.setText("+"+addCoin);
            }
            loginButton.setVisibility(View.INVISIBLE);

        }else {
            closeButton.setVisibility(View.VISIBLE);
            signDesText.setText(activity.getResources().getString(R.string.sign_coin_login));
            signTextLayout.setBackgroundResource(R.drawable.apk_getcoin_word);
            signText.setVisibility(View.VISIBLE);
            signText.setText(""+addCoin);
            loginButton.setVisibility(View.VISIBLE);
            addCoinNumberText.setText("+"+addCoin);
        }
        startNumberAnimation();

    }

    /**
     * Scales the count text from zero to full size around its centre over two seconds and makes it
     * visible when the animation ends; for guests, nothing here changes its visibility.
     */
    private void startNumberAnimation(){
        if(loggedIn) {
            ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(2000L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    addCoinNumberText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            addCoinNumberText.startAnimation(animation);
        }
    }

    /**
     * The close button only dismisses; the login button dismisses first and then calls onConfirm.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * Exceptions from dismiss are printed instead of propagated.
     */
    public void dismissDialog() {
        try {
            this.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public AddCoinAnimationDialog setOnDialogClickListener(AddCoinAnimationDialog.onDialogClickListener listener){
        this.listener = listener;
        return this;
    }

    /**
     * Exceptions from showing are printed instead of propagated, so a failed show leaves the
     * dialog hidden without throwing to the caller.
     */
    @Override
    public void show() {
        try {
            super.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 按钮点击监听器
     */
    public interface onDialogClickListener {
        /**
         * Called when the login button is tapped.
         */
        void onConfirm();
        /**
         * Called only from the cancel listener; closing through either button does not call it.
         */
        void onDismiss();
    }
}
