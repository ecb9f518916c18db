/*
 * Runs registered popup modules one after another, in the order they were added. startPopup shows
 * the module at an index and gives it a callback. The step ends when the module reports back, when
 * its getDelay timeout fires, or when show throws; handlePopupCallback then marks the module's
 * name as finished and posts startPopup for the next index on the main thread 50 ms later, passing
 * the result along. The finished-name map lets only the first of these signals advance the flow.
 * The flow stops past the end of the list, or at an entry with no module or an empty module name.
 * One shared instance from getInstance holds the list and the map.
 */
package com.oblatia.framework.ui.popupsdk;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 弹窗流程管理类
 * 负责管理每一个弹窗流程的组装，弹窗流程的时候以传入的顺序
 */
public class PopupSDK {
    private final String tag = "PopupSDK";

    /**
     * 静态弹窗管理器
     */
    private final List<PopupModel> popups = new ArrayList<>();

    private Handler handler;

    private static PopupSDK instance;

    /**
     * 存储历史 传过的弹窗流程，防止重复执行弹窗流程
     */
    private final Map<String, Boolean> finishedPopups = new HashMap<>();

    /**
     * Linear search by exact name, returning the first match's position, which is also the step's
     * place in the flow. Returns -1 when StringUtils.isNull rejects the name or nothing matches.
     */
    private int indexOfPopup(String name) {
        if (StringUtils.isNull(name)) {
            return -1;
        }
        int size = popups.size();
        for (int i = 0; i < size; i++) {
            PopupModel test = popups.get(i);
            if (test.name != null && test.name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates the one shared instance on first use; the method is synchronized, so only one is
     * created.
     */
    public static synchronized PopupSDK getInstance() {
        if (instance == null) {
            synchronized (PopupSDK.class) {
                if (instance == null) {
                    instance = new PopupSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Created lazily on the main looper, so timeouts and every next step run on the main thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * 处理弹窗流程返回参数，并回调进入下一个弹窗
     */
    private void handlePopupCallback(final int index, final IPopupSDK sdk, PopupResult result) {
        PopupResult callbackResult = result;
        LogUtils.i(tag, "==> handlePopupCallback index:" + index + " 弹窗流程结束，返回PopupResult.isShow :" + (result != null && result.isShow));

        // Each module name advances the flow at most once. Example: with getDelay 3000 and
        // onResult called at 1000 ms, the name is marked and the next index starts about 1050 ms;
        // the timeout at 3000 finds the mark and returns here. Nothing in this class clears the
        // map, so a name stays marked for the life of the instance.
        if (finishedPopups.containsKey(sdk.getName()) && Boolean.TRUE.equals(finishedPopups.get(sdk.getName()))) {
            LogUtils.w(tag, "==> 说明之前执行过了，这里不重复走下一个");
            return;
        }

        finishedPopups.put(sdk.getName(), Boolean.TRUE);

        final PopupResult finalResult = callbackResult;
        // Posting rather than calling directly lets the module's callback return before the next
        // module shows. After a timeout, dismissal or exception the result passed on is null.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startPopup(finalResult, index + 1);
            }
        },50);


    }

    /**
     * 添加对应的弹窗流程SDK
     *
     * @param name
     *            标志，不允许出现重复的名称
     * @param popup
     *            对应的实现
     */
    public void addPopup(String name, IPopupSDK popup) {
        LogUtils.i(tag, "addPopup name:" + name);
        if (StringUtils.isNull(name)) {
            return;
        }
        // A repeated name is ignored and the first registration keeps its place. The order of
        // addPopup calls is the order of the flow.
        if (indexOfPopup(name) < 0) {
            PopupModel popupModel = new PopupModel();
            popupModel.name = name;
            popupModel.popupSDK = popup;
            popups.add(popupModel);
        } else {
            LogUtils.w(tag, "该弹窗名字已存在，不允许重复添加");
        }
    }

    /**
     * 移除相应的弹窗流程SDK
     */
    public void removePopup(String name, IPopupSDK popup) {
        LogUtils.i(tag, "removePopup name:" + name);
        if (StringUtils.isNull(name)) {
            return;
        }

        int index = indexOfPopup(name);

        if (index >= 0) {
            // Every later entry moves down one position.
            popups.remove(index);
        } else {
            LogUtils.w(tag, "该弹窗名字不存在，无法移除");
        }
    }

    /**
     * The popup registered under name, when its module is a BasePopup; else null.
     */
    public BasePopup findPopup(String name) {
        int index = indexOfPopup(name);
        if (index >= 0 && popups.get(index).popupSDK instanceof BasePopup) {
            return (BasePopup) popups.get(index).popupSDK;
        }
        return null;
    }

    /**
     * A registered popup that the user dismissed ends its step, and the flow goes on to the next
     * one, as when the module calls back. A popup that is not registered ends nothing.
     */
    public void onPopupDismissed(BasePopup popup) {
        if (popup == null) {
            return;
        }
        String name = popup.getName();
        int index = indexOfPopup(name);
        if (index < 0) {
            return;
        }
        IPopupSDK sdk = popups.get(index).popupSDK;
        // Ends the step with a null result, so the next module's show receives null. A name that
        // has already finished is ignored inside handlePopupCallback.
        if (sdk != null && !StringUtils.isEmpty(sdk.getName())) {
            handlePopupCallback(index, sdk, null);
        }
    }

    /**
     * 启动弹窗流程
     *
     * @param index 启动弹窗的位置,以及弹窗的顺序
     * @param result 弹窗流程 传递数据
     */
    public void startPopup(PopupResult result, final int index) {
        try {
            LogUtils.i(tag, "==>startPopup index:" + index);

            int length = popups.size();
            // The flow ends here after the last module, since the final step posts startPopup with
            // index equal to the list size.
            if (index < 0 || index >= length) {
                LogUtils.w(tag, "index不在遍历范围，不往下进行了");
                return;
            }

            PopupModel popupM = popups.get(index);
            final IPopupSDK sdk = popupM.popupSDK;
            // Unlike an exception in show, an invalid entry does not skip ahead, so no later entry
            // is shown.
            if (sdk == null || StringUtils.isEmpty(sdk.getName())) {
                // 该弹窗无效，流程到此结束
                return;
            }

            try {
                sdk.show(result, new PopupCallback() {
                    @Override
                    public void onResult(PopupResult result) {
                        handlePopupCallback(index, sdk, result);
                    }
                });

                // 如果有延迟，则使用 handle 等一定时间在进行回调
                long delay = sdk.getDelay();
                // The timeout is scheduled only when the delay is above 0, and it counts from the
                // moment show returns.
                if (delay > 0) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handlePopupCallback(index, sdk, null);
                        }
                    }, delay);
                }
            } catch (Exception e) {
                // If show had already called back before throwing, the name is marked, and the
                // call below returns without advancing a second time.
                e.printStackTrace();
                LogUtils.w(tag, "==> index:" + index + " 弹窗流程异常，直接下一个");
                // 弹窗模组执行发生异常，也让流程走下去
                handlePopupCallback(index, sdk, null);
            }
        } catch (Exception e) {
            // Swallows any other failure, such as one from list access, so startPopup never throws
            // to its caller.
            e.printStackTrace();
        }
    }
}
