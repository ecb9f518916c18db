package com.oblatia.ecomain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter tags of the second-level classify page (raw resource "json"): groups of tags, each with
 * a title.
 */
public class SecondClassifyFilterModel implements Serializable {
    public ArrayList<TagsModel> allTagsList = new ArrayList<>();

    public static class TagsModel implements Serializable {
        public String tagsName;
        public List<TagInfo> tagInfoList;
    }

    public static class TagInfo implements Serializable {
        public String tagName;
    }
}
