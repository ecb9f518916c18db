package com.oblatia.framework.util;

public class Base64Str {
}
