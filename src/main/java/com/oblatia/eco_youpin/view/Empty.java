/*
 * Declares an empty public class that has no fields or methods.
 */
package com.oblatia.eco_youpin.view;

public class Empty {}
