package com.oblatia.framework.summer;

/**
 * A result handed back across modules: the callee calls it with whatever its result is made of.
 */
public interface Callback {
    Object call(Object... args);
}
