/*
 * Shows a default toast using the framework's global context.
 */
package com.oblatia.utils

import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.utils.ToastUtils

fun showToast(msg: String) {
    ToastUtils.showToastDefault(QuavolixFramework.getContext(), msg)
}
