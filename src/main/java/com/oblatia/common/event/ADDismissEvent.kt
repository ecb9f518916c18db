package com.oblatia.common.event

/**
 * The type is accepted but not kept.
 */
class ADDismissEvent(type: Int = 0) {
}
