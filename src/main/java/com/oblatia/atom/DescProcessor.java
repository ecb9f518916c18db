package com.oblatia.atom;

/** Normalises a woven method's description: JVM class names (a/b/C) become dotted names (a.b.C). */
public class DescProcessor {

    public static String process(String desc) {
        return desc == null ? null : desc.replace('/', '.');
    }
}
