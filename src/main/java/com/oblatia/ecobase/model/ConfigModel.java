/*
 * Config answer with an untyped data payload, a status flag and a type.
 */
package com.oblatia.ecobase.model;

import java.util.*;

public class ConfigModel {
    public Object data;
    public boolean status;
    public String type;
}
