/*
 * Outcomes passed to RetryTaskHelper's consumer; TimeOut means no attempt succeeded.
 */
package com.melnerix.helpers

enum class RetryTaskStatus {

    Success,
    TimeOut

}
