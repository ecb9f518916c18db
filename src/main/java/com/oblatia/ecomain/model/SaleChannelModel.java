/*
 * Requests channel brand lists, channel market data and channel tags through a fresh DataManager
 * per call. Each request is an anonymous LoadDataSource that supplies the URL, a non-POST flag and
 * a query map built from the method's arguments. The channel_type value picks extra style flags: 1
 * adds channel_index_style=1 and 3 adds channel_special_style=1. Results go straight to the
 * caller's callback, and the class keeps no state between calls. Each load method first offers the
 * call to PatchProxy and returns early when a patch reports support.
 */
package com.oblatia.ecomain.model;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleMarketDo;

import java.util.Map;
import java.util.TreeMap;

public class SaleChannelModel implements ISaleChannelModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Fetches one page of brand lists for a channel; the arguments are final because the anonymous
     * source reads them later, inside getParamsMap.
     */
    @Override
    public void loadChannelBrandData(final int page, final long channel_id, final long channel_type, ReLoadCallBack<ChannelBrandListDo> callBack) {
        // Arguments are passed to the patch check in declaration order, matching the Class array
        // beside them.
        if (PatchProxy.proxy(new Object[]{page, channel_id, channel_type, callBack}, this, changeQuickRedirect, false, 2895, new Class[]{int.class, long.class, long.class, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            // The anonymous class has its own static redirect field, separate from the outer
            // class's field, used by its getParamsMap check.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map<String, String> getParamsMap() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2898, new Class[0], Map.class);
                if (result.isSupported) {
                    return (Map<String, String>) result.result;
                }
                // A TreeMap keeps keys sorted. For page 2, channel_id 12 and channel_type 3 the
                // map becomes channel_id=12, channel_special_style=1, channel_type=3, page=2. For
                // channel_type 1, channel_type is left out and channel_index_style=1 is added
                // instead.
                TreeMap<String, String> params = new TreeMap<>();
                // Here channel_type is sent only for type 3, unlike the market request below,
                // which always sends it.
                if (channel_type == 3) {
                    params.put("channel_type", String.valueOf(channel_type));
                }
                params.put("channel_id", String.valueOf(channel_id));
                params.put("page", String.valueOf(page));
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
                return EcoHttpConfigures.brandAreaListUrl;
            }
        }, callBack);
    }

    /**
     * Fetches market data for one channel, without paging.
     */
    @Override
    public void loadChannelMarketData(final long channel_id, final long channel_type, ReLoadCallBack<SaleMarketDo> callBack) {
        if (PatchProxy.proxy(new Object[]{channel_id, channel_type, callBack}, this, changeQuickRedirect, false, 2896, new Class[]{long.class, long.class, ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        DataManager dataManager = new DataManager();
        dataManager.ReloadData(new LoadDataSource() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map<String, String> getParamsMap() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2899, new Class[0], Map.class);
                if (result.isSupported) {
                    return (Map<String, String>) result.result;
                }
                TreeMap<String, String> params = new TreeMap<>();
                // Sent for every type here; for type 2 and channel_id 5 the map is only
                // channel_id=5, channel_type=2.
                params.put("channel_type", String.valueOf(channel_type));
                params.put("channel_id", String.valueOf(channel_id));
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
                return EcoHttpConfigures.channelMarketUrl;
            }
        }, callBack);
    }

    /**
     * Loads tag data through loadData with a LoadCallBack, not the ReloadData path the other two
     * requests use.
     */
    @Override
    public void loadChannelTag(final long channel_id, final long channel_tag, String tag, LoadCallBack<String> callBack) {
        if (PatchProxy.proxy(new Object[]{channel_id, channel_tag, tag, callBack}, this, changeQuickRedirect, false, 2897, new Class[]{long.class, long.class, String.class, LoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null or empty tag falls back to channel_brand as the tag_type value.
        final String channelBrand = TextUtils.isEmpty(tag) ? "channel_brand" : tag;
        DataManager dataManager = new DataManager();
        dataManager.loadData(new LoadDataSource() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public Map<String, String> getParamsMap() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2900, new Class[0], Map.class);
                if (result.isSupported) {
                    return (Map<String, String>) result.result;
                }
                TreeMap<String, String> params = new TreeMap<>();
                params.put("tag_type", channelBrand);
                // The channel id is sent under the key flag; for example, channel_id 7 gives
                // flag=7.
                params.put("flag", String.valueOf(channel_id));
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public String getMethod() {
                return EcoHttpConfigures.CHANNEL_TAG;
            }
        }, callBack);
    }

    @Override
    public ChannelBrandListDo getData(Context context, String fileName) {
        return null;
    }

    @Override
    public String saveFileName(String fileName) {
        return null;
    }

    @Override
    public boolean saveData(Context mContext, ChannelBrandListDo data, String fileName) {
        return false;
    }

    @Override
    public String getSaveFileName(String fileName) {
        return null;
    }

    @Override
    public boolean saveMarketData(Context mContext, ChannelBrandListDo data, String fileName) {
        return false;
    }

    @Override
    public ChannelBrandListDo getMarketData(Context context, String fileName) {
        return null;
    }
}
