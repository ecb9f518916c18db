/*
 * Runtime-retained field annotation naming the message key a field maps to, so the key can be read
 * through reflection.
 */
package com.qiyukf.unicorn.protocol.attach.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AttachTag {

    /**
     * 消息内容字段名
     */
    String value();

}
