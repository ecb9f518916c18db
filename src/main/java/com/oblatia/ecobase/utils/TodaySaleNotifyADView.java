/*
 * Shows promotional popups built from a list of TodaySaleNotifyModel entries, plus a one-time
 * guide dialog with an arrow. show splits the models by type and builds at most one dialog of each
 * kind: type 1 becomes a full-width card with text, and any other type becomes a small floating
 * picture placed by its position. showDialogs then displays the dialogs and posts a version-update
 * event. Per-user Pref counters decide whether a model is still eligible: the close button adds
 * one, tapping the picture sets the counter to Integer.MAX_VALUE, and a model is built only while
 * its counter is below its show_times. The clicked flags and dialog fields are instance state
 * shared by the build, click and restore paths.
 */
package com.oblatia.ecobase.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.event.ShowVersionUpdateEventMessage;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.model.TodaySaleItemModel;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TodaySaleNotifyADView {
    private WindowManager windowManager;
    private Dialog typeTwoDialog;
    private Dialog typeOneDialog;
    /**
     * Set by every click handler of the matching dialog. Once true, the matching build method
     * returns early, so no new dialog of that kind is built on this instance until the setter
     * clears the flag.
     */
    private boolean typeOneClicked = false;
    private boolean typeTwoClicked = false;
    /**
     * Scratch copies of the Pref counters, reloaded from Pref just before each increment, so the
     * stored value is the one that counts.
     */
    private int typeOneVisibleCount = 0;
    private int typeTwoVisibleCount = 0;
    /**
     * Keys for strings that collect the ids of clicked models, each id appended as "_id_".
     */
    private final String typeOneDlgIdKey = "prefs_key_typenoe_dlg_id";
    private final String typeTwoDlgIdKey = "prefs_key_typetwo_dlg_id";
    /**
     * Makes showDialogs post ShowVersionUpdateEventMessage(true) at most once per instance, even
     * when restoreDialogs runs show again.
     */
    private boolean showEventSent = false;
    /**
     * show_times of the last type-1 model seen by show; restoreDialogs compares the stored counter
     * against it.
     */
    private int typeOneShowTimes = 0;

    public static final String styleOneVisibleCountKey = "style_one_visible_count";
    public static final String styleTwoVisibleCountKey = "style_two_visible_count";

    /**
     * While the counter under this key is 0 and an itemModel is given, show builds no popups at
     * all.
     */
    public static final String newSpecShowTimesKey = "new_spec_show_times";

    private final String zhuanxiangDlgShownKey = "has_show_zhuanxiang_dlg";

    /**
     * show_times of the last non-1 model seen by show, whether or not that model qualified; used
     * by restoreDialogs.
     */
    private int typeTwoShowTimes = 0;
    /**
     * Kept so restoreDialogs can run show again when either dialog is missing.
     */
    private List<TodaySaleNotifyModel> notifyModels = null;
    private TodaySaleItemModel itemModel = null;


    /**
     * Returns at once on a null list. Type-two dialogs are built before type-one dialogs, and
     * nothing is displayed until showDialogs runs at the end.
     */
    public void show(Activity activity, List<TodaySaleNotifyModel> models, TodaySaleItemModel itemModel) {
        if (models == null)
            return;

        // Every Pref key in this class is prefixed with BeanManager.getInstance().getUserIdString(activity), so counters
        // and flags are kept apart per value of that prefix.
        if ((itemModel != null) && (Pref.getInt(BeanManager.getInstance().getUserIdString(activity) + newSpecShowTimesKey, activity, 0) == 0)) {
            // Early path: the item model is stored, false is posted to the version-update
            // listeners, and no notify models are recorded, so a later restoreDialogs passes null
            // models to show and returns.
            this.itemModel = itemModel;
            placeholder(activity);

            EventBus.getDefault().post(new ShowVersionUpdateEventMessage(false));

            return;
        }


        notifyModels = models;
        this.itemModel = itemModel;

        // Stored in popupHeight; nothing else in this class reads it.
        popupHeight = computeOffset(activity);
        List<TodaySaleNotifyModel> typeOneModels = new ArrayList<TodaySaleNotifyModel>();
        // Every type other than 1 counts as type two. Each qualifying model rebuilds
        // typeTwoDialog, so when several qualify, only the last one survives.
        for (int i = 0; i < models.size(); i++) {
            TodaySaleNotifyModel model = models.get(i);
            if (model.type == 1) {
                typeOneModels.add(model);
            } else {
                typeTwoShowTimes = model.show_times;
                if (Pref.getInt(BeanManager.getInstance().getUserIdString(activity) + styleTwoVisibleCountKey, activity, 0) < model.show_times)
                    showTypeTwoPopup(activity, model, DeviceUtils.getDisplayWidth(activity), 100, model.position);
            }
        }


        // Every entry here already has type 1, so the check inside always passes. As with type
        // two, the last qualifying model decides which dialog remains.
        for (int i = 0; i < typeOneModels.size(); i++) {
            TodaySaleNotifyModel model = typeOneModels.get(i);
            if (model.type == 1) {
                typeOneShowTimes = model.show_times;
                if (Pref.getInt(BeanManager.getInstance().getUserIdString(activity) + styleOneVisibleCountKey, activity, 0) < model.show_times)
                    showTypeOnePopup(activity, model, DeviceUtils.getDisplayWidth(activity), 100, model.content);
            }
        }

        showDialogs();

    }

    private void showDialogs() {
        // A null dialog means nothing qualified or the user already clicked; that kind is skipped.
        if (typeTwoDialog != null) {
            typeTwoDialog.show();
        }
        if (typeOneDialog != null) {
            typeOneDialog.show();
        }

        if (!showEventSent) {
            showEventSent = true;
            EventBus.getDefault().post(new ShowVersionUpdateEventMessage(true));
        }
    }

    /**
     * If both dialogs still exist, each one is shown again only while its stored counter is below
     * the saved show_times. Otherwise the whole show flow is rerun with the saved models.
     */
    public void restoreDialogs(Activity activity) {
        if ((typeTwoDialog != null) && (typeOneDialog != null)) {
            if ((Pref.getInt(BeanManager.getInstance().getUserIdString(activity) + styleTwoVisibleCountKey, activity, 0) < typeTwoShowTimes) && (typeTwoDialog != null)) {
                typeTwoDialog.show();
            }
            if ((Pref.getInt(BeanManager.getInstance().getUserIdString(activity) + styleOneVisibleCountKey, activity, 0) < typeOneShowTimes) && (typeOneDialog != null)) {
                typeOneDialog.show();
            }
        } else
            show(activity, notifyModels, itemModel);
    }

    /**
     * Builds type-two popups for positions 1, 2 and 3 in turn. Each call dismisses the one before,
     * so only the position-3 dialog is left, and it appears only when showDialogs or
     * showTypeTwoDialog runs. Nothing is built if typeTwoClicked is set.
     */
    public void showPreview(Activity activity) {

        TodaySaleNotifyModel model = new TodaySaleNotifyModel();
        model.picture = "http://vip.img.jaecdn.com/558a6acd9d732_640_220.png";

        showTypeTwoPopup(activity, model, DeviceUtils.getDisplayWidth(activity), 100, 1);
        showTypeTwoPopup(activity, model, DeviceUtils.getDisplayWidth(activity), 100, 2);
        showTypeTwoPopup(activity, model, DeviceUtils.getDisplayWidth(activity), 100, 3);
    }

    /**
     * Base is display width / 9 when BeanManager reports no package name or the activity's own
     * package, and width / 6 otherwise. It is scaled by 90/120, then the small text size and 2 dp
     * are added.
     */
    private int computeOffset(Activity activity) {
        String currentPkgName = BeanManager.getInstance().getPackageName(activity);
        int popHeightOffsetInMeItem = (StringUtils.isEmpty(currentPkgName) || (currentPkgName.equals(activity.getPackageName()))) ?
                DeviceUtils.getDisplayWidth(activity) / 9 :
                DeviceUtils.getDisplayWidth(activity) / 6;

        int barTextSize = StringUtils.floatToInt(activity.getResources().getDimension(R.dimen.text_size_xxs_more));
        int paddingSize = DeviceUtils.dpToPx(activity, 2);
        // Multiplying before dividing avoids early truncation: on a 1080 px display in the
        // own-package branch, 120 * 90 / 120 = 90 px, and in the other branch 180 * 90 / 120 = 135
        // px.
        int sup = 90;
        return popHeightOffsetInMeItem * sup / 120 + barTextSize + paddingSize;
    }

    /**
     * hide keeps the dialog object, so showTypeTwoDialog can bring the same popup back. Errors are
     * only printed.
     */
    public void hideTypeTwoDialog() {
        try {
            if (typeTwoDialog != null && typeTwoDialog.isShowing()) {
                typeTwoDialog.hide();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showTypeTwoDialog() {
        try {
            if (typeTwoDialog != null) {
                typeTwoDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the floating picture dialog but does not show it. The dp100 argument is not read; the
     * fallback height is computed again below.
     */
    private void showTypeTwoPopup(final Activity activity, final TodaySaleNotifyModel model, final int screenWidth, final int dp100, int position) {
        try {
            if (typeTwoClicked)
                return;


            final View rootView = View.inflate(activity, R.layout.layout_pop_ad_type2, null);

            // Any earlier type two dialog, showing or hidden, is dismissed before it is replaced,
            // so only one stays attached.
            if (typeTwoDialog != null) {
                typeTwoDialog.dismiss();
                typeTwoDialog = null;
            }
            com.umeng.analytics.MobclickAgent.onEvent(activity, "zxtm-xfgg");


            typeTwoDialog = new Dialog(activity, R.style.PopADdialogStyle);
            final ImageView image_btn = (ImageView) rootView.findViewById(R.id.image_btn);
            final LoaderImageView loaderImageView = (LoaderImageView) rootView.findViewById(R.id.loader_image);
            int deviceWidth = DeviceUtils.getDisplayWidth(activity);
            // Lower bound for the picture width: one third of the display.
            int dlgWidth = deviceWidth / 3;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loaderImageView.getLayoutParams();

            int w = 0, h = 0;
            // Width and height come from the picture URL. Wider than the display scales down to
            // display width; narrower than a third scales up; otherwise the native size is kept.
            // On 1080 px, a 200x100 picture becomes 360x180, and a 640x220 picture stays as it is.
            int[] wh = com.oblatia.sdk.core.UrlUtil.parseImageSize(model.picture);
            if (wh != null && wh.length == 2) {
                if (wh[0] > deviceWidth) {
                    w = deviceWidth;
                    h = wh[1] * deviceWidth / wh[0];
                } else if (wh[0] < dlgWidth) {
                    w = dlgWidth;
                    h = wh[1] * dlgWidth / wh[0];
                } else {
                    w = wh[0];
                    h = wh[1];
                }

                lp.height = h;
            } else {
                w = screenWidth;
                h = DeviceUtils.dpToPx(activity, 100);
                lp.height = h;
            }
            lp.width = w;

            // Applies the new width and height before the loader requests a bitmap of that size.
            loaderImageView.requestLayout();
            if (!StringUtils.isEmpty(model.picture)) {
                ImageLoader.getInstance().displayImage(
                        activity,
                        loaderImageView,
                        model.picture,
                        R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage, R.drawable.apk_quavolix_two, R.color.black_f, false,
                        w,
                        h,
                        null);
            }


            Window window = typeTwoDialog.getWindow();
            window.getAttributes();


            // The dialog window gets exactly the picture size. FLAG_NOT_FOCUSABLE leaves key input
            // with the activity behind it.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(lp.width, lp.height, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            // Position 2 sits bottom-right, 50 dp up; position 1 sits vertically centered on the
            // right edge. Any other value, including 3, sits bottom-center, 50 dp up.
            if (position == 2) {
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.x = 0;
                params.y = DeviceUtils.dpToPx(activity, 50);
            } else if (position == 1) {
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            } else {
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.x = 0;
                params.y = DeviceUtils.dpToPx(activity, 50);
            }


            // Close button: records the model id, adds one to the stored counter, and blocks
            // further type-two builds on this instance.
            image_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dlgIdTmp = Pref.getString(BeanManager.getInstance().getUserIdString(activity) + typeTwoDlgIdKey, activity);
                    dlgIdTmp = dlgIdTmp + "_" + model.id + "_";
                    Pref.putString(BeanManager.getInstance().getUserIdString(activity) + typeTwoDlgIdKey, dlgIdTmp, activity);
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "zxtm-djxfgg");
                    // Read from Pref rather than the field, so counts from earlier sessions are
                    // kept, for example stored 2 becomes 3.
                    typeTwoVisibleCount = Pref.getInt(BeanManager.getInstance().getUserIdString(activity) + styleTwoVisibleCountKey, activity, 0);
                    typeTwoVisibleCount++;

                    Pref.putInt(BeanManager.getInstance().getUserIdString(activity) + styleTwoVisibleCountKey, typeTwoVisibleCount, activity);

                    typeTwoClicked = true;

                    rootView.setVisibility(View.GONE);
                    typeTwoDialog.dismiss();
                    typeTwoDialog = null;
                }
            });

            // Picture tap: logs the action, opens the model's link through EcoController, then
            // disables type-two popups for good.
            loaderImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dlgIdTmp = Pref.getString(BeanManager.getInstance().getUserIdString(activity) + typeTwoDlgIdKey, activity);
                    dlgIdTmp = dlgIdTmp + "_" + model.id + "_";
                    Pref.putString(BeanManager.getInstance().getUserIdString(activity) + typeTwoDlgIdKey, dlgIdTmp, activity);
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "zxtm-djxfgg");


                    EcoStatisticsManager.getInstance().setCurrentPage("002");
                    EcoStatisticsManager.getInstance().sendActionWithExtras("011000", model.link_type + "", "", 0, new String[]{model.link_type + ";" + model.link_value});

                    EcoController.getInstance().dispatchEvent(activity, model.link_type, model.link_value, "", model.redirect_type, model.redirect_url, model.shop_type);

                    rootView.setVisibility(View.GONE);
                    typeTwoClicked = true;
                    // Integer.MAX_VALUE is never below a show_times, so neither show nor
                    // restoreDialogs builds or reshows this kind again for this user prefix.
                    Pref.putInt(BeanManager.getInstance().getUserIdString(activity) + styleTwoVisibleCountKey, Integer.MAX_VALUE, activity);

                    typeTwoDialog.dismiss();
                    typeTwoDialog = null;
                }
            });
            // Back and outside touches are both turned off, so only the two click handlers close
            // this dialog.
            typeTwoDialog.setCancelable(false);
            typeTwoDialog.setCanceledOnTouchOutside(false);
            typeTwoDialog.setContentView(rootView);
            // Replaces the dialog window's size, gravity and offsets with the values computed
            // above.
            window.setAttributes(params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds the view straight to the window manager as an overlay. The overlay takes neither focus
     * nor touches, so taps pass through to the activity.
     */
    private void addFloatingView(Activity activity, View rootView) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(rootView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears windowManager after removal, so a second call does nothing.
     */
    public void removeFloatingView(View rootView) {
        if (windowManager != null) {
            windowManager.removeView(rootView);
            windowManager = null;
        }
    }

    /**
     * Display offset computed by computeOffset during show.
     */
    int popupHeight;

    /**
     * Builds the full-width type-1 card with its picture and text, without showing it. Once
     * typeOneClicked is set, the field is cleared so showDialogs skips it.
     */
    private void showTypeOnePopup(final Activity activity, final TodaySaleNotifyModel model, final int screenWidth, final int dp100, String text) {
        if (typeOneClicked) {
            typeOneDialog = null;
            return;
        }
        com.umeng.analytics.MobclickAgent.onEvent(activity, "zxtm-mbgg");

        // The old dialog is dismissed before the field is overwritten on the next line, so it does
        // not stay on screen.
        if (typeOneDialog != null) {
            typeOneDialog.dismiss();
        }
        typeOneDialog = new Dialog(activity, R.style.PopADdialogStyleOne);
        final View rootView = LayoutInflater.from(activity).inflate(R.layout.todaysale_pop_ad_view, null);
        RelativeLayout root = (RelativeLayout) rootView.findViewById(R.id.dialog_view);
        LoaderImageView loaderImageView = (LoaderImageView) rootView.findViewById(R.id.img);

        TextView textView = (TextView) rootView.findViewById(R.id.tipTextView);
        ImageView imgbtn = (ImageView) rootView.findViewById(R.id.image_btn);

        SkinEngine.getInstance().setTextColor(activity, textView, R.color.red_a);
        textView.setText(text);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loaderImageView.getLayoutParams();


        int w = 0, h = 0;
        int deviceWidth = DeviceUtils.getDisplayWidth(activity);
        // Lower bound here is half the display. On 1080 px, a 300x100 picture becomes 540x180 (100
        // * 540 / 300).
        int halfSw = deviceWidth / 2;
        int[] wh = com.oblatia.sdk.core.UrlUtil.parseImageSize(model.picture);
        if (wh != null && wh.length == 2) {
            if (wh[0] > deviceWidth) {
                w = deviceWidth;
                h = wh[1] * deviceWidth / wh[0];
            } else if (wh[0] < halfSw) {
                w = halfSw;
                h = wh[1] * halfSw / wh[0];
            } else {
                w = wh[0];
                h = wh[1];
            }

            lp.height = h;
        } else {
            w = screenWidth;
            h = DeviceUtils.dpToPx(activity, 100);
            lp.height = h;
        }
        lp.width = w;


        loaderImageView.requestLayout();
        if (!StringUtils.isEmpty(model.picture)) {
            ImageLoader.getInstance().displayImage(
                    activity,
                    loaderImageView,
                    model.picture,
                    R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage, R.drawable.apk_quavolix_two, R.color.black_f, false,
                    w,
                    h,
                    null);
        }


        // Close button: adds one to the stored type-1 counter, so the card may come back in a
        // later show while the counter is still below show_times.
        imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "zxtm-djmbgg");

                    String dlgIdTmp = Pref.getString(BeanManager.getInstance().getUserIdString(activity) + typeOneDlgIdKey, activity);
                    dlgIdTmp = dlgIdTmp + "_" + model.id + "_";
                    Pref.putString(BeanManager.getInstance().getUserIdString(activity) + typeOneDlgIdKey, dlgIdTmp, activity);

                    typeOneVisibleCount = Pref.getInt(BeanManager.getInstance().getUserIdString(activity) + styleOneVisibleCountKey, activity, 0);
                    typeOneVisibleCount++;

                    Pref.putInt(BeanManager.getInstance().getUserIdString(activity) + styleOneVisibleCountKey, typeOneVisibleCount, activity);

                    typeOneClicked = true;
                    typeOneDialog.dismiss();
                    typeOneDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Tapping the card background counts as a final dismissal. The counter is set to
        // Integer.MAX_VALUE without opening any link.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "zxtm-djmbgg");

                    String dlgIdTmp = Pref.getString(BeanManager.getInstance().getUserIdString(activity) + typeOneDlgIdKey, activity);
                    dlgIdTmp = dlgIdTmp + "_" + model.id + "_";
                    Pref.putString(BeanManager.getInstance().getUserIdString(activity) + typeOneDlgIdKey, dlgIdTmp, activity);
                    Pref.putInt(BeanManager.getInstance().getUserIdString(activity) + styleOneVisibleCountKey, Integer.MAX_VALUE, activity);

                    typeOneClicked = true;
                    typeOneDialog.dismiss();
                    typeOneDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Picture tap: logs the action, records the id, opens the model's link, and stops further
        // type-1 popups for this user prefix.
        loaderImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    com.umeng.analytics.MobclickAgent.onEvent(activity, "zxtm-djmbgg");
                    EcoStatisticsManager.getInstance().setCurrentPage("002");
                    EcoStatisticsManager.getInstance().sendActionWithExtras("014000", model.link_type + "", "", 0, new String[]{model.link_type + ";" + model.link_value});

                    String dlgIdTmp = Pref.getString(BeanManager.getInstance().getUserIdString(activity) + typeOneDlgIdKey, activity);
                    dlgIdTmp = dlgIdTmp + "_" + model.id + "_";
                    Pref.putString(BeanManager.getInstance().getUserIdString(activity) + typeOneDlgIdKey, dlgIdTmp, activity);

                    EcoController.getInstance().dispatchEvent(activity, model.link_type, model.link_value, "", model.redirect_type, model.redirect_url, model.shop_type);
                    Pref.putInt(BeanManager.getInstance().getUserIdString(activity) + styleOneVisibleCountKey, Integer.MAX_VALUE, activity);

                    typeOneClicked = true;
                    typeOneDialog.dismiss();
                    typeOneDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // An outside touch closes the card without running any handler, so no counter or id is
        // written and the card can appear again.
        typeOneDialog.setCancelable(false);
        typeOneDialog.setCanceledOnTouchOutside(true);
        // The card's root layout is used as content, as wide as the display and filling the
        // height.
        typeOneDialog.setContentView(root, new RelativeLayout.LayoutParams(DeviceUtils.getDisplayWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * One-time guide dialog per user prefix. The arrow points right when centerIntScreen equals
     * positionRight and left otherwise, and it is offset by arrow_x and arrow_y.
     */
    public void showZhuanxiangPopup(Activity activity, int centerIntScreen, int arrow_x, int arrow_y) {
        if (Pref.getBoolean(activity, BeanManager.getInstance().getUserIdString(activity) + zhuanxiangDlgShownKey, false))
            return;
        // The flag is saved before the dialog is built, so the guide is never offered twice even
        // if it is dismissed at once.
        Pref.putBoolean(activity, BeanManager.getInstance().getUserIdString(activity) + zhuanxiangDlgShownKey, true);

        final Dialog dlg = new Dialog(activity, R.style.PopADdialogStyleOne);
        final View rootView = LayoutInflater.from(activity).inflate(R.layout.today_zhuanxiang_ad_view, null);
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.dialog_view);
        LoaderImageView loaderImageView = (LoaderImageView) rootView.findViewById(R.id.img);
        ImageView arrowImg = (ImageView) rootView.findViewById(R.id.arrow_img);
        ImageView centerImg = (ImageView) rootView.findViewById(R.id.center_img);
        ImageView clickImg = (ImageView) rootView.findViewById(R.id.click_img);
        RelativeLayout area_layout = (RelativeLayout) rootView.findViewById(R.id.dlg_rly);
        SkinEngine.getInstance().setViewBackgroundColor(activity, area_layout, R.color.pop_ad_bg_color);

        // These large minimums make the layout stretch to the full dialog window.
        rootLayout.setMinimumWidth(10000);
        rootLayout.setMinimumHeight(10000);

        if (centerIntScreen == positionRight)
            arrowImg.setImageResource(R.drawable.apk_b2c_vip_prise_right);
        else {
            arrowImg.setImageResource(R.drawable.apk_b2c_vip_prise_left);
        }
        // Padding, not layout margins, moves the arrow inside its ImageView to the given point.
        arrowImg.setPadding(arrow_x, arrow_y, 0, 0);

        clickImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // Either the click image or a touch outside closes the guide; nothing else is written.
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(rootLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

    }

    private void placeholder(Context context) {
    }

    public boolean getTypeOneClicked() {
        return typeOneClicked;
    }

    /**
     * Setting false lets showTypeOnePopup build dialogs again on this instance. The Pref counters
     * are not reset.
     */
    public void setTypeOneClicked(boolean typeOneClicked) {
        this.typeOneClicked = typeOneClicked;
    }

    public boolean getTypeTwoClicked() {
        return typeTwoClicked;
    }

    /**
     * Same as the type-one setter, for showTypeTwoPopup.
     */
    public void setTypeTwoClicked(boolean typeTwoclicked) {
        this.typeTwoClicked = typeTwoclicked;
    }

    /**
     * Match the position values handled in showTypeTwoPopup and the arrow choice in
     * showZhuanxiangPopup.
     */
    public final static int positionBottomRight = 2;
    public final static int positionRight = 1;
    public final static int positionCenter = 3;
}
