/*
 * Exposes page keys and integer type codes 1 to 5 as read-only top-level properties backed by
 * private constants; BabyDayFilter checks pageInfo.page against lamaTodaySuggest.
 */
package com.oblatia.yunqi.base.operation

private const val JINGQI_TODAY_SUGGEST = "jingqi_today_suggest"
private const val TODAY_REPORT = "today_report"
private const val BABY_WEEK_CHANGE = "baby_week_change"
private const val GESTATION_GROWTH_WEEK = "gestation_growth_week"
private const val LAMA_TODAY_SUGGEST = "lama_today_suggest"
private const val HEALTH_ENCYCLOPEDIA = "health_encyclopedia"

/**
 * Each getter returns its constant on every access, and callers cannot reassign it.
 */
val jingqiTodaySuggest: String
    get() = JINGQI_TODAY_SUGGEST

val todayReport: String
    get() = TODAY_REPORT

val babyWeekChange: String
    get() = BABY_WEEK_CHANGE

val gestationGrowthWeek: String
    get() = GESTATION_GROWTH_WEEK

val lamaTodaySuggest: String
    get() = LAMA_TODAY_SUGGEST

val healthEncyclopedia: String
    get() = HEALTH_ENCYCLOPEDIA

/**
 * Plain integer codes, exposed through typeOne to typeFive below; nothing here maps a code to a
 * meaning.
 */
private const val TYPE_ONE = 1
private const val TYPE_TWO = 2
private const val TYPE_THREE = 3
private const val TYPE_FOUR = 4
private const val TYPE_FIVE = 5

val typeOne: Int
    get() = TYPE_ONE

val typeTwo: Int
    get() = TYPE_TWO

val typeThree: Int
    get() = TYPE_THREE

val typeFour: Int
    get() = TYPE_FOUR

val typeFive: Int
    get() = TYPE_FIVE
