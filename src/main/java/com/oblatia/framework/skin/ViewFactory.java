package com.oblatia.framework.skin;

public class ViewFactory {
}
