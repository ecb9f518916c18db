/*
 * Presents the sale home screen: channel-type lists and header data are each loaded twice, once by
 * a task queued through ThreadUtil.addTaskIoMsg and once through a callback given to a shared
 * SaleChannelDataManager. Results are passed on through f(). loadFromCache can chain into
 * loadChannelTypes, and loadCommonData always chains into loadCommonDataFromServer, so the first
 * result is shown before the second request starts. The open methods record analytics and then
 * hand an in-app URI on. Most methods, including the anonymous callbacks, first offer the call to
 * Robust's PatchProxy and only run their own body when no patch takes it.
 */
package com.quavolix.eco.presenter;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.quavolix.eco.R;
import com.quavolix.eco.ui.view.ISaleHomeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.LoadListCallBack;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.presenter.SaleChannelDataManager;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleHomePresenter extends AbsPresenter<ISaleHomeView> {
    /**
     * Robust patch hook. While it is null, every gated method runs its own body. When it is set,
     * PatchProxy.isSupport decides for each method id whether the patch runs instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built once in the constructor and shared by every load method and the callbacks they create.
     */
    private SaleChannelDataManager channelDataManager;

    public SaleHomePresenter(ISaleHomeView view) {
        super(view);
        channelDataManager = new SaleChannelDataManager(g());
    }

    public void loadSignState() {
        // When a patch claims id 2447, the whole body is skipped. The same check-then-dispatch
        // shape opens each gated method below, each with its own id.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2447)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2447);
        } else {
            f().a(TimeUtils.b("isUserSign"));
        }
    }

    public void resetView() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2448)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2448);
        } else {
            f().d();
        }
    }

    /**
     * refreshAfterCache decides whether loadChannelTypes(false) follows once the queued read
     * finishes, whether or not that read produced data.
     */
    public void loadFromCache(final boolean refreshAfterCache) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(refreshAfterCache)}, this, changeQuickRedirect, false, 2449)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(refreshAfterCache)}, this, changeQuickRedirect, false, 2449);
            return;
        }
        // The read is queued as a task rather than run inline. onExcute does the read and onFinish
        // reacts to its outcome.
        ThreadUtil.addTaskIoMsg(g(), false, "", new ThreadUtil.ITasker() {
            public Object onExcute() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2439)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2439);
                }
                return channelDataManager.a(g());
            }

            public void onFinish(Object obj) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 2440)) {
                    PatchProxy.accessDispatchVoid(new Object[]{obj}, this, changeQuickRedirect, false, 2440);
                    return;
                }
                // A null result is reported through f().a with code -2 and a message saying the
                // cache fetch failed. A non-null result is cast to a raw List without checking
                // element types.
                if (obj != null) {
                    List list = (List) obj;
                    f().a(false, false);
                    ((ISaleHomeView) f()).a(list);
                } else {
                    f().a(-2, "拉取缓存失败");
                }
                // This sits after both branches, so a failed read still starts the channel-type
                // request. Placing it after the updates means the first result reaches the view
                // before the fresh request is started.
                if (refreshAfterCache) {
                    loadChannelTypes(false);
                }
            }
        });
    }

    /**
     * Success sends the list to the same ISaleHomeView.a(List) the cache path uses. Failure logs
     * the code and message, then forwards both to f().a(int, String).
     */
    public void loadChannelTypes(boolean refresh) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(refresh)}, this, changeQuickRedirect, false, 2450)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(refresh)}, this, changeQuickRedirect, false, 2450);
            return;
        }
        channelDataManager.a(new LoadListCallBack<SaleChannelTypeDo>() {
            public void loadSyccess(List<SaleChannelTypeDo> list) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 2441)) {
                    PatchProxy.accessDispatchVoid(new Object[]{list}, this, changeQuickRedirect, false, 2441);
                } else {
                    ((ISaleHomeView) f()).a(list);
                }
            }

            public void loadFail(int i, String str) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 2442)) {
                    PatchProxy.accessDispatchVoid(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 2442);
                    return;
                }
                Log.i(SaleHomePresenter.class.getSimpleName(), "loadFail: code = " + i + "  msg = " + str);
                f().a(i, str);
            }
        });
    }

    /**
     * Runs channelDataManager.b(g()) as a task, shows its result through showHeader when it is
     * non-null, and then calls loadCommonDataFromServer. A missing first result therefore never
     * blocks the second load.
     */
    public void loadCommonData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2451)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2451);
            return;
        }
        ThreadUtil.addTaskIoMsg(g(), false, "", new ThreadUtil.ITasker() {
            public Object onExcute() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2443)) {
                    return PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2443);
                }
                return channelDataManager.b(g());
            }

            public void onFinish(Object obj) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{obj}, this, changeQuickRedirect, false, 2444)) {
                    PatchProxy.accessDispatchVoid(new Object[]{obj}, this, changeQuickRedirect, false, 2444);
                    return;
                }
                // Null means there is nothing to show yet. showHeader is skipped here because it
                // reads fields of its argument directly.
                if (obj != null) {
                    showHeader((SaleChannelCommomDo) obj);
                }
                // This is outside the null check, so the second load is started on every path.
                loadCommonDataFromServer();
            }
        });
    }

    /**
     * Success ends in showHeader. Failure goes only to h(), so nothing on that path touches the
     * header fields.
     */
    public void loadCommonDataFromServer() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2452)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2452);
        } else {
            channelDataManager.a(new LoadCallBack() {
                public void loadSyccess(Serializable serializable) {
                    // loadSyccess has no patch gate of its own; routing the cast result through
                    // onChannelCommonLoaded lets that method's gate intercept it. The cast throws
                    // ClassCastException if the callback delivers any other Serializable.
                    onChannelCommonLoaded((SaleChannelCommomDo) serializable);
                }

                public void onChannelCommonLoaded(SaleChannelCommomDo saleChannelCommomDo) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{saleChannelCommomDo}, this, changeQuickRedirect, false, 2445)) {
                        PatchProxy.accessDispatchVoid(new Object[]{saleChannelCommomDo}, this, changeQuickRedirect, false, 2445);
                    } else {
                        showHeader(saleChannelCommomDo);
                    }
                }

                public void loadFail(int i, String str) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 2446)) {
                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(i), str}, this, changeQuickRedirect, false, 2446);
                    } else {
                        h();
                    }
                }
            });
        }
    }

    /**
     * Precondition: the argument must be non-null, since both fields are read directly. head_title
     * goes to f().b and notify_list goes to ISaleHomeView.b.
     */
    private void showHeader(SaleChannelCommomDo saleChannelCommomDo) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{saleChannelCommomDo}, this, changeQuickRedirect, false, 2453)) {
            PatchProxy.accessDispatchVoid(new Object[]{saleChannelCommomDo}, this, changeQuickRedirect, false, 2453);
            return;
        }
        f().b(saleChannelCommomDo.head_title);
        ((ISaleHomeView) f()).b(saleChannelCommomDo.notify_list);
    }

    public void openYoubiPage(Activity activity) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 2454)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, this, changeQuickRedirect, false, 2454);
            return;
        }
        // The params value is the JSON {"from":"ecosign"} passed through UIInterpreterParam.b and
        // appended to the youbi URI, which is then handed to EcoController for this activity.
        EcoController.a(activity).a("oblatia:///youbi?params=" + UIInterpreterParam.b("{\"from\":\"ecosign\"}"));
    }

    public void openClassifyPage(Activity activity) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, 2455)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity}, this, changeQuickRedirect, false, 2455);
            return;
        }
        // The Umeng event is sent inside try/catch, so a failure there only prints a stack trace
        // and cannot stop the statistics calls or the URI hand-off below.
        try {
            HashMap hashMap = new HashMap();
            hashMap.put(EcoStringUtils.a(R.string.event_tag_from), EcoStringUtils.a(R.string.event_tag_pomelo_street));
            MobclickAgent.onEvent(g(), "zxtm-zsjfl", hashMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EcoStatisticsManager.a().b("002");
        ArrayMap arrayMap = new ArrayMap();
        arrayMap.put("key", "channel");
        EcoStatisticsManager statisticsManager = EcoStatisticsManager.a();
        // f().c().id is concatenated onto "" so that the id, whatever its type, becomes the String
        // argument. The map carries key=channel.
        statisticsManager.a("016000", "005000000", "" + f().c().id, 0, (Map<String, String>) arrayMap);
        // The application context, not the activity itself, is passed along with the classify URI.
        EcoUcoinGlobalListener.a().a(activity.getApplicationContext(), "oblatia:///sale/ecoClassify");
    }

    private boolean isSignedToday() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2456)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2456)).booleanValue();
        }
        String str = (String) FileStoreProxy.getValue("isUserSign");
        String format = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        return str != null && format.equals(str);
    }
}
