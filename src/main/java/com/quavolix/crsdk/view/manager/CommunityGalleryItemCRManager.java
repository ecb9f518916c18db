/*
 * Builds the community gallery's ad item: the base gallery manager supplies the context, request
 * config and view holder, and createCustomCRView hands all three to the item's data model, which
 * fills the holder for that position.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;

import com.quavolix.crsdk.adapter.ExGalleryAdapter;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.model.CRDataModel;

/**
 * The ads mixed into the community home banner.
 */
public class CommunityGalleryItemCRManager extends BaseGalleryViewManager {

    public CommunityGalleryItemCRManager(Context context, CRRequestConfig crRequestConfig, ExGalleryAdapter galleryAdapter) {
        super(context, crRequestConfig, galleryAdapter);
    }

    @Override
    public void createCustomCRView(int position, CRDataModel item) {
        item.handleCommunityGalleryView(mContext, mCRRequestConfig, mHolder);
    }
}
