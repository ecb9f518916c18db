/*
 * Builds request descriptions and cache keys for the sale channel screens and hands them to
 * DataManager. Each reload or report method creates a fresh DataManager and an anonymous
 * LoadDataSource whose getMethod, getParamsMap and isPost name the endpoint, its parameters and
 * the HTTP verb. The callback passed in receives the outcome. Load and save methods pair up around
 * string keys: a model is saved as fastjson text under a key, and the matching load method must
 * build the identical key to read it back. Every cache call catches and prints its own exceptions,
 * so no cache failure reaches the caller.
 */
package com.oblatia.ecomain.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.listener.CommonListCallback;
import com.oblatia.ecobase.model.ChannelBrandListBean;
import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleChannelTypeDoJson;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecobase.statistics.apm.PageLoadInfo;
import com.oblatia.ecobase.utils.BuildTypeUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.model.FlowCouponModel;
import com.oblatia.ecomain.model.SaleHomeMarketModel;
import com.oblatia.ecomain.model.SaleSuspendedWindow;
import com.oblatia.ecomain.ui.sign.task.TaskGoldSignDialog;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 业务dataManager类
 */
public class SaleChannelDataManager {

	private Gson gson;
	private Context context;
	/**
	 * Prefixes of the cache keys. Five of the six are extended with a channel type, a channel id
	 * or a date string, and a load finds a save only when both build exactly the same key.
	 */
	private static final String channelListCacheKey = "tae_channel_list_cache";
	private static final String channelMarketCacheKey = "api_channel_market_cache";
	private static final String channelBrandCacheKey = "tae_channel_brand_cache_new";
	private static final String channelBrandAreaMarketCacheKey = "api_channel_brand_area_market";
	private static final String channelCommonCacheKey = "tae_channel_commom_cache";
	private static final String channelGuessKeywordCacheKey = "tae_channel_guess_keyword_list_cache";

	public SaleChannelDataManager(Context context) {
		this.context = context;
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Fields declared final, transient or static are left out when this Gson reads or writes
		// objects, so such fields are neither set from JSON nor written to it.
		gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
		gson = gsonBuilder.create();
	}

/**
 * --------------------------------------- load ---------------------------------------
 */
	public void loadChannelBrandCache(int channelType, long channelId, final CommonCallback<ChannelBrandListBean> callback) {
		try {
			// The key joins the prefix, channel type and channel id with underscores: type 1 and
			// id 42 give tae_channel_brand_cache_new_1_42. It must match the key built in
			// saveChannelBrandCache.
			DataManager.loadCacheFile(channelBrandCacheKey+"_"+channelType+"_"+channelId, callback, ChannelBrandListBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadChannelCommonCache(final CommonCallback<SaleChannelCommomDo> callback) {
		try {
		    // The date string is appended with no separator. When CalendarUtil returns a different
		    // string for the current time, the key changes, and an entry saved under an earlier
		    // date string is not found.
		    DataManager.loadCacheFile(channelCommonCacheKey + CalendarUtil.getDateString(Calendar
					.getInstance()),
                    callback, SaleChannelCommomDo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadGuideWordsCache(final CommonCallback<GuideWordsModel> callback) {
		try {
		    // Uses the same date-suffixed scheme as the common cache, so only guide words saved
		    // under the current date string are loaded.
		    DataManager.loadCacheFile(channelGuessKeywordCacheKey + CalendarUtil.getDateString(Calendar
                            .getInstance()),
                    callback, GuideWordsModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadChannelMarketCache(Context mContext, long channel_id,final CommonCallback<SaleMarketDo> callback) {
		try {
            // Unlike the other dated keys, this one puts underscores around the channel id and
            // before the date, matching the layout in saveChannelMarketCache.
            DataManager.loadCacheFile(channelMarketCacheKey+"_"+channel_id+"_"+CalendarUtil.getDateString(Calendar
                    .getInstance()),
                    callback, SaleMarketDo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadChannelTypeCache(final CommonListCallback<SaleChannelTypeDo> callback) {
		try {
			// The channel list is cached under the bare prefix, with no id or date, so every call
			// reads the same entry. It is read as a list through loadCacheListFile.
			DataManager.loadCacheListFile(channelListCacheKey, callback,
                    SaleChannelTypeDo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void loadBrandAreaMarketCache(long mCurrentChannelId,final CommonCallback<SaleHomeMarketModel> callback) {
		try {
			// The key depends only on the channel id, not on the date, and matches
			// saveBrandAreaMarketCache.
			DataManager.loadCacheFile(channelBrandAreaMarketCacheKey+"_"+mCurrentChannelId, callback,
                    SaleHomeMarketModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reloadFlowCoupon(final boolean time,final ReLoadCallBack<FlowCouponModel> callBack) {
		DataManager dataManagerTae = new DataManager();
		// DataManager.ReloadData reads this anonymous source. The parameter map is built from the
		// final time flag captured here.
		dataManagerTae.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.FLOW_COUPON;
            }

			@Override
			public Map<String, Object> getParamsMap() {
				// TreeMap keeps parameter names sorted. is_youpin_first is 1 when time is true and
				// 0 otherwise.
				Map<String, Object> map = new TreeMap<String, Object>();
				map.put("is_youpin_first",time?1:0);
				return map;
			}

			@Override
			public boolean isPost() {
				return false;
			}
		}, callBack);
	}

	public void reloadChannelHomeMarket(ReLoadCallBack<SaleHomeMarketModel> callBack,final long channelId) {
		DataManager mainDataManager = new DataManager();
		LoadDataSource channelHomeMarketPageDataSource = new LoadDataSource() {

			@Override
			public String getMethod() {
				return EcoHttpConfigures.brandAreaMarketUrl;
			}

			@Override
			public Map<String, Object> getParamsMap() {
				Map<String, Object> param = new HashMap<String, Object>();
				// The channel id is sent as a string, so 42 becomes "42".
				param.put("channel_id", channelId + "");
				return param;
			}

            @Override
            public boolean isPost() {
                return false;
            }
        };
        mainDataManager.ReloadData(channelHomeMarketPageDataSource, callBack);
	}

	public void reloadSuspendedWindow(ReLoadCallBack<SaleSuspendedWindow> callBack) {
		DataManager dataManagerTae = new DataManager();
		dataManagerTae.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.notifyIndexSuspendedWindowUrl;
            }

			@Override
			public Map<String, Object> getParamsMap() {
				// No parameters: the endpoint is requested with an empty map.
				Map<String, Object> map = new TreeMap<String, Object>();
				return map;
			}

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
	}

	public void reloadChannelBrandPage(final int page, final long channelId, final int road, PageLoadCallBack<ChannelBrandListBean> callBack) {
		DataManager saleChannelBrandPageDataManager = new DataManager();
		saleChannelBrandPageDataManager.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.brandAreaListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // page and channel_id are sent as strings while road is sent as an int. For
                // example, page 2, channel 42 and road 1 give page "2", channel_id "42", road 1.
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("page", page + "");
                param.put("channel_id", channelId + "");
                param.put("road", road);
                return param;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
	}

	public void reloadCommonModules(final boolean time,final int moduleType,ReLoadCallBack<SaleChannelCommomDo> callBack) {
		DataManager saleChannelCommomDataManager = new DataManager();
		saleChannelCommomDataManager.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.CHANNEL_COMMON_MODULES;
            }

			@Override
			public Map<String, Object> getParamsMap() {
				// Unlike reloadFlowCoupon, this uses a HashMap and adds module_type as an int
				// beside the is_youpin_first flag.
				Map<String, Object> map = new HashMap<String, Object>();
                map.put("is_youpin_first",time?1:0);
				map.put("module_type", moduleType);
				return map;
			}

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
	}

	public void reloadChannelMarket(final long channelId,final int moduleType,ReLoadCallBack<SaleMarketDo> callBack) {
		DataManager saleChannelBrandPageDataManager = new DataManager();
		saleChannelBrandPageDataManager.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.channelMarketUrl;
            }

			@Override
			public Map<String, Object> getParamsMap() {
				Map<String, Object> param = new HashMap<String, Object>();
				// channel_type is always "1" here. channel_id and module_type are added only when
				// nonzero, so channelId 0 and moduleType 3 send just channel_type "1" and
				// module_type 3.
				param.put("channel_type", "1");
				if (channelId != 0) {
                    param.put("channel_id", channelId + "");
				}
				if (moduleType != 0) {
                    param.put("module_type", moduleType);
				}
                return param;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
	}

    public void reloadChannelTypes(final boolean time,ReLoadCallBack<SaleChannelTypeDoJson> callBack, final String... types) {
        DataManager dataManagerTae = new DataManager();
        dataManagerTae.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.channelListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<String, Object>();
                // Only the first of the varargs types is sent. With no types or a null array,
                // channel_type is left out. For example, ("2", "5") sends channel_type "2".
                if (types != null && types.length > 0)
                    map.put("channel_type", types[0]);
                map.put("is_youpin_first",time?1:0);

                return map;
            }
            @Override
            public boolean isPost() {
                return false;
            }
        }, callBack);
    }

	public void reportMemberTask(final long task_id,ReLoadCallBack<TaskGoldSignDialog.MemberTaskReport> callBack) {
		DataManager dataManagerTae = new DataManager();
		dataManagerTae.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.memberTaskReportUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
				Map<String, Object> map = new HashMap<>();
				map.put("task_id", task_id);
                // start_at and end_at come from two separate clock reads, so end_at can be later
                // than start_at by a millisecond or more.
                map.put("start_at", System.currentTimeMillis());
                map.put("end_at", System.currentTimeMillis());
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, callBack);
    }

	public void receiveTaskAwards(final long task_id,ReLoadCallBack<TaskGoldSignDialog.ReceiveAwards> callBack) {
		DataManager dataManagerTae = new DataManager();
		dataManagerTae.ReloadData(new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.receiveAwardsUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
				Map<String, Object> map = new HashMap<>();
				// task_id is sent as a long, with POST.
				map.put("task_id", task_id);
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        }, callBack);
    }

/**
 * --------------------------------------- save cache ---------------------------------------
 */
	public void saveChannelBrandCache(ChannelBrandListBean result,int channelType,long channelId) {
		try {
			// A null result is skipped, so no entry is written for it. The model is serialized
			// with fastjson, not the Gson field, under the same key that loadChannelBrandCache
			// builds.
			if (result != null) {
				DataManager.putAndSaveFile(channelBrandCacheKey+"_"+channelType+"_"+channelId, JSON.toJSONString(result));//ChannelBrandListBean
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveChannelCommonCache(SaleChannelCommomDo result) {
		try {
			if (result != null) {
				// The key is built at save time from the current date string, so
				// loadChannelCommonCache finds it only while CalendarUtil returns the same string.
				DataManager.putAndSaveFile(channelCommonCacheKey + CalendarUtil.getDateString(Calendar.getInstance()),JSON.toJSONString(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveGuideWordsCache(GuideWordsModel result) {
		try {
			if (result != null) {
				DataManager.putAndSaveFile(channelGuessKeywordCacheKey + CalendarUtil.getDateString(Calendar.getInstance()),JSON.toJSONString(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveChannelMarketCache(SaleMarketDo result,long channel_id) {
		try {
			if (result != null) {
				// The key layout prefix_channelId_date must match the one in
				// loadChannelMarketCache exactly.
				DataManager.putAndSaveFile(channelMarketCacheKey+"_"+channel_id+"_"+CalendarUtil.getDateString(Calendar.getInstance()),JSON.toJSONString(result));//SaleMarketDo
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveChannelTypeCache(final Context context, final List<SaleChannelTypeDo> list) {
		try {
			// Only a null list is skipped; an empty list is still serialized and saved.
			if (list != null) {
				DataManager.putAndSaveFile(channelListCacheKey,JSON.toJSONString(list));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveBrandAreaMarketCache(long mCurrentChannelId , SaleHomeMarketModel result) {
		try {
			if (result != null) {
				// The key prefix_channelId matches the one in loadBrandAreaMarketCache.
				DataManager.putAndSaveFile(channelBrandAreaMarketCacheKey+"_"+mCurrentChannelId,JSON.toJSONString(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void reportInterfaceError(final PageLoadInfo.InterfaceErrorInfo errorInfo) {
        // A null report sends nothing.
        if (errorInfo == null) return;
        DataManager dataManager = new DataManager();
        LoadDataSource errorApiDataSource = new LoadDataSource() {

            @Override
            public String getMethod() {
                return EcoHttpConfigures.INTERFACE_ERROR_REPORT;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> param = new HashMap<>();

                String apiStr = errorInfo.url;
                // Cuts the url after its first com/, keeping the slash: a url ending in
                // com/v1/list gives /v1/list. Urls without com/ are sent unchanged.
                if (!StringUtils.isEmpty(apiStr) && apiStr.contains("com/")) {
                    apiStr = apiStr.substring(apiStr.indexOf("com/") + 3);
                }

                // The title fills the trimmed API path into the format string from
                // R.string.text_interface_error_ding_alarm.
                param.put("title", String.format(EcoStringUtils.getStringFromContext(R.string.text_interface_error_ding_alarm), apiStr));
                param.put("content", errorInfo.getContent());
                param.put("env", BuildTypeUtils.getBuildType());
                param.put("system", "android");
                param.put("time", System.currentTimeMillis());
                return param;
            }

            @Override
            public boolean isPost() {
                return true;
            }
        };
        // No callback is passed, and the method returns nothing, so the caller gets no signal of
        // the report's outcome.
        dataManager.ReloadData(errorApiDataSource, null);
    }

}
