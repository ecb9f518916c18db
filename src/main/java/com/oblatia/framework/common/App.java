package com.oblatia.framework.common;

public class App {
}
