package com.melnerix.ifunctions;

/** Supplies a value. */
public interface ISupplier<T> {
    T get();
}
