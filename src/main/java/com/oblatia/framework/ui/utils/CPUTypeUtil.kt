package com.oblatia.framework.ui.utils

import android.os.Process

/**
 * The bitness this process runs with: "64" or "32".
 */
class CPUTypeUtil {
    companion object {
        fun getCpuType(): String = if (Process.is64Bit()) "64" else "32"
    }
}
