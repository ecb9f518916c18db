/*
 * Keeps two registries for a web page's JS bridge: a list of JssdkModel entries that map a method
 * name to an IJsMethodCallBack, and a map from event name to a JSONObject. Method names are
 * normalized by dropping one leading "/" before they are stored or looked up, so "/share" and
 * "share" refer to the same entry. registerMethodHandler removes any entry with the same name
 * before adding, so each name has at most one entry, and lookups scan the list front to back.
 * Every public method catches exceptions and prints them, returning null, 0 or nothing instead of
 * throwing.
 */
package com.oblatia.framework.ui.webview.jssdk;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public class JsSdkHelper {
    /**
     * Event name to event payload; written by registerEvent and unRegisterEvent and read by
     * isEventRegistered, independent of the method list.
     */
    private HashMap<String, JSONObject> mEventHashMap;
    private final String TAG = "JsSdkHelper";
    /**
     * Handler entries in registration order; getJssdkModelByMethodName returns the first whose
     * name matches.
     */
    private List<JssdkModel> mRegistedList = new ArrayList<>();

    public JsSdkHelper() {
        this.mEventHashMap = new HashMap<>();
    }

    /**
     * Removes every entry whose method name equals the normalized name, going through the iterator
     * so removal during the scan does not throw ConcurrentModificationException. It returns false
     * in every path and callers ignore the result.
     */
    private boolean removeMethodIfRegiested(String methodName) {
        try {
            if (this.mRegistedList != null && this.mRegistedList.size() != 0) {
                // Strips only the first character, e.g. "/share" becomes "share" and "//share"
                // becomes "/share".
                if (methodName.startsWith("/")) {
                    methodName = methodName.substring(methodName.indexOf("/") + 1);
                }
                Iterator<JssdkModel> iterator = this.mRegistedList.iterator(); // 获得迭代器

                while (iterator.hasNext()) {
                    JssdkModel jssdkModel = iterator.next();
                    if (jssdkModel.getMethodName() != null && jssdkModel.getMethodName().equals(methodName))
                        iterator.remove();
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns the callback registered for the name, or null when the name is empty or unknown or
     * the lookup throws.
     */
    public IJsMethodCallBack getJsMethodCallBack(String methodName) {
        try {
            if (StringUtils.isEmpty(methodName)) {
                return null;
            }
            JssdkModel jssdkModel = null;
            if (methodName.startsWith("/")) {
                methodName = methodName.substring(methodName.indexOf("/") + 1);
            }
            jssdkModel = getJssdkModelByMethodName(methodName);
            if (jssdkModel != null) {
                return jssdkModel.getOnJsMethodCallBack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据methodname获取
     *
     * @param methodName
     * @return
     */
    @Deprecated
    public int getJssdkCallbackId(String methodName) {
        // 0 is returned for an empty or unknown name; registerMethodHandler never sets a callback
        // id, so models it creates also report the int default 0.
        try {
            if (StringUtils.isEmpty(methodName)) {
                return 0;
            }
            JssdkModel jssdkModel = null;
            if (methodName.startsWith("/")) {
                methodName = methodName.substring(methodName.indexOf("/") + 1);
            }
            jssdkModel = getJssdkModelByMethodName(methodName);
            if (jssdkModel != null) {
                return jssdkModel.getCallbackId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 根据methodname 获取：
     *
     * @param methodname
     * @return
     */
    public JssdkModel getJssdkModelByMethodName(String methodname) {
        try {
            if (this.mRegistedList != null && this.mRegistedList.size() != 0) {
                // A null name matches nothing and yields null even when handlers exist.
                if (methodname != null) {
                    if (methodname.startsWith("/")) {
                        methodname = methodname.substring(methodname.indexOf("/") + 1);
                    }

                    for (JssdkModel jssdkModel : this.mRegistedList) {
                        if (jssdkModel.getMethodName() != null && jssdkModel.getMethodName().equals(methodname))
                            return jssdkModel;
                    }
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断这个事件是否注册过。
     *
     * @param eventname
     * @return
     */
    @Deprecated
    public JSONObject isEventRegistered(String eventname) {
        // Returns the stored JSONObject rather than a boolean, so null means not registered, or
        // registered with a null value.
        if (eventname == null) {
            return null;
        } else {
            try {
                return this.mEventHashMap.get(eventname);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Overwrites any earlier object stored under the same event name.
     */
    @Deprecated
    public void registerEvent(String eventname, JSONObject eventObject) {
        try {
            this.mEventHashMap.put(eventname, eventObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册方法及回调
     *
     * @param methodName
     * @param onJsMethodCallBack
     */
    public void registerMethodHandler(String methodName, IJsMethodCallBack onJsMethodCallBack) {
        try {
            if (StringUtils.isEmpty(methodName)) {
                return;
            } else if (onJsMethodCallBack == null) {
                return;
            } else {
                if (methodName.startsWith("/")) {
                    methodName = methodName.substring(methodName.indexOf("/") + 1);
                }
                LogUtils.i("JsSdkHelper", "注册JS方法：" + methodName);
                //如果已经存在，先移除旧的
                removeMethodIfRegiested(methodName);

                // The new entry goes to the end of the list after the old entry with this name was
                // removed above; its callback id stays 0.
                JssdkModel jssdkModel = new JssdkModel();
                jssdkModel.setMethodName(methodName);
                jssdkModel.setOnJsMethodCallBack(onJsMethodCallBack);
                mRegistedList.add(jssdkModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Deprecated
    public void unRegisterEvent(String eventname) {
        try {
            this.mEventHashMap.remove(eventname);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegisterMethodHandler(String methodName) {
        try {
            if (StringUtils.isEmpty(methodName)) {
                return;
            } else {
                if (methodName.startsWith("/")) {
                    methodName = methodName.substring(methodName.indexOf("/") + 1);
                }
                // Removing a name that was never registered leaves the list unchanged.
                removeMethodIfRegiested(methodName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
