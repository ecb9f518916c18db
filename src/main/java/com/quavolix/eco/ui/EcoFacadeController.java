/*
 * Declares an empty public class with no fields or methods.
 */
package com.quavolix.eco.ui;

public class EcoFacadeController {
}
