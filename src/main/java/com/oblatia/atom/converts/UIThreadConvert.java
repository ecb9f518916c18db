package com.oblatia.atom.converts;

import com.oblatia.atom.AtomMethod;

/** Runs a method marked to run on the UI thread, and returns its result. */
public interface UIThreadConvert {
    Object execute(String desc, AtomMethod atomMethod, Class<?> returnType);
}
