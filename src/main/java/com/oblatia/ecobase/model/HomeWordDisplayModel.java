/*
 * A keyword to display and the redirect URL it leads to.
 */
package com.oblatia.ecobase.model;

import java.util.*;

public class HomeWordDisplayModel {
    public String display_keyword;
    public String redirect_url;
}
