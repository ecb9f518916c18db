package com.oblatia.framework.ui.widgets.expression.model;

/**
 * A cell of the expression panel: type 1 an emoji, 3 the delete key, 4 an empty padding cell.
 */
public class ExpressionModel {
    public int type;
    public EmojiModel emojiModel;
}
