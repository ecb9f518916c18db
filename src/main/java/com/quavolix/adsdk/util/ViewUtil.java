/*
 * Picks one or two visible lines for a TextView by comparing the measured text width with the
 * given width.
 */
package com.quavolix.adsdk.util;

import android.widget.TextView;

public class ViewUtil {
    public static int fitTextLines(TextView textView, String content, int width, boolean singleTwoRow) {
        int row = 2;
        try {
            // A ratio above 1 means the text is wider than the space. For example, 450px of text
            // in a width of 300 gives 1.5, which allows two lines when singleTwoRow is true.
            if (textView.getPaint().measureText(content) / width > (float) 1 && singleTwoRow) {
                textView.setMaxLines(2);
            } else {
                textView.setMaxLines(1);
                row = 1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns 2 if an exception occurs before either branch runs.
        return row;
    }
}
