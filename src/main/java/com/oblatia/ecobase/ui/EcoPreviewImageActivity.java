/*
 * Full-screen image previewer. A static enterActivity call copies a PreviewUiConfig into static
 * fields and the shared image list, then starts this activity, which reads those statics in
 * onCreate to build a ViewPager of zoomable pages. The nested adapter loads each page from the
 * model's local path or URL, falls back to a backup URL, and records per-position load results
 * that page changes turn into a failure toast. Taps toggle the animated title bar or close the
 * preview, and long presses or the right icon open save or delete menus. Saving goes through a
 * storage-permission check, while deletions edit the shared list and notify the static listener.
 */
package com.oblatia.ecobase.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.ecobase.manager.LiveFloatManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.PreviewImageController;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.framework.ui.utils.PermissionsDialogUtil;
import com.oblatia.framework.ui.utils.SandBoxUtils;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.CustomViewPager;
import com.oblatia.framework.ui.views.LoadingSmallView;
import com.oblatia.framework.ui.views.YiPageIndicator;
import com.oblatia.framework.ui.widgets.SquareWidthImageView;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.switchbutton.ui.Util;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.relex.photodraweeview.OnPhotoTapListener;
import me.relex.photodraweeview.OnViewTapListener;
import me.relex.photodraweeview.PhotoDraweeView;

/**
 * 图片查看Activity
 *
 */
public class EcoPreviewImageActivity extends VelmefenActivity {

    private final static String TAG = "EcoPreviewImageActivity";
    /**
     * Static configuration written by enterActivity(Context, PreviewUiConfig) before the activity
     * starts and read in onCreate and initUI. Being static, the values persist across launches
     * until the next enterActivity call overwrites them.
     */
    public static boolean bHideStausBar = false;
    public static boolean bHideTitleBar = false;
    public static boolean bHideRightIcon = false;//右侧图标是否隐藏
    public static boolean bShowTextTitle = false; //标题是否显示文字
    /**
     * 0 shows the text counter, 1 shows the dot indicator, and any other value hides both; see
     * initUI.
     */
    public static int mPageIndicatorMode = 0;// 指示器类型
    /**
     * Set by enterActivity and told of show, delete and exit. It is cleared in onDestroy, so the
     * static field does not keep it after the preview closes.
     */
    public static OnOperationListener mListener;
    /**
     * Index of the page on screen. It starts at the configured position and is then updated by
     * onPageSelected and deleteCurrentImage.
     */
    public static int mCurrentPosition = 0;//图片位置
    public static final int MODE_SAVE = 1;                       //模式:只显示保存
    public static final int MODE_DELETE = 0;                     //模式:只显示删除
    public static final int MODE_SAVE_DELETE = 2;                //模式:既可以保存也可以删除
    public static int mCurrentMode = MODE_SAVE_DELETE;      //默认是：删除，保存
    /**
     * The adapter is handed this same list object, so removals here change the adapter's page
     * count directly.
     */
    public static List<PreviewImageModel> listModel = new ArrayList<>();
    private CustomViewPager viewPager;
    private PreviewImageAdapter adapter;
    private YiPageIndicator pageIndicator;
    private TextView contentText;
    private RelativeLayout titleBar;
    private ImageView backButton;
    private ImageView moreButton;
    private TextView titleText;
    /**
     * Becomes true at the end of the show animation and false at the end of the hide animation, or
     * is set directly in initUI from bHideTitleBar.
     */
    private boolean titleBarVisible = false;

    /**
     * 实现直接进入预览界面
     */
    public static void doIntent(Context context, Class<?> target) {
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context such as the
        // application context.
        Intent intent = new Intent();
        intent.setClass(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 保存图片到相册
    private void saveImage(String path) {
        // A non-null path that does not begin with "http" is treated as a local file and copied.
        // Anything else, including null or an https URL, goes to the controller's default save.
        if (path != null && !path.startsWith("http")) {
            copyToAlbum(path);
        } else {
            PreviewImageController.getInstance(context).saveImageDefault(path);
        }
    }

    private void requestStoragePermission(final String path) {
        LogUtils.i(TAG, "保存图片：" + path);
        // When hasStoragePermission already reports true, only read access is requested; otherwise
        // both write and read are requested.
        String[] permissions = SandBoxUtils.hasStoragePermission(this) ?
                new String[]{"android.permission.READ_EXTERNAL_STORAGE"} :
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        requestPermissions(
                this,
                permissions,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // Granting retries the save. Denial does nothing, so the user sees no
                        // message.
                        saveImage(path);
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                }
        );
    }

    /**
     * Entry point from the long-press menus: it logs the path and hands off to the permission
     * check, which decides whether saving can start now.
     */
    private void saveImageLogged(String path) {
        LogUtils.i(TAG, "保存图片：" + path);
        checkPermissionAndSave(path);
    }

    private void copyToAlbum(String path) {
        try {
            // The copy lands in the pictures cache directory, which is created on demand, and the
            // copy is then announced to the gallery.
            String cachePath = EcoCacheManager.getInstance().getPicturesCachePath();
            File picCacheFile = new File(cachePath);
            if (!picCacheFile.exists())
                picCacheFile.mkdirs();

            File file = new File(path);
            // A missing source file is skipped silently, with no copy and no toast.
            if (file.exists()) {
                // The target name is the current time in milliseconds followed by the source name.
                // For example, photo.jpg copied at 12345 becomes 12345photo.jpg, so repeated saves
                // of one file only collide within the same millisecond.
                File file2 = new File(picCacheFile.getAbsolutePath() + "/"
                        + System.currentTimeMillis() + file.getName());
                FileUtils.copyFile(file, file2);
                PhotoController.notifyGallery(context, file2);
                ToastUtils.showToastDefault(context, "已保存到手机相册");
            }

        } catch (Exception e) {
            // Any failure while creating the directory, copying or notifying is logged and
            // reported with a failure toast.
            LogUtils.logException("Exception", e);
            ToastUtils.showToastDefault(context, "保存图片失败");
        }

    }

    private void showTitleBar() {
        // The flag guard keeps a visible bar from sliding in again. Because the flag only flips at
        // animation end, a second toggle during the 300 ms slide starts the slide over.
        if (!titleBarVisible) {
            titleBar.setVisibility(View.VISIBLE);
            // Slides the bar from 100 px above its resting place down to it.
            TranslateAnimation animation = new TranslateAnimation(
                    0, 0, -100, 0);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleBarVisible = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            titleBar.startAnimation(animation);
        }
    }

    private void updateTitle(int position) {
        try {
            // With an empty list, the title and counter texts are left unchanged.
            if (listModel.size() == 0) {
                return;
            }
            // 显示标题
            String text = listModel.get(position).title;
            // The counter is 1-based and comes from mCurrentPosition rather than the position
            // argument; for example, index 2 of 5 images gives "3/5".
            String textContent = (mCurrentPosition + 1) + "/" + (listModel.size());
            // With bShowTextTitle, the title shows the model's title and only the bottom text
            // shows the counter; otherwise both show the counter.
            if (bShowTextTitle) {
                titleText.setText(text);
            } else {
                titleText.setText(textContent);
            }
            contentText.setText(textContent);
        } catch (Exception e1) {
            // Exceptions, such as an index outside the list, are printed and the texts are left as
            // they were.
            e1.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        bUseCustomAnimation = true;
        // The custom enter transition is applied only when SDK_INT is above 4.
        if (Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.activity_preview_image_in,
                    R.anim.activity_preview_image_out);
        }
        // Window features and the fullscreen flag must be set before setContentView, so they come
        // ahead of the super call and layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (bHideStausBar) {
            final Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_preview_new);
        setSwipeBackEnable(false);
        // Any exception while building the UI closes the activity, so onShow is reported only
        // after setup succeeds.
        try {
            initUI();
            initLogic();
            if (mListener != null) {
                mListener.onShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 显示样式
     *
     * @param context
     * @param bShowSaveBtn
     * @param bShowPageTip
     * @param mode
     * @param imageList
     * @param nPos
     * @param listener
     */
    public static void enterActivity(Context context, boolean bShowSaveBtn, boolean bShowPageTip, int mode, List<PreviewImageModel> imageList,
                                     int nPos, PreviewImageActivity.OnOperationListener listener) {
        // 静态变量
        try {
            // This overload puts bShowSaveBtn into showSaveButton and bShowPageTip into
            // showDelete. enterActivity(Context, PreviewUiConfig) then copies those into
            // bHideStausBar and bHideTitleBar respectively.
            PreviewUiConfig config = new PreviewUiConfig(mode, imageList, nPos, listener);
            config.showSaveButton = bShowSaveBtn;
            config.showDelete = bShowPageTip;
            enterActivity(context, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops tracked animations and clears the load states before the activity is torn down.
        if (adapter != null) {
            adapter.releaseAnimations();
        }
        super.onDestroy();
        // onExit fires after super.onDestroy, and then the static listener is dropped so a later
        // launch starts without it.
        if (mListener != null) {
            mListener.onExit();
            mListener = null;
        }
    }

    private void initUI() {
        // 设置背景
        if (!bHideStausBar) {
            // 设置app主题颜色
            StatusBarController.getInstance().setStatusBarColor(this, SkinManager.getInstance().getColor(R.color.white_an), SkinManager.getInstance().getColor(R.color.black_status_bar));
        } else {
            // With the status bar hidden, NotchFit fits the full-screen layout unless DoorHelper
            // reports disableNotchFitchOpt as true (the default is false). Failures here are
            // printed and setup continues.
            try {
                boolean isForce = DoorHelper.getStatusOrDefault(getApplicationContext(), "disableNotchFitchOpt", false);
                if (!isForce) {
                    NotchFit.fit(this, NotchScreenType.FULL_SCREEN, new OnNotchCallBack() {
                        @Override
                        public void onNotchReady(NotchProperty notchProperty) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //隐藏通用标题栏
        titleBarCommon.setCustomTitleBar(-1);
        // The preview's own title bar; its starting visibility and titleBarVisible both follow
        // bHideTitleBar.
        titleBar = (RelativeLayout) findViewById(R.id.rlTitle);
        backButton = (ImageView) titleBar.findViewById(R.id.ivLeft);
        moreButton = (ImageView) titleBar.findViewById(R.id.ivRight);
        titleText = (TextView) titleBar.findViewById(R.id.tvTitle);
        if (bHideTitleBar) {
            titleBar.setVisibility(View.GONE);
            titleBarVisible = false;
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleBarVisible = true;
        }

        // 是否支持删除图片
        if (bHideRightIcon) {
            // bHideRightIcon decides whether the right icon, which opens the delete confirmation,
            // is shown.
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }

        // 初始化pagerview
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // The adapter receives the static list itself, so later removals are seen through
        // getCount.
        adapter = new PreviewImageAdapter(this, listModel);
        viewPager.setAdapter(adapter);
        // The start page is selected before setListener attaches the page-change listener, so this
        // initial jump does not pass through onPageSelected.
        viewPager.setCurrentItem(mCurrentPosition);

        // 初始化page指示器
        contentText = (TextView) findViewById(R.id.tvContent);
        pageIndicator = (YiPageIndicator) findViewById(R.id.indicator);
        if (mPageIndicatorMode == 0) {
            contentText.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.GONE);
        } else if (mPageIndicatorMode == 1) {
            contentText.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.VISIBLE);
            // In indicator mode 1, the dots are hidden for zero or one image; otherwise they are
            // sized to the list and set to the current page.
            if (listModel.size() <= 1) {
                pageIndicator.setVisibility(View.GONE);
            } else {
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.setTotalPage(listModel.size());
                pageIndicator.setCurrentPage(mCurrentPosition);
            }
        } else {
            contentText.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
        }


        // 标题设为白色
        setTitleColor();

        // Listeners are attached only after all views are found, because setListener dereferences
        // viewPager, the adapter and both buttons.
        setListener();

        // Fills the title and counter for the starting page.
        updateTitle(mCurrentPosition);
    }

    /**
     * 初始化逻辑
     */
    private void initLogic() {

    }

    /**
     * Decides how a save starts. Under scoped storage, or with storage permission already held, it
     * saves at once; otherwise it requests permission. On Android M and later, when the system
     * reports that no rationale is needed, the app's own permission dialog is shown instead, and
     * this call saves nothing.
     */
    private void checkPermissionAndSave(final String imageUri) {
        if (SandBoxUtils.isScopedStorage()) {
            saveImage(imageUri);
            return;
        }
        // 检测权限
        if (!SandBoxUtils.hasStoragePermission(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    ArrayList<String> permessionList = new ArrayList<String>();
                    permessionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                    String appTag = "晴天";
                    // The dialog's leading label switches when App.isSubApp() is true.
                    if (App.isSubApp()) {
                        appTag = "星星本";
                    }
                    PermissionsDialogUtil.showPermissionDialog(this, appTag + "请求使用手机存储权限", "用来保存图片", permessionList);
                } else {
                    requestStoragePermission(imageUri);
                }
            } else {
                requestStoragePermission(imageUri);
            }
        } else {
            saveImage(imageUri);
        }
    }

    /**
     * Called from initUI and again from updateView. Each call replaces the page-change, adapter
     * and button listeners rather than adding more.
     */
    private void setListener() {
        try {
            // 页面改变监听
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int pos, float pos2, int pos3) {

                }

                @Override
                public void onPageSelected(int pos) {

                    // A page change hides the title bar, moves the shared position, and refreshes
                    // the indicator and title. It then toasts if this page's load has already
                    // failed.
                    hideTitleBar();
                    mCurrentPosition = pos;
                    pageIndicator.setCurrentPage(mCurrentPosition);
                    updateTitle(mCurrentPosition);
                    adapter.notifyLoadFailed(pos);
                }
            });
            // 图片点击监听
            adapter.setActionListener(new PreviewImageAdapter.OnPreviewActionListener() {
                @Override
                public void onItemLongPress(int position, String imageUri, Bitmap bitmap) {
                    // Long-press menus are offered only when the title bar is configured hidden. A
                    // null url aborts, so a model with only a local path gets no menu.
                    if (bHideTitleBar) {
                        if (imageUri == null) {
                            return;
                        }
                        showActionMenu(position, imageUri, bitmap);
                    }

                }

                @Override
                public void onItemTap(int position, String imageUri) {
                    // With the title bar configured hidden, a tap closes the preview; otherwise it
                    // slides the bar in or out.
                    if (bHideTitleBar) {
                        exitPreview();
                    } else {
                        toggleTitleBar();
                    }
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPreview();
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The right icon always asks for confirmation before deleting, whatever
                    // mCurrentMode is.
                    confirmDelete(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 标题颜色
    private void setTitleColor() {
        try {
            // Looks up tvTitle from the activity's whole layout and applies the white_a colour; a
            // missing view is only printed.
            TextView tv = (TextView) findViewById(R.id.tvTitle);
            tv.setTextColor(getResources().getColor(R.color.white_a));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * true shows a one-item bottom menu and deletes only when that item, position 0, is chosen.
     * false deletes at once.
     */
    private void confirmDelete(boolean isConfirm) {
        try {
            if (isConfirm) {
                BottomMenuModel menuModel = new BottomMenuModel();
                menuModel.title = "删除";
                List<BottomMenuModel> menuList = new ArrayList<BottomMenuModel>();
                menuList.add(menuModel);
                BottomMenuDialog dialog = new BottomMenuDialog(EcoPreviewImageActivity.this, menuList);
                dialog.setTitleText("要删除这张照片吗？");
                dialog.setMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                    @Override
                    public void onItemSelected(int position, String text) {
                        if (position == 0) {
                            deleteCurrentImage();
                        }
                    }
                });
                dialog.show();
            } else {
                deleteCurrentImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出预览界面
     */
    private void exitPreview() {
        // The exit transition is overridden after finish, so it replaces the default closing
        // animation.
        finish();
        if (Build.VERSION.SDK_INT > 4) {
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_preview_image_out);
        }
    }

    /**
     * Builds the long-press menu for mCurrentMode. Delete-only goes straight to the confirmation
     * dialog, and save-only offers one entry. Save-and-delete offers two entries, where delete
     * skips confirmation. Any other mode value shows nothing.
     */
    private void showActionMenu(int position, final String url, final Bitmap bitmap) {
        List<BottomMenuModel> menuList = new ArrayList<BottomMenuModel>();
        if (mCurrentMode == MODE_DELETE) {
            confirmDelete(true);
        } else if (mCurrentMode == MODE_SAVE) {
            final BottomMenuModel saveModel = new BottomMenuModel();
            saveModel.title = "保存图片";
            menuList.add(saveModel);
            BottomMenuDialog dialog = new BottomMenuDialog(this, menuList);
            dialog.setMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                @Override
                public void onItemSelected(int position, String text) {
                    if (position == 0) {
                        saveImageLogged(url);
                    }
                }
            });
            dialog.show();
        } else if (mCurrentMode == MODE_SAVE_DELETE) {
            final BottomMenuModel saveModel = new BottomMenuModel();
            saveModel.title = "保存图片";
            menuList.add(saveModel);
            BottomMenuModel deleteModle = new BottomMenuModel();
            deleteModle.title = "删除";
            menuList.add(deleteModle);
            BottomMenuDialog dialog = new BottomMenuDialog(this, menuList);
            dialog.setMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
                @Override
                public void onItemSelected(int position, String text) {
                    if (position == 0) {
                        saveImageLogged(url);
                    } else if (position == 1) {
                        confirmDelete(false);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 开关标题栏
     */
    private void toggleTitleBar() {
        // Showing the bar also refreshes the title, since pages may have changed while the bar was
        // hidden.
        if (titleBarVisible) {
            hideTitleBar();
        } else {
            showTitleBar();
            updateTitle(mCurrentPosition);
        }
    }

    /**
     * 隐藏标题栏
     */
    private void hideTitleBar() {
        // Only a visible bar is animated: it slides 100 px up over 300 ms, then is set GONE and
        // the flag is cleared when the slide ends.
        if (titleBarVisible) {
            TranslateAnimation animation = new TranslateAnimation(
                    0, 0, 0, -100);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleBar.setVisibility(View.GONE);
                    titleBarVisible = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            titleBar.startAnimation(animation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitPreview, so it uses the same exit animation as the back button.
        exitPreview();
    }

    /**
     * Notifies the listener with the index before removal, then removes the entry from the shared
     * list and refreshes the pages. Deleting the last page moves the position back one; for
     * example, size 3 at index 2 leaves index 1. Deleting a middle page keeps the index, which now
     * shows the next image. Removing the only image empties the list and finishes the activity.
     */
    protected void deleteCurrentImage() {
        try {
            int nPreDataSize = listModel.size();
            if (mListener != null) {
                mListener.onDelete(mCurrentPosition);
            }
            listModel.remove(mCurrentPosition);
            // Because getItemPosition returns POSITION_NONE, this rebuilds every page instead of
            // keeping views that show the old order.
            adapter.notifyDataSetChanged();
            if (mCurrentPosition == (nPreDataSize - 1)) {
                mCurrentPosition = (mCurrentPosition - 1);
            }
            if (listModel.size() == 0) {
                finish();
            } else {
                updateView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the preview is in front, the live floating window is hidden.
        LiveFloatManager.getInstance().hideFloat();
    }

    /**
     * 图片删除后更新状态
     */
    public void updateView() {
        // Rebuilds the pages and hides the indicator once one image or fewer remains. In mode 1 it
        // resizes the indicator, then refreshes the title and re-attaches listeners.
        adapter.notifyDataSetChanged();
        if (listModel.size() <= 1) {
            pageIndicator.setVisibility(View.GONE);
        } else {
            if (mPageIndicatorMode == 1) {
                pageIndicator.setVisibility(View.VISIBLE);
                pageIndicator.setTotalPage(listModel.size());
                pageIndicator.setCurrentPage(mCurrentPosition);
            }
        }
        updateTitle(mCurrentPosition);
        setListener();
    }

    /**
     * 进入预览界面
     *
     * @param target         上下文
     * @param bHideRightIcon 是否隐藏右侧图标
     * @param bHideStausBar  是否隐藏状态栏
     * @param bHideTopBar    是否隐藏顶部栏
     * @param mode           样式
     * @param imageList      图片列表
     * @param nPos           起始位置
     * @param listener       操作监听器
     */
    public static void enterActivity(Context target, boolean bHideRightIcon, boolean bHideStausBar, boolean bHideTopBar, int mode,
                                     List<PreviewImageModel> imageList, int nPos, OnOperationListener listener) {

        // 静态变量
        try {
            // bHideRightIcon goes into showIndicator, bHideStausBar into showSaveButton and
            // bHideTopBar into showDelete. The config overload copies these back, so
            // bHideRightIcon and bHideStausBar keep their own names and bHideTopBar ends up in
            // bHideTitleBar.
            PreviewUiConfig config = new PreviewUiConfig(mode, imageList, nPos, listener);
            config.showIndicator = bHideRightIcon;
            config.showSaveButton = bHideStausBar;
            config.showDelete = bHideTopBar;
            enterActivity(target, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enterActivity(Context target, boolean bHideRightIcon, boolean bHideStausBar, boolean bHideTopBar, int mode,
                                     List<PreviewImageModel> imageList, int nPos) {

        // 静态变量
        try {
            // Same mapping as the overload above, but with no listener.
            PreviewUiConfig config = new PreviewUiConfig(mode, imageList, nPos, null);
            config.showIndicator = bHideRightIcon;
            config.showSaveButton = bHideStausBar;
            config.showDelete = bHideTopBar;
            enterActivity(target, config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入预览界面
     *
     * @param target
     * @param config PreviewUiConfig
     */
    public static void enterActivity(Context target, PreviewUiConfig config) {

        // 静态变量
        try {
            // Each config field is copied into the static field that onCreate and initUI read:
            // showIndicator to bHideRightIcon, showSaveButton to bHideStausBar, showDelete to
            // bHideTitleBar, showBottomBar to bShowTextTitle, and startIndex to
            // mPageIndicatorMode.
            bHideRightIcon = config.showIndicator;
            bHideStausBar = config.showSaveButton;
            bHideTitleBar = config.showDelete;
            bShowTextTitle = config.showBottomBar;
            mPageIndicatorMode = config.startIndex;
            // The list is cleared and refilled in place rather than reassigned, keeping the single
            // list object that adapters read.
            listModel.clear();
            listModel.addAll(config.imageModels);
            mCurrentPosition = config.startPosition;
            mCurrentMode = config.mode;
            // A listener that only implements the framework's OnOperationListener is wrapped, so
            // it still hears deletions and the activity still starts.
            final PreviewImageActivity.OnOperationListener listener = config.operationListener;
            mListener = listener == null || listener instanceof OnOperationListener ? (OnOperationListener) listener
                    : new OnOperationListener() {
                        @Override
                        public void onDelete(int index) {
                            listener.onDelete(index);
                        }

                        // The wrapper does nothing on show and exit.
                        @Override
                        public void onExit() {
                        }

                        @Override
                        public void onShow() {
                        }
                    };
            // The activity starts only after all statics are set, since onCreate reads them.
            doIntent(target, EcoPreviewImageActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds onShow, called after a successful setup, and onExit, called from onDestroy, to the
     * framework listener.
     */
    public interface OnOperationListener extends PreviewImageActivity.OnOperationListener {
        @Override
        public void onDelete(int index);

        public void onExit();

        public void onShow();
    }

    /**
     * 预览图片适配器
     */
    @SuppressLint("InflateParams")
    public static class PreviewImageAdapter extends PagerAdapter implements
            View.OnClickListener {
        /**
         * Sized to the model count at construction and never resized afterwards. A long press
         * passes the entry at the page index, or null when the index is past its end.
         */
        public Bitmap[] bitmaps;
        private int screenWidth;
        private OnPreviewActionListener actionListener;
        private Activity activity;

        private String logTag = "PreviewImageAdapter";
        public List<PreviewImageModel> models;
        /**
         * Stopped and cleared by releaseAnimations.
         */
        private List<AnimationDrawable> animationDrawables = new ArrayList<>();
        /**
         * Load result per page position: true after a successful primary or backup load, and false
         * after final failure. There is no entry while loading, or when no URI could be parsed.
         */
        private HashMap<Integer, Boolean> loadStates;

        public PreviewImageAdapter(Activity activity, List<PreviewImageModel> models) {
            super();
            this.activity = activity;
            this.models = models;
            bitmaps = new Bitmap[models.size()];
            screenWidth = DeviceUtils.getDisplayWidth(activity);
            loadStates = new HashMap<>();
        }

        /**
         * Removes the page view that instantiateItem added.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewGroup) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return models.size();
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged recreate all pages, which deletion relies
         * on to show the shifted images.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View view) {

        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void bindItemView(final int position, View view) {
            try {
                final PhotoDraweeView zoomImage = (PhotoDraweeView) view.findViewById(R.id.zoomImage);
                // 图片处于边缘时允许父容器拦截滑动
                zoomImage.setAllowParentInterceptOnEdge(true);
                final LoadingSmallView zbLoading = (LoadingSmallView) view.findViewById(R.id.loadingView);
                zbLoading.hide();
                final SquareWidthImageView btnRetry = (SquareWidthImageView) view.findViewById(R.id.show_error_img_iv);
                btnRetry.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                btnRetry.setVisibility(View.GONE);
                final PreviewImageModel model = models.get(position);

                zoomImage.setOnPhotoTapListener(new OnPhotoTapListener() {

                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        try {
                            if (actionListener != null) {
                                actionListener.onItemTap(position, model.url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                zoomImage.setOnViewTapListener(new OnViewTapListener() {

                    @Override
                    public void onViewTap(View view, float x, float y) {
                        try {
                            if (actionListener != null) {
                                actionListener.onItemTap(position, model.url);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                zoomImage.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            if (actionListener != null) {
                                if (position >= bitmaps.length) {
                                    actionListener.onItemLongPress(position, model.url, null);
                                } else {
                                    actionListener.onItemLongPress(position, model.url, bitmaps[position]);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false leaves the long click unconsumed.
                        return false;
                    }
                });
                final String filePath = model.path;//使用model的原图路径
                final String url = model.url;
                final String url2 = model.backupUrl;
                zbLoading.setStatus(1);
                String uri = StringUtils.isEmpty(filePath) ? url : filePath;
                loadPhoto(uri, url2, zoomImage, zbLoading, btnRetry, position);

                // Tags the page root with its position.
                view.setTag(Integer.valueOf(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 加载图片
         *
         * @param uri
         * @param url2
         * @param imageCanvas
         * @param loadingView
         * @param errorView
         */
        private void loadPhoto(final String uri, final String url2, final PhotoDraweeView imageCanvas, final LoadingSmallView loadingView, final SquareWidthImageView errorView, final int position) {
            // An empty URI, or one that Util.toUri cannot turn into a Uri, shows the no-image
            // placeholder with no backup attempt and no recorded load state.
            if (!StringUtils.isEmpty(uri)) {
                ImageLoadParams params = new ImageLoadParams();
                int height = DeviceUtils.getScreenHeightPixels(activity);
                int width = DeviceUtils.getDisplayWidth(activity);
                params.height = height;
                params.width = width;
                params.enableResize = true;
                params.enableCache = true;

                Uri latestUri = null;
                try {
                    latestUri = Util.toUri(activity, uri);
                } catch (Exception e1) {
                    // 解析失败时直接展示占位图
                    LogUtils.logException("Exception", e1);
                }

                if (latestUri != null) {
                    imageCanvas.setPhotoUri(latestUri, activity, new PhotoDraweeView.CallBack() {
                        @Override
                        public void a(String filePath, Object... params) {
                            // On success, models whose path equals the loaded URI are marked
                            // loaded and the page state is set to true.
                            markImageLoaded(uri);
                            loadStates.put(position, true);
                            loadingView.hide();
                        }

                        @Override
                        public void onFail(String filePath, Object... params) {
                            // backupUrl is tried once, and only when it differs from the path that
                            // just failed. The error view is shown and the failure recorded only
                            // if the retry fails too.
                            if (!TextUtils.isEmpty(url2) && !filePath.equals(url2)) {
                                Uri url2Uri = Util.toUri(activity, url2);
                                if (url2Uri != null) {
                                    final PhotoDraweeView.CallBack primary = this;
                                    imageCanvas.setPhotoUri(url2Uri, activity, new PhotoDraweeView.CallBack() {
                                        @Override
                                        public void a(String backupPath, Object... backupParams) {
                                            loadStates.put(position, true);
                                            loadingView.hide();
                                        }

                                        @Override
                                        public void onFail(String backupPath, Object... backupParams) {
                                            // Passing url2 as the failed path makes the primary
                                            // handler's url2 check false, so it falls through to
                                            // the error view instead of retrying again.
                                            primary.onFail(url2, backupParams);
                                        }
                                    });
                                    return;
                                }
                            }
                            // Final failure shows a black error view and records false. It toasts
                            // only if this page is the one on screen; other pages toast later,
                            // when they are selected.
                            errorView.setVisibility(View.VISIBLE);
                            errorView.setImageResource(R.color.black_f);
                            loadingView.hide();
                            loadStates.put(position, false);
                            if (mCurrentPosition == position) {
                                notifyLoadFailed(position);
                            }
                        }
                    });
                } else {
                    loadingView.hide();
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setImageResource(R.drawable.apk_remind_noimage);
                }
            } else {
                loadingView.hide();
                errorView.setVisibility(View.VISIBLE);
                errorView.setImageResource(R.drawable.apk_remind_noimage);
            }
        }

        /**
         * 根据uri标记图片已加载
         */
        private void markImageLoaded(String uri) {
            // Marks only models with a non-empty path equal to the URI, including every duplicate.
            // A page loaded from its url because its path was empty marks nothing.
            try {
                if (StringUtils.isEmpty(uri)) {
                    return;
                }
                for (PreviewImageModel model : models) {
                    if (StringUtils.isEmpty(model.path)) {
                        continue;
                    }
                    if (model.path.equals(uri)) {
                        model.isLoaded = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        /**
         * Each call inflates a fresh page layout, binds it and adds it to the pager; the returned
         * view is the key that isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            // 初始化界面
            final View imageLayout = ViewUtil
                    .chooseInflater(activity)
                    .inflate(R.layout.layout_image_preview_item_new, null);

            // 绑定事件
            bindItemView(position, imageLayout);

            ((ViewGroup) container).addView(imageLayout);
            return imageLayout;
        }

        /**
         * Called from onDestroy; besides stopping animations it drops all recorded load states.
         */
        public void releaseAnimations() {
            for (AnimationDrawable animationDrawable : animationDrawables) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
            }
            loadStates.clear();
            animationDrawables.clear();
        }

        /**
         * 设置操作监听
         *
         * @param actionListener
         */
        public void setActionListener(OnPreviewActionListener actionListener) {
            this.actionListener = actionListener;
        }

        /**
         * 图片加载失败时通知
         *
         * @param position
         */
        public void notifyLoadFailed(int position) {
            // Toasts only when a false state is recorded. A missing entry (still loading or never
            // parsed) and a true entry stay silent.
            if (loadStates.containsKey(position) && !loadStates.get(position)) {
                ToastUtils.showToastDefault(QuavolixFramework.getContext(), "网络不给力，图片下载失败");
            }
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so restoreState has nothing to restore.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public void startUpdate(View arg0) {

        }

        /**
         * 图片预览操作监听
         */
        public interface OnPreviewActionListener {
            /**
             * position is the page index and imageUri is the model's url, not its path; bitmap may
             * be null.
             */
            public void onItemLongPress(int position, String imageUri,
                                        Bitmap bitmap);

            public void onItemTap(int position, String imageUri);
        }

    }
}
