/*
 * Declares an empty type with no fields or methods, and unlike the other models it does not
 * implement Serializable.
 */
package com.quavolix.eco.model;

public class TaeConfigModel {
}
