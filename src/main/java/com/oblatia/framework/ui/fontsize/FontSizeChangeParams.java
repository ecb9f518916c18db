/*
 * Empty value object that setFontSizeType creates and hands to each font size listener.
 */
package com.oblatia.framework.ui.fontsize;

public class FontSizeChangeParams {
}
