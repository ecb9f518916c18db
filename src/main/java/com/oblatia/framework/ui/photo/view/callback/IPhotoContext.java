/*
 * Gives photo-picking components what they need from their host: context, background view, config,
 * parameter model, whole view, a camera trigger and a community-origin flag.
 */
package com.oblatia.framework.ui.photo.view.callback;

import android.content.Context;
import android.view.View;

import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.view.PhotoWholeView;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;

public interface IPhotoContext {

    void doPhotoFromCamara();

    View getBackGroundView();

    Context getContext();

    PhotoConfig getPhotoConfig();

    PhotoParamModel getPhotoParamModel();

    PhotoWholeView getPhotoWholeView();

    boolean isComeFromCommunity();
}
