/*
 * Method-only marker annotation with no attributes, retained at run time so its presence can be
 * tested through reflection.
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
public @interface UserDefinedHeader {
}
