package com.oblatia.ecomain.model;

import java.io.Serializable;

/**
 * A tab of the U-coin mall page: its title and the web page it shows.
 */
public class UcoinMallTabModel implements Serializable {
    public String title;
    public String url;
}
