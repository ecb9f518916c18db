package com.oblatia.detector.common;

/** Detector settings from the server. The detector starts with none and uses its own defaults. */
public class CloudConfiguration {
}
