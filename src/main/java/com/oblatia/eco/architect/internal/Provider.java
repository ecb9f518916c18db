package com.oblatia.eco.architect.internal;

/**
 * Hands out an instance of T; ViewModelFactory keeps one per ViewModel class.
 */
public interface Provider<T> {
    T get();
}
