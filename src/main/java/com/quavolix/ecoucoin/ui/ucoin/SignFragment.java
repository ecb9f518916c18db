/*
 * Shows the user's coin total and a row of daily sign-in markers, and signs in from a button. Data
 * arrives through three onEventMainThread handlers. A LoginEvent triggers a controller request. A
 * UCoinSignEvent carries a sign-in result that updates the total, plays a reward dialog and
 * redraws the row. A CheckDataEvent carries check data that sets the login panels, the button
 * style and the row. The signedToday and pendingSign flags are shared between these handlers and
 * the button's listener, lastAnimatedDay guards row redraws, and two Timers post delayed work to
 * the UI thread until onDestroy cancels them.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import android.annotation.SuppressLint;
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

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.controller.UCoinConfigController;
import com.quavolix.ecoucoin.event.FreshViewEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.UcoinFreshEvent;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.ecobase.data.UCoinSignInModel;
import com.oblatia.ecobase.event.CheckDataEvent;
import com.oblatia.ecobase.event.UCoinSignEvent;
import com.oblatia.ecobase.manager.UCoinSignController;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.view.AddCoinAnimationDialog;
import com.oblatia.ecobase.view.SignAnimationView;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SignFragment extends EcoBaseFragment {

    /**
     * Consulted by the PatchProxy.proxy check that opens most methods here; when the returned
     * result is supported, the method returns early (onCreateView returns that result) and the
     * body below is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RoundedImageView noLoginAvatar;
    private LinearLayout userHeader;
    TextView noLoginText;
    RelativeLayout noLoginContainer;
    LinearLayout loginContainer;
    RelativeLayout loginLayout;
    RoundedImageView loginAvatar;
    TextView userName;
    TextView coinText;
    TextView coinUnitText;
    RelativeLayout signButton;
    TextView signText;
    LinearLayout signContainer;
    Context context;
    /**
     * Display width in pixels, read once in onActivityCreated; showSignProgress splits what
     * remains after the margin and the markers into the connecting lines.
     */
    private int screenWidth;
    private int pressedWidth;
    /**
     * Pixel width of the unsigned marker drawable, decoded once so showSignProgress can subtract
     * one marker width per day from the row width.
     */
    private int normalWidth;
    /**
     * triangleImage, animationCoinText and coinDayText point into the first-day item of the
     * current row; each rebuild in showSignProgress replaces them, and animateDay reads them.
     */
    private ImageView triangleImage;
    private TextView animationCoinText;
    TextView coinDayText;
    /**
     * Created on first need by showAddCoinAnimation and then reused; onDestroy cancels and clears
     * it so no auto-dismiss task runs after the fragment is gone.
     */
    private Timer delayTimer;
    /**
     * True once the sign event's result or the check data's today flag says so; the sign button
     * then opens the coin page instead of signing, and the pending-sign path in the CheckDataEvent
     * handler is skipped.
     */
    boolean signedToday;
    boolean pendingSign;
    private Timer animationTimer;
    /**
     * Day value most recently drawn by showSignProgress, stored before its mode-1 decrement; -1
     * makes the next call redraw whatever day it gets, which is why the sign event handler resets
     * it.
     */
    private int lastAnimatedDay = -1;

    /**
     * Builds the view with the activity's inflater and a null parent, so the passed inflater and
     * container go unused and the root's layout_ attributes are not resolved against a parent; the
     * super call's return value is discarded.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 335, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        super.onCreateView(layoutInflater, viewGroup, bundle);
        return getActivity().getLayoutInflater().inflate(R.layout.sign_fragment, null);
    }

    /**
     * Called from onActivityCreated after bindViews, because the else branch touches containers
     * bound there. When c() is true the controller's a(getActivity()) is called and the panels
     * stay as the layout sets them; otherwise the not-logged-in panel is shown and the logged-in
     * one hidden.
     */
    private void loadSignState() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 336, new Class[0], Void.TYPE).isSupported) {
            return;
        } else if (UCoinConfigController.getInstance().c()) {
            UCoinSignController.a().a(getActivity());
        } else {
            this.noLoginContainer.setVisibility(0);
            this.loginContainer.setVisibility(8);
        }
    }

    /**
     * Runs setup in a fixed order: the context and pixel widths must exist before any row is
     * drawn, and the views must be bound before loadSignState changes their visibility.
     */
    public void onActivityCreated(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 337, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onActivityCreated(bundle);
        this.context = getActivity().getApplicationContext();
        this.screenWidth = DeviceUtils.getDisplayWidth(this.context);
        this.pressedWidth = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_pressedbg).getWidth();
        this.normalWidth = BitmapFactory.decodeResource(getResources(), R.drawable.apk_check_normal).getWidth();
        bindViews(getView());
        loadSignState();
    }

    /**
     * Binds each view field used later and installs two click listeners. A listener body runs only
     * when the AnnaReceiver enter hook returns false and PatchProxy does not take the call; the
     * exit hook runs after either of those two paths.
     */
    private void bindViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 338, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        this.userHeader = (LinearLayout) view.findViewById(R.id.ll_user_header);
        this.noLoginContainer = (RelativeLayout) view.findViewById(R.id.rl_user_no_login_container);
        this.noLoginAvatar = (RoundedImageView) view.findViewById(R.id.iv_user_nologin);
        this.noLoginText = (TextView) view.findViewById(R.id.tv_nologin);
        this.loginContainer = (LinearLayout) view.findViewById(R.id.ll_user_login_container);
        this.loginLayout = (RelativeLayout) view.findViewById(R.id.rl_user_login);
        this.loginAvatar = (RoundedImageView) view.findViewById(R.id.iv_user_login);
        this.userName = (TextView) view.findViewById(R.id.tv_user_name);
        this.coinText = (TextView) view.findViewById(R.id.tv_coin);
        this.coinUnitText = (TextView) view.findViewById(R.id.tv_coin_unit);
        this.signButton = (RelativeLayout) view.findViewById(R.id.rl_sign);
        this.signText = (TextView) view.findViewById(R.id.tv_sign);
        this.signContainer = (LinearLayout) view.findViewById(R.id.ll_sign_yellow);
        // A tap anywhere on the fragment's root goes to openCoinPage, which shows the login tip
        // instead when c() is false.
        view.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.quavolix.ecoucoin.ui.ucoin.SignFragment$1", this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.quavolix.ecoucoin.ui.ucoin.SignFragment$1", this, "onClick", new Object[]{view}, "V");
                } else if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 348, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.ui.ucoin.SignFragment$1", this, "onClick", null, "V");
                } else {
                    SignFragment.this.openCoinPage();
                    AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.ui.ucoin.SignFragment$1", this, "onClick", null, "V");
                }
            }
        });
        this.signButton.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.quavolix.ecoucoin.ui.ucoin.SignFragment$2", this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.quavolix.ecoucoin.ui.ucoin.SignFragment$2", this, "onClick", new Object[]{view}, "V");
                } else if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 349, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.ui.ucoin.SignFragment$2", this, "onClick", null, "V");
                } else {
                    // The button signs in only when c() is true and today is not yet signed; in
                    // every other case it routes to openCoinPage, which handles the c()-false case
                    // with a toast.
                    if (!UCoinConfigController.getInstance().c() || SignFragment.this.signedToday) {
                        SignFragment.this.openCoinPage();
                    } else {
                        SignFragment.this.signIn();
                    }
                    AnnaReceiver.onMethodExit("com.quavolix.ecoucoin.ui.ucoin.SignFragment$2", this, "onClick", null, "V");
                }
            }
        });
    }

    /**
     * Only events whose b flag is true act. The flag set here is consumed by the next
     * CheckDataEvent, which signs in if the check data says today is not signed.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        if (PatchProxy.proxy(new Object[]{loginEvent}, this, changeQuickRedirect, false, 339, new Class[]{LoginEvent.class}, Void.TYPE).isSupported) {
            return;
        } else if (loginEvent.b) {
            this.pendingSign = true;
            UCoinSignController.a().a(getActivity());
        }
    }

    /**
     * Handles a sign-in result. With a model present it stores signedToday, updates and broadcasts
     * the total, plays the reward dialog and restyles the button. With no model it only toasts
     * when the network is down. Both paths end with the relayout and the FreshViewEvent post.
     */
    public void onEventMainThread(UCoinSignEvent uCoinSignEvent) {
        if (PatchProxy.proxy(new Object[]{uCoinSignEvent}, this, changeQuickRedirect, false, 340, new Class[]{UCoinSignEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (uCoinSignEvent.a != null) {
            this.signedToday = uCoinSignEvent.a.getResult();
            UCoinSignInModel uCoinSignInModel = uCoinSignEvent.a;
            this.coinText.setText(uCoinSignInModel.getTotal_currency() + "");
            // Keyed by user id plus "coin", the same key that updateFromCheckData writes with
            // saveInt.
            SharedPreferencesUtil.a(BeanManager.getInstance().getUserId(this.context) + "coin", uCoinSignInModel.getTotal_currency(), this.context);
            // Posted with false here, whereas updateFromCheckData posts true when the shown total
            // differs from the check data.
            EventBus.getDefault().post(new UcoinFreshEvent(false, uCoinSignInModel.getTotal_currency()));
            // Resets the redraw guard so the row drawn by the dialog callbacks or the timer is
            // rebuilt even if the day matches the last one drawn.
            this.lastAnimatedDay = -1;
            // signedDays comes from getContinuous and continuousDays from getContinuous_check;
            // both flags are true, so the dialog also gets the two-second auto-dismiss.
            showAddCoinAnimation(true, true, uCoinSignInModel.getContinuous(), uCoinSignInModel.getContinuous_check(), uCoinSignInModel.getExtra_coin(), uCoinSignInModel.getNormal_check_coin(), uCoinSignInModel.getEarn_coin());
            // The button label is hidden when either the streak target or the bonus is zero; for
            // example, continuous_check 7 with extra_coin 0 hides it.
            if (uCoinSignInModel.getContinuous_check() == 0 || uCoinSignInModel.getExtra_coin() == 0) {
                this.signText.setVisibility(8);
            } else {
                this.signText.setVisibility(0);
                this.signButton.setBackgroundResource(R.drawable.apk_check_redbg_up);
                this.signText.setTextColor(getResources().getColor(R.color.red_b));
                this.signText.setText(getActivity().getResources().getString(R.string.sign_in_for_coin, Integer.valueOf(uCoinSignInModel.getReal_continuous())));
            }
            FileStoreProxy.setBoolean("userchanged", false);
            if (!StringUtils.isEmpty(uCoinSignInModel.getMessage())) {
                ToastUtils.showToast(getActivity(), uCoinSignInModel.getMessage());
            }
        } else if (!NetWorkStatusUtils.isNetworkAvailable(this.context)) {
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.not_network));
        }
        getView().requestLayout();
        EventBus.getDefault().post(new FreshViewEvent());
    }

    /**
     * With c() true it opens MyUCoinActivity with argument 0; otherwise it shows the no-login tip
     * and passes the activity to the controller's b().
     */
    private void openCoinPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 341, new Class[0], Void.TYPE).isSupported) {
            return;
        } else if (UCoinConfigController.getInstance().c()) {
            MyUCoinActivity.enterActivity(getActivity(), 0);
        } else {
            ToastUtils.showToast(getActivity(), R.string.no_login_tips);
            UCoinConfigController.getInstance().b(getActivity());
        }
    }

    /**
     * Shared by the sign button and the pending-sign path after login; it forwards to the
     * controller and updates no view here.
     */
    private void signIn() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 342, new Class[0], Void.TYPE).isSupported) {
            return;
        } else {
            UCoinSignController.a().b();
        }
    }

    /**
     * Shows the reward dialog and arranges for the progress row to be drawn when the dialog goes
     * away. z is passed to the dialog. z2 adds a 2000 ms timer task that draws the row and
     * dismisses the dialog. The timer and both dialog callbacks call showSignProgress in mode 1
     * with the same day and list. Any exception while building or showing the dialog is printed
     * and swallowed.
     */
    private void showAddCoinAnimation(final boolean z, final boolean z2, final int signedDays, final int continuousDays, final int extraCoin, final int coin, final List<Integer> list) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), new Byte(z2 ? (byte) 1 : (byte) 0), new Integer(signedDays), new Integer(continuousDays), new Integer(extraCoin), new Integer(coin), list}, this, changeQuickRedirect, false, 343, new Class[]{Boolean.TYPE, Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, List.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            final AddCoinAnimationDialog dialog = new AddCoinAnimationDialog(getActivity(), z, signedDays, continuousDays, extraCoin, coin);
            dialog.setListener(new AddCoinAnimationDialog.onDialogClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onCancel2() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 351, new Class[0], Void.TYPE).isSupported) {
                        return;
                    } else {
                        SignFragment.this.showSignProgress(1, signedDays, continuousDays, list);
                    }
                }

                // Closing the dialog also finishes the host activity, after the row is drawn.
                public void onClose() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 350, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    SignFragment.this.showSignProgress(1, signedDays, continuousDays, list);
                    dialog.dismiss();
                    SignFragment.this.getActivity().finish();
                }
            });
            dialog.show();
            if (z2) {
                if (this.delayTimer == null) {
                    this.delayTimer = new Timer();
                }
                this.delayTimer.schedule(new TimerTask() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // Runs on the Timer's background thread, so the view work is posted with
                    // runOnUiThread; once the fragment is detached, getActivity returns null and
                    // the task does nothing.
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 352, new Class[0], Void.TYPE).isSupported) {
                            return;
                        } else if (SignFragment.this.getActivity() == null) {
                        } else {
                            SignFragment.this.getActivity().runOnUiThread(new Runnable() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                public void run() {
                                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 353, new Class[0], Void.TYPE).isSupported) {
                                        return;
                                    }
                                    try {
                                        // The dialog may already have been dismissed through a
                                        // callback; any exception from drawing or dismissing is
                                        // printed and ignored.
                                        SignFragment.this.showSignProgress(1, signedDays, continuousDays, list);
                                        dialog.dismiss();
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                }
                            });
                        }
                    }
                }, 2000);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Refreshes the header and sign state from check data. The panel switch and the name run for
     * every event, including a null one; only a non-null event with a non-null b updates
     * signedToday, the button and the row.
     */
    public void onEventMainThread(CheckDataEvent checkDataEvent) {
        String displayName;
        if (PatchProxy.proxy(new Object[]{checkDataEvent}, this, changeQuickRedirect, false, 344, new Class[]{CheckDataEvent.class}, Void.TYPE).isSupported) {
            return;
        }
        if (UCoinConfigController.getInstance().c()) {
            this.noLoginContainer.setVisibility(8);
            this.loginContainer.setVisibility(0);
            UCoinConfigController.getInstance().a(getActivity(), this.loginAvatar, R.drawable.apk_mine_photo);
        } else {
            this.noLoginContainer.setVisibility(0);
            this.loginContainer.setVisibility(8);
        }
        String nickname = UCoinConfigController.getInstance().b();
        TextView textView = this.userName;
        // An empty value from b() is replaced by a fixed placeholder string.
        if (StringUtils.isEmpty(nickname)) {
            displayName = "\u8fd8\u6ca1\u8bbe\u7f6e\u6635\u79f0\u54e6~";
        } else {
            displayName = nickname;
        }
        textView.setText(displayName);
        if (!(checkDataEvent == null || checkDataEvent.b == null)) {
            // Must be set before the pendingSign check below, which reads it.
            this.signedToday = checkDataEvent.b.getToday_check();
            updateFromCheckData(checkDataEvent.b);
        }
        getView().requestLayout();
        EventBus.getDefault().post(new FreshViewEvent());
        // pendingSign is set by a successful login, so a user who logged in from this screen is
        // signed in automatically once the check data confirms they have not signed today. The
        // flag is cleared after this check.
        if (!this.signedToday && this.pendingSign) {
            signIn();
        }
        this.pendingSign = false;
    }

    /**
     * Applies check data to the coin total, the button and the row; a null model instead gets the
     * plain button style and a default row with no days signed.
     */
    private void updateFromCheckData(CheckDataModel checkDataModel) {
        int i = 0;
        if (PatchProxy.proxy(new Object[]{checkDataModel}, this, changeQuickRedirect, false, 345, new Class[]{CheckDataModel.class}, Void.TYPE).isSupported) {
            return;
        } else if (checkDataModel != null) {
            int total_currency = checkDataModel.getTotal_currency();
            // This throws NumberFormatException if coinText does not hold an integer, for example
            // when it is empty before the first update. The shown total follows the server's
            // whenever the two differ.
            if (Integer.parseInt(this.coinText.getText().toString()) != total_currency) {
                this.coinText.setText(total_currency + "");
                EventBus.getDefault().post(new UcoinFreshEvent(true, total_currency));
                SharedPreferencesUtil.saveInt(BeanManager.getInstance().getUserId(this.context) + "coin", total_currency, this.context);
            }
            // Signed today: the label shows the real streak in red on the raised background.
            if (checkDataModel.getToday_check()) {
                this.signText.setText(getActivity().getResources().getString(R.string.sign_in_for_coin, Integer.valueOf(checkDataModel.getReal_continuous())));
                this.signText.setTextColor(getResources().getColor(R.color.red_b));
                this.signButton.setBackgroundResource(R.drawable.apk_check_redbg_up);
            } else {
                // Not signed: the label shows what signing now earns, adding the bonus when the
                // next sign completes the streak. For example, continuous 6, continuous_check 7,
                // normal 1 and extra 5 gives 6, while continuous 3 gives 1.
                int normal_check_coin = checkDataModel.getNormal_check_coin();
                if (checkDataModel.getContinuous() + 1 == checkDataModel.getContinuous_check()) {
                    normal_check_coin = checkDataModel.getExtra_coin() + checkDataModel.getNormal_check_coin();
                }
                this.signText.setText(" \u7b7e\u5230+ " + normal_check_coin);
                this.signText.setTextColor(getResources().getColor(R.color.white_a));
                this.signButton.setBackgroundResource(R.drawable.apk_check_redbg);
            }
            // Mode 0 draws the row as is, with no decrement and no animation; if continuous equals
            // the last drawn day, the guard leaves the row untouched.
            showSignProgress(0, checkDataModel.getContinuous(), checkDataModel.getContinuous_check(), checkDataModel.getEarn_coin());
            return;
        } else {
            this.signText.setText(" \u7b7e\u5230+1 ");
            this.signText.setTextColor(getResources().getColor(R.color.white_a));
            this.signButton.setBackgroundResource(R.drawable.apk_check_redbg);
            // Seven entries of 1 feed the coin labels, although with totalDays 0 only the first
            // item is drawn.
            List<Integer> arrayList = new ArrayList<>();
            while (i < 7) {
                arrayList.add(1);
                i++;
            }
            showSignProgress(0, 0, 0, arrayList);
        }
    }

    /**
     * Rebuilds the sign row: one inflated first-day item followed by totalDays - 1
     * SignAnimationView markers, each labelled from list, or +1 when list is null or too short.
     * Markers before day are drawn filled, the current day gets its day title, and the last marker
     * shows totalDays while day has not reached it. Any exception, including division by zero when
     * totalDays is 1, is printed and leaves the row and lastAnimatedDay unchanged.
     */
    @SuppressLint({"ResourceAsColor"})
    private void showSignProgress(int mode, int day, int totalDays, List<Integer> list) {
        if (!PatchProxy.proxy(new Object[]{new Integer(mode), new Integer(day), new Integer(totalDays), list}, this, changeQuickRedirect, false, 346, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, List.class}, Void.TYPE).isSupported) {
            // Example for lineWidth: screen 1080 px, 30 dp as 90 px, marker 100 px and totalDays 7
            // give (1080 - 90 - 700) / 6 = 48 px per line; with totalDays 0, as from null check
            // data, the divisor is -1 and nothing throws.
            try {
                // width of the connecting line between two day markers
                int lineWidth = ((this.screenWidth - DeviceUtils.dpToPx(this.context, 30.0f)) - (this.normalWidth * totalDays)) / (totalDays - 1);
                // The row is rebuilt only when the day differs from the last one drawn. Repeated
                // calls for the same day do nothing, so the timer path and the dialog callbacks can
                // all call this without redrawing the row.
                if (this.lastAnimatedDay != day) {
                    this.lastAnimatedDay = day;
                    // Draws one day behind so animateDay can fill in the newest day; for example,
                    // day 3 is drawn as 2 and the check at the end then animates day 3. Day 1 is
                    // drawn as is and gets no animation.
                    if (mode == 1 && day > 1) {
                        day--;
                    }
                    this.signContainer.removeAllViews();
                    View inflate = View.inflate(getActivity(), R.layout.layout_sign_animation_item, null);
                    this.triangleImage = (ImageView) inflate.findViewById(R.id.ivSanJiao);
                    this.animationCoinText = (TextView) inflate.findViewById(R.id.tvCoin);
                    // Only the first entry of list labels this item; a null or empty list leaves
                    // the layout's text.
                    if (list != null && list.size() > 0) {
                        this.animationCoinText.setText("+" + String.valueOf(list.get(0)));
                    }
                    this.coinDayText = (TextView) inflate.findViewById(R.id.tvCoinDay);
                    // Day 0 gives the unsigned style and any other day the signed style; the
                    // triangle and day text show only when day is exactly 1.
                    if (day == 0) {
                        this.animationCoinText.setBackgroundResource(R.drawable.apk_check_normal);
                        this.triangleImage.setBackgroundResource(R.drawable.apk_check_normalmark);
                        this.coinDayText.setTextColor(getResources().getColor(R.color.black_b));
                        this.animationCoinText.setTextColor(getResources().getColor(R.color.black_b));
                    } else {
                        this.animationCoinText.setBackgroundResource(R.drawable.apk_check_pressed);
                        this.triangleImage.setBackgroundResource(R.drawable.apk_check_pressedmark);
                    }
                    if (day == 1) {
                        this.triangleImage.setVisibility(0);
                        this.coinDayText.setVisibility(0);
                    } else {
                        this.triangleImage.setVisibility(8);
                        this.coinDayText.setVisibility(8);
                    }
                    this.signContainer.addView(inflate);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                    // Loop index i stands for day i + 1, and the container child at i is that
                    // marker because the inflated item is child 0; animateDay relies on this
                    // mapping.
                    for (int index = 1; index < totalDays; index++) {
                        SignAnimationView signAnimationView = new SignAnimationView(getActivity());
                        signAnimationView.setLineWidth(lineWidth);
                        if (list == null || list.size() <= index) {
                            signAnimationView.setScoreTitle("+1");
                        } else {
                            signAnimationView.setScoreTitle("+" + String.valueOf(list.get(index)));
                        }
                        if (day > index) {
                            signAnimationView.setTypeDraw(1);
                        } else {
                            signAnimationView.setTypeDraw(0);
                        }
                        // Example with day 3 and totalDays 7: indices 1 and 2 are filled, index 2
                        // shows title 3, index 1 hides its title, indices 3 to 5 set no title, and
                        // index 6 shows 7.
                        if (day - 1 == index) {
                            signAnimationView.setIsDrawDay(true);
                            signAnimationView.setDayTitle(day);
                        } else if (day - 1 > index) {
                            signAnimationView.setIsDrawDay(false);
                        } else if (totalDays - 1 == index) {
                            signAnimationView.setIsDrawDay(true);
                            signAnimationView.setDayTitle(totalDays);
                        }
                        this.signContainer.addView(signAnimationView, layoutParams);
                    }
                    // lastAnimatedDay still holds the undecremented day here, so this fires only
                    // for a mode-1 call whose day was above 1, and day + 1 restores that day.
                    if (mode == 1 && this.lastAnimatedDay > 1 && day + 1 > 1) {
                        animateDay(day + 1);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Stops both timers so no queued task posts to a finished activity; nulling them lets a later
     * call build a new Timer, since a cancelled java.util.Timer cannot schedule again.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.delayTimer != null) {
            this.delayTimer.cancel();
            this.delayTimer = null;
        }
        if (this.animationTimer != null) {
            this.animationTimer.cancel();
            this.animationTimer = null;
        }
    }

    /**
     * Animates one newly signed day on the UI thread 500 ms after the call. For day 2 the first
     * item's triangle and day text are hidden; for a higher day the previous marker is set filled
     * with no title. The marker at child day - 1 then gets draw type 2, its day title and progress
     * 100. Example: day 3 updates child 1 and then child 2.
     */
    public void animateDay(final int day) {
        if (PatchProxy.proxy(new Object[]{new Integer(day)}, this, changeQuickRedirect, false, 347, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // One Timer is reused across calls and cancelled in onDestroy.
        if (this.animationTimer == null) {
            this.animationTimer = new Timer();
        }
        this.animationTimer.schedule(new TimerTask() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 354, new Class[0], Void.TYPE).isSupported) {
                    return;
                } else if (SignFragment.this.getActivity() == null) {
                } else {
                    SignFragment.this.getActivity().runOnUiThread(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            SignAnimationView signAnimationView;
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 355, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            try {
                                if (day - 2 == 0) {
                                    SignFragment.this.triangleImage.setVisibility(8);
                                    SignFragment.this.coinDayText.setVisibility(8);
                                } else {
                                    // A child that is missing or is not a SignAnimationView throws
                                    // here; the catch prints the exception and the remaining steps
                                    // are skipped.
                                    SignAnimationView signAnimationView2 = (SignAnimationView) SignFragment.this.signContainer.getChildAt(day - 2);
                                    signAnimationView2.setTypeDraw(1);
                                    signAnimationView2.setIsDrawDay(false);
                                }
                                signAnimationView = (SignAnimationView) SignFragment.this.signContainer.getChildAt(day - 1);
                                signAnimationView.setTypeDraw(2);
                                signAnimationView.setDayTitle(day);
                                signAnimationView.setProgress(100);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
                }
            }
        }, 500);
    }
}
