/*
 * Callback interface whose single method receives a jump target as an untyped Object.
 */
package com.oblatia.youzijie.utils;

public interface IGlobalJumpListener {

    void onJump(Object url);
}
