/*
 * Runtime-retained class annotation holding a template id string, such as a TmpIds value, readable
 * through reflection.
 */
package com.qiyukf.unicorn.protocol.attach.constant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TmpId {

    /**
     * 对应消息协议的模板唯一标识
     */
    String value();

}
