/*
 * An event with no fields; subscribers react to its type alone.
 */
package com.oblatia.ecobase.event;

import java.util.*;

public class ConfigurationChangedEvent {

}
