/*
 * Declares an empty class with no fields or methods.
 */
package com.quavolix.eco.util;

public class TempDataUtils {
}
