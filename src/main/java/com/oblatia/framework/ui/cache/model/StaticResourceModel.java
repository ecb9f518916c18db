/*
 * Serializable entry of the static-resource table, holding the match pattern reg, source src,
 * version tag and codepush value that StaticResourceController fills from the server JSON.
 */
package com.oblatia.framework.ui.cache.model;

import java.io.Serializable;

/**
 *
 * @Description: 静态页资源model
 *
 */
public class StaticResourceModel implements Serializable{

    public String reg;

    public String src;

    public String version;

    public boolean prefetch = true;

    public String codepush;


    @Override
    public String toString() {
        return "StaticResourceModel{" +
                "reg='" + reg + '\'' +
                ", src='" + src + '\'' +
                ", version='" + version + '\'' +
                ", prefetch='" + prefetch + '\'' +
                '}';
    }
}
