package com.oblatia.ecobase.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /** Turns one element into another. */
    public interface Converter<F, T> {
        T convert(F from);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** The converted elements, in order; empty for a null list. */
    public static <F, T> List<T> transform(List<F> list, Converter<F, T> converter) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (F item : list) {
                result.add(converter.convert(item));
            }
        }
        return result;
    }

    public static <F, T> List<T> map(List<F> list, Converter<F, T> converter) {
        return transform(list, converter);
    }
}
