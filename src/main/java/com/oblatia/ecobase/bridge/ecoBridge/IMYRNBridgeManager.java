/*
 * React Native module, registered under the name IMYRNBridgeManager, whose bridge_ methods let
 * JavaScript open URLs, send HTTP requests, read login and switch state, start a payment, pick a
 * contact, record statistics and close screens. The constructor attaches an activity-result
 * listener and a lifecycle listener to the React context, and these listeners deliver results
 * through callbacks stored by earlier bridge calls: bridge_callContacts stores mCallback and
 * launches a contact picker, and bridge_onResume stores mResumeCallback for a later resume. A
 * stored callback is invoked at most once and then cleared. Most bridge methods forward straight
 * to other managers after a PatchProxy check.
 */
package com.oblatia.ecobase.bridge.ecoBridge;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.Contants;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.event.FinishCurrentActivity;
import com.oblatia.ecobase.event.FinishCurrentToJump;
import com.oblatia.ecobase.http.ReactBridgeManager;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.manager.JumpManager;
import com.oblatia.ecobase.manager.ReactEventManager;
import com.oblatia.ecobase.manager.ReactHttpController;
import com.oblatia.ecobase.presenter.RechargePresenter;
import com.oblatia.ecobase.protocolshadow.IEcoAliTaeStub;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.ReactUtils;
import com.oblatia.ecobase.utils.RnParseUtils;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class IMYRNBridgeManager extends ReactContextBaseJavaModule {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Activity this module was built for; it launches the picker and settings screens, and its
     * class name decides whether resume callbacks run.
     */
    private Activity mActivity;
    private ReactApplicationContext mContext;
    /**
     * Set by bridge_callContacts and cleared once a contact is delivered; a second request before
     * a result arrives replaces it.
     */
    private Callback mCallback;
    /**
     * Set by bridge_onResume and cleared by onHostResume after it runs.
     */
    private Callback mResumeCallback;
    /**
     * Counts resumes seen while the activity is a CommonReactActivity; zero means no resume has
     * happened yet.
     */
    private int first;
    private LifecycleEventListener mListener = new LifecycleEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onHostResume() {
            if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 745, new Class[0], Void.TYPE).isSupported) {
                // Only activities whose local class name contains CommonReactActivity take part;
                // for any other activity neither the callback nor the counter changes.
                if (IMYRNBridgeManager.this.mActivity.getLocalClassName().contains("CommonReactActivity")) {
                    // The resume callback is skipped on the first resume, which is the initial display
                    if (!(IMYRNBridgeManager.this.mResumeCallback == null || IMYRNBridgeManager.this.first == 0)) {
                        // Example: a callback set before the first resume is skipped there and
                        // first becomes 1; on the next resume it runs once and is cleared.
                        IMYRNBridgeManager.this.mResumeCallback.invoke(new Object[0]);
                        IMYRNBridgeManager.this.mResumeCallback = null;
                    }
                    IMYRNBridgeManager.this.first = IMYRNBridgeManager.this.first + 1;
                }
            }
        }

        @Override
        public void onHostPause() {
        }

        @Override
        public void onHostDestroy() {
        }
    };

    /**
     * Handed to RechargePresenter as its view by bridge_callPayment.
     */
    IBaseView iBaseView = new IBaseView() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object clone() throws CloneNotSupportedException {
            PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 746, new Class[0], Object.class);
            return patch.isSupported ? patch.result : super.clone();
        }
    };

    private ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            if (!PatchProxy.proxy(new Object[]{activity, Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent}, this, changeQuickRedirect, false, 747, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE).isSupported) {
                // Cancelled picks are ignored, and the callback stays set for a later pick.
                if (IMYRNBridgeManager.this.mCallback != null && requestCode == 0 && resultCode == Activity.RESULT_OK && intent != null) {
                    ContentResolver cr = activity.getContentResolver();
                    // The picked contact's URI is queried for its display name and row id;
                    // managedQuery leaves the cursor's lifecycle to the activity.
                    Cursor cursor = activity.managedQuery(intent.getData(), null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndex("display_name"));
                        String id = cursor.getString(cursor.getColumnIndex("_id"));
                        String phoneNumber = "";
                        // Phone rows are matched on contact_id, and the loop keeps the last row's
                        // data1, so a contact with several numbers yields the last one and a
                        // contact with none yields an empty string.
                        Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{id}, null);
                        while (phone.moveToNext()) {
                            phoneNumber = phone.getString(phone.getColumnIndex("data1"));
                        }
                        phone.close();
                        WritableMap map = Arguments.createMap();
                        map.putString("name", name);
                        map.putString("number", phoneNumber);
                        // JavaScript receives a map with name and number keys; clearing the
                        // callback means each pick needs a new bridge_callContacts call.
                        IMYRNBridgeManager.this.mCallback.invoke(map);
                        IMYRNBridgeManager.this.mCallback = null;
                    } else {
                        // Contacts could not be read: ask the user to grant the permission in the app settings
                        if (activity.getResources() != null) {
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.read_contacts_notify));
                        }
                        // Opens the system details page for this app's own package.
                        Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        intent2.setData(uri);
                        activity.startActivity(intent2);
                    }
                }
            }
        }
    };

    public IMYRNBridgeManager(ReactApplicationContext context, Activity activity) {
        super(context);
        this.mActivity = activity;
        this.mContext = context;
        // The React event receiver is registered only for React pages, while both listeners below
        // are attached in every case.
        if (ReactUtils.isReactPage(this.mActivity)) {
            ReactEventManager.getInstance().registerEventReceiver(context);
        }
        context.addActivityEventListener(this.mActivityEventListener);
        context.addLifecycleEventListener(this.mListener);
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this name.
        return "IMYRNBridgeManager";
    }

    @ReactMethod
    public void bridge_setGoodCategoryTopRightButton() {
    }

    @ReactMethod
    public void bridge_runActionWithStr(String params) {
        if (!PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 729, new Class[]{String.class}, Void.TYPE).isSupported) {
            // params is passed to JumpManager.openUrl as a URL string, opened from this module's
            // activity.
            JumpManager.openUrl(this.mActivity, params);
        }
    }

    @ReactMethod
    public void bridge_mineNormalItemDidClickWithType(int type, String url) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(type), url}, this, changeQuickRedirect, false, 730, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            JumpManager.handleReactAction(this.mContext, type, url);
        }
    }

    @ReactMethod
    public void bridge_isDebug(Callback callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 731, new Class[]{Callback.class}, Void.TYPE).isSupported) {
            // Reports the Contants.DEBUG flag to JavaScript.
            callback.invoke(Boolean.valueOf(Contants.DEBUG));
        }
    }

    @ReactMethod
    public void bridge_pop(boolean animated) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (animated ? 1 : 0))}, this, changeQuickRedirect, false, 732, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            // The screen is closed by whatever handles the posted FinishCurrentActivity event.
            EventBus.getDefault().post(new FinishCurrentActivity());
        }
    }

    @ReactMethod
    public void bridge_fetchUrl(String type, String urlString, ReadableMap additionalHTTPHeaderFields, Callback success, Callback fail) {
        if (!PatchProxy.proxy(new Object[]{type, urlString, additionalHTTPHeaderFields, success, fail}, this, changeQuickRedirect, false, 733, new Class[]{String.class, String.class, ReadableMap.class, Callback.class, Callback.class}, Void.TYPE).isSupported) {
            // The header map is flattened by RnParseUtils into a query string and sent in the same
            // argument slot where the string variant below sends its body.
            ReactHttpController.sendRequest(this.mContext, type, urlString, RnParseUtils.toQueryString(additionalHTTPHeaderFields), success, fail);
        }
    }

    @ReactMethod
    public void bridge_fetchUrlWithStringParams(String type, String urlString, String body, Callback success, Callback fail) {
        if (!PatchProxy.proxy(new Object[]{type, urlString, body, success, fail}, this, changeQuickRedirect, false, 734, new Class[]{String.class, String.class, String.class, Callback.class, Callback.class}, Void.TYPE).isSupported) {
            ReactHttpController.sendRequest(this.mContext, type, urlString, body, success, fail);
        }
    }

    @ReactMethod
    public void bridge_isLoginWithCallback(Callback callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 735, new Class[]{Callback.class}, Void.TYPE).isSupported) {
            callback.invoke(Boolean.valueOf(EcoController.getInstance().isLogin3()));
        }
    }

    @ReactMethod
    public void bridge_switchWithKey(String key, Callback callback) {
        if (!PatchProxy.proxy(new Object[]{key, callback}, this, changeQuickRedirect, false, 736, new Class[]{String.class, Callback.class}, Void.TYPE).isSupported) {
            // Reads a boolean preference under key, giving false when it is absent.
            callback.invoke(Boolean.valueOf(SharedPreferencesUtil.getBoolean(this.mContext, key, false)));
        }
    }

    @ReactMethod
    public void bridge_callPayment(ReadableMap parameters) {
        if (!PatchProxy.proxy(new Object[]{parameters}, this, changeQuickRedirect, false, 737, new Class[]{ReadableMap.class}, Void.TYPE).isSupported) {
            LogUtils.log(getClass().getSimpleName(), "bridge_callPayment: params = " + parameters);
            // A null map starts nothing; otherwise the map's toString form goes to
            // RechargePresenter.startPayment with iBaseView as its view.
            if (parameters != null) {
                new RechargePresenter(this.mActivity, this.iBaseView).startPayment(this.mContext, parameters.toString());
            }
        }
    }

    @ReactMethod
    public void bridge_callContacts(Callback chanllbacks) {
        if (!PatchProxy.proxy(new Object[]{chanllbacks}, this, changeQuickRedirect, false, 738, new Class[]{Callback.class}, Void.TYPE).isSupported) {
            // The callback is stored before launching so the activity-result listener can find it,
            // and request code 0 is the one that listener checks; if the picker cannot be
            // launched, the exception is swallowed and the callback stays stored.
            this.mCallback = chanllbacks;
            try {
                this.mActivity.startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 0);
            } catch (Exception e) {
            }
        }
    }

    @ReactMethod
    public void bridge_showTextHUD(String text) {
        if (!PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 739, new Class[]{String.class}, Void.TYPE).isSupported) {
            ToastUtils.showToast(this.mContext, text);
        }
    }

    @ReactMethod
    public void bridge_dismiss(boolean animated, String type, ReadableMap parameters) {
        if (!PatchProxy.proxy(new Object[]{Byte.valueOf((byte) (animated ? 1 : 0)), type, parameters}, this, changeQuickRedirect, false, 740, new Class[]{Boolean.TYPE, String.class, ReadableMap.class}, Void.TYPE).isSupported) {
            // Only parameters are carried in the posted FinishCurrentToJump event.
            EventBus.getDefault().post(new FinishCurrentToJump(parameters));
        }
    }

    @ReactMethod
    public void bridge_getTaoBaoNickName(Callback callback) {
        if (!PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 741, new Class[]{Callback.class}, Void.TYPE).isSupported) {
            // The nickname from the IEcoAliTaeStub implementation is wrapped in a JSON object
            // under user_nick.
            callback.invoke(JSONUtils.buildJson("user_nick", ProtocolInterpreter.getDefault().create(IEcoAliTaeStub.class).getAlibcUserNick()));
        }
    }

    @ReactMethod
    public void bridge_event(String eventName, ReadableMap params) {
        HashMap<String, Object> tempParams;
        if (!PatchProxy.proxy(new Object[]{eventName, params}, this, changeQuickRedirect, false, 742, new Class[]{String.class, ReadableMap.class}, Void.TYPE).isSupported) {
            LogUtils.log(getClass().getSimpleName(), "bridge_event: eventName = " + eventName + " params = " + params);
            HashMap<String, Object> hashMap = null;
            if (params != null) {
                try {
                    // The cast assumes a ReadableNativeMap; if the cast or the conversion fails,
                    // the trace is printed and the event is still sent, with an empty map.
                    hashMap = ((ReadableNativeMap) params).toHashMap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (hashMap == null) {
                    tempParams = new HashMap<>();
                } else {
                    tempParams = hashMap;
                }
                HashMap<String, String> targetParams = new HashMap<>();
                if (tempParams != null && tempParams.size() > 0) {
                    for (Map.Entry<String, Object> entry : tempParams.entrySet()) {
                        // Each value is turned into text with String.valueOf, so {page: "home",
                        // open: true} becomes {page: "home", open: "true"}, and a null value
                        // becomes the text null.
                        targetParams.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                // Appending an empty string turns a null eventName into the text null.
                MobclickAgent.onEvent(getReactApplicationContext(), eventName + "", targetParams);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void bridge_setMobPathWithSource(int source, int tag, int index, ReadableMap params, boolean fromHome) {
        if (!PatchProxy.proxy(new Object[]{Integer.valueOf(source), Integer.valueOf(tag), Integer.valueOf(index), params, Byte.valueOf((byte) (fromHome ? 1 : 0))}, this, changeQuickRedirect, false, 743, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, ReadableMap.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            LogUtils.log(getClass().getSimpleName(), "bridge_setMobPathWithSource: source = " + source + " model = " + tag + " position = " + index + " params = " + params);
            HashMap<String, Object> hashMap = null;
            if (params != null) {
                // A null params passes a null map to setMobPath.
                hashMap = ((ReadableNativeMap) params).toHashMap();
            }
            EcoStatisticsManager.getInstance().setMobPath(source, tag, index, hashMap, fromHome);
        }
    }

    @ReactMethod
    public void bridge_getUserInfo(Callback success) {
        if (!PatchProxy.proxy(new Object[]{success}, this, changeQuickRedirect, false, 744, new Class[]{Callback.class}, Void.TYPE).isSupported) {
            // ReactBridgeManager.sendUserInfo delivers the user info through success.
            ReactBridgeManager.sendUserInfo(this.mContext, success);
        }
    }

    @ReactMethod
    public void bridge_onResume(Callback resume) {
        // Replaces any earlier resume callback; onHostResume runs it on a later resume of a
        // CommonReactActivity.
        this.mResumeCallback = resume;
    }
}
