package com.melnerix.ifunctions;

/** Maps a value of T to a result of R. */
public interface IFunction<T, R> {
    R apply(T t);
}
