package com.oblatia.framework.skin;

/**
 * Applies the app's skin resources to views.
 */
public class SkinManager {
    private static final SkinManager instance = new SkinManager();

    public static SkinManager getInstance() {
        return instance;
    }
}
