/*
 * Holds a resource URL, its MD5 value and a local path.
 */
package com.oblatia.app.common.door.model;

public class H5ResourceModel {
    public String url;
    public String md5;
    public String localPath;
}
