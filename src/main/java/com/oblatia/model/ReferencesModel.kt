/*
 * Contract for models holding a nullable list of nullable references and an optional reference
 * text.
 */
package com.oblatia.model

interface ReferencesModel {
    fun setReferences(references: List<String?>?)

    fun getReferences(): List<String?>?

    fun getReferenceText(): String?
}
