/*
 * Gives write and clear empty bodies, so calls to them have no effect.
 */
package com.oblatia.detector.emulator;

public class LogFile {
    public static void write(String category, String data) {
    }

    public static void clear() {
    }
}
