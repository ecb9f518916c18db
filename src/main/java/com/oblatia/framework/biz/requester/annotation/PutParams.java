/*
 * Runtime-retained annotation holding a list of string entries, readable through reflection.
 */
package com.oblatia.framework.biz.requester.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only methods and parameters may carry it; placing it on a field or type fails to compile.
 */
@Target({ElementType.METHOD, ElementType.PARAMETER})
// 注解的存在范围 MethodParameter
@Retention(RetentionPolicy.RUNTIME)
// 运行时才可用
@Documented
public @interface PutParams {

    /**
     * 内容格式为 "字段名:字段值"
     */
    String[] value() default ("");
}
