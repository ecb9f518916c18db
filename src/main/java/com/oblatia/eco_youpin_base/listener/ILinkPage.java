/*
 * Exposes a page's path identifier as an int.
 */
package com.oblatia.eco_youpin_base.listener;

public interface ILinkPage {
     int getPathId();
}
