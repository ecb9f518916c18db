/*
 * Serves channel brand lists as observable Resource data by combining a local Room cache with a
 * network request. loadChannelBrands builds a LoadBoundResource whose callbacks do four things:
 * read the cached row for a channel type and id from ChannelBrandDao, decide whether to fetch,
 * call loadFromServer, and replace the cached row with the response. loadFromServer sends a GET
 * through DataManager with parameters chosen by channel type. It returns the LiveData of a
 * LoadHandle that is handed to that request. Most methods first ask the patch proxy and return its
 * result instead when it reports support.
 */
package com.oblatia.ecomain.repository;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.RoomDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.eco.architect.repository.AbsReopsitory;
import com.oblatia.eco.architect.repository.LoadBoundResource;
import com.oblatia.eco.architect.vo.Resource;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.LoadHandle;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecomain.db.ChannelBrandDao;
import com.oblatia.ecomain.db.SaleDatabase;

import java.util.Map;
import java.util.TreeMap;

/**
 * <p/>
 * 商品列表项仓库
 */

public class ItemRepository extends AbsReopsitory {
    /**
     * Patch redirect passed to the PatchProxy.proxy calls in this class. The anonymous classes
     * below declare their own static field of the same name, which shadows this one inside them.
     */
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public RoomDatabase getDatabase() {
        // Room access for the base repository goes through getSaleDatabase, so a patch on that
        // method also changes what this returns.
        return getSaleDatabase();
    }
    
    public SaleDatabase getSaleDatabase() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3117, new Class[0], SaleDatabase.class);
        if (proxyResult.isSupported) {
            return (SaleDatabase) proxyResult.result;
        }
        return SaleDatabase.getInstance();
    }

    public ChannelBrandDao getChannelBrandDao() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3118, new Class[0], ChannelBrandDao.class);
        if (proxyResult.isSupported) {
            return (ChannelBrandDao) proxyResult.result;
        }
        // DAO for the channel brand cache, fetched from the database above on each call.
        return getSaleDatabase().getChannelBrandDao();
    }

    /**
     * 加载频道品牌数据
     */
    public LiveData<Resource<ChannelBrandListDo>> loadChannelBrands(boolean forceRefresh, int channelType, int channelId) {
        // The boolean reaches the proxy boxed as a Byte of 1 or 0, while the type array still
        // lists it as boolean.
        Object[] objArr = {new Byte(forceRefresh ? (byte) 1 : (byte) 0), new Integer(channelType), new Integer(channelId)};
        PatchProxyResult proxyResult = PatchProxy.proxy(objArr, this, patchRedirect, false, 3119, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE}, LiveData.class);
        if (proxyResult.isSupported) {
            return (LiveData) proxyResult.result;
        }
        // forceRefresh goes to the LoadBoundResource constructor and is also read in shouldFetch.
        // The resource's asLiveData is what callers observe.
        return new LoadBoundResource<ChannelBrandListDo, ChannelBrandListDo>(forceRefresh) {
            public static ChangeQuickRedirect patchRedirect;

            /**
             * 加载数据库数据
             */
            @NonNull
            @Override
            public LiveData<ChannelBrandListDo> loadFromDb() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3122, new Class[0], LiveData.class);
                if (proxyResult.isSupported) {
                    return (LiveData) proxyResult.result;
                }
                // Cached rows are keyed by the channel type and id pair, the same pair that
                // saveCallResult writes.
                return getChannelBrandDao().loadChannelBrand(channelType, channelId);
            }

            /**
             * 是否执行加载
             */
            @Override
            public boolean shouldFetch(@Nullable ChannelBrandListDo data) {
                // A fetch is wanted when the caller forced a refresh or no row is cached for this
                // pair.
                return forceRefresh || data == null;
            }

            /**
             * 加载web端数据
             */
            @NonNull
            @Override
            public LiveData<Resource<ChannelBrandListDo>> createCall() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3123, new Class[0], LiveData.class);
                if (proxyResult.isSupported) {
                    return (LiveData) proxyResult.result;
                }
                // Network branch. The ChannelBrandListDo class is passed on to the LoadHandle that
                // the request reports into.
                return loadFromServer(channelType, channelId, ChannelBrandListDo.class);
            }

            /**
             * 结果处理
             */
            @Override
            public void saveCallResult(@NonNull ChannelBrandListDo response) {
                if (PatchProxy.proxy(new Object[]{response}, this, patchRedirect, false, 3121, new Class[]{ChannelBrandListDo.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The old row is deleted before the null check, so a null response leaves no
                // cached row for this pair.
                getChannelBrandDao().deleteChannelBrand(channelType, channelId);
                if(response!=null){
                    // The response is stamped with the keys it was requested with, so the DAO can
                    // find it again by type and id. item_list is stored as a Gson JSON string in
                    // jsonStr.
                    response.channel_type = channelType;
                    response.channel_id = channelId;
                    response.jsonStr = new Gson().toJson(response.item_list);
                    getChannelBrandDao().insertChannelBrand(response);
                }
            }
        }.asLiveData();
    }

    private LiveData<Resource<ChannelBrandListDo>> loadFromServer(int channelType, int channelId, Class<ChannelBrandListDo> classOfT) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(channelType), new Integer(channelId), classOfT}, this, patchRedirect, false, 3120, new Class[]{Integer.TYPE, Integer.TYPE, Class.class}, LiveData.class);
        if (proxyResult.isSupported) {
            return (LiveData) proxyResult.result;
        }
        // The LiveData is taken from the handle before the request starts, so the caller gets it
        // at once. reloadHandle is passed to ReloadData together with the source.
        LoadHandle<ChannelBrandListDo> reloadHandle = new LoadHandle<>(classOfT);
        LiveData<Resource<ChannelBrandListDo>> result = reloadHandle.asLiveData();
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public boolean isPost() {
                // Sent as a GET to brandAreaListUrl with the map from buildParams.
                return false;
            }

            @Override
            public Map getParamsMap() {
                return buildParams();
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.brandAreaListUrl;
            }

            public TreeMap<String, String> buildParams() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 3124, new Class[0], TreeMap.class);
                if (proxyResult.isSupported) {
                    return (TreeMap) proxyResult.result;
                }
                // A TreeMap keeps the keys sorted. Example: channelType 3 and channelId 12 give
                // channel_id=12, channel_special_style=1, channel_type=3, page=1. channelType 1
                // gives channel_id, channel_index_style=1 and page=1. Any other type sends only
                // channel_id and page.
                TreeMap<String, String> paraMap = new TreeMap<String, String>();
                if (channelType == 3) {
                    paraMap.put("channel_type", String.valueOf(channelType));
                }
                paraMap.put("channel_id", String.valueOf(channelId));
                // Only the first page is ever requested.
                paraMap.put("page", String.valueOf(1));
                if (channelType == 1) {
                    paraMap.put("channel_index_style", String.valueOf(1));
                } else if (channelType == 3) {
                    paraMap.put("channel_special_style", String.valueOf(1));
                }
                return paraMap;
            }
        }, reloadHandle);
        return result;
    }
}
