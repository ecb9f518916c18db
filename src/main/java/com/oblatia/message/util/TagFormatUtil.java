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
}
