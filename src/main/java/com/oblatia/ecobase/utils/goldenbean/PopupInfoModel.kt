/*
 * Holds the fields of the server's popup_info object. @Keep keeps the property names, so fastjson
 * can match the snake_case keys by reflection.
 */
package com.oblatia.ecobase.utils.goldenbean

import android.support.annotation.Keep
import java.io.Serializable

@Keep
class PopupInfoModel(
    var title: String? = "",
    var award_prefix: String? = "",
    var award_str: String? = "",
    var award_suffix: String? = "",
    var btn_str: String?,
    var btn_redirect_url: String? = "",
    var task_promotion_id: String? = "",
    var guide_str: String? = "",
    var guide_redirect_url: String? = "",
    var bi_data: Map<String, Any>? = null
) : Serializable
