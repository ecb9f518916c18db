package com.oblatia.message.util;

import android.text.Html;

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
}
