package com.oblatia.ecobase.model;

import java.io.Serializable;

/**
 * A new app version offered by the server, and how often to show its update prompt.
 */
public class VersionModel implements Serializable {
    public String version_name;
    public String title;
    public String description;
    public String download_url;
    public boolean is_forced_update;
    public int level;
    public TimesModel show_strategy;

    /** Prompt at most times times within day days. */
    public static class TimesModel implements Serializable {
        public int day;
        public int times;
    }
}
