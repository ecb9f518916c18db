package com.oblatia.framework.ui.mock;

/** Posted when the mock location (debug) has been set or cleared, so its users read it again. */
public class MockEvent {
}
