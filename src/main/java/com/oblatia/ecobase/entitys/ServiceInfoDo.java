/*
 * Pairs a package name with a service name, both as public strings.
 */
package com.oblatia.ecobase.entitys;

import java.util.*;

public class ServiceInfoDo {
    public String packageName;
    public String serviceName;
}
