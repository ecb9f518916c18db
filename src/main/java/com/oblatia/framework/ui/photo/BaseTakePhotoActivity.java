package com.oblatia.framework.ui.photo;

import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.photo.view.helper.PhotoCamaraAndPickAndBottomDialogHelper;
import com.oblatia.framework.ui.photo.view.helper.PhotoStaticHelper;

/**
 * Base of the screens that take or pick photos: it owns the pick flow
 * ({@link PhotoCamaraAndPickAndBottomDialogHelper}), hands it camera results and keeps its state
 * across a recreation.
 */
public class BaseTakePhotoActivity extends VelmefenActivity {
    protected PhotoCamaraAndPickAndBottomDialogHelper photoHelper;
    private boolean fromMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoHelper = new PhotoCamaraAndPickAndBottomDialogHelper(this);
        photoHelper.setMultiSelect(PhotoStaticHelper.getInstance().multiSelect);
        if (savedInstanceState != null) {
            photoHelper.restoreState(savedInstanceState);
        }
        onInit();
    }

    /** Runs once the helper exists, before the subclass sets its content. */
    protected void onInit() {
    }

    /** Opened from a menu: the screen has nothing of its own, so it closes with the pick. */
    public void setFromMenu(boolean fromMenu) {
        this.fromMenu = fromMenu;
        photoHelper.setFinishOnExit(fromMenu);
    }

    public boolean isFromMenu() {
        return fromMenu;
    }

    /** The pick is over (a FinishPicking event came). */
    protected void finishPicking() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        photoHelper.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoHelper.release();
    }
}
