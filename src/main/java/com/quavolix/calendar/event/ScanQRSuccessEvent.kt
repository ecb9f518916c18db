package com.quavolix.calendar.event

/**
 * 扫码成功后回馈事件
 */
class ScanQRSuccessEvent
