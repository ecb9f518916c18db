package com.oblatia.framework.base;

/**
 * The title bar a framework screen shows (getTitleBar of FrameworkActivity and FrameworkFragment).
 */
public interface IFrameworkTitleBar {
}
