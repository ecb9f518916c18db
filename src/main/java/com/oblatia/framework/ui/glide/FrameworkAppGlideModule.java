package com.oblatia.framework.ui.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor (com.github.bumptech.glide:compiler, run by the
 * pom's glide-api execution) generates GlideRequests, GlideRequest and GlideOptions in this package from
 * it, and the GeneratedAppGlideModuleImpl through which Glide.with(..) hands back GlideRequests, as
 * GlideApp expects. Glide's defaults (manifest parsing on) stay, as AppGlideModuleCallback's do.
 */
@GlideModule
public final class FrameworkAppGlideModule extends AppGlideModule {
}
