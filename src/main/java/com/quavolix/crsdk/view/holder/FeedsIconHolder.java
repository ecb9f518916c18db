/*
 * Holds the IconAdContainer of an icon ad row, found once when the holder is made.
 */
package com.quavolix.crsdk.view.holder;

import android.view.View;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.IconAdContainer;

/**
 * The row of icon ads in the pregnancy home feed.
 */
public class FeedsIconHolder extends BaseFeedsHolder {
    public IconAdContainer iconAdContainer;

    public FeedsIconHolder(View convertView, CRRequestConfig config) {
        initView(config, convertView);
    }

    @Override
    public void initView(CRRequestConfig config, View inflate) {
        // The view with this id must be an IconAdContainer or the cast throws; config is not used.
        iconAdContainer = (IconAdContainer) inflate.findViewById(R.id.icon_ad_container);
    }
}
