package com.oblatia.ecobase.entitys;

import java.util.*;

/**
 * One run of text of a price line (SpannableUtil.buildCustomFontText): its text, size in px,
 * colour ("#rrggbb"), font face and whether a line break comes before it.
 */
public class CustomFontTextDo {
    public boolean newline;
    public String size;
    public String color;
    public int mFace;
    public String text;

    public CustomFontTextDo() {
    }

    public CustomFontTextDo(String text, int size) {
        this.text = text;
        this.size = String.valueOf(size);
    }

    public CustomFontTextDo(String text, int size, String color, int face, boolean newline) {
        this(text, size);
        this.color = color;
        this.mFace = face;
        this.newline = newline;
    }
}
