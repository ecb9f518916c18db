/*
 * Empty proxy model: no fields, no methods, carries no data.
 */
package com.oblatia.ecobase.proxy.model;

import java.util.*;

public class ClassifyProxyDo {

}
