package com.oblatia.ecobase.utils;

import java.util.*;

public class EcoToastUtils {

}
