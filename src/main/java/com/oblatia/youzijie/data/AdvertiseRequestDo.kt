/*
 * Wraps a list of AdvertiseInfoDo counters as one request body.
 */
package com.oblatia.youzijie.data

import java.util.ArrayList

data class AdvertiseRequestDo(
    var filter_data: ArrayList<AdvertiseInfoDo>,
)
