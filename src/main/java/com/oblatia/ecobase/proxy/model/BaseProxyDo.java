/*
 * Base proxy model holding one public field, tltle, for subclasses.
 */
package com.oblatia.ecobase.proxy.model;

import java.util.*;

public class BaseProxyDo {
    public String tltle;
}
