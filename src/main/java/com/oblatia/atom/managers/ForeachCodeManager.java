/*
 * Relays loop events from instrumented code to whatever ForeachConvert Atom holds at the moment of
 * the call: a start, each item, a break and an end, each carrying class name, method name, method
 * descriptor, index and value strings. The converter is fetched again on every call, so one
 * registered or cleared later applies from the next event on. When none is registered, every call
 * does nothing. No order between the four events is checked here.
 */
package com.oblatia.atom.managers;

import com.oblatia.atom.Atom;
import com.oblatia.atom.converts.ForeachConvert;

public class ForeachCodeManager {

    /**
     * Holder is loaded, and the single instance built, only on the first getInstance call, and JVM
     * class initialization guarantees that creation happens once.
     */
    static class Holder {
        static ForeachCodeManager instance = new ForeachCodeManager();
    }

    public static ForeachCodeManager getInstance() {
        return Holder.instance;
    }

    public void forwardStart(String className, String index, String value, String methodName, String methodDesc) {
        ForeachConvert convert = Atom.getInstance().getForeachConvert();
        if (convert != null) {
            convert.onStart(className, index, value, methodName, methodDesc);
        }
    }

    public void forwardItem(String className, String index, String value, String methodName, String methodDesc) {
        ForeachConvert convert = Atom.getInstance().getForeachConvert();
        if (convert != null) {
            convert.onItem(className, index, value, methodName, methodDesc);
        }
    }

    public void forwardBreak(String className, String index, String value, String methodName, String methodDesc) {
        ForeachConvert convert = Atom.getInstance().getForeachConvert();
        if (convert != null) {
            convert.onBreak(className, index, value, methodName, methodDesc);
        }
    }

    public void forwardEnd(String className, String index, String value, String methodName, String methodDesc) {
        ForeachConvert convert = Atom.getInstance().getForeachConvert();
        if (convert != null) {
            convert.onEnd(className, index, value, methodName, methodDesc);
        }
    }

}
