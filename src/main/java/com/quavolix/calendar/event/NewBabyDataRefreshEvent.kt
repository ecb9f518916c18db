package com.quavolix.calendar.event

/**
 * Posted after the baby table changed and its cache was reloaded. isFromServer is false when the
 * change was made on this device.
 */
class NewBabyDataRefreshEvent(val isFromServer: Boolean)
