package com.meituan.robust;

/**
 * Stand-in for Meituan Robust (hot-patch): what {@link PatchProxy#proxy} answers. Without a patch it
 * always says "not supported", so the caller runs its own body.
 */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
