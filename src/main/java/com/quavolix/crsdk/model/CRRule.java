package com.quavolix.crsdk.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The ad rules the ad server sends: words and link parts (comma separated) that block an ad,
 * those that let it through whatever else matches, and the ad sources that are blocked.
 */
public class CRRule implements Serializable {
    public String keywords;
    public String keywords_ignore;
    public String urls;
    public String urls_ignore;
    public String sources;

    /**
     * The first of rules (comma separated) found in text, as a log, or null when none is. A url
     * rule matches text that contains it ignoring case; a word rule matches the text as written.
     */
    public CRValidateLog checkValidate(CRModel model, String rules, String text, boolean isIgnore, boolean isUrl, String destUrl) {
        if (TextUtils.isEmpty(rules) || TextUtils.isEmpty(text)) {
            return null;
        }
        String haystack = isUrl ? text.toLowerCase() : text;
        for (String rule : rules.split(",")) {
            String word = rule.trim();
            if (word.isEmpty()) {
                continue;
            }
            if (haystack.contains(isUrl ? word.toLowerCase() : word)) {
                return new CRValidateLog(model, word, text, destUrl, isIgnore);
            }
        }
        return null;
    }

    /** A log when the ad comes from a blocked source, else null. */
    public CRValidateLog checkSourceValidate(CRModel model, String title, String destUrl) {
        if (model == null || TextUtils.isEmpty(model.source) || TextUtils.isEmpty(sources)) {
            return null;
        }
        for (String rule : sources.split(",")) {
            if (rule.trim().equalsIgnoreCase(model.source)) {
                return new CRValidateLog(model, rule.trim(), title, destUrl, false);
            }
        }
        return null;
    }
}
