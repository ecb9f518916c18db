package com.oblatia.framework.share.sdk.taobao;

import com.oblatia.framework.share.sdk.QuavolixSSOHandler;

/**
 * Taobao: a sign-in platform only; it shares nothing and answers as the base does.
 */
public class QuavolixTaobaoHandler extends QuavolixSSOHandler {
}
