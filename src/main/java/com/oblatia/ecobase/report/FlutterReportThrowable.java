package com.oblatia.ecobase.report;

/**
 * Marks a report of an exception raised in a Flutter page.
 */
public class FlutterReportThrowable extends Throwable {
    public FlutterReportThrowable() {
        super("flutter exception");
    }
}
