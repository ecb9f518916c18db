package com.oblatia.framework.summer.data;

/** Test table entry of the reflect path: protocol key "SummerTestGreeter" → its implementation. */
public class SummerTestGreeter {
    public static String value = "com.oblatia.framework.summer.ProtocolInterpreterTest$GreeterImpl";
}
