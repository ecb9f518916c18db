/*
 * Carries a hot-topic block, which is a title plus a list of keyword items, across Android
 * components through Parcelable. Writing and reading go field by field in a fixed order: the title
 * first, then the typed item list. The list is rebuilt element by element with Item.CREATOR, so
 * the outer class depends on the nested Item parceling itself the same way.
 */
package com.velmefen.seeyou.ui.activity.community.ui.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HotTopicItemEntity implements Parcelable {

    /**
     * May be null: writeTypedList writes a null list as a marker, and createTypedArrayList reads
     * that marker back as null.
     */
    private ArrayList<Item> words;

    public ArrayList<Item> getWords() {
        return words;
    }

    public void setWords(ArrayList<Item> words) {
        this.words = words;
    }

    private String title;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HotTopicItemEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no field names, so this write order must match the read order in the Parcel
        // constructor exactly.
        dest.writeString(this.title);
        dest.writeTypedList(this.words);
    }

    protected HotTopicItemEntity(Parcel in) {
        this.title = in.readString();
        this.words = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Parcelable.Creator<HotTopicItemEntity> CREATOR = new Parcelable.Creator<HotTopicItemEntity>() {
        @Override
        public HotTopicItemEntity createFromParcel(Parcel source) {
            return new HotTopicItemEntity(source);
        }

        @Override
        public HotTopicItemEntity[] newArray(int size) {
            return new HotTopicItemEntity[size];
        }
    };

    public static class Item implements Parcelable {

        private String keyword;
        private int icon_type;
        public int position;
        public int cardId;
        public int topicId;
        public String redirectUri;
        public String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public void setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only keyword and icon_type go into the parcel. An Item rebuilt by the Parcel
            // constructor has position, cardId and topicId at 0, and redirectUri and icon at null.
            dest.writeString(this.keyword);
            dest.writeInt(this.icon_type);
        }

        public Item() {
        }

        /**
         * Reads in the same order writeToParcel writes: keyword, then icon_type.
         */
        protected Item(Parcel in) {
            this.keyword = in.readString();
            this.icon_type = in.readInt();
        }

        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
