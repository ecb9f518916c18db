/*
 * Serializable description of a bundle and module to open, with a title and initial properties
 * carrying a name.
 */
package com.oblatia.ecobase.model;

import java.io.Serializable;

public class ReactModel implements Serializable {

    public String bundleName;
    public String title;
    public String moduleName;
    public InitialProperties initialProperties;

    /**
     * Non-static inner class, so creating it with new needs an enclosing ReactModel instance.
     */
    public class InitialProperties implements Serializable{
        public String name;
    }
}
