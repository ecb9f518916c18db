/*
 * Declares a single-method callback, onCamera, for implementers to handle.
 */
package com.oblatia.common.bar

interface HomeCameraCallback {
    // 拍照
    fun onCamera()
}
