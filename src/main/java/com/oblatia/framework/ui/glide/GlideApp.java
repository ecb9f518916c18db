/*
 * Static entry point that forwards each call to Glide's own static methods, casting what
 * Glide.with returns to GlideRequests. Each cast succeeds only if the manager Glide hands back
 * really is a GlideRequests, which depends on how Glide was set up; otherwise it throws
 * ClassCastException.
 */
package com.oblatia.framework.ui.glide;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApp {
    /**
     * The private constructor stops instances; the class only holds static helpers.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        // Glide ties these requests to the activity's lifecycle.
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // An application context gets Glide's app-wide manager; an Activity context is routed as
        // in the activity overloads.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // Glide looks for the fragment or activity that holds the view and ties requests to it.
        return (GlideRequests) Glide.with(view);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // May return null when Glide cannot get a cache directory.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @Deprecated
    @VisibleForTesting
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @VisibleForTesting
    public static void tearDown() {
        // Releases the Glide singleton so a test can init a fresh one.
        Glide.tearDown();
    }
}
