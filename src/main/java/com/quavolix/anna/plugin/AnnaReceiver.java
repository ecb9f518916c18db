package com.quavolix.anna.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a receiver of hooked method calls. The value is "<class> <method>": "**" as the class
 * matches every class, a class name ending in "*" matches by prefix; the method is matched by name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AnnaReceiver {
    String value();
}
