/*
 * A hook with no arguments that DoorTask runs before and after a fetch.
 */
package com.oblatia.app.common.door.controller;

/**
 * 异步回调
 */

public interface Callback {

    void call();
}
