package com.oblatia.framework.ui.widgets.expression.model;

import java.io.Serializable;

/**
 * A cell of the expression panel: type 1 an emoji (emojiModel), 3 the delete key, 4 an empty
 * cell that fills the page.
 */
public class ExpressionModel implements Serializable {
    public int type;
    public transient EmojiModel emojiModel;
}
