/*
 * Method-only annotation, visible at run time through reflection, that carries a single int value
 * which defaults to 0.
 */
package com.oblatia.framework.biz.requester.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface HeaderOrderBy {
    int value() default 0;
}
