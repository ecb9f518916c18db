/*
 * Empty abstract base for models; it declares no members.
 */
package com.oblatia.ecobase.model.abs;

import java.util.*;

public abstract class AbsModel {

}
