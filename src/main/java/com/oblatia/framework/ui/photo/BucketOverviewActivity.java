/*
 * Builds the gallery screen in code: a half-dark backdrop with PhotoWholeView laid over it as a
 * lockable bottom sheet, and no common title bar. It registers with PhotoController and hands
 * itself to PhotoViewHelper as the IPhotoContext, which supplies the backdrop, the whole view, the
 * Intent's params and the shared config. Both back paths go through the helper's exitPage, and a
 * FinishPicking event closes the screen. A shot from the grid's camera cell goes through a
 * PhotoFromCamaraHelper created on first use, which adds the photo to the controller and finishes
 * the pick.
 */
package com.oblatia.framework.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.LockableBottomSheetBehavior;
import com.oblatia.framework.ui.photo.view.PhotoWholeView;
import com.oblatia.framework.ui.photo.view.callback.IPhotoContext;
import com.oblatia.framework.ui.photo.view.callback.OnBackClickListener;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoCamaraCallBack;
import com.oblatia.framework.ui.photo.view.helper.PhotoFromCamaraHelper;
import com.oblatia.framework.ui.photo.view.helper.PhotoStaticHelper;
import com.oblatia.framework.ui.photo.view.helper.PhotoViewHelper;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The gallery that {@link PhotoController#pickPhotos} opens: the albums of the device, a grid of
 * their pictures and the bar that ends the pick. Its options come in the Intent
 * ({@link PhotoParamModel#buildPhotoParamModelByIntent}); {@link PhotoViewHelper} runs it.
 */
public class BucketOverviewActivity extends VelmefenActivity implements IPhotoContext {
    private PhotoParamModel photoParamModel;
    private PhotoWholeView photoWholeView;
    private View backgroundView;
    private PhotoViewHelper photoViewHelper;
    private PhotoFromCamaraHelper cameraHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any view is built, so getPhotoParamModel returns it from the start.
        photoParamModel = PhotoParamModel.buildPhotoParamModelByIntent(getIntent());
        CoordinatorLayout root = new CoordinatorLayout(this);
        backgroundView = new View(this);
        // Alpha 120 of 255 makes the backdrop about 47% opaque black.
        backgroundView.setBackgroundColor(Color.argb(120, 0, 0, 0));
        root.addView(backgroundView, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoWholeView = new PhotoWholeView(this);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The behavior makes the whole view a bottom sheet sliding over the backdrop added before
        // it.
        params.setBehavior(new LockableBottomSheetBehavior<PhotoWholeView>());
        root.addView(photoWholeView, params);
        setContentView(root);
        // The base class's title bar may be absent; when present it is hidden, since this screen
        // has its own bar.
        if (titleBarCommon != null) {
            titleBarCommon.setVisibility(View.GONE);
        }
        PhotoController.getInstance(this).attachActivity(this);
        // The views and params above already exist, so every getter the helper can reach through
        // this screen returns a set value.
        photoViewHelper = new PhotoViewHelper(this);
        photoViewHelper.setBackClickListener(new OnBackClickListener() {
            @Override
            public void onBackClick() {
                photoViewHelper.exitPage();
            }
        });
        photoViewHelper.start();
        photoViewHelper.reloadPhotos();
    }

    @Override
    public void onBackPressed() {
        // System back does not finish directly; like the helper's own back it goes through
        // exitPage, so both leave the same way.
        photoViewHelper.exitPage();
    }

    /**
     * Runs on the main thread, so finish is called there whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishPicking(PhotoController.FinishPicking finishPicking) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The helper is torn down and the screen released from the controller before the base
        // class's onDestroy runs.
        photoViewHelper.destroy();
        PhotoController.getInstance().releaseActivity(this);
        super.onDestroy();
    }

    /** The grid's camera cell: a shot taken here joins the selection and ends the pick. */
    @Override
    public void doPhotoFromCamara() {
        // Created once and kept, so onActivityResult can route the camera's result to the same
        // helper that started it.
        if (cameraHelper == null) {
            cameraHelper = new PhotoFromCamaraHelper(this);
            cameraHelper.setCallBack(new OnPhotoCamaraCallBack() {
                @Override
                public boolean onPhotoCheck(PhotoModel model) {
                    PhotoController.getInstance().addPhoto(model);
                    // A single camera shot ends the whole pick, so there is no return to the grid
                    // to add more.
                    PhotoController.getInstance().finishPicking(false);
                    return true;
                }

                @Override
                public void onCameraResult(boolean isCancel) {
                }

                @Override
                public void onCameraBegin() {
                }

                @Override
                public void onPickResult(boolean isCancel) {
                }

                @Override
                public boolean isCameraAllowed() {
                    return true;
                }
            });
        }
        cameraHelper.requestCameraPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null until the camera cell is tapped; until then no result here belongs to it.
        if (cameraHelper != null) {
            cameraHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View getBackGroundView() {
        return backgroundView;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public PhotoConfig getPhotoConfig() {
        // Options come from two places: the shared config from the PhotoStaticHelper singleton,
        // the params from this screen's Intent.
        return PhotoStaticHelper.getInstance().config;
    }

    @Override
    public PhotoParamModel getPhotoParamModel() {
        return photoParamModel;
    }

    @Override
    public PhotoWholeView getPhotoWholeView() {
        return photoWholeView;
    }

    @Override
    public boolean isComeFromCommunity() {
        return false;
    }
}
