package com.oblatia.ecobase.manager.life;

/**
 * Told by AppLifeManger when the app goes to the background or comes back. Callers name the two
 * callbacks either onBackDesk / onFrontDesk or onAppBackground / onAppForeground; both pairs are
 * called, so an implementation overrides the pair it uses.
 */
public interface AppLifeListener {

    default void onBackDesk() {
    }

    default void onFrontDesk() {
    }

    default void onAppBackground() {
    }

    default void onAppForeground() {
    }
}
