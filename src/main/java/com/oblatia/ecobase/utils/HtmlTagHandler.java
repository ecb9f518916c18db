package com.oblatia.ecobase.utils;

import java.util.*;

public class HtmlTagHandler {
    void setSpanFlag(boolean arg0);
    void setTagsSpanClickListener(PrivacyViewController arg0);
    public static class TagsSpanClickListener {}
}
