package com.oblatia.framework.ui.launcher

/**
 * What the app hands to QuavolixLauncher.init; the launcher takes no settings from it yet.
 */
class QuavolixLauncherParams
