/*
 * Loads channel data for the sale home screen: the first-row category data, the category list,
 * market data and search hot words. Each request goes through a fresh DataManager and an anonymous
 * LoadDataSource, and the result is handed to the caller's ReLoadCallBack. Two local cache entries
 * are also read and written, each named after the cached class's simple name, so the commom getter
 * and saver address the same entry. The context for cache access comes from QuavolixFramework
 * rather than from the caller. Each method with a PatchProxy check returns early when a patch
 * reports support.
 */
package com.oblatia.ecomain.model;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SaleHomeModel implements ISaleHomeModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns the framework-wide context from QuavolixFramework, so the cache methods take no
     * Context argument.
     */
    public Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2901, new Class[0], Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        return QuavolixFramework.getContext();
    }


    public SaleChannelCommomDo getSaleChannelCommomCache() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2902, new Class[0], SaleChannelCommomDo.class);
        if (result.isSupported) {
            return (SaleChannelCommomDo) result.result;
        }
        // The simple class name, SaleChannelCommomDo, is the cache key; saveSaleChannelCommomCache
        // uses the same key, so this reads the entry that method writes.
        String saveFileName = SaleChannelCommomDo.class.getSimpleName();
        DataManager dataManager = new DataManager();
        return dataManager.getCache(getContext(), saveFileName, SaleChannelCommomDo.class);
    }

    /**
     * Writes the given object under the key getSaleChannelCommomCache reads; the boolean comes
     * straight from DataManager.saveCache.
     */
    public boolean saveSaleChannelCommomCache(SaleChannelCommomDo commomDo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{commomDo}, this, changeQuickRedirect, false, 2903, new Class[]{SaleChannelCommomDo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        String saveFileName = SaleChannelCommomDo.class.getSimpleName();
        DataManager dataManager = new DataManager();
        return dataManager.saveCache(getContext(), commomDo, saveFileName);
    }


    /**
     * 获取首行分类数据
     */
    @Override
    public void loadChannelCommomData(final long channel_type, ReLoadCallBack<SaleChannelCommomDo> callBack) {
        // The request carries only channel_type plus at most one style flag.
        if (PatchProxy.proxy(new Object[]{channel_type, callBack}, this, changeQuickRedirect, false, 2904, new Class[]{long.class, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        // A new DataManager per request; this class holds no instance state to share between
        // calls.
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            // The anonymous source carries its own static redirect field for the getParamsMap
            // check below.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map<String, String> getParamsMap() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2909, new Class[0], Map.class);
                if (result.isSupported) {
                    return (Map<String, String>) result.result;
                }
                // For channel_type 1 the map is channel_index_style=1, channel_type=1; for 3 it is
                // channel_special_style=1, channel_type=3; any other type sends channel_type
                // alone.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("channel_type", String.valueOf(channel_type));
                if (channel_type == 1) {
                    params.put("channel_index_style", String.valueOf(1));
                } else if (channel_type == 3) {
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
                return EcoHttpConfigures.channelCommonUrl;
            }
        }, callBack);
    }


    /**
     * 获取类目列表
     */
    @Override
    public void loadChannelTypeListData(final long channel_type, ReLoadCallBack<SaleChannelTypeDo.SaleChannelTypeDoJson> callBack) {
        // Fetches the category list for a channel type; the reply reaches the callback as
        // SaleChannelTypeDoJson.
        if (PatchProxy.proxy(new Object[]{channel_type, callBack}, this, changeQuickRedirect, false, 2905, new Class[]{long.class, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map<String, String> getParamsMap() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2910, new Class[0], Map.class);
                if (result.isSupported) {
                    return (Map<String, String>) result.result;
                }
                // Same query rules as the commom request above, with only the URL different, so
                // keeping the two alike means editing both maps.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("channel_type", String.valueOf(channel_type));
                if (channel_type == 1) {
                    params.put("channel_index_style", String.valueOf(1));
                } else if (channel_type == 3) {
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

    @Override
    public List<SaleChannelTypeDo> getListData() {
        return null;
    }

    @Override
    public String saveFileName(String fileName) {
        return null;
    }

    @Override
    public void saveListData(List<SaleChannelTypeDo> list, String fileName) {

    }

    /**
     * Fetches market data for a whole channel type, unlike SaleChannelModel.loadChannelMarketData,
     * which also takes a channel id.
     */
    @Override
    public void loadMarketData(final long channel_type, ReLoadCallBack<SaleMarketDo> callBack) {
        if (PatchProxy.proxy(new Object[]{channel_type, callBack}, this, changeQuickRedirect, false, 2906, new Class[]{long.class, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map<String, String> getParamsMap() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2911, new Class[0], Map.class);
                if (result.isSupported) {
                    return (Map<String, String>) result.result;
                }
                // Market data sends channel_type alone with no style flag; for example,
                // channel_type 3 gives just channel_type=3.
                TreeMap<String, String> params = new TreeMap<>();
                params.put("channel_type", String.valueOf(channel_type));
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.channelMarketUrl;
            }
        }, callBack);
    }


    /**
     * Fetches the search hot-word list; the request takes no arguments.
     */
    @Override
    public void loadSearchHotWordList(ReLoadCallBack<SearchKeyWordModel> callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, changeQuickRedirect, false, 2907, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map<String, String> getParamsMap() {
                // No query parameters; unlike the other sources, this getParamsMap has no
                // PatchProxy check.
                return null;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.hotKeywordUrl;
            }
        }, callBack);
    }

    /**
     * Saves hot words to the local cache and returns DataManager's success flag.
     */
    public boolean saveHotWordListCache(SearchKeyWordModel data) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 2908, new Class[]{SearchKeyWordModel.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Cached under SearchKeyWordModel, its simple class name, through the same DataManager
        // cache as the commom data.
        String saveFileName = SearchKeyWordModel.class.getSimpleName();
        DataManager dataManager = new DataManager();
        return dataManager.saveCache(getContext(), data, saveFileName);
    }

}
