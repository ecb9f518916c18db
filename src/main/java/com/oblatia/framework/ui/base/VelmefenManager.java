package com.oblatia.framework.ui.base;

import com.oblatia.framework.base.FrameworkManager;

/**
 * Base of the app's request managers: the framework's request helpers ({@link FrameworkManager})
 * under the name the managers extend; each supplies its getHttpBizProtocol.
 */
public abstract class VelmefenManager extends FrameworkManager {
}
