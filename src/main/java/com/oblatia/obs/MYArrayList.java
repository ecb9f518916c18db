/*
 * An ArrayList subclass whose add, addAll and index-based remove overrides only call the
 * superclass. Results, exceptions and return values therefore match ArrayList.
 */
package com.oblatia.obs;

import java.util.ArrayList;
import java.util.Collection;

public class MYArrayList<T> extends ArrayList<T> {
    @Override
    public void add(int index, T element) {
        super.add(index, element);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        return super.addAll(index, c);
    }

    @Override
    public T remove(int index) {
        return super.remove(index);
    }

    @Override
    public boolean add(T t) {
        return super.add(t);
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        return super.addAll(c);
    }
}
