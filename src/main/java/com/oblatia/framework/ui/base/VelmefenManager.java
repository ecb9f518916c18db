package com.oblatia.framework.ui.base;

/**
 * Base of the app's request managers: the framework's request helpers
 * ({@link com.oblatia.framework.biz.manager.VelmefenManager}) under the name the managers extend.
 */
public abstract class VelmefenManager extends com.oblatia.framework.biz.manager.VelmefenManager {
}
