package com.oblatia.ecobase.model;

import java.util.*;

public class PermissionsModel {
    public String res;
    public static class PermissionItemModel {}
}
