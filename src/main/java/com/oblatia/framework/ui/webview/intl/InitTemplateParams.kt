/*
 * Collects template items for init; add skips items already in the list and returns itself so
 * calls can be chained.
 */
package com.oblatia.framework.ui.webview.intl

class InitTemplateParams {
    var list = mutableListOf<InitTemplateParamsItem>()

    fun add(templateItem: InitTemplateParamsItem): InitTemplateParams {
        // contains relies on equals, which InitTemplateParamsItem does not override, so only the
        // same instance counts as a duplicate.
        if (!list.contains(templateItem)) {
            list.add(templateItem)
        }
        return this
    }
}
