package com.oblatia.ecobase.entitys;

import java.util.*;

public class CustomFontTextDo {
    public boolean newline;
    public String size;
    public String color;
    public int mFace;
    public String text;
}
