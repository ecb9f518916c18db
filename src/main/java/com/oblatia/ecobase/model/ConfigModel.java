package com.oblatia.ecobase.model;

import java.util.*;

public class ConfigModel {
    public String data;
    public boolean status;
    public boolean type;
}
