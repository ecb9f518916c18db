/*
 * Deprecated method-only marker with no attributes, so its presence alone carries meaning; using
 * it makes the compiler warn about deprecation.
 */
package com.oblatia.framework.biz.requester.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
// 目标对象 0--Type ; 1-FIELD ; 2-METHOD ;3-PARAMTER
@Retention(RetentionPolicy.RUNTIME)
// 运行时可见
@Documented
@Deprecated
public @interface PureRequest {

}
