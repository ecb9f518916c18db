/*
 * Declares an empty public class with no fields or methods.
 */
package com.oblatia.eco_youpin_base.interaction;

public class YouPinBaseProtocolHelper {
}
