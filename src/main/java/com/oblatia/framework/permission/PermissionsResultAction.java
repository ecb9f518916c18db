package com.oblatia.framework.permission;

/**
 * The answer to a permission request: onGranted once all are granted, else onDenied with the first
 * refused permission.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
