/*
 * Runtime-retained type annotation giving a class its cmd number, such as a YsfCmd value; offline
 * is true whenever it is omitted.
 */
package com.qiyukf.unicorn.protocol.attach.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CmdId {

    /**
     * 对应消息协议的cmd值
     */
    int value();

    /**
     * 是否为离线消息
     */
    boolean offline() default true;

}
