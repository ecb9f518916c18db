/*
 * Null checks that return their argument unchanged so they can be used inline, throwing
 * NullPointerException when it is null. The three overloads differ only in the message: none, a
 * fixed string, or a template with exactly one %s filled from an argument.
 */
package com.oblatia.eco.architect.internal;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class Preconditions {
    public static ChangeQuickRedirect redirect;

    public static <T> T checkNotNull(T reference) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reference}, null, redirect, true, 402, new Class[]{Object.class}, Object.class);
        if (result.isSupported) {
            return (T) result.result;
        } else if (reference == null) {
            throw new NullPointerException();
        } else {
            return reference;
        }
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reference, errorMessage}, null, redirect, true, 403, new Class[]{Object.class, String.class}, Object.class);
        if (result.isSupported) {
            return (T) result.result;
        } else if (reference == null) {
            throw new NullPointerException(errorMessage);
        } else {
            return reference;
        }
    }

    /**
     * The template is examined only when reference is null. Example: "user %s missing" with arg 42
     * throws a NullPointerException reading "user 42 missing", and a null arg gives "user null
     * missing". "no slot" raises IllegalArgumentException, as does "%s and %s", whose first and
     * last %s positions differ (0 and 7).
     */
    public static <T> T checkNotNull(T reference, String errorMessageTemplate, Object errorMessageArg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reference, errorMessageTemplate, errorMessageArg}, null, redirect, true, 404, new Class[]{Object.class, String.class, Object.class}, Object.class);
        if (result.isSupported) {
            return (T) result.result;
        } else if (reference != null) {
            return reference;
        } else if (!errorMessageTemplate.contains("%s")) {
            throw new IllegalArgumentException("errorMessageTemplate has no format specifiers");
        } else if (errorMessageTemplate.indexOf("%s") != errorMessageTemplate.lastIndexOf("%s")) {
            throw new IllegalArgumentException("errorMessageTemplate has more than one format specifier");
        } else {
            throw new NullPointerException(errorMessageTemplate.replaceFirst("%s", String.valueOf(errorMessageArg)));
        }
    }

    private Preconditions() {
    }
}
