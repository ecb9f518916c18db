/*
 * Storage contract for config JSON organised by project, group and key, with whole-project and
 * single-group writes and an existence check at each level.
 */
package com.oblatia.framework.ui.configcenter

import org.json.JSONObject

interface IConfigStore {
    fun putProject(project: String?, json: JSONObject?)
    operator fun get(project: String?, group: String?): JSONObject?
    fun putGroup(project: String?, group: String?, json: JSONObject?)
    operator fun get(project: String?): JSONObject?
    fun contains(project: String?): Boolean
    fun hasItem(project: String?, group: String?, key: String?): Boolean
    fun hasKey(project: String?, key: String?): Boolean
}
