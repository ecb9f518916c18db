/*
 * Carries one community search's parameters: a Builder fills them in, and getters read them back.
 * On the model itself, only keyword, clickWordId, searchType, associativeWordIndex and index have
 * setters, and each returns the model for chaining. The other fields can change only through a
 * Builder that still holds the model.
 */
package com.velmefen.seeyou.ui.activity.community.search.model;

import java.io.Serializable;

/**
 * What a community search asks for and where it came from: the keyword and the clicked word's
 * id, the search type (SearchType), the circle searched in, the entrance (pos_id: 1 the overall
 * search, 2 within a circle), the position of the clicked word and the statistics fields.
 */
public class SearchConfigModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts empty rather than null, unless a null keyword is set.
     */
    private String keyword = "";
    private int clickWordId;
    private int searchType;
    private int searchFrom;
    private int subType;
    private int associativeWordIndex;
    private int index;
    private int pos_id;
    /**
     * forumId, setForumId, blockId and tagId all write this one field, so whichever is called last
     * wins.
     */
    private int forum_id;
    private int searchBy;
    private int clickPosition;
    private int source;

    /**
     * Each call returns a fresh Builder with its own model, whose ints start at 0 and whose
     * keyword starts empty.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String getKeyword() {
        return keyword;
    }

    public SearchConfigModel setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public int getClickWordId() {
        return clickWordId;
    }

    public SearchConfigModel setClickWordId(int clickWordId) {
        this.clickWordId = clickWordId;
        return this;
    }

    public int getSearchType() {
        return searchType;
    }

    public SearchConfigModel setSearchType(int searchType) {
        this.searchType = searchType;
        return this;
    }

    public int getSearchFrom() {
        return searchFrom;
    }

    public int getSubType() {
        return subType;
    }

    public int getAssociativeWordIndex() {
        return associativeWordIndex;
    }

    public SearchConfigModel setAssociativeWordIndex(int associativeWordIndex) {
        this.associativeWordIndex = associativeWordIndex;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public SearchConfigModel setIndex(int index) {
        this.index = index;
        return this;
    }

    public int getPos_id() {
        return pos_id;
    }

    public int getForum_id() {
        return forum_id;
    }

    public int getSearchBy() {
        return searchBy;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public int getSource() {
        return source;
    }

    public static class Builder {
        /**
         * The builder edits this model in place rather than copying it at build time.
         */
        private final SearchConfigModel model = new SearchConfigModel();

        public Builder keyword(String keyword) {
            model.keyword = keyword;
            return this;
        }

        /**
         * Each set-prefixed method is an alias of a short-named method and writes the same field.
         */
        public Builder setKeyword(String keyword) {
            return keyword(keyword);
        }

        public Builder keywordId(int keywordId) {
            model.clickWordId = keywordId;
            return this;
        }

        public Builder setClickWordId(int clickWordId) {
            return keywordId(clickWordId);
        }

        public Builder searchType(int searchType) {
            model.searchType = searchType;
            return this;
        }

        public Builder setSearchType(int searchType) {
            return searchType(searchType);
        }

        /**
         * fromType and setSearchFrom fill searchFrom, which the model can read but has no setter
         * for.
         */
        public Builder fromType(int fromType) {
            model.searchFrom = fromType;
            return this;
        }

        public Builder setSearchFrom(int searchFrom) {
            return fromType(searchFrom);
        }

        public Builder setSubType(int subType) {
            model.subType = subType;
            return this;
        }

        /**
         * associatePosition fills associativeWordIndex and position fills index; the model can
         * also set both of these directly.
         */
        public Builder associatePosition(int associatePosition) {
            model.associativeWordIndex = associatePosition;
            return this;
        }

        public Builder position(int position) {
            model.index = position;
            return this;
        }

        /**
         * This is separate from position: it fills clickPosition, which getClickPosition reads,
         * while position fills index.
         */
        public Builder clickPosition(int clickPosition) {
            model.clickPosition = clickPosition;
            return this;
        }

        public Builder entrance(int entrance) {
            model.pos_id = entrance;
            return this;
        }

        public Builder setPosId(int posId) {
            return entrance(posId);
        }

        public Builder forumId(int forumId) {
            model.forum_id = forumId;
            return this;
        }

        public Builder setForumId(int forumId) {
            return forumId(forumId);
        }

        public Builder blockId(int blockId) {
            return forumId(blockId);
        }

        /** A tag search names the circle whose tag was tapped. */
        public Builder tagId(int blockId) {
            return forumId(blockId);
        }

        public Builder searchBy(int searchBy) {
            model.searchBy = searchBy;
            return this;
        }

        public Builder source(int source) {
            model.source = source;
            return this;
        }

        /**
         * Returns the builder's own model, not a copy. Two calls to build return the same object,
         * and builder calls made after build change the model already handed out.
         */
        public SearchConfigModel build() {
            return model;
        }
    }
}
