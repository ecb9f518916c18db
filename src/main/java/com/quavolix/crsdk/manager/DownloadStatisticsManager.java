package com.quavolix.crsdk.manager;

import android.text.TextUtils;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.UrlUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 下载量化管理类
 *
 */
public enum DownloadStatisticsManager {
    INSTANCE;

    private Map<String,SoftReference<CRModel>> mMapDownloading = new HashMap<>();


    /**
     * 将资源放入管理类，并为 scheme_uri 和 download_scheme_uri 各自拼接 guid 参数
     */
    public void put(CRModel crModel) {
        // Each non-empty URI gets its own guid, so one model may be registered under two keys. The
        // model's URI fields are overwritten with the tagged versions, so later downloads carry
        // the guid.
        crModel.scheme_uri = checkPut(crModel.scheme_uri,crModel);
        crModel.download_scheme_uri = checkPut(crModel.download_scheme_uri,crModel);
    }

    /**
     * 如果 uri 不是空，则该 uri 拼接 guid 参数，并放入管理类。
     * 如果为空，则不处理。
     */
    private String checkPut(String uri,CRModel crModel) {
        if (!TextUtils.isEmpty(uri)) {
            String guid = UUID.randomUUID().toString();
            uri = UrlUtil.uriAddGUID(uri,guid);
            // Soft references let a model be reclaimed under memory pressure. Entries are never
            // removed here, so the map only grows. Every guid-to-model entry stays in the map.
            mMapDownloading.put(guid, new SoftReference<>(crModel));
        }
        return uri;
    }


    /**
     * 下载开始量化
     * @param uri 该段 uri 中含有 guid 参数，用来区分是哪个下载
     */
    public void startStatistics(String uri) {
        statistics(uri,ACTION.DOWNLOAD_START);
    }

    /**
     * 下载成功量化
     * @param uri 该段 uri 中含有 guid 参数，用来区分是哪个下载
     */
    public void successStatistics(String uri) {
        statistics(uri,ACTION.DOWNLOAD_SUCCESS);
    }

    /**
     * 下载失败量化
     * @param uri 该段 uri 中含有 guid 参数，用来区分是哪个下载
     */
    public void failureStatistics(String uri) {
        statistics(uri,ACTION.DOWNLOAD_FAILURE);
    }


    /**
     * 量化动作的具体执行处
     * @param uri 该段 uri 中含有 guid 参数，用来区分是哪个下载
     */
    private void statistics(String uri,ACTION action) {
        String guid = UrlUtil.getGUIDFromUri(uri);
        // A URI without a guid, or an empty URI, cannot be matched to a download and is ignored.
        if (TextUtils.isEmpty(guid)){
            return;
        }
        SoftReference<CRModel> reference = mMapDownloading.get(guid);
        if (reference == null) {
            return;
        }
        CRModel crModel = reference.get();
        // The model may already have been garbage-collected; in that case the event is dropped
        // silently.
        if (crModel == null) {
            return;
        }
        CRController.getInstance().postStatics(crModel,action);
    }
}
