package com.quavolix.wukong.analytics.entity;

/**
 * Where a tracked view lives: the hash keys of its page (fragment, activity or segment) and
 * activity, its view key within the page and the page's name.
 */
public class QuavolixViewKeyResult {
    public String pageKey;
    public String viewKey;
    public String viewHash;
    public String activityKey;
    public String pageName;
}
