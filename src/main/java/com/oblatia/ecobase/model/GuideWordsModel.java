package com.oblatia.ecobase.model;

import java.util.*;

public class GuideWordsModel {
    public List<Object> guide_keyword_list;
    public static class KeywordListBean {}
    public static class GuessKeywordsBean {}
    public static class HomeKeywordBean {}
}
