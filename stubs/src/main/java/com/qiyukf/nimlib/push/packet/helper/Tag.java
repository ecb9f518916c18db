// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): marks a bean field with its Property tag
// (read by PropertyBeanAdapter).
package com.qiyukf.nimlib.push.packet.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Tag {
    int value();
}
