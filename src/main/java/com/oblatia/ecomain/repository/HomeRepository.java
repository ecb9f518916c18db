/*
 * Loads a channel's type list and its market data, each backed by a Room table in the SaleDatabase
 * singleton. Both load methods build a LoadBoundResource with four hooks: loadFromDb reads the
 * cached rows for the channel key, shouldFetch decides whether to request the network, createCall
 * makes the request, and saveCallResult replaces the cached rows for that key. Channel types come
 * from reloadChannelTypes, wrapped in a MediatorLiveData. Market data comes from
 * fetchChannelMarket through a LoadHandle. Each request builds a new DataManager, so no request
 * state is shared between calls.
 */
package com.oblatia.ecomain.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.persistence.room.RoomDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.oblatia.eco.architect.AppExecutors;
import com.oblatia.eco.architect.repository.AbsReopsitory;
import com.oblatia.eco.architect.repository.LoadBoundResource;
import com.oblatia.eco.architect.vo.Resource;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.LoadHandle;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecomain.db.SaleChannelTypeDao;
import com.oblatia.ecomain.db.SaleDatabase;
import com.oblatia.ecomain.db.SaleMarketDao;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HomeRepository extends AbsReopsitory {

    @Override
    public RoomDatabase getDatabase() {
        return getSaleDatabase();
    }

    public SaleDatabase getSaleDatabase() {
        return SaleDatabase.getInstance();
    }

    public SaleMarketDao getSaleMarketDao() {
        return getSaleDatabase().getSaleMarketDao();
    }
    public SaleChannelTypeDao getSaleChannelTypeDao(){
        return  getSaleDatabase().getSaleChannelTypeDao();
    }



    /**
     * forceRefresh is passed to LoadBoundResource and also read directly in shouldFetch.
     */
    public LiveData<Resource<List<SaleChannelTypeDo>>> loadChannelTypes(boolean forceRefresh,final int channelType){
        return new LoadBoundResource<List<SaleChannelTypeDo>, List<SaleChannelTypeDo>>(forceRefresh){

            @Override
            public void saveCallResult(@NonNull List<SaleChannelTypeDo> saleChannelTypeDos) {
                // Deleting by channel type before inserting keeps only the latest response for
                // this type. Rows for other channel types are left alone.
                getSaleChannelTypeDao().deleteByChannelType(channelType);
                if (saleChannelTypeDos != null) {
                    for (SaleChannelTypeDo saleChannelTypeDo:saleChannelTypeDos) {
                        // Each row is stamped with the requested type, so the rows match the key
                        // used by deleteByChannelType and loadByChannelType.
                        saleChannelTypeDo.channel_type=channelType;
                    }
                }
                getSaleChannelTypeDao().insertAll(saleChannelTypeDos);
            }

            @Override
            public boolean shouldFetch(@Nullable List<SaleChannelTypeDo> data) {
                // An empty list is treated like a missing cache, so an empty result triggers a
                // fetch as well.
                return forceRefresh || data == null || data.isEmpty();
            }

            @NonNull
            @Override
            public LiveData<List<SaleChannelTypeDo>> loadFromDb() {
                return (LiveData<List<SaleChannelTypeDo>>) getSaleChannelTypeDao().loadByChannelType(channelType);
            }

            @NonNull
            @Override
            public LiveData<Resource<List<SaleChannelTypeDo>>> createCall() {
                // The network path uses observeChannelTypes, so the result reaches the resource as
                // a LiveData of Resource.
                return observeChannelTypes(channelType);
            }
        }.asLiveData();
    }
    /**
     * Returns an empty MediatorLiveData at once; the callback fills it later with one success or
     * one error.
     */
    public MediatorLiveData<Resource<List<SaleChannelTypeDo>>> observeChannelTypes(final int channelType) {
           final MediatorLiveData<Resource<List<SaleChannelTypeDo>>> data = new MediatorLiveData<>();
           reloadChannelTypes(channelType, new ReLoadCallBack<SaleChannelTypeDo.SaleChannelTypeDoJson>() {
               @Override
               public Class getDataClass() {
                   // Tells the loader which class to parse the response JSON into.
                   return SaleChannelTypeDo.SaleChannelTypeDoJson.class;
               }

               @Override
               public void loadSyccess(final String responsJson, final SaleChannelTypeDo.SaleChannelTypeDoJson model) {
                   dispatchSuccess(responsJson, model);
               }

               public void dispatchSuccess(String responsJson, final SaleChannelTypeDo.SaleChannelTypeDoJson model) {
                   // setValue is run through resultExecutor because LiveData only allows setValue
                   // on the main thread. Only the channel_list of the parsed wrapper is emitted.
                   AppExecutors.getInstance().resultExecutor().execute(() -> {
                       data.setValue((Resource.success(model.channel_list)));
                   });
               }

               @Override
               public void loadFail(int errorCode, final String errorMessage) {

                   AppExecutors.getInstance().resultExecutor().execute(() -> {
                       // A failure is emitted as an error that carries the message and no data.
                       data.setValue((Resource.error(errorMessage, null)));
                   });
               }
           });
           return data;
    }

    /**
     * Market data is cached per (channelType, channelId) pair, so every pair has its own row.
     */
    public LiveData<Resource<SaleMarketDo>> loadSaleMarket(boolean forceRefresh, final int channelType, final int channelId) {
        return new LoadBoundResource<SaleMarketDo, SaleMarketDo>(forceRefresh) {
            @Override
            public void saveCallResult(@NonNull SaleMarketDo smd) {
                // The old row for the pair is deleted first. If smd is null, nothing is inserted,
                // so loadFromDb then yields null and shouldFetch asks for a fetch next time.
                getSaleMarketDao().deleteByChannel(channelType, channelId);
                if (smd != null) {
                    smd.channel_type = channelType;
                    smd.channel_id = channelId;
                    // The JSON copy is made after channel_type and channel_id are set, so it
                    // includes both keys.
                    smd.jsonStr = new Gson().toJson(smd);
                    getSaleMarketDao().insert(smd);
                }
            }

            @Override
            public boolean shouldFetch(@Nullable SaleMarketDo data) {
                // Unlike channel types, there is no empty case here. Only a missing row or
                // forceRefresh causes a fetch.
                return forceRefresh || data == null;
            }

            @NonNull
            @Override
            public LiveData<SaleMarketDo> loadFromDb() {
                return getSaleMarketDao().loadByChannel(channelType, channelId);
            }

            @NonNull
            @Override
            public LiveData<Resource<SaleMarketDo>> createCall() {
                return fetchChannelMarket(channelType, channelId, SaleMarketDo.class);
            }

        }.asLiveData();
    }

    public LiveData<Resource<SaleMarketDo>> fetchChannelMarket(final int channelType, final int channelId, Class<SaleMarketDo> dataClass) {
        // The handle parses the response into dataClass and exposes it as LiveData.
        LoadHandle<SaleMarketDo> loadHandle = new LoadHandle<>(dataClass);
        // The LiveData is taken from the handle before the request starts, so the returned object
        // is the one the handle fills.
        LiveData<Resource<SaleMarketDo>> data = loadHandle.asLiveData();
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public Map<String, String> getParamsMap() {
                // The query is a GET to channelMarketUrl. TreeMap keeps the parameter keys sorted.
                TreeMap<String, String> paramsMap = new TreeMap<>();
                paramsMap.put("channel_type", String.valueOf(channelType));
                return paramsMap;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.channelMarketUrl;
            }
        }, loadHandle);
        return data;
    }
    /**
     * Sends a GET to channelListUrl with channel_type. Types 1 and 3 also add a style flag. For
     * example, channelType 3 gives {channel_special_style=1, channel_type=3}, channelType 1 gives
     * {channel_index_style=1, channel_type=1}, and 2 sends only channel_type=2.
     */
    public void reloadChannelTypes(final int channelType, ReLoadCallBack<SaleChannelTypeDo.SaleChannelTypeDoJson> callBack) {
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            @Override
            public Map<String, String> getParamsMap() {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("channel_type", String.valueOf(channelType));
                if (channelType == 1) {
                    params.put("channel_index_style", String.valueOf(1));
                } else if (channelType == 3) {
                    params.put("channel_special_style", String.valueOf(1));
                }
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.channelListUrl;
            }
        }, callBack);
    }

}
