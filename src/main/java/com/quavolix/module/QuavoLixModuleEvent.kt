/*
 * Immutable, Serializable event with an integer type and an optional payload.
 */
package com.quavolix.module

import java.io.Serializable

class QuavoLixModuleEvent<T>(val type: Int, val data: T? = null) : Serializable
