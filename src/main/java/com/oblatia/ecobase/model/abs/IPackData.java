/*
 * Empty generic marker interface over T; it declares no methods.
 */
package com.oblatia.ecobase.model.abs;

import java.util.*;

public interface IPackData<T> {

}
