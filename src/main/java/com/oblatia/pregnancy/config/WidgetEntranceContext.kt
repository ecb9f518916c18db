/*
 * Host activity contract supplying a page name and extras, empty by default.
 */
package com.oblatia.pregnancy.config

import com.melnerix.interfaces.IHostContext

interface WidgetEntranceContext : IHostContext {
    fun getPageName(): String

    fun getExtras(): HashMap<String, Any>? {
        return HashMap()
    }
}
