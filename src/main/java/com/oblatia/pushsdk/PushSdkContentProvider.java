/*
 * Lets each push channel module register its adapter listener by subclassing this ContentProvider.
 * Android creates the provider when the app process starts, and onCreate hands the result of
 * createListener to PushSdkController, where PushSDK.startChannel looks up listeners by type. The
 * provider serves no data: each query and write method is final and returns null or 0.
 */
package com.oblatia.pushsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.oblatia.pushsdk.controller.PushSdkController;

public abstract class PushSdkContentProvider extends ContentProvider {

    public abstract IPushAdapterListener createListener();

    /**
     * A null listener is skipped without logging or registration.
     */
    public void registerAdapterListener(){
        IPushAdapterListener adapterListener = createListener();
        if (adapterListener != null) {
            Log.d(PushSDK.TAG,"添加渠道 <" + adapterListener.getPushType() + "> 接口回调");
            PushSdkController.getInstance().addListener(adapterListener);
        }
    }

    @Override
    public final boolean onCreate() {
        // Runs when Android creates the provider, which happens before the Application's onCreate,
        // so the listener is in place before PushSDK.init can look for it.
        registerAdapterListener();
        return false;
    }

    @Nullable
    @Override
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
