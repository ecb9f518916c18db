/*
 * Makes Gson skip every field whose declared name is in the set, in any class; whole classes are
 * never skipped.
 */
package com.melnerix.kt

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class FieldExclusionStrategy(private val fieldsToExclude: Set<String>) : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes): Boolean {
        return fieldsToExclude.contains(f.name)
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
