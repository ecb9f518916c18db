/*
 * Empty class that declares no fields or methods.
 */
package com.oblatia.ecobase.entitys;

import java.util.*;

public class EcoExposeDo {

}
