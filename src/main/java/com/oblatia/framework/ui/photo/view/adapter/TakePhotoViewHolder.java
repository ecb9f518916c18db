/*
 * Holds the take-photo TextView, found by the R.id.takePhoto id in the view given to the
 * constructor.
 */
package com.oblatia.framework.ui.photo.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

public class TakePhotoViewHolder {

    public TextView takePhotoView;

    public TakePhotoViewHolder(View view) {
        takePhotoView = (TextView) view.findViewById(R.id.takePhoto);
    }
}
