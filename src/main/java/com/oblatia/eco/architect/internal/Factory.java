package com.oblatia.eco.architect.internal;

/**
 * A Provider that builds or holds its instance itself, as InstanceFactory does.
 */
public interface Factory<T> extends Provider<T> {
}
