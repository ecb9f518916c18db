package com.velmefen.seeyou.ui.activity.new_home.helper.weather.model

/**
 * 天气模块事件
 */
class HomeWeatherEvent
