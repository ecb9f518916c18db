package com.oblatia.ecobase.utils;

import java.util.*;

public class ListUtils {
    public static class Converter {}
}
