/*
 * Describes one inner template; isInnerTemplateFinished matches items by inner_mywtb_name.
 */
package com.oblatia.framework.ui.webview.intl

class InitTemplateParamsItem {
    var inner_mywtb_name:String ?= null
    var inner_src:String ?= null
    var innerTemplateFileName:String ?= null
}
