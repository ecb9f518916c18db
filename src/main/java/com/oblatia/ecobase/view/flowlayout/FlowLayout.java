/*
 * Declares a class with no fields or methods of its own.
 */
package com.oblatia.ecobase.view.flowlayout;

import java.util.*;

public class FlowLayout {

}
