package com.oblatia.framework.ui.widgets.expression.model;

/**
 * An emoji of the expression panel: its picture (a drawable id), the text it stands for in a
 * message (such as "[smile]") and its name.
 */
public class EmojiModel {
    private int id;
    private String character;
    private String emojiName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }
}
