/*
 * Callbacks for a woven loop's start, each item, a break and its end. Each one receives the class
 * name, index, value, method name and method descriptor as text.
 */
package com.oblatia.atom.converts;

/** Told of the steps of a woven loop. */
public interface ForeachConvert {
    void onStart(String className, String index, String value, String methodName, String methodDesc);

    void onItem(String className, String index, String value, String methodName, String methodDesc);

    void onBreak(String className, String index, String value, String methodName, String methodDesc);

    void onEnd(String className, String index, String value, String methodName, String methodDesc);
}
