/*
 * Enumerates resource codes, each exposing its string code as a Java field.
 */
package com.velmefen.seeyou.community.ui.model

import kotlin.jvm.JvmField

enum class ResourceCode(
    @JvmField val code: String
) {
    Null(""),
    PublisherPlaceholder("publisher_placeholder"),
    PublisherInspirationList("publisher_inspiration");
}
