/*
 * Empty serializable type with no fields or behavior of its own.
 */
package com.quavolix.eco.model;

import java.io.Serializable;

public class SaleSectionDo implements Serializable {
}
