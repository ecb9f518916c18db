/*
 * Sends community-module errors to the APM controller. reportError forwards every call tagged with
 * ModuleName.COMMUNITY. reportJsonSyntaxError reports only messages whose text contains
 * JsonSyntaxException and silently drops all others.
 */
package com.velmefen.seeyou.community.ui.controller

import com.oblatia.common.new_apm.ApmController
import com.oblatia.common.new_apm.model.ErrorType
import com.oblatia.common.new_apm.model.ModuleName

object CommunityApmUtils {

    @JvmStatic
    @JvmOverloads
    fun reportJsonSyntaxError(pageName: String, message: String, detail: String? = "", type: ErrorType? = ErrorType.ERROR_CREATE_PAGE) {
        if (message.contains("JsonSyntaxException")) reportError(pageName, message, detail, type)
    }

    @JvmStatic
    @JvmOverloads
    fun reportError(pageName: String, message: String, detail: String? = "", type: ErrorType? = ErrorType.ERROR_CREATE_PAGE) {
        ApmController.getInstance().reportError(pageName, ModuleName.COMMUNITY, type, message, detail)
    }

}
