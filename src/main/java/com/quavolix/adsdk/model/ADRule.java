/*
 * Carries one keywords string and one urls string as a Serializable value.
 */
package com.quavolix.adsdk.model;

import java.io.Serializable;

public class ADRule implements Serializable {
	public String keywords;
	public String urls;

}
