package com.oblatia.ecobase.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a web page asking which permissions the app holds: one item per permission.
 */
public class PermissionsModel implements Serializable {
    public List<PermissionItemModel> res = new ArrayList<>();

    public static class PermissionItemModel implements Serializable {
        public String name;
        public boolean status;
    }
}
