package com.quavolix.mine.model

/**
 * The youth-mode dialog's state that YouthModeDialogChangeManager hands to its callbacks.
 */
data class YouthModeDialogStatus(val status: Int)
