/*
 * Lazily created singleton whose isEnabled always reports false; getInstance is synchronized so
 * concurrent first calls share one instance.
 */
package com.oblatia.framework.share.controller;

public class OptShareManager {

    private static OptShareManager instance;

    public static synchronized OptShareManager getInstance() {
        if (null == instance) {
            instance = new OptShareManager();
        }
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }

}
