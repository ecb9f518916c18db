/*
 * Holds one config-center answer. Each constructor fills only its own typed field, leaving the
 * numbers at zero and the other fields null, so a caller reads the field that matches its request.
 */
package com.oblatia.framework.ui.configcenter

import org.json.JSONArray
import org.json.JSONObject

class ConfigCenterResultData {
    var intValue: Int = 0
    var floatValue: Float = 0f
    var doubleValue = 0.0
    var stringValue: String? = null
    var arrayValue: JSONArray? = null
    var objectValue: JSONObject? = null

    /**
     * The no-argument form carries no value and stands for an empty or not-found answer.
     */
    constructor()

    constructor(arrayValue: JSONArray?) {
        this.arrayValue = arrayValue
    }

    constructor(objectValue: JSONObject?) {
        this.objectValue = objectValue
    }

    constructor(floatValue: Float) {
        this.floatValue = floatValue
    }

    constructor(doublevalue: Double) {
        this.doubleValue = doublevalue
    }


    constructor(intValue: Int) {
        this.intValue = intValue
    }

    constructor(stringValue: String?) {
        this.stringValue = stringValue
    }
}
