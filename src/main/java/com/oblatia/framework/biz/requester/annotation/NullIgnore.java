package com.oblatia.framework.biz.requester.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 忽略参数，如果该属性的值不存在，也不会作为请求内容码
 * **注意，仅在单个变量时有效，如果是从对象继承的，无效。
 */
@Target(ElementType.PARAMETER)
// 注解的存在范围 MethodParameter
@Retention(RetentionPolicy.RUNTIME)
// 运行时才可用
@Documented
public @interface NullIgnore {

}
