/*
 * A plain mutable holder for an enabled flag and three string values.
 */
package com.oblatia.framework.ui.statinfoaes

class StatInfoConfig {
    var enabled: Boolean = false
    var primaryValue: String = ""
    var secondaryValue: String = ""
    var tertiaryValue: String = ""
}
