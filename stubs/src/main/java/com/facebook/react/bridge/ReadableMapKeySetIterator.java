// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: walks the keys of a bridge map.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
