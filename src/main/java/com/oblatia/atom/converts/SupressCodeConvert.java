package com.oblatia.atom.converts;

import com.oblatia.atom.AtomMethod;

/** Runs, or leaves out, a method whose code may be suppressed, and returns its result. */
public interface SupressCodeConvert {
    Object execute(String desc, AtomMethod atomMethod, Class<?> returnType);
}
