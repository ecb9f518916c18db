/*
 * Event record holding a tag, a type code and an exception.
 */
package com.quavolix.android.react.exception;

public class ReactRenderEvent {

    public static final int TYPE_ERROR = 1;


    public int tag;
    public Object exception;
    public int type;
}
