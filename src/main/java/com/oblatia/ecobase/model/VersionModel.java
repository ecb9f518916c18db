package com.oblatia.ecobase.model;

import java.util.*;

public class VersionModel {
    public boolean version_name;
    public String title;
    public String description;
    public String download_url;
    public boolean is_forced_update;
    public int level;
    public VersionModel.TimesModel show_strategy;
    public static class TimesModel {}
}
