package com.oblatia.framework.ui.widgets.expression.model;

import java.io.Serializable;

/**
 * One custom (sticker) expression of an expression group. Its name is the text that stands for it
 * in a message; a gif expression is shown as a moving picture.
 */
public class ExpressionSubModel implements Serializable {
    public int id;
    public int groupId;
    public String name;
    public String url;
    public boolean isGif;
}
