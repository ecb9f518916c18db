package com.oblatia.framework.imageuploader.result;

import java.util.List;

/**
 * The outcome of a batch: success when every file succeeded, with the results of both kinds.
 */
public class ImageUploaderListResult {

    private boolean success;
    private String code;
    private String message;
    private List<ImageUploaderResult> successList;
    private List<ImageUploaderResult> failList;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ImageUploaderResult> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<ImageUploaderResult> successList) {
        this.successList = successList;
    }

    public List<ImageUploaderResult> getFailList() {
        return failList;
    }

    public void setFailList(List<ImageUploaderResult> failList) {
        this.failList = failList;
    }
}
