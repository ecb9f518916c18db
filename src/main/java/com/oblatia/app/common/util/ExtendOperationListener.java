package com.oblatia.app.common.util;

/**
 * Receives the extended operations that {@link ExtendOperationController} hands out, by id.
 */
public interface ExtendOperationListener {

    void excuteExtendOperation(int operationId, Object data);
}
