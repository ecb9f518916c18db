package com.oblatia.atom.converts;

import com.oblatia.atom.AtomMethod;

/** Runs a method marked as a background task, and returns its result. */
public interface TaskConvert {
    Object execute(String desc, AtomMethod atomMethod, Class<?> returnType);
}
