/*
 * Stores home bubble state in shared preferences: the day the bubble was last shown, plus two
 * comma-separated id lists for shown subjects and checked subjects. Getters split the stored
 * strings into lists, add methods append an id only when it is absent, and removal rewrites the
 * list through joinIds. Every call reads preferences afresh, with no in-memory copy.
 */
package com.velmefen.seeyou.community.ui.views

import com.velmefen.seeyou.community.ui.util.StringUtils
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.io.SharedPreferencesUtil
import com.oblatia.framework.util.DateUtils

object HomeBubbleHelper {
    /**
     * Holds the formatted day string written by markBubbleShownToday, or "0" after
     * clearBubbleShowDay.
     */
    const val HOME_BUBBLE_SHOW_DAY = "home_bubble_show_day"
    /**
     * Comma-separated ids with no spaces, for example "12,34".
     */
    const val HOME_BUBBLE_SHOW_SUBJECT_IDS = "home_bubble_show_subject_ids"
    const val CHECK_HOME_BUBBLE_SHOW_SUBJECT_ID = "check_home_bubble_show_subject_id"

    @JvmStatic
    val checkSubjectIds: ArrayList<String>
        get() {
            // A missing or empty value yields an empty list, "12,34" yields ["12","34"], and "12"
            // yields ["12"]. Kotlin's split keeps empty pieces, so "12," would yield ["12",""].
            val ids = ArrayList<String>()
            val picIds = SharedPreferencesUtil.getString(CHECK_HOME_BUBBLE_SHOW_SUBJECT_ID, QuavolixFramework.getContext())
            if (StringUtils.isEmpty(picIds)) {
                return ids
            }

            if (picIds.contains(",")) {
                val picIdArray = picIds.split(",")
                if (picIdArray != null && !picIdArray.isEmpty()) {
                    for (id in picIdArray) {
                        ids.add(id)
                    }
                }
            } else {
                ids.add(picIds)
            }
            return ids
        }

    /**
     * 判断bubbleShowDay是否是当天
     */
    @JvmStatic
    val isBubbleShownToday: Boolean
        get() = DateUtils.formatDayMillis(System.currentTimeMillis()) == bubbleShowDay

    /**
     * 已展示过气泡的主题id列表
     */
    @JvmStatic
    val shownSubjectIds: ArrayList<String>
        get() {
            val ids = ArrayList<String>()
            val picIds = shownSubjectIdsRaw
            if (StringUtils.isEmpty(picIds)) {
                return ids
            }

            if (picIds.contains(",")) {
                val picIdArray = picIds.split(",")
                if (picIdArray != null && !picIdArray.isEmpty()) {
                    for (id in picIdArray) {
                        ids.add(id)
                    }
                }
            } else {
                ids.add(picIds)
            }

            return ids
        }

    @JvmStatic
    fun clearBubbleShowDay() {
        // Overwrites the day with "0" instead of deleting the key.
        SharedPreferencesUtil.putString(HOME_BUBBLE_SHOW_DAY, "0", QuavolixFramework.getContext())
    }

    @JvmStatic
    fun markBubbleShownToday() {
        SharedPreferencesUtil.putString(HOME_BUBBLE_SHOW_DAY, DateUtils.formatDayMillis(System.currentTimeMillis()), QuavolixFramework.getContext())
    }

    @JvmStatic
    fun addCheckedSubjectId(subjectId: Long) {
        val checkedId = SharedPreferencesUtil.getString(CHECK_HOME_BUBBLE_SHOW_SUBJECT_ID, QuavolixFramework.getContext())
        // Ids are compared as decimal strings, both here and in every contains check below.
        if (checkedId == subjectId.toString() + "") {
            return
        }
        if (StringUtils.isEmpty(checkedId)) {
            SharedPreferencesUtil.putString(CHECK_HOME_BUBBLE_SHOW_SUBJECT_ID, subjectId.toString() + "", QuavolixFramework.getContext())
        } else if (checkedId.contains(",")) {
            val checkedIds = checkSubjectIds
            if (checkedIds.contains(subjectId.toString() + "")) {
                return
            }
            SharedPreferencesUtil.putString(CHECK_HOME_BUBBLE_SHOW_SUBJECT_ID, checkedId + "," + subjectId, QuavolixFramework.getContext())
        } else {
            SharedPreferencesUtil.putString(CHECK_HOME_BUBBLE_SHOW_SUBJECT_ID, checkedId + "," + subjectId, QuavolixFramework.getContext())
        }
    }

    @JvmStatic
    fun removeCheckedSubjectId(subjectId: Long) {
        // Removes the first matching entry and writes the rest back through joinIds. For example,
        // "7,5" without 5 becomes "7", and removing the only id stores "".
        val checkedIds = checkSubjectIds
        if (checkedIds.contains(subjectId.toString() + "")) {
            checkedIds.remove(subjectId.toString() + "")
            SharedPreferencesUtil.putString(CHECK_HOME_BUBBLE_SHOW_SUBJECT_ID, joinIds(checkedIds), QuavolixFramework.getContext())
        }
    }

    @JvmStatic
    private val bubbleShowDay: String
        get() = SharedPreferencesUtil.getString(HOME_BUBBLE_SHOW_DAY, QuavolixFramework.getContext())

    private val shownSubjectIdsRaw: String
        get() = SharedPreferencesUtil.getString(HOME_BUBBLE_SHOW_SUBJECT_IDS, QuavolixFramework.getContext())

    @JvmStatic
    fun isCheckedSubject(subjectId: Long): Boolean {
        // Parses the stored string again on every call.
        val checkIds = checkSubjectIds
        return checkIds.contains(subjectId.toString() + "")
    }

    @JvmStatic
    fun isSubjectIdShown(subjectId: Long): Boolean {
        val shownIds = shownSubjectIds
        return shownIds.contains(subjectId.toString() + "")
    }

    @JvmStatic
    fun addShownSubjectId(subjectId: Long) {
        // Zero and negative ids are never recorded.
        if (subjectId <= 0) {
            return
        }

        val shownIds = shownSubjectIdsRaw
        // A single stored id equal to this one means there is nothing to add.
        if (shownIds == subjectId.toString() + "") {
            return
        }
        if (StringUtils.isEmpty(shownIds)) {
            SharedPreferencesUtil.putString(HOME_BUBBLE_SHOW_SUBJECT_IDS, subjectId.toString() + "", QuavolixFramework.getContext())
        } else if (shownIds.contains(",")) {
            val nowIds = shownSubjectIds
            if (nowIds.contains(subjectId.toString() + "")) {
                return
            }
            SharedPreferencesUtil.putString(HOME_BUBBLE_SHOW_SUBJECT_IDS, shownIds + "," + subjectId, QuavolixFramework.getContext())
        } else {
            SharedPreferencesUtil.putString(HOME_BUBBLE_SHOW_SUBJECT_IDS, shownIds + "," + subjectId, QuavolixFramework.getContext())
        }
    }

    /**
     * Joins with commas and no leading or trailing separator. For example, ["7","8"] gives "7,8",
     * and an empty list gives "".
     */
    private fun joinIds(idArray: List<String>): String {
        var ids = ""
        if (idArray.isEmpty()) return ids

        var i = 0
        for (id in idArray) {
            if (i == 0) {
                ids = id
            } else {
                ids = ids + "," + id
            }
            i++
        }

        return ids
    }
}
