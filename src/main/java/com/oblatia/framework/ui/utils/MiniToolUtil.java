/*
 * Builds a bottom menu from caller-supplied labels, with an optional "add to desktop" entry
 * appended at the end. It also creates home-screen shortcuts that open a URL in a fixed activity,
 * using a resource icon, a given bitmap, or a 128x128 downloaded image that falls back to the
 * resource icon. After each shortcut attempt, showShortcutTip shows a dialog until the user ticks
 * its checkbox. After that it posts a popup to one shared background thread, which asks the main
 * thread to show it, waits 3 s, asks it to dismiss, then waits 250 ms. Because of this, several
 * queued tips play one after another.
 */
package com.oblatia.framework.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.PromptAlertDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 小工具模块（底部弹窗，添加到桌面等）
 *
 */
public class MiniToolUtil {
    public Activity activity;
    /**
     * Entries from the constructor carry their list position as value, for example 0 and 1 for two
     * labels, while the shortcut entry carries SHORTCUT_MENU_VALUE.
     */
    public List<BottomMenuModel> menuModels = new ArrayList<>();
    public MiniToolClickListener clickListener = null;
    private final String shortcutLabel = "添加到桌面";
    /**
     * Remembers the appended shortcut entry so the next showMenu can remove it first, which keeps
     * repeated calls from stacking duplicate entries.
     */
    private BottomMenuModel shortcutMenuModel = null;
    /**
     * 关于添加小程序到桌面的提示
     */
    public static String onlineTipUrl = "https://bfe.example/we/view?page_id=d9a54ab2-9633-467d-a7b0-9d9d8304b450&is_formal=1";
    /**
     * 关于添加小程序到桌面的提示（备用地址）
     */
    public static String fallbackTipUrl = "https://bfe.example/we/view?page_id=9ca415a4-d9e6-43aa-b994-095fecdd295e&is_formal=1";

    /**
     * Leaves activity and clickListener unset; both are public, so a caller must assign them
     * before showMenu.
     */
    public MiniToolUtil() {

    }

    /**
     * menuModels is a new empty list at this point, so labels are always copied when strings is
     * non-null; a null list leaves the menu empty.
     */
    public MiniToolUtil(Activity activity, MiniToolClickListener clickListener, ArrayList<String> strings) {
        this.activity = activity;
        this.clickListener = clickListener;
        if (menuModels.isEmpty() && strings != null) {
            int size = strings.size();
            for (int i = 0; i < size; i++) {
                BottomMenuModel bottomMenuModel = new BottomMenuModel();
                bottomMenuModel.title = strings.get(i);
                bottomMenuModel.value = i;
                menuModels.add(bottomMenuModel);
            }
        }
    }

    /**
     * 显示弹框、判断机型是否拥有添加桌面的功能
     *
     * @param isHasShortcutFunction 是否提供添加到桌面的菜单项
     */
    public void showMenu(boolean isHasShortcutFunction) {
        // When no shortcut entry was added earlier, this removes null, which finds nothing and
        // leaves the list unchanged.
        menuModels.remove(shortcutMenuModel);
        shortcutMenuModel = null;
        // The entry is added only when the caller asks for it and ShortcutHelper reports support.
        // Because it is added last, its position is size()-1.
        if (isHasShortcutFunction && ShortcutHelper.isShortcutSupported(this.activity)) {
            BottomMenuModel addToDesktopModel = new BottomMenuModel();
            addToDesktopModel.title = shortcutLabel;
            addToDesktopModel.value = SHORTCUT_MENU_VALUE;
            menuModels.add(addToDesktopModel);
            shortcutMenuModel = addToDesktopModel;
        } else {
            // With no labels and no shortcut entry there is nothing to show, so no dialog is
            // created.
            if (menuModels.isEmpty()) {
                return;
            }
        }
        BottomMenuDialog dialog = new BottomMenuDialog(activity, menuModels);
        dialog.setMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
            @Override
            public void onItemSelected(int index, String menu) {
                // The listener receives the index reported by the dialog, not the model's value
                // field.
                if (index > menuModels.size()) {
                    return;
                }
                if (MiniToolUtil.this.clickListener != null) {
                    MiniToolUtil.this.clickListener.doBottomActionByIndex(index);
                }
            }
        });
        dialog.show();
    }

    public interface MiniToolClickListener {
        /**
         * 点击事件监听
         *
         * @param actionId 被点击菜单项的序号
         */
        void doBottomActionByIndex(int actionId);
    }

    /**
     * Integer.MAX_VALUE cannot collide with the position values 0..n-1 given to label entries.
     */
    public static final int SHORTCUT_MENU_VALUE = Integer.MAX_VALUE;

    /**
     * Does nothing when shortcuts are unsupported or jumpUrl is empty. Any exception from parsing
     * or adding is printed and swallowed.
     */
    public static void createShortcut(Activity activity, String jumpUrl, String intentAction, int drawableId, String iconName) {
        try {
            if (ShortcutHelper.isShortcutSupported(QuavolixFramework.getContext())) {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                    // NEW_TASK is needed because the intent is launched from the home screen, not
                    // from an activity; CLEAR_TOP drops activities above the target in its task.
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Targets a fixed activity class by name, so the ACTION_VIEW URL is delivered
                    // to that activity rather than resolved by the system.
                    shortcutIntent.setClassName(QuavolixFramework.getContext(), "com.velmefen.seeyou.ui.activity.main.SeeyouActivity");
                    ShortcutHelper.addShortcut(QuavolixFramework.getContext(), shortcutIntent, intentAction, drawableId, iconName, null);
                    // The tip appears once addShortcut returns, without knowing whether the
                    // launcher accepted it, which is why its title says the add was only
                    // attempted.
                    showShortcutTip(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //添加桌面快捷方式
    public static void createShortcutWithBitmap(Activity activity, String jumpUrl, String intentAction, Bitmap bitmap, String iconName) {
        // Same flow as createShortcut, but passes the bitmap to ShortcutHelper in place of a
        // drawable resource.
        try {
            if (ShortcutHelper.isShortcutSupported(QuavolixFramework.getContext())) {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    shortcutIntent.setClassName(QuavolixFramework.getContext(), "com.velmefen.seeyou.ui.activity.main.SeeyouActivity");
                    ShortcutHelper.addShortcutWithBitmap(QuavolixFramework.getContext(), shortcutIntent, intentAction, bitmap, iconName, null);
                    showShortcutTip(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加桌面快捷方式
     */
    public static void createShortcutWithImage(final Activity activity, final String jumpUrl, final String intentAction, String imgUrl, final String iconName) {
        // A null or empty image URL skips the download and uses the bundled icon.
        if (TextUtils.isEmpty(imgUrl)) {
            createShortcut(activity, jumpUrl, intentAction, R.drawable.icon_uikit_quavolix, iconName);
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.scaleType = ImageView.ScaleType.FIT_XY;
        //设置请求宽高
        params.width = 128;
        // The icon is requested at 128x128 and FIT_XY stretches it to that size.
        params.height = 128;
        // The callback may run after a delay; by then the activity may be finishing, which
        // showShortcutTip checks before showing anything.
        ImageLoader.getInstance().prefetchImage(QuavolixFramework.getContext(), imgUrl, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... params) {
                //图片请求成功
                createShortcutWithBitmap(activity, jumpUrl, intentAction, bitmap, iconName);
            }

            @Override
            public void onFail(String url, Object... params) {
                // A failed download still produces a shortcut, just with the default icon.
                createShortcut(activity, jumpUrl, intentAction, R.drawable.icon_uikit_quavolix, iconName);
            }

            @Override
            public void onProgress(int current, int total) {

            }

            @Override
            public void onExtend(Object... params) {

            }
        });
    }

    /**
     * Sends one statistics event to "/event" with action "2", the fixed add-to-desktop event key
     * and the caller's id.
     */
    public static void reportShortcutEvent(String id) {
        HashMap<String, Object> ga_data = new HashMap<String, Object>();
        ga_data.put("action", "2");
        ga_data.put("event", "xgj_tjdzm");  //tjdzm 添加到桌面
        ga_data.put("id", id);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", ga_data);
    }

    public static void showShortcutTip(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The stored flag defaults to true, so the dialog appears until the user ticks its
        // checkbox; after that the popup is used instead.
        boolean isAllowShow = SharedPreferencesUtil.getBoolean(activity.getApplicationContext(), "is_allow_tip", true);
        if (isAllowShow) {
            final PromptAlertDialog promptAlertDialog = new PromptAlertDialog(
                    activity,
                    "已尝试添加到桌面",
                    "若添加失败，请前往系统设置，为示例应用打开“创建桌面快捷方式”的权限。"
            );
            promptAlertDialog.setOkText("了解详情").setCancelText("返回").setClickListener(new PromptAlertDialog.onDialogClickListener() {
                @Override
                public void onCancel() {
                    promptAlertDialog.dismissSafely();
                }

                @Override
                public void onOk() {
                    // Closes the dialog, then opens the same help page that the popup's detail
                    // text opens, choosing the URL by environment.
                    promptAlertDialog.dismissSafely();
                    String configTipUrl = fallbackTipUrl;
                    boolean isFormal = !(ConfigManager.getInstance(QuavolixFramework.getContext()).isTestEnv());
                    if (isFormal) {
                        configTipUrl = AppHost.rewriteUrlForEnv(onlineTipUrl);
                    }
                    WebViewParams webViewParams = WebViewParams.newBuilder()
                            .withUrl(configTipUrl)
                            .withTitle("为什么将小程序添加到桌面后桌面上找不到小程序图标")
                            .build();
                    WebViewActivity.enterActivity(QuavolixFramework.getContext(), webViewParams);
                }

                @Override
                public void onCheckChanged(boolean isCheck) {
                    // Stores the inverse, so a ticked box saves false and turns the dialog off for
                    // later calls.
                    SharedPreferencesUtil.saveBoolean(QuavolixFramework.getContext(), "is_allow_tip", !isCheck);
                }
            }).show();
        } else {
            // One HandlerThread is started on first use and reused for every later tip.
            if (popupHandler == null) {
                HandlerThread thread = new HandlerThread("update_popupwindow");
                thread.start();
                popupHandler = new Handler(thread.getLooper()) {

                    @Override
                    public void dispatchMessage(Message msg) {
                        // Runs on the background thread. The sleeps block it, so each tip takes
                        // 3250 ms before the next queued message is handled.
                        super.dispatchMessage(msg);
                        if (msg.what == MSG_SHOW) {
                            Message sMsg = Message.obtain();
                            sMsg.what = MSG_SHOW;
                            sMsg.obj = msg.obj;
                            // show() touches views, so it is sent to the main-thread handler
                            // instead of being called here.
                            mainHandler.sendMessage(sMsg);
                            try {
                                Thread.sleep(showDuration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message dMsg = Message.obtain();
                            dMsg.what = MSG_DISMISS;
                            dMsg.obj = msg.obj;
                            // The dismiss targets the same instance that was shown, carried in
                            // msg.obj.
                            mainHandler.sendMessage(dMsg);
                            try {
                                Thread.sleep(hideDuration);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }
            // Each call gets a new popup instance, so the shared handler thread holds no view
            // state between tips.
            MiniToolPopupWindowUtil toolPopWindowUtil = new MiniToolPopupWindowUtil(activity);
            Message message = new Message();
            message.obj = toolPopWindowUtil;
            message.what = MSG_SHOW;
            popupHandler.sendMessage(message);
        }
    }

    private static final int MSG_SHOW = 0; // 显示消息
    private static final int MSG_DISMISS = 1; // 隐藏消息
    /**
     * In milliseconds: the popup stays visible for 3000 ms.
     */
    private static long showDuration = 3 * 1000L; // 显示的时长
    /**
     * Gap in milliseconds after hiding before the thread takes the next queued tip.
     */
    private static long hideDuration = 250L; // 隐藏后的等待时长
    /**
     * Bound to the main looper when the class is first loaded, so show() and dismiss() always run
     * on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The instanceof test already rejects null. Messages carrying any other object are
            // ignored.
            if (msg.obj != null && msg.obj instanceof MiniToolPopupWindowUtil) {
                if (msg.what == MSG_SHOW) {
                    ((MiniToolPopupWindowUtil) msg.obj).show();
                } else if (msg.what == MSG_DISMISS) {
                    ((MiniToolPopupWindowUtil) msg.obj).dismiss();
                }
            }
        }
    };
    /**
     * Stays null until the first tip takes the popup path.
     */
    private static Handler popupHandler = null;
}
