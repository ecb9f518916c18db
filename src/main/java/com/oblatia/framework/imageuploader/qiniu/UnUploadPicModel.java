package com.oblatia.framework.imageuploader.qiniu;

import java.io.Serializable;

/**
 * One file waiting for upload: its local path, its name on the server, the upload token and status.
 */
public class UnUploadPicModel implements Serializable {
    public String strFilePathName;
    public String strFileName;
    public String strToken;
    public int status;
    public String extraQueryParams;

    public String getStrFilePathName() {
        return strFilePathName;
    }

    public void setStrFilePathName(String strFilePathName) {
        this.strFilePathName = strFilePathName;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public void setStrToken(String strToken) {
        this.strToken = strToken;
    }

    public String getExtraQueryParams() {
        return extraQueryParams;
    }
}
