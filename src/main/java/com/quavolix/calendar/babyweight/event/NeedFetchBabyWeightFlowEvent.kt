package com.quavolix.calendar.babyweight.event

/**
 * need fetch baby weight flow event
 */
class NeedFetchBabyWeightFlowEvent
