package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

/**
 * One line of the bottom menu: its text, an optional text colour (a colour resource) and the value
 * handed back when it is picked.
 */
public class BottomMenuModel {
    public String title;
    public int textColor;
    public int value;
}
