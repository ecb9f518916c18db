/*
 * Picks, for each priority group of ad-source models, one loaded ad to place in a feeds adapter,
 * and reports the outcome of each loaded source to the server. handleFollowItemCR walks the
 * TreeMap groups in ascending key order and hands each non-empty list to handleLoadSDKCR, whose
 * result callback adds the chosen CRDataModel to the adapter. handleLoadSDKCR either returns the
 * first entry's earlier result or runs loadSDKCRData with a listener whose fields persist across
 * its callbacks. That listener updates the matching LoadCRModel while holding a lock on the list,
 * and selects the highest-priority finished entry that has data and no validation flag.
 */
package com.quavolix.crsdk.manager;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.adapter.model.AdapterModel;
import com.quavolix.crsdk.listener.OnEachSDKLoadListener;
import com.quavolix.crsdk.listener.OnSDKLoadOverListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.LoadCRModel;
import com.quavolix.crsdk.view.model.CRDataModel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 一加载sdk的流程
 *
 */
public class LoadFollowSDKManager extends BaseLoadSDKManager {

    public LoadFollowSDKManager(Context context) {
        super(context);
    }

    /**
     * @param listener        多个加载sdk的加载过程中，每个sdk加载完毕后的监听器。
     */
    private void loadSDKCRData(final List<LoadCRModel> crModelList, final CRRequestConfig crRequestConfig, final AdapterModel adapterModel, final OnEachSDKLoadListener listener) {
        // Each entry not yet finished is reported to the listener right away with loadSDKSucess
        // false, isValidate false and no data, in list order.
        try {
            for (LoadCRModel loadCRModel : crModelList) {
                if (!loadCRModel.isHadGetOver()) {//仅处理还没获取过广告的加载原
                    listener.onEachSDKLoadFinish(loadCRModel.getCRModel().source, false, false, null);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Only the first entry of the list can short-circuit; later entries that already finished do
     * not stop a new round of loading.
     */
    private void handleLoadSDKCR(final List<LoadCRModel> crModelList, final CRRequestConfig crRequestConfig, AdapterModel adapterModel, final OnSDKLoadOverListener onSDKLoadOverListener) {
        try {
            if (crModelList.size() >= 1) {
                LoadCRModel firstLoadCSdkModel = crModelList.get(0);
                if (firstLoadCSdkModel.isHadGetOver()) {//如果已经获取过广告了，则直接回调获取的广告
                    if (firstLoadCSdkModel.getCRDataModel() == null || firstLoadCSdkModel.isCheckValidate()) {
                        return;//没有数据或者未检查过，都不处理

                    } else {
                        onSDKLoadOverListener.onSDKLoadOver(firstLoadCSdkModel.getCRDataModel());
                        return;
                    }
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // showSource, isHighSDKGet and showPos keep the chosen winner between calls, so once a
        // winner exists every later callback takes the isHighSDKGet branch.
        loadSDKCRData(crModelList, crRequestConfig, adapterModel, new OnEachSDKLoadListener() {
            String showSource;
            boolean isHighSDKGet;
            int showPos;

            @Override
            public void onEachSDKLoadFinish(String source, boolean loadSDKSucess, boolean isValidate, CRDataModel crDataModel) {
                // The lock on crModelList makes updating the entry and selecting the winner one
                // step for callbacks that may arrive concurrently.
                synchronized (crModelList) {
                    try {
                        for (LoadCRModel loadCRModel : crModelList) {
                            if (loadCRModel.getCRModel().source.equals(source)) {
                                // Existing data is never replaced by null, but a newer non-null
                                // result replaces older data.
                                if (loadCRModel.getCRDataModel() == null || crDataModel != null) {
                                    loadCRModel.setCRDataModel(crDataModel);
                                }
                                loadCRModel.setHadGetOver(true);
                                loadCRModel.setLoadSDK(loadSDKSucess);
                                loadCRModel.setCheckValidate(isValidate);
                                break;
                            }
                        }
                        int pos = 0;
                        // A winner was already delivered, so only this source is reported; it is
                        // delivered again only if it is the winner and its validation flag is
                        // false.
                        if (isHighSDKGet) {
                            for (LoadCRModel loadCRModel : crModelList) {
                                if (loadCRModel.getCRModel().source.equals(source)) {
                                    if (loadCRModel.isLoadSDK()) {
                                        if (loadCRModel.getCRDataModel() != null) {
                                            loadCRModel.getCRDataModel().reportToServer(crRequestConfig, loadCRModel.isCheckValidate(), source.equals(showSource));
                                            if (source.equals(showSource) && !loadCRModel.isCheckValidate()) {
                                                onSDKLoadOverListener.onSDKLoadOver(loadCRModel.getCRDataModel());

                                            }
                                        } else {
                                            reportNullToServer(loadCRModel.getCRModel(), source.equals(showSource));
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            // isGeting is true while any source is still unfinished.
                            boolean isGeting = false;
                            for (LoadCRModel loadCRModel : crModelList) {
                                if (!loadCRModel.isHadGetOver()) {
                                    isGeting = true;
                                    break;
                                }
                            }
                            pos = 0;
                            // The scan runs in list order and stops at the first unfinished entry,
                            // so a lower entry can't win while a higher one is pending. Example:
                            // for [A, B, C], C finishing with data first stops the scan at A and
                            // nothing happens; A finishing with null data advances pos to 1; B
                            // finishing valid makes B the winner with showPos 1.
                            for (LoadCRModel loadCRModel : crModelList) {
                                if (!loadCRModel.isHadGetOver()) {
                                    break;
                                } else {
                                    if (loadCRModel.getCRDataModel() == null || loadCRModel.isCheckValidate()) {
                                        pos++;
                                    } else {
                                        showSource = loadCRModel.getCRModel().source;
                                        isHighSDKGet = true;
                                        showPos = pos;
                                        break;
                                    }
                                }
                            }
                            // If sources are still pending and there is no winner yet, nothing is
                            // reported or delivered until a later callback.
                            if (isGeting || isHighSDKGet) {
                                if (isHighSDKGet) {
                                    pos = 0;
                                    // In the [A, B, C] example, loaded sources A and B are
                                    // reported as shown, C as not shown, and B's data is
                                    // delivered.
                                    for (LoadCRModel loadCRModel : crModelList) {
                                        if (loadCRModel.isLoadSDK()) {
                                            // 展示位及其之前的加载源上报为已展示
                                            boolean isShow = pos <= showPos;
                                            if (loadCRModel.getCRDataModel() != null) {
                                                loadCRModel.getCRDataModel().reportToServer(crRequestConfig, loadCRModel.isCheckValidate(), isShow);
                                            } else {
                                                reportNullToServer(loadCRModel.getCRModel(), isShow);
                                            }
                                        }
                                        if (pos == showPos && !loadCRModel.isCheckValidate()) {
                                            onSDKLoadOverListener.onSDKLoadOver(loadCRModel.getCRDataModel());

                                        }
                                        pos++;
                                    }

                                }
                            } else {
                                // Every source has finished and none is usable, so each loaded
                                // source is reported as shown and nothing is delivered.
                                for (LoadCRModel loadCRModel : crModelList) {
                                    if (loadCRModel.isLoadSDK()) {
                                        if (loadCRModel.getCRDataModel() != null) {
                                            loadCRModel.getCRDataModel().reportToServer(crRequestConfig, loadCRModel.isCheckValidate(), true);
                                        } else {
                                            reportNullToServer(loadCRModel.getCRModel(), true);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);

                    }
                }
            }
        });
    }


    /**
     * TreeMap iteration visits the groups in ascending key order, and each group runs its own
     * independent selection.
     */
    public void handleFollowItemCR(TreeMap<Integer, List<LoadCRModel>> crList, final CRRequestConfig crRequestConfig, final AdapterModel adapterModel) {
        Iterator it = crList.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, List<LoadCRModel>> entry = (Map.Entry<Integer, List<LoadCRModel>>) it.next();
            List<LoadCRModel> loadCRModels = entry.getValue();
            if (loadCRModels.size() > 0) {
                //此处进行sdk获取后的处理
                handleLoadSDKCR(loadCRModels, crRequestConfig, adapterModel, new OnSDKLoadOverListener() {
                    @Override
                    public void onSDKLoadOver(CRDataModel crDataModel) {
                        // Nothing is added when there is no data, no adapter model or no feeds
                        // adapter.
                        if (crDataModel != null && adapterModel != null && adapterModel.getFeedsAdapter() != null) {
                            // Only round 0 with is_follow 0 goes through addObjectAd; every other
                            // combination goes through addFollowAd.
                            if (crRequestConfig.getRound() == 0 && crDataModel.getCRModel().is_follow == 0) {
                                adapterModel.getFeedsAdapter().addObjectAd(crDataModel);
                            } else {
                                adapterModel.getFeedsAdapter().addFollowAd(crDataModel);
                            }
                        }
                    }
                });
            }
        }
    }
}
