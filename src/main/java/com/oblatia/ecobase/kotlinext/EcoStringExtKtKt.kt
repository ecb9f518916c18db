/*
 * Substitutes a fallback for a null or empty string, never returning null.
 */
@file:JvmName("EcoStringExtKtKt")

package com.oblatia.ecobase.kotlinext

/**
 * 字符串为空时，取默认值
 */
inline fun String?.fallbackIfEmpty(fallback: String? = ""): String {
    return if (this.isNullOrEmpty()) {
        if (fallback.isNullOrBlank()) "" else fallback
    } else {
        this
    }
}
