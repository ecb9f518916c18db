/*
 * Shows the daily check-in panel: a header that switches between a logged-out and a logged-in
 * layout, a coin total, a sign button and a row of day cells for the current check-in cycle.
 * Account state comes from UCoinConfigController, and results arrive as EventBus events handled on
 * the main thread. CheckDataEvent refreshes the header, the button and the day row, and
 * UCoinSignEvent applies a completed sign-in and shows the reward dialog. signedToday and
 * pendingSignAfterLogin carry state between these handlers, and two Timers drive the delayed
 * dialog dismissal and the newest-day animation.
 */
package com.oblatia.ucoin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.UcoinFreshEvent;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.app.UCoinConfigController;
import com.oblatia.ucoin.app.UCoinJumpDispatcher;
import com.oblatia.ucoin.controller.UCoinSignController;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.ucoin.data.UCoinSignInModel;
import com.oblatia.ecobase.event.CheckDataEvent;
import com.oblatia.ucoin.event.FreshViewEvent;
import com.oblatia.ecobase.event.UCoinSignEvent;
import com.oblatia.ucoin.view.AddCoinAnimationDialog;
import com.oblatia.ucoin.view.SignAnimationView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SignFragment extends UCoinBaseFragment {
    private LinearLayout headerLayout;
    RelativeLayout noLoginContainer;
    private RoundedImageView noLoginAvatar;
    TextView noLoginText;
    LinearLayout loginContainer;
    RelativeLayout loginLayout;
    RoundedImageView loginAvatar;
    TextView userNameText;
    TextView coinText;
    TextView coinUnitText;
    RelativeLayout signLayout;
    TextView signText;
    LinearLayout signDaysContainer;
    /**
     * Created on first use by showSignResult; cancelled and cleared in onDestroy so no delayed
     * dismissal runs after the fragment is destroyed.
     */
    private Timer dismissTimer;
    Context appContext;
    private int screenWidth;
    /**
     * Continuous day last drawn in the day row; -1 forces the next addDayItems call to
     * redraw.
     */
    private int shownDay = -1;
    /**
     * Pixel widths of the two check-mark backgrounds, decoded once in onActivityCreated;
     * normalBgWidth is used to size the gaps between day cells.
     */
    private int pressedBgWidth;
    private int normalBgWidth;
    /**
     * Views of the first day item, kept so scheduleDayAnimation can hide its marker when day 2
     * becomes the current day.
     */
    private ImageView triangleImage;
    TextView coinDayText;
    private TextView rewardText;
    /**
     * Timer for the delayed newest-day animation; created on first use and cancelled in onDestroy.
     */
    private Timer animationTimer;
    /**
     * Whether today's sign-in is done, taken from the latest check data or sign-in result; when
     * true, a tap on the sign button opens the coin page instead of signing again.
     */
    boolean signedToday;
    /**
     * Set by a successful login and cleared by the next CheckDataEvent, which signs in once if
     * today is not yet signed.
     */
    boolean pendingSignAfterLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates with no parent, so the layout's root parameters are not resolved against the
        // container.
        View fragmentView = getActivity().getLayoutInflater().inflate(R.layout.sign_fragment, null);
        return fragmentView;
    }

    private void updateLoginState() {
        // A normal account triggers a sign-info refresh and leaves the header to the event
        // handlers; any other account gets the logged-out header at once.
        if (UCoinConfigController.getInstance().getAccountManager().isNormalAccount()) {
            UCoinSignController.getInstance().refreshSignInfo(getActivity());
        } else {
            noLoginContainer.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext = getActivity().getApplicationContext();
        screenWidth = DeviceUtils.getScreenWidth(appContext);
        // decodeResource scales the bitmap to the device density, so these widths are in pixels
        // like screenWidth.
        pressedBgWidth = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressedbg).getWidth();
        normalBgWidth = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normal).getWidth();
        // Views must be bound before updateLoginState, which touches noLoginContainer and
        // loginContainer.
        bindViews(getView());
        updateLoginState();
    }

    private void bindViews(View view) {
        headerLayout = (LinearLayout) view.findViewById(R.id.ll_user_header);
        noLoginContainer = (RelativeLayout) view.findViewById(R.id.rl_user_no_login_container);
        noLoginAvatar = (RoundedImageView) view.findViewById(R.id.iv_user_nologin);
        noLoginText = (TextView) view.findViewById(R.id.tv_nologin);
        loginContainer = (LinearLayout) view.findViewById(R.id.ll_user_login_container);
        loginLayout = (RelativeLayout) view.findViewById(R.id.rl_user_login);
        loginAvatar = (RoundedImageView) view.findViewById(R.id.iv_user_login);
        userNameText = (TextView) view.findViewById(R.id.tv_user_name);
        coinText = (TextView) view.findViewById(R.id.tv_coin);
        coinUnitText = (TextView) view.findViewById(R.id.tv_coin_unit);
        signLayout = (RelativeLayout) view.findViewById(R.id.rl_sign);
        signText = (TextView) view.findViewById(R.id.tv_sign);
        signDaysContainer = (LinearLayout) view.findViewById(R.id.ll_sign_yellow);
        // A tap on the root view that no child consumes is handled like a header tap.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button signs in only for a normal account that has not signed today;
                // otherwise it acts like a header tap, which prompts login or opens the coin page.
                if (!UCoinConfigController.getInstance().getAccountManager().isNormalAccount() || signedToday) {
                    onHeaderClick();
                } else {
                    signIn();
                }
            }
        });
    }

    public void onEventMainThread(LoginEvent loginEvent) {
        if (loginEvent.success) {
            // Marks that a sign-in should follow once fresh check data arrives; the CheckDataEvent
            // handler reads and clears this flag.
            pendingSignAfterLogin = true;
            UCoinSignController.getInstance().refreshSignInfo(getActivity());
        }
    }

    public void onEventMainThread(UCoinSignEvent uCoinSignEvent) {
        if (uCoinSignEvent.signInModel != null) {
            // Taking the result here means later button taps route to onHeaderClick once the
            // sign-in succeeded.
            signedToday = uCoinSignEvent.signInModel.getResult();
            UCoinSignInModel signInModel = uCoinSignEvent.signInModel;
            coinText.setText("" + signInModel.getTotal_currency());
            // The false flag sets this refresh apart from the one posted by updateCheckData, which
            // passes true.
            EventBus.getDefault().post(new UcoinFreshEvent(false, signInModel.getTotal_currency()));
            // Reset so the addDayItems calls made through the dialog redraw the row even when the
            // day count matches what is already shown.
            shownDay = -1;
            showSignResult(true, true, signInModel.getContinuous(),
                    signInModel.getContinuous_check(), signInModel.getExtra_coin(),
                    signInModel.getNormal_check_coin(), signInModel.getEarn_coin());
            // The reward caption is hidden when the cycle length or the extra bonus is 0;
            // otherwise it shows the real continuous count on the red signed background.
            if (signInModel.getContinuous_check() == 0 || signInModel.getExtra_coin() == 0) {
                signText.setVisibility(View.GONE);
            } else {
                signText.setVisibility(View.VISIBLE);
                signLayout.setBackgroundResource(R.drawable.apk_check_redbg_up);
                signText.setTextColor(getResources().getColor(R.color.red_b));
                String rewardText = getActivity().getResources()
                        .getString(R.string.sign_in_for_coin, signInModel.getReal_continuous());
                signText.setText(rewardText);
            }
            FileStoreProxy.setValue("userchanged", false);
            if (!StringUtils.isEmpty(signInModel.getMessage())) {
                ToastUtils.show(getActivity(), signInModel.getMessage());
            }
        } else if (!NetWorkStatusUtil.isNetworkAvailable(appContext)) {
            ToastUtils.show(getActivity(), getResources().getString(R.string.not_network));
        }
        // The layout request and FreshViewEvent run for every sign event, including one with a
        // null model.
        getView().requestLayout();
        EventBus.getDefault().post(new FreshViewEvent());
    }

    private void onHeaderClick() {
        // A user without a normal account gets a login prompt and is dispatched to the exchange
        // flow; a logged-in user opens MyUCoinActivity with argument 0.
        if (!UCoinConfigController.getInstance().getAccountManager().isNormalAccount()) {
            ToastUtils.showRes(getActivity(), R.string.no_login_tips);
            UCoinJumpDispatcher.getInstance().dispatchOpenExchange(getActivity());
            return;
        }
        MyUCoinActivity.start(getActivity(), 0);
    }

    private void signIn() {
        // Only sends the request; the UCoinSignEvent handler applies sign-in results to the view.
        UCoinSignController.getInstance().fetchSignInInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling drops pending tasks whose runnables touch the views, so none of them run
        // after destruction.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
    }

    /**
     * Shows the reward dialog and redraws the day row with animation step 1 on confirm, on dismiss
     * or after 2 seconds, whichever comes first; since addDayItems redraws only when the day count
     * changes, the later calls do nothing.
     */
    private void showSignResult(boolean isFirstLogin, boolean shouldDismiss, int continuous,
                                int continuousCheck, int extraCoin, int normalCheckCoin,
                                List<Integer> earnCoins) {
        try {
            AddCoinAnimationDialog dialog = new AddCoinAnimationDialog(
                    getActivity(), isFirstLogin, continuous, continuousCheck, extraCoin, normalCheckCoin);
            dialog.setOnDialogClickListener(new AddCoinAnimationDialog.onDialogClickListener() {
                @Override
                public void onConfirm() {
                    // Confirm also finishes the host activity, closing the screen after the
                    // reward.
                    addDayItems(1, continuous, continuousCheck, earnCoins);
                    dialog.dismiss();
                    getActivity().finish();
                }

                @Override
                public void onDismiss() {
                    addDayItems(1, continuous, continuousCheck, earnCoins);
                }
            });
            dialog.show();
            // Timer runs tasks on its own thread, so the work is posted to the UI thread, and it
            // is skipped if the fragment has lost its activity during the 2000 ms.
            if (shouldDismiss) {
                if (dismissTimer == null) {
                    dismissTimer = new Timer();
                }
                dismissTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    addDayItems(1, continuous, continuousCheck, earnCoins);
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }, 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the header and sign button from fresh check data, then runs a sign-in left pending
     * by a login.
     */
    public void onEventMainThread(CheckDataEvent checkDataEvent) {
        if (UCoinConfigController.getInstance().getAccountManager().isNormalAccount()) {
            noLoginContainer.setVisibility(View.GONE);
            loginContainer.setVisibility(View.VISIBLE);
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            // The avatar is requested as a 65 dp square converted to pixels.
            imageLoadParams.width = imageLoadParams.height = DeviceUtils.dip2px(activity, 65);
            UCoinJumpDispatcher.getInstance().dispatchShowImage(getActivity(), loginAvatar, imageLoadParams);
        } else {
            noLoginContainer.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.GONE);
        }
        String nickname = UCoinConfigController.getInstance().getAccountManager().getScreenName();
        // An empty screen name shows a fixed placeholder text instead.
        userNameText.setText(StringUtils.isEmpty(nickname) ? "还没设置昵称哦~" : nickname);
        if (checkDataEvent != null && checkDataEvent.checkDataModel != null) {
            // signedToday changes only when the event carries a model; otherwise the earlier value
            // stays and the auto sign-in check below uses it.
            signedToday = checkDataEvent.checkDataModel.getToday_check();
            updateCheckData(checkDataEvent.checkDataModel);
        }
        getView().requestLayout();
        EventBus.getDefault().post(new FreshViewEvent());
        // Signs in once after login, and only if today is not signed; the flag is cleared either
        // way so a later CheckDataEvent does not repeat it.
        if (!signedToday && pendingSignAfterLogin) {
            signIn();
        }
        pendingSignAfterLogin = false;
    }

    private void updateCheckData(CheckDataModel checkDataModel) {
        if (checkDataModel != null) {
            int totalCurrency = checkDataModel.getTotal_currency();
            // Updates the shown total whenever it differs. coinText must already hold an integer;
            // otherwise parseInt throws.
            if (Integer.parseInt(coinText.getText().toString()) != totalCurrency) {
                coinText.setText("" + totalCurrency);
                EventBus.getDefault().post(new UcoinFreshEvent(true, totalCurrency));
            }
            // A signed day shows the continuous count on the red up-state background; an unsigned
            // day shows the coins the next sign-in would earn.
            if (checkDataModel.getToday_check()) {
                String checkedText = getActivity().getResources()
                        .getString(R.string.sign_in_for_coin, checkDataModel.getReal_continuous());
                signText.setText(checkedText);
                signText.setTextColor(getResources().getColor(R.color.red_b));
                signLayout.setBackgroundResource(R.drawable.apk_check_redbg_up);
            } else {
                int coinToShow = checkDataModel.getNormal_check_coin();
                // The bonus is added when the next sign-in completes the cycle: with continuous 6,
                // continuous_check 7, normal coin 1 and extra coin 5 the button shows +6.
                if (checkDataModel.getContinuous() + 1 == checkDataModel.getContinuous_check()) {
                    coinToShow += checkDataModel.getExtra_coin();
                }
                signText.setText(" 签到+ " + coinToShow);
                signText.setTextColor(getResources().getColor(R.color.white_a));
                signLayout.setBackgroundResource(R.drawable.apk_check_redbg);
            }
            // Step 0 draws the row with no newest-day animation.
            addDayItems(0, checkDataModel.getContinuous(),
                    checkDataModel.getContinuous_check(), checkDataModel.getEarn_coin());
        } else {
            // With no model the button offers +1 and the row is drawn for a 0-day cycle with seven
            // 1-coin entries; since continuousCheck is 0, the loop in addDayItems adds no cells
            // and only the first item appears.
            signText.setText(" 签到+1 ");
            signText.setTextColor(getResources().getColor(R.color.white_a));
            signLayout.setBackgroundResource(R.drawable.apk_check_redbg);
            List<Integer> coins = new ArrayList<>();
            coins.add(1);
            coins.add(1);
            coins.add(1);
            coins.add(1);
            coins.add(1);
            coins.add(1);
            coins.add(1);
            addDayItems(0, 0, 0, coins);
        }
    }

    @SuppressLint("ResourceAsColor")
    final void addDayItems(int animationStep, int continuousDays, int continuousCheck, final List<Integer> earnCoins) {
        try {
            // Splits the width left after a 30 dp margin and the continuousCheck backgrounds into
            // continuousCheck - 1 gaps: a 1080 px screen, 30 dp = 90 px, 90 px backgrounds and 7
            // days give (1080 - 90 - 630) / 6 = 60 px per line.
            int blockWidth = (screenWidth - DeviceUtils.dip2px(appContext, 30) - normalBgWidth * continuousCheck) / (continuousCheck - 1);
            // Redraws only when the day count changes, so repeated calls with the same data are
            // ignored.
            if (shownDay != continuousDays) {
                shownDay = continuousDays;
                // When animating, the latest day is drawn afterwards by scheduleDayAnimation
                int drawDay = animationStep == 1 && continuousDays > 1 ? continuousDays - 1 : continuousDays;
                signDaysContainer.removeAllViews();
                View dayItemView = View.inflate(getActivity(), R.layout.layout_sign_animation_item, null);
                triangleImage = (ImageView) dayItemView.findViewById(R.id.ivSanJiao);
                rewardText = (TextView) dayItemView.findViewById(R.id.tvCoin);
                // The first reward label keeps its layout default when earnCoins is null or empty.
                if (earnCoins != null && earnCoins.size() > 0) {
                    rewardText.setText("+" + String.valueOf(earnCoins.get(0)));
                }
                coinDayText = (TextView) dayItemView.findViewById(R.id.tvCoinDay);
                // drawDay 0 means nothing is signed yet, so the first item gets the normal look
                // with black text; any other value marks it as signed.
                if (drawDay == 0) {
                    rewardText.setBackgroundResource(R.drawable.apk_check_normal);
                    triangleImage.setBackgroundResource(R.drawable.apk_check_normalmark);
                    coinDayText.setTextColor(getResources().getColor(R.color.black_b));
                    rewardText.setTextColor(getResources().getColor(R.color.black_b));
                } else {
                    rewardText.setBackgroundResource(R.drawable.apk_check_pressed);
                    triangleImage.setBackgroundResource(R.drawable.apk_check_pressedmark);
                }
                // The first item carries the current-day marker only when exactly one day is
                // drawn.
                if (drawDay == 1) {
                    triangleImage.setVisibility(View.VISIBLE);
                    coinDayText.setVisibility(View.VISIBLE);
                } else {
                    triangleImage.setVisibility(View.GONE);
                    coinDayText.setVisibility(View.GONE);
                }
                signDaysContainer.addView(dayItemView);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int i = 1; i < continuousCheck; i++) {
                    SignAnimationView animationView = new SignAnimationView(getActivity());
                    animationView.setLineWidth(blockWidth);
                    if (earnCoins != null && earnCoins.size() > i) {
                        animationView.setScoreTitle("+" + String.valueOf(earnCoins.get(i)));
                    } else {
                        animationView.setScoreTitle("+" + 1);
                    }
                    // Cell i is signed when drawDay - 1 >= i: for drawDay 3, cells 1 and 2 are
                    // signed and cell 2, which is day 3, gets the day title.
                    if (drawDay - 1 >= i) {
                        animationView.setTypeDraw(1);
                        if (drawDay - 1 == i) {
                            animationView.setIsDrawDay(true);
                            animationView.setDayTitle(drawDay);
                        } else {
                            animationView.setIsDrawDay(false);
                        }
                    } else {
                        animationView.setTypeDraw(0);
                        // Among unsigned cells only the last one is titled, with the cycle length
                        // as the target day.
                        if (i == continuousCheck - 1) {
                            animationView.setIsDrawDay(true);
                            animationView.setDayTitle(continuousCheck);
                        }
                    }
                    signDaysContainer.addView(animationView, layoutParams);
                }
                int markOffset = normalBgWidth + pressedBgWidth;
                // shownDay > 1 means drawDay was reduced by one, so incrementing it restores the
                // newest day: with continuousDays 3 the row is drawn up to day 2 and day 3 is
                // animated.
                if (animationStep == 1 && shownDay > 1 && ++drawDay > 1) {
                    scheduleDayAnimation(drawDay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After 500 ms, moves the current-day marker from day - 1 to day and plays the fill on the
     * cell for day. It relies on the row built by addDayItems, where child day - 1 is the cell for
     * that day.
     */
    public void scheduleDayAnimation(final int day) {
        if (animationTimer == null) {
            animationTimer = new Timer();
        }
        animationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The fragment may be detached by the time the delay expires.
                final Activity host = getActivity();
                if (host == null) {
                    return;
                }
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // For day 2 the previous day is the inflated first item, which is not
                            // a SignAnimationView, so its marker views are hidden instead; for day
                            // 3, child 1 becomes a plain signed cell and child 2 is animated.
                            if (day - 2 == 0) {
                                triangleImage.setVisibility(View.GONE);
                                coinDayText.setVisibility(View.GONE);
                            } else {
                                SignAnimationView prevView = (SignAnimationView) signDaysContainer.getChildAt(day - 2);
                                prevView.setTypeDraw(1);
                                prevView.setIsDrawDay(false);
                            }
                            SignAnimationView currentView = (SignAnimationView) signDaysContainer.getChildAt(day - 1);
                            currentView.setTypeDraw(2);
                            currentView.setDayTitle(day);
                            currentView.setProgress(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 500);
    }
}
