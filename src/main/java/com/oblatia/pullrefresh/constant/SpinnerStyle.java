package com.oblatia.pullrefresh.constant;

/** How a header moves while pulled: Translate, it slides down with the content. */
public enum SpinnerStyle {
    Translate
}
