/*
 * Lets JS read and set the loading state of the hosting ReactView and control the hosting
 * activity's title bar and right button. getLoadingState and setLoadingState translate between JS
 * states 0 to 5 and the view's status codes, using two tables that mirror each other. UI changes
 * are posted through uiThread, and each runnable checks the view or activity for null again before
 * using it. Calls with nothing to act on return quietly, except getLoadingState, which answers -1.
 */
package com.quavolix.android.react.module;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.MeetyouReactBridge;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * Velmefen UI 控制 Module
 */

@ReactModule(name = AMYReactNativeUIModule.REACT_CLASS)
public class AMYReactNativeUIModule extends BaseVelmefenReactModule {
    /**
     * Both the registered module name and the log tag.
     */
    protected static final String REACT_CLASS = "AMYReactNativeUIModule";

    public AMYReactNativeUIModule(int velmefenId, ReactApplicationContext reactApplicationContext) {
        super(velmefenId, reactApplicationContext);
    }

    @ReactMethod
    public void getLoadingState(Promise promise) {
        LogUtils.i(REACT_CLASS, "getLoadingState");
        ReactView rootView = getReactView();
        // With no view, the promise gets -1, the same value as an unrecognised status.
        if (rootView == null) {
            promiseSuccess(promise, -1);
            return;
        }
        int state = rootView.getLoadingStatus();
        int stringState;
        // Maps each view status to a JS state: 0 to 0, 111101 to 2, 20200001 to 4, 30300001 to 1,
        // 40400001 to 5, and 50500001 to 3. For example, a view status of 30300001 resolves 1.
        switch (state) {
            case 0:
                stringState = 0;
                break;
            case 111101:
                stringState = 2;
                break;
            case 20200001:
                stringState = 4;
                break;
            case 30300001:
                stringState = 1;
                break;
            case 40400001:
                stringState = 5;
                break;
            case 50500001:
                stringState = 3;
                break;
            default:
                stringState = -1;
                break;
        }
        promiseSuccess(promise, stringState);
    }

    @ReactMethod
    public void requestLayout() {
        uiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // assertNotNull throws if the context is null, and that error and any from
                    // resetView are caught and printed on the UI thread.
                    Assertions.assertNotNull(getReactApplicationContext()).getNativeModule(UIManagerModule.class).resetView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    public void setLoadingState(final int state) {
        LogUtils.i(REACT_CLASS, "setLoadingState");
        uiThread(new Runnable() {
            @Override
            public void run() {
                ReactView rootView = getReactView();
                if (rootView == null) {
                    return;
                }
                // The reverse of the table in getLoadingState. Any value outside 0 to 5 falls back
                // to 20200001, the same code as 4, so sending 9 and then reading the state gives
                // 4.
                switch (state) {
                    case 0:
                        rootView.setLoadingStatus(0);
                        break;
                    case 1:
                        rootView.setLoadingStatus(30300001);
                        break;
                    case 2:
                        rootView.setLoadingStatus(111101);
                        break;
                    case 3:
                        rootView.setLoadingStatus(50500001);
                        break;
                    case 4:
                        rootView.setLoadingStatus(20200001);
                        break;
                    case 5:
                        rootView.setLoadingStatus(40400001);
                        break;
                    default:
                        rootView.setLoadingStatus(20200001);
                        break;
                }
            }
        });
    }

    @ReactMethod
    public void setRightButtonEnable(final boolean enable) {
        LogUtils.i(REACT_CLASS, "setRightBtnEnable");
        uiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the image, click and text setters, this posts without checking for the
                // activity first and relies only on the check inside the runnable.
                if (getVelmefenActivity() != null) {
                    getVelmefenActivity().setRightBtnTextEnable(enable);
                }
            }
        });
    }

    @ReactMethod
    public void setRightButtonImageUrl(final String imageUrl) {
        LogUtils.i(REACT_CLASS, "setRightButtonImageUrl");
        // Returns before posting when there is no activity, and checks again inside the runnable.
        if (getVelmefenActivity() == null) {
            return;
        }
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) {
                    getVelmefenActivity().setRightBtnImageUrl(imageUrl);
                }
            }
        });
    }

    @ReactMethod
    public void setRightButtonOnClickListener(final String callId) {
        LogUtils.i(REACT_CLASS, "setRightBtn");
        if (getVelmefenActivity() == null) {
            return;
        }
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) {
                    // The callId string is handed to the activity as it stands, and the click
                    // handling itself happens there.
                    getVelmefenActivity().setRightBtnOnClickListener(callId);
                }
            }
        });
    }

    @ReactMethod
    public void setRightButtonText(final String text) {
        LogUtils.i(REACT_CLASS, "setRightButtonText");
        if (getVelmefenActivity() == null) {
            return;
        }
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) {
                    getVelmefenActivity().setRightBtnText(text);
                }
            }
        });
    }

    @ReactMethod
    public void setRightButtonTextColor(final int color) {
        LogUtils.i(REACT_CLASS, "setRightButtonTextColor");
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) {
                    // When the bridge has a listener, the color used is whatever its
                    // getInt("color", color) returns, with the JS color as the second argument.
                    // Otherwise the JS color is used directly.
                    if (MeetyouReactBridge.getBridge().getListener() != null) {
                        getVelmefenActivity().setRightBtnTextColor(MeetyouReactBridge.getBridge().getListener().getInt("color", color));
                    } else {
                        getVelmefenActivity().setRightBtnTextColor(color);
                    }
                }
            }
        });
    }

    @ReactMethod
    public void setTitle(final String title) {
        LogUtils.i(REACT_CLASS, "setTitle");
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) {
                    // Posted like the other setters, and dropped if no activity exists when the
                    // runnable runs.
                    getVelmefenActivity().setTitleBarTitle(title);
                }
            }
        });
    }

    @ReactMethod
    public void showToast(String toast) {
        LogUtils.i(REACT_CLASS, "showToast");
        // This uses getCurrentActivity rather than getVelmefenActivity, and it runs on the calling
        // thread instead of being posted with uiThread.
        ToastUtils.showToastDefault(getCurrentActivity(), toast);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
