/*
 * Builds and shows promotional pop-up dialogs from a list of notify models: type 1 models become a
 * picture-and-text dialog, and every other type becomes a picture-only dialog placed by its
 * position. show() checks each model against per-user counters kept in Pref, with keys prefixed by
 * the user id. It builds at most one dialog of each style into popDialogOne and popDialogTwo, then
 * shows them. showIfReady() later re-shows those dialogs, or rebuilds them from the stored models.
 * Each dialog's click listeners record the model id, raise or max out the stored counter, set the
 * instance's dismissed flag and null the dialog field, so later calls skip that style.
 */
package com.quavolix.eco.util;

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
import com.quavolix.eco.R;
import com.quavolix.eco.event.ShowVersionUpdateEventMessage;
import com.quavolix.eco.main.EcoController;
import com.quavolix.eco.model.TodaySaleItemModel;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.quavolix.eco.statistics.EcoStatisticsUtil;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class TodaySaleNotifyADView {

    /**
     * Per-user key whose value gains "_<id>_" each time a picture-and-text model is closed or
     * clicked; for ids 12 then 15 the stored string is extended by "_12_" and then by "_15_".
     */
    private final String styleOneDialogIdKey = "prefs_key_typenoe_dlg_id";// 图片加文字样式的浮层弹屏ID
    /**
     * Picture-only counterpart of styleOneDialogIdKey, extended the same way by both click
     * handlers of that dialog.
     */
    private final String styleTwoDialogIdKey = "prefs_key_typetwo_dlg_id";// 纯图片样式的弹屏ID
    /**
     * Per-user flag set the first time showZhuanxiangDialog gets past its check, so that dialog
     * appears at most once per user.
     */
    private final String zhuanxiangShownKey = "has_show_zhuanxiang_dlg";
    /**
     * Per-user count of picture-and-text closes. The dialog is built only while this count is
     * below the model's show_time. A click on the picture or the background stores
     * Integer.MAX_VALUE, so the comparison never passes again.
     */
    public static final String styleOneVisibleCountKey = "style_one_visible_count";// 图片加文字样式的弹屏浮层可见次数


    /**
     * Picture-only counterpart of styleOneVisibleCountKey: the close button raises it by one and a
     * picture click sets it to Integer.MAX_VALUE.
     */
    public static final String styleTwoVisibleCountKey = "style_two_visible_count";// 纯图片样式的弹屏浮层可见次数

    /**
     * Per-user counter read by show(). While it reads 0 (also the default when unset) and an item
     * model is given, show() builds no dialogs.
     */
    public static final String newSpecShowTimesKey = "new_spec_show_times";

    /**
     * Values of TodaySaleNotifyModel.position as read by showStyleTwoDialog: 2 anchors the dialog
     * bottom-right, 1 right-centre, and any other value, including 3, bottom-centre.
     */
    public static final int positionBottom = 3;
    public static final int positionBottomRight = 2;
    public static final int positionRight = 1;

    /**
     * Null until a dialog is built, and null again after a click handler dismisses it; showIfReady
     * treats a null in either field as a cue to rerun show().
     */
    Dialog popDialogTwo;
    Dialog popDialogOne;
    /**
     * Scratch copies of the stored Pref counters, loaded, incremented and saved back inside the
     * close handlers.
     */
    int styleOneVisibleCount;
    int styleTwoVisibleCount;

    // 样式一的弹屏是否被关闭过
    boolean styleOneDismissed = false;

    // 纯图片样式的弹屏是否被关闭过
    boolean styleTwoDismissed = false;

    /**
     * Ensures ShowVersionUpdateEventMessage(true) is posted at most once per instance, however
     * many times showDialogs runs.
     */
    private boolean versionUpdateSent = false;

    /**
     * show_time of the last model of each style that show() examined. It is kept so showIfReady
     * can re-check the counters without the models.
     */
    private int styleOneShowTime = 0;// 图片加文字样式的总展示次数
    private int styleTwoShowTime = 0;// 纯图片样式的总展示次数
    /**
     * Kept so showIfReady can pass them back to show(); notifyModels is set only on the branch
     * that builds dialogs, while itemModel is set on both branches.
     */
    private List<TodaySaleNotifyModel> notifyModels = null;
    private TodaySaleItemModel itemModel = null;


    public TodaySaleNotifyADView() {

    }

    /**
     * Returns at once on a null list. If an item model is given and the per-user
     * newSpecShowTimesKey counter is 0, it builds nothing and posts
     * ShowVersionUpdateEventMessage(false). Otherwise it builds a dialog for each model whose
     * stored counter is still below its show_time, then shows them.
     */
    public void show(Activity activity, List<TodaySaleNotifyModel> userGuideModels, TodaySaleItemModel itemModel) {
        if (userGuideModels == null) {
            return;
        }
        if (itemModel != null && Pref.getInt(BeanManager.getInstance().getUserId(activity) + newSpecShowTimesKey, activity, 0) == 0) {
            this.itemModel = itemModel;
            handleEmptyNotify(activity);
            EventBus.getDefault().post(new ShowVersionUpdateEventMessage(false));

        } else {
            notifyModels = userGuideModels;
            this.itemModel = itemModel;
            dialogTop = computeDialogTop(activity);
            // Picture-only dialogs are built in this first pass, and type 1 models are collected
            // for a second pass. With several models of one style, each build replaces the
            // previous dialog, so the last qualifying model wins.
            List<TodaySaleNotifyModel> styleOneList = new ArrayList<>();
            int length = userGuideModels.size();
            for (int i = 0; i < length; i++) {
                TodaySaleNotifyModel model = userGuideModels.get(i);
                if (model.type == 1) {
                    styleOneList.add(model);
                } else {
                    // Recorded even when the counter has already reached the limit, so showIfReady
                    // compares against the last model's show_time. With counter 3 and show_time 3,
                    // nothing is built here.
                    styleTwoShowTime = model.show_time;
                    // Example: stored counter 1 and show_time 2 give 1 < 2, so the dialog is
                    // built; after one more close the counter is 2 and the model is skipped.
                    if (Pref.getInt(BeanManager.getInstance().getUserId(activity) + styleTwoVisibleCountKey, activity, 0) < model.show_time) {
                        showStyleTwoDialog(activity, model, DeviceUtils.getScreenWidth(activity), 100, model.position);
                    }
                }
            }
            for (int i = 0; i < styleOneList.size(); i++) {
                TodaySaleNotifyModel model = styleOneList.get(i);
                if (model.type == 1) {
                    styleOneShowTime = model.show_time;
                    if (Pref.getInt(BeanManager.getInstance().getUserId(activity) + styleOneVisibleCountKey, activity, 0) < model.show_time) {
                        // The model's content string becomes the text shown with the picture.
                        showStyleOneDialog(activity, model, DeviceUtils.getScreenWidth(activity), 100, model.content);
                    }
                }
            }

            // 显示弹屏对话框（先显示纯图片对话框，再显示图片加文字样式的对话框，如此可以保证图片加文字样式的弹屏在上面）
            showDialogs();
        }
    }

    /**
     * 显示弹屏对话框
     */
    private void showDialogs() {
        // Either field may be null when its style was skipped, already dismissed or failed to
        // build.
        if (popDialogTwo != null) {
            popDialogTwo.show();
        }
        if (popDialogOne != null) {
            popDialogOne.show();
        }

        if (!versionUpdateSent) {
            versionUpdateSent = true;
            EventBus.getDefault().post(new ShowVersionUpdateEventMessage(true));
        }
    }

    /**
     * 入口
     */
    public void showIfReady(Activity activity) {
        // If either dialog is missing, the whole show() path is rerun. Styles whose dismissed flag
        // is set are skipped there. If show() never reached its build branch, notifyModels is null
        // and show() returns at once.
        if (popDialogTwo == null || popDialogOne == null) {
            show(activity, notifyModels, itemModel);
            return;
        }

        // Both dialogs exist here, so each is re-shown while its stored counter is still below the
        // recorded show_time.
        if (Pref.getInt(BeanManager.getInstance().getUserId(activity) + styleTwoVisibleCountKey, activity, 0) < styleTwoShowTime) {
            if (popDialogTwo != null) {
                popDialogTwo.show();
            }
        }
        if (Pref.getInt(BeanManager.getInstance().getUserId(activity) + styleOneVisibleCountKey, activity, 0) < styleOneShowTime) {
            if (popDialogOne != null) {
                popDialogOne.show();
            }
        }
    }

    /**
     * Builds one picture-only dialog for each of positions 1, 2 and 3 from a fixed picture. Each
     * build dismisses and replaces the one before, so only the position 3 dialog stays in
     * popDialogTwo, and it is not shown here.
     */
    public void showDemo(Activity activity) {
        TodaySaleNotifyModel model = new TodaySaleNotifyModel();
        model.picture = "http://img.example/558a6acd9d732_640_220.png";
        showStyleTwoDialog(activity, model, DeviceUtils.getScreenWidth(activity), 100, 1);
        showStyleTwoDialog(activity, model, DeviceUtils.getScreenWidth(activity), 100, 2);
        showStyleTwoDialog(activity, model, DeviceUtils.getScreenWidth(activity), 100, 3);
    }

    /**
     * Set by show() from computeDialogTop on the branch that builds dialogs.
     */
    int dialogTop;

    /**
     * Takes a sixth of the screen width when the eco mode is non-empty and differs from the
     * package name, and a ninth otherwise. It scales that by 90/120, then adds the
     * text_size_xxs_more dimension and 2dp. On a 1080 px screen the base is 180 or 120 before the
     * additions.
     */
    private int computeDialogTop(Activity activity) {
        String ecomode = BeanManager.getInstance().getEcoMode(activity);
        int result;
        if (!StringUtils.isEmpty(ecomode) && !ecomode.equals(activity.getPackageName())) {
            result = DeviceUtils.getScreenWidth(activity) / 6;
        } else {
            result = DeviceUtils.getScreenWidth(activity) / 9;
        }
        // Multiplying before dividing keeps integer precision: 180 * 90 = 16200, and 16200 / 120 =
        // 135; likewise 120 gives 90.
        result = result * 90 / 120
                + StringUtils.toInt(activity.getResources().getDimension(R.dimen.text_size_xxs_more))
                + DeviceUtils.dp2px(activity, 2.0F);

        return result;
    }

    /**
     * Uses hide() rather than dismiss(), so the dialog keeps its window and showPictureDialog can
     * display it again. Any exception is printed and swallowed.
     */
    public void hidePictureDialog() {
        try {
            if (popDialogTwo != null) {
                if (popDialogTwo.isShowing()) {
                    popDialogTwo.hide();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Re-displays the existing picture-only dialog without re-checking any counter; it does
     * nothing once a click handler has nulled the field.
     */
    public void showPictureDialog() {
        try {
            if (popDialogTwo != null) {
                popDialogTwo.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds, but does not show, the picture-only dialog into popDialogTwo, sized from the picture
     * and placed by position. It returns early once this style has been dismissed in this
     * instance. Any exception while building is printed and swallowed.
     */
    private void showStyleTwoDialog(final Activity activity, final TodaySaleNotifyModel model, int width,
                                    int heigth, int position) {
        try {
            if (styleTwoDismissed) {
                return;
            }
            final View view = View.inflate(activity, R.layout.layout_pop_ad_type2, null);
            // Any earlier dialog, showing or hidden, is dismissed here. The field is overwritten
            // just below either way.
            if (popDialogTwo != null) {
                popDialogTwo.dismiss();
                popDialogTwo = null;
            }
            MobclickAgent.onEvent(activity, "zxtm-xfgg");
            popDialogTwo = new Dialog(activity, R.style.PopADdialogStyle);

            ImageView closeImg = (ImageView) view.findViewById(R.id.image_btn);
            LoaderImageView img = (LoaderImageView) view.findViewById(R.id.loader_image);

            int countWidth = DeviceUtils.getScreenWidth(activity);
            // The width is clamped between a third of the screen and the full screen width.
            int min = countWidth / 3;
            int finalWidth;
            int finalHeigth;

            FrameLayout.LayoutParams loaderParams = (FrameLayout.LayoutParams) img
                    .getLayoutParams();
            // The picture URL is parsed for its width and height. Anything other than a
            // two-element result falls back to a 100dp height and the caller's width.
            int[] wh = com.oblatia.sdk.core.UrlUtil.parseImageSize(model.picture);
            if (wh != null && wh.length == 2) {
                // On a 1080 px screen, where the minimum is 360: 1200x400 becomes 1080x360,
                // 200x100 becomes 360x180, and 600x300 stays as it is. Scaling keeps the aspect
                // ratio.
                if (wh[0] > countWidth) {
                    finalWidth = countWidth;
                    finalHeigth = wh[1] * finalWidth / wh[0];
                } else if (wh[0] < min) {
                    finalWidth = min;
                    finalHeigth = wh[1] * finalWidth / wh[0];
                } else {
                    finalWidth = wh[0];
                    finalHeigth = wh[1];
                }
                loaderParams.height = finalHeigth;
            } else {
                loaderParams.height = DeviceUtils.dp2px(activity, 100.0F);
                finalWidth = width;
            }
            loaderParams.width = finalWidth;
            // The new size is applied before the loader requests the picture at that same width
            // and height.
            img.requestLayout();

            // With an empty picture URL no image is requested, but the view keeps the size set
            // above.
            if (!StringUtils.isEmpty(model.picture)) {
                ImageLoader.getInstance().displayImage(activity, img, model.picture,
                        R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage,
                        R.drawable.apk_quavolix_two, R.color.black_f, false, finalWidth,
                        loaderParams.height, null);
            }

            Window dialogWindow = popDialogTwo.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // A new params object, sized to the image, replaces the window attributes, so the
            // dialog window matches the picture.
            lp = new WindowManager.LayoutParams(loaderParams.width, loaderParams.height, 2,
                    8, -3);

            // 2：右下角，1：最右，其他：中间靠下
            if (position == 2) {
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.x = 0;
                // Raises the dialog 50dp above the bottom edge; the right-centre case keeps zero
                // offsets.
                lp.y = DeviceUtils.dp2px(activity, 50.0F);
            } else if (position == 1) {
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            } else {
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
                lp.x = 0;
                lp.y = DeviceUtils.dp2px(activity, 50.0F);
            }
            // Closing counts as one view: it appends this id, raises the stored counter by one and
            // marks the style dismissed. Later show() calls rebuild the dialog, once the dismissed
            // flag is cleared or in another instance, until the counter reaches show_time.
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str1 = Pref.getString(BeanManager.getInstance().getUserId(activity)
                            + styleTwoDialogIdKey, activity);
                    Pref.saveString(BeanManager.getInstance().getUserId(activity) + styleTwoDialogIdKey, str1
                            + "_" + model.id + "_", activity);
                    MobclickAgent.onEvent(activity, "zxtm-djxfgg");

                    styleTwoVisibleCount = Pref.getInt(BeanManager.getInstance()
                            .getUserId(activity) + styleTwoVisibleCountKey, activity, 0);
                    styleTwoVisibleCount++;
                    Pref.saveInt(BeanManager.getInstance().getUserId(activity) + styleTwoVisibleCountKey,
                            styleTwoVisibleCount, activity);
                    styleTwoDismissed = true;
                    view.setVisibility(View.GONE);
                    popDialogTwo.dismiss();
                    popDialogTwo = null;
                }
            });

            // A picture click opens the linked content through EcoController and stores
            // Integer.MAX_VALUE as the counter. The check against show_time then always fails, so
            // this style is not built again for the user.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String str1 = Pref.getString(BeanManager.getInstance().getUserId(activity)
                            + styleTwoDialogIdKey, activity);
                    Pref.saveString(BeanManager.getInstance().getUserId(activity) + styleTwoDialogIdKey, str1
                            + "_" + model.id + "_", activity);
                    MobclickAgent.onEvent(activity, "zxtm-djxfgg");
                    EcoStatisticsUtil.ensureController("002");
                    EcoStatisticsUtil.sendPathWithExtras("011000", "" + model.link_type,
                            "", 0, model.link_type + ";" + model.link_value);
                    EcoController.getInstance(activity).showEventPopup(activity, model.link_type, model.link_value, "", model.redirect_type, model.redirect_url, model.shop_type);
                    view.setVisibility(View.GONE);
                    styleTwoDismissed = true;
                    Pref.saveInt(BeanManager.getInstance().getUserId(activity) + styleTwoVisibleCountKey,
                            Integer.MAX_VALUE, activity);
                    popDialogTwo.dismiss();
                    popDialogTwo = null;
                }
            });

            // Neither the back key nor an outside touch closes this dialog; only the two listeners
            // above end it.
            popDialogTwo.setCancelable(false);
            popDialogTwo.setCanceledOnTouchOutside(false);
            popDialogTwo.setContentView(view);
            // Applied after the content view is set, so the window uses the image-sized params
            // with the chosen gravity and offsets.
            dialogWindow.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept from addFloatingView so removeFloatingView can remove the view; only the most recent
     * add is tracked.
     */
    private WindowManager windowManager;

    /**
     * Adds the view as a wrap-content application window that takes no focus and passes touches
     * outside it to windows behind. A failed add is printed, and the field stays set.
     */
    private void addFloatingView(Activity activity, View view) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(view, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the manager after removal, so a second call, or a call made before any add, does
     * nothing.
     */
    public void removeFloatingView(View view) {
        if (windowManager != null) {
            windowManager.removeView(view);
            windowManager = null;
        }
    }

    /**
     * Builds, but does not show, the picture-and-text dialog into popDialogOne, with
     * imageViewTitleStr as its text. When this style is already dismissed, it nulls the field so
     * showDialogs skips it.
     */
    private void showStyleOneDialog(final Activity activity, final TodaySaleNotifyModel model, int width,
                                    int heigth, String imageViewTitleStr) {

        if (styleOneDismissed) {
            popDialogOne = null;
            return;
        }

        MobclickAgent.onEvent(activity, "zxtm-mbgg");

        if (popDialogOne != null) {
            popDialogOne.dismiss();
        }
        popDialogOne = new Dialog(activity, R.style.PopADdialogStyleOne);
        final View view = LayoutInflater.from(activity).inflate(R.layout.todaysale_pop_ad_view,
                null);
        final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.dialog_view);
        final LoaderImageView imageView = (LoaderImageView) view.findViewById(R.id.img);
        final TextView textView = (TextView) view.findViewById(R.id.tipTextView);
        ImageView imageCloseView = (ImageView) view.findViewById(R.id.image_btn);
        SkinEngine.getInstance().applyColor(activity, textView, R.color.red_a);
        textView.setText(imageViewTitleStr);
        int finalWidth;
        int finalHeigth;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        int countWidth = DeviceUtils.getScreenWidth(activity);
        // Here the minimum width is half the screen. On a 1080 px screen, a 300x150 picture
        // becomes 540x270 and a 1500x500 picture becomes 1080x360.
        int min = countWidth / 2;

        int[] wh = com.oblatia.sdk.core.UrlUtil.parseImageSize(model.picture);
        if (wh != null && wh.length == 2) {
            if (wh[0] > countWidth) {
                finalWidth = countWidth;
                finalHeigth = wh[1] * finalWidth / wh[0];
            } else if (wh[0] < min) {
                finalWidth = min;
                finalHeigth = wh[1] * finalWidth / wh[0];
            } else {
                finalWidth = wh[0];
                finalHeigth = wh[1];
            }
            lp.height = finalHeigth;
        } else {
            lp.height = DeviceUtils.dp2px(activity, 100.0F);
            finalWidth = width;
        }
        lp.width = finalWidth;
        imageView.requestLayout();
        if (!StringUtils.isEmpty(model.picture)) {
            ImageLoader.getInstance().displayImage(activity, imageView, model.picture,
                    R.drawable.apk_quavolix_two, R.drawable.apk_remind_noimage,
                    R.drawable.apk_quavolix_two, R.color.black_f, false, finalWidth, lp.height, null);
        }
        // Same bookkeeping as the picture-only close button: append the id, raise the counter by
        // one, mark the style dismissed.
        imageCloseView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(activity, "zxtm-djmbgg");
                    String str = Pref.getString(BeanManager.getInstance().getUserId(activity)
                            + styleOneDialogIdKey, activity);
                    Pref.saveString(BeanManager.getInstance().getUserId(activity) + styleOneDialogIdKey, str
                            + "_" + model.id + "_", activity);

                    styleOneVisibleCount = Pref.getInt(BeanManager.getInstance().getUserId(activity)
                            + styleOneVisibleCountKey, activity, 0);
                    styleOneVisibleCount++;
                    Pref.saveInt(BeanManager.getInstance().getUserId(activity) + styleOneVisibleCountKey,
                            styleOneVisibleCount, activity);
                    styleOneDismissed = true;
                    popDialogOne.dismiss();
                    popDialogOne = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A tap on the surrounding layout closes the dialog like the close button, but stores
        // Integer.MAX_VALUE, so it is a final dismissal without opening the link.
        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(activity, "zxtm-djmbgg");
                    String str = Pref.getString(BeanManager.getInstance().getUserId(activity)
                            + styleOneDialogIdKey, activity);
                    Pref.saveString(BeanManager.getInstance().getUserId(activity) + styleOneDialogIdKey, str
                            + "_" + model.id + "_", activity);
                    Pref.saveInt(BeanManager.getInstance().getUserId(activity) + styleOneVisibleCountKey,
                            Integer.MAX_VALUE, activity);
                    styleOneDismissed = true;
                    popDialogOne.dismiss();
                    popDialogOne = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A picture tap records statistics and opens the link through EcoController. Like a
        // background tap, it then retires this style with Integer.MAX_VALUE.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    MobclickAgent.onEvent(activity, "zxtm-djmbgg");
                    EcoStatisticsUtil.ensureController("002");
                    EcoStatisticsUtil.sendPathWithExtras("014000", "" + model.link_type,
                            "", 0, model.link_type + ";" + model.link_value);
                    String str = Pref.getString(BeanManager.getInstance().getUserId(activity)
                            + styleOneDialogIdKey, activity);
                    Pref.saveString(BeanManager.getInstance().getUserId(activity) + styleOneDialogIdKey, str
                            + "_" + model.id + "_", activity);
                    EcoController.getInstance(activity).showEventPopup(activity, model.link_type, model.link_value, "", model.redirect_type, model.redirect_url, model.shop_type);
                    Pref.saveInt(BeanManager.getInstance().getUserId(activity) + styleOneVisibleCountKey,
                            Integer.MAX_VALUE, activity);
                    styleOneDismissed = true;
                    popDialogOne.dismiss();
                    popDialogOne = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The back key does not cancel this dialog. An outside tap can close it, but runs none of
        // the listeners above, so no counter or flag changes.
        popDialogOne.setCancelable(false);
        popDialogOne.setCanceledOnTouchOutside(true);
        popDialogOne.setContentView(relativeLayout, new RelativeLayout.LayoutParams(
                DeviceUtils.getScreenWidth(activity), RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    private void handleEmptyNotify(final Context context) {
    }

    public boolean getStyleOneDismissed() {
        return styleOneDismissed;
    }

    /**
     * Clearing the flag lets a later show() or showIfReady rebuild this style while its stored
     * counter still allows it.
     */
    public void setStyleOneDismissed(boolean styleOneDismissed) {
        this.styleOneDismissed = styleOneDismissed;
    }

    public boolean getStyleTwoDismissed() {
        return styleTwoDismissed;
    }

    /**
     * Picture-only counterpart of setStyleOneDismissed; clearing it lets showStyleTwoDialog build
     * again.
     */
    public void setStyleTwoDismissed(boolean styleTwoDismissed) {
        this.styleTwoDismissed = styleTwoDismissed;
    }

    /**
     * Shows a guide dialog once per user, with an arrow image placed by the caller. center 1
     * selects apk_b2c_vip_prise_right and any other value selects apk_b2c_vip_prise_left; left and
     * top become the arrow's padding. The shown flag is saved before the dialog is built, so the
     * dialog will not appear again even if building fails.
     */
    public void showZhuanxiangDialog(final Activity context, int center, int left, int top) {
        if (Pref.getBoolean(context, BeanManager.getInstance().getUserId(context) + zhuanxiangShownKey, false)) {
            return;
        }
        Pref.saveBoolean(context, BeanManager.getInstance().getUserId(context) + zhuanxiangShownKey, true);

        // A local dialog that shadows the popDialogOne field, so this dialog never touches the
        // picture-and-text state.
        final Dialog popDialogOne = new Dialog(context, R.style.PopADdialogStyleOne);
        final View view = LayoutInflater.from(context).inflate(R.layout.today_zhuanxiang_ad_view,
                null);
        final LinearLayout relativeLayout = (LinearLayout) view.findViewById(R.id.dialog_view);
        final LoaderImageView imageView = (LoaderImageView) view.findViewById(R.id.img);
        ImageView arrowView = (ImageView) view.findViewById(R.id.arrow_img);
        final ImageView centerView = (ImageView) view.findViewById(R.id.center_img);
        ImageView clickView = (ImageView) view.findViewById(R.id.click_img);

        RelativeLayout dlgRlyView = (RelativeLayout) view.findViewById(R.id.dlg_rly);
        SkinEngine.getInstance().applyColor(context, dlgRlyView, R.color.pop_ad_bg_color);

        relativeLayout.setMinimumWidth(10000);
        relativeLayout.setMinimumHeight(10000);

        if (center == 1) {
            arrowView.setImageResource(R.drawable.apk_b2c_vip_prise_right);
        } else {
            arrowView.setImageResource(R.drawable.apk_b2c_vip_prise_left);
        }
        arrowView.setPadding(left, top, 0, 0);

        // The click image or an outside touch closes the dialog; nothing is written to Pref on
        // close.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialogOne.dismiss();
            }
        });

        popDialogOne.setCanceledOnTouchOutside(true);
        popDialogOne.setContentView(relativeLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popDialogOne.setCanceledOnTouchOutside(true);
        // Unlike the sale dialogs, this one is shown as soon as it is built.
        popDialogOne.show();
    }


}
