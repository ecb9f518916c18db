package com.oblatia.atom;

/** The body of a woven method, handed to a convert that decides where and whether it runs. */
public interface AtomMethod {
    Object run();
}
