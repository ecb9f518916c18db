/*
 * Marker type for whoever sends a module event.
 */
package com.quavolix.module

interface ModuleEventSender
