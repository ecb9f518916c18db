package com.oblatia.app.common.door;

/**
 * Told the value a door (a server switch) was fetched with.
 */
public interface DoorCallback {

    void onResult(Object result);
}
