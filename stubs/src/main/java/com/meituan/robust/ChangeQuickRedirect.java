package com.meituan.robust;

/**
 * Stand-in for Meituan Robust (hot-patch): the redirect a loaded patch would install into a class's
 * static field. No patch is ever loaded here, so these fields stay null and every guarded method runs
 * its own body.
 */
public interface ChangeQuickRedirect {
}
