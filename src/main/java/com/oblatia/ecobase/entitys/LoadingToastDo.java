/*
 * Holds a redirect URL, a loading time in seconds as a float, and a loading text.
 */
package com.oblatia.ecobase.entitys;

import java.util.*;

public class LoadingToastDo {
    public String redirect_url;
    public float loading_second;
    public String loading_str;
}
