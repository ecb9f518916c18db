package com.oblatia.message.util;

import android.content.ContentValues;
import android.text.Html;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Message texts come with markup tags (links, colours, line breaks); notifications and the float
 * layer show them as plain text.
 */
public class TagFormatUtil {

    /** The text with every tag removed and entities decoded; null stays null. */
    public static String stripAllTags(String text) {
        if (text == null) {
            return null;
        }
        String plain = text.replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^>]*>", "");
        return Html.fromHtml(plain).toString().trim();
    }

    /** The text as HTML for Html.fromHtml: its line breaks become br tags; null gives "". */
    public static String formatTag(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    private static final Pattern LINK_TAG = Pattern.compile(
            "<a\\s+href\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * The first link tag of a text ({@code <a href="uri">words</a>}): "content" is the text with
     * that tag replaced by its words, "start" and "end" where the words stand in it, "uri" where
     * they lead; null when the text has no link tag.
     */
    public static ContentValues parseLinkTag(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = LINK_TAG.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        String words = matcher.group(2);
        ContentValues values = new ContentValues();
        values.put("content", text.substring(0, matcher.start()) + words + text.substring(matcher.end()));
        values.put("start", matcher.start());
        values.put("end", matcher.start() + words.length());
        values.put("uri", matcher.group(1));
        return values;
    }
}
