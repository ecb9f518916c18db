/*
 * Method-only annotation, readable at run time through reflection, holding one int ordering code
 * that is 0 when the attribute is omitted.
 */
package com.oblatia.framework.biz.requester.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// 0无需特殊排序
// 1有序MAP
// 2从小到大
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ParamsOrderBy {
    int value() default 0;
}
