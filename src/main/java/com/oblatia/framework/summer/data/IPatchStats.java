/*
 * Holds the key that the IPatchStats interface's ProtocolShadow annotation also uses.
 */
package com.oblatia.framework.summer.data;

public class IPatchStats {
	public static String value = "IPatchStats_Key";
}
