package com.oblatia.sdk.common.http.volley.toolbox;

import java.util.regex.Pattern;

/**
 * Tells IP address literals from host names.
 */
public class InetAddressUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)){3}$");
    private static final Pattern IPV6 = Pattern.compile("^[0-9a-fA-F:]+(%\\w+)?$");

    public static boolean isIPv4Address(String input) {
        return input != null && IPV4.matcher(input).matches();
    }

    public static boolean isIPv6Address(String input) {
        return input != null && input.contains(":") && IPV6.matcher(input).matches();
    }

    public static boolean isIpAddress(String input) {
        return isIPv4Address(input) || isIPv6Address(input);
    }
}
