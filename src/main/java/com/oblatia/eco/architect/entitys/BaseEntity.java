package com.oblatia.eco.architect.entitys;

import java.io.Serializable;

/**
 * Base of the entities that LoadHandle parses from a response and publishes as a Resource.
 */
public class BaseEntity implements Serializable {
}
