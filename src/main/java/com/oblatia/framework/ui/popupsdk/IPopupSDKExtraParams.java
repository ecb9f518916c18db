/*
 * Empty class returned by IPopupSDK.getExtraParams; it holds no fields itself.
 */
package com.oblatia.framework.ui.popupsdk;

public class IPopupSDKExtraParams {
}
