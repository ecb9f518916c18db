package com.oblatia.framework.ui.widgets.expression.model;

/**
 * One emoji: its drawable id (0 for a page's padding cell), the text code it stands for in a
 * message, and its file name.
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
