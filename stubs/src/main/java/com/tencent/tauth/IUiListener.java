package com.tencent.tauth;

/** Stand-in for the QQ open SDK (tauth): QQ is not installed here, so no one is signed in. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
