package com.oblatia.common.protocol.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as the handler of a URI protocol path (such as "/fh/jd/oauth"); the router's
 * metadata (DilutionsInjectMetas) names the class and method for each path.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Protocol {
    String value();
}
