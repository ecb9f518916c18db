/*
 * Holds three strings: a button text, a button redirect URL and an authorisation result text.
 */
package com.oblatia.ecobase.event;

import java.util.*;

public class LiveAuthorizedFailedEvent {
    public String btn_str;
    public String btn_redirect_url;
    public String authorize_result_str;
}
