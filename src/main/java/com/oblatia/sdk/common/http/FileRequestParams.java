/*
 * Request parameters that also carry a file; type 3 makes HttpHelper.createRequest build a
 * FileExRequest from getFile().
 */
package com.oblatia.sdk.common.http;

import java.io.File;
import java.util.Map;

public class FileRequestParams extends RequestParams {

    File file;

    public FileRequestParams(Map<String, String> params, File file) {
        super(params);
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    public int getType() {
        return 3;
    }

}
