/*
 * A "type" key and one int value for it, 2, named TYPE_PUSH.
 */
package com.qiyukf.unicorn.protocol.attach.constant;

public interface ExtTags {

    String TYPE = "type";

    int TYPE_PUSH = 2;

}
