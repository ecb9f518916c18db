package com.meituan.robust;

/**
 * Stand-in for Meituan Robust (hot-patch): the dispatcher that instrumented methods ask whether a
 * patch replaces them. No patch is ever loaded, so nothing is supported and every guarded method runs
 * its own body; the dispatch calls are never reached and do nothing.
 */
public class PatchProxy {

    public static PatchProxyResult proxy(Object[] paramsArray, Object current, ChangeQuickRedirect redirect,
                                         boolean isStatic, int methodNumber, Class[] paramsClassTypes, Class returnType) {
        return new PatchProxyResult();
    }

    public static boolean isSupport(Object[] paramsArray, Object current, ChangeQuickRedirect redirect,
                                    boolean isStatic, int methodNumber) {
        return false;
    }

    public static boolean isSupport(Object[] paramsArray, Object current, ChangeQuickRedirect redirect,
                                    boolean isStatic, int methodNumber, Class[] paramsClassTypes, Class returnType) {
        return false;
    }

    public static Object accessDispatch(Object[] paramsArray, Object current, ChangeQuickRedirect redirect,
                                        boolean isStatic, int methodNumber) {
        return null;
    }

    public static Object accessDispatch(Object[] paramsArray, Object current, ChangeQuickRedirect redirect,
                                        boolean isStatic, int methodNumber, Class[] paramsClassTypes, Class returnType) {
        return null;
    }

    public static void accessDispatchVoid(Object[] paramsArray, Object current, ChangeQuickRedirect redirect,
                                          boolean isStatic, int methodNumber) {
    }

    public static void accessDispatchVoid(Object[] paramsArray, Object current, ChangeQuickRedirect redirect,
                                          boolean isStatic, int methodNumber, Class[] paramsClassTypes, Class returnType) {
    }
}
