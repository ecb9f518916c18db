/*
 * Holds a mutable pair of strings, name and value, both public and unchecked.
 */
package com.oblatia.detector.emulator;

public class Property {
    public String name;
    public String value;
    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
