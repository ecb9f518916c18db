/*
 * Opens the photo picker by filling shared singletons and then starting this activity. The static
 * entry points copy the caller's chosen photos, the config values and the listeners into
 * PhotoStaticHelper, and the pick option into PhotoController, before launching the activity in a
 * new task. That shared state is therefore in place before onCreate runs. On create, the activity
 * binds the helper to itself and starts the pick flow through photoHelper. A main-thread
 * FinishPicking event ends picking, and finish clears the multi-select flag.
 */
package com.oblatia.framework.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.listener.OnAnalyzeListener;
import com.oblatia.framework.ui.photo.listener.OnPhotoMenuListener;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.helper.PhotoCamaraAndPickAndBottomDialogHelper;
import com.oblatia.framework.ui.photo.view.helper.PhotoStaticHelper;
import com.oblatia.framework.ui.statusbar.StatusBarController;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoActivity extends BaseTakePhotoActivity {
    private static final String TAG = "PhotoActivity";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
     * context, start the screen without Android rejecting the launch.
     */
    public static void doIntent(Context context, Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Base overload that the others delegate to. photoConfig must be non-null because its getters
     * are called unconditionally. A null chosenPhotos leaves the previous selection in the shared
     * list rather than clearing it.
     */
    public static void enterActivity(Context context, List<PhotoModel> chosenPhotos, PhotoConfig photoConfig, OnSelectPhotoListener onSelectPhotoListener) {
        if (chosenPhotos != null) {
            // The list is cleared and refilled, not replaced, so the shared helper keeps its own
            // list instance.
            PhotoStaticHelper.getInstance().selectedPhotos.clear();
            PhotoStaticHelper.getInstance().selectedPhotos.addAll(chosenPhotos);
        }
        PhotoStaticHelper.getInstance().config = photoConfig;
        PhotoStaticHelper.getInstance().maxSelectCount = photoConfig.getMaxSelectCount();
        PhotoStaticHelper.getInstance().cropEnabled = photoConfig.isCropEnabled();
        PhotoStaticHelper.getInstance().selectionId = photoConfig.getSelectionId();
        PhotoStaticHelper.getInstance().multiSelect = photoConfig.multiSelect;
        PhotoStaticHelper.getInstance().sourceName = photoConfig.sourceName;
        PhotoStaticHelper.getInstance().showTakePhoto = photoConfig.showTakePhoto;
        PhotoStaticHelper.getInstance().selectListener = onSelectPhotoListener;
        PhotoController.getInstance().setPickOption(photoConfig.pickOption);
        doIntent(context, PhotoActivity.class);
    }

    /**
     * This overload does not touch storageTag, cameraTag or menuListener, so any values set by an
     * earlier call to the longer overloads stay in the shared helper.
     */
    public static void enterActivity(Context context, List<PhotoModel> chosenPhotos, PhotoConfig photoConfig, OnSelectPhotoListener onSelectPhotoListener, OnAnalyzeListener onAnalyzeListener) {
        // The listener is stored before delegating, so it is set by the time the base overload
        // starts the activity.
        PhotoStaticHelper.getInstance().analyzeListener = onAnalyzeListener;
        enterActivity(context, chosenPhotos, photoConfig, onSelectPhotoListener);
    }

    public static void enterActivity(Context context, String storageTag, String cameraTag, List<PhotoModel> list, PhotoConfig photoConfig, OnSelectPhotoListener onSelectPhotoListener, OnAnalyzeListener onAnalyzeListener) {
        PhotoStaticHelper.getInstance().storageTag = storageTag;
        PhotoStaticHelper.getInstance().cameraTag = cameraTag;
        PhotoStaticHelper.getInstance().analyzeListener = onAnalyzeListener;
        enterActivity(context, list, photoConfig, onSelectPhotoListener);
    }

    /**
     * Same as the overload above, plus the menu listener. All four shared fields are written
     * before the base overload launches the screen.
     */
    public static void enterActivity(Context context, String storageTag, String cameraTag, List<PhotoModel> list, PhotoConfig photoConfig, OnSelectPhotoListener onSelectPhotoListener, OnAnalyzeListener onAnalyzeListener, OnPhotoMenuListener onPhotoMenuListener) {
        PhotoStaticHelper.getInstance().storageTag = storageTag;
        PhotoStaticHelper.getInstance().cameraTag = cameraTag;
        PhotoStaticHelper.getInstance().analyzeListener = onAnalyzeListener;
        PhotoStaticHelper.getInstance().menuListener = onPhotoMenuListener;
        enterActivity(context, list, photoConfig, onSelectPhotoListener);
    }

    @Override
    public void finish() {
        super.finish();
        // The flag lives in the shared helper, so it is reset here; otherwise it would stay set
        // after this screen closes.
        PhotoStaticHelper.getInstance().multiSelect = false;
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the helper is told to cancel. The null check
        // covers a photoHelper that was never created.
        super.onBackPressed();
        PhotoCamaraAndPickAndBottomDialogHelper photoCamaraAndPickAndBottomDialogHelper = this.photoHelper;
        if (photoCamaraAndPickAndBottomDialogHelper != null) {
            photoCamaraAndPickAndBottomDialogHelper.cancelOnBack();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // FEATURE_NO_TITLE has to be requested before super.onCreate and setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // True on every API level above 4.
        if (Build.VERSION.SDK_INT > 4) {
            // The override at the bottom of this class replaces these resources with anim_no, so
            // that transition is the one actually applied.
            overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
        }
        setFromMenu(true);
        setContentView(R.layout.layout_photo_new);
        StatusBarController.getInstance().setStatusBarColor(this, SkinManager.getInstance().getColor(R.color.white_an), SkinManager.getInstance().getColor(R.color.black_status_bar));
        this.titleBarCommon.setCustomTitleBar(-1);
        // The shared helper is bound to this activity before the pick flow is started on the next
        // line.
        PhotoStaticHelper.getInstance().initWithContext(this);
        this.photoHelper.startPickFlow();
    }

    @Override
    protected void onDestroy() {
        LogUtils.log(TAG, "==>onDestroy");
        super.onDestroy();
    }

    /**
     * EventBus delivers each posted FinishPicking to this method on the main thread, whatever
     * thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishPicking(PhotoController.FinishPicking finishPicking) {
        finishPicking();
    }

    // Always uses the "no animation" transition, whatever was requested.
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.anim_no, R.anim.anim_no);
    }
}
