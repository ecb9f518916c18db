/*
 * Loads channel, live, ranking, collection and item-id data from the backend on an I/O task and
 * reports the result through a LoadCallBack. Every public method follows the same two-step task:
 * onExcute checks connectivity, calls one EcoHttpManager request, and parses a String body with
 * the shared Gson into a BaseModel, returning null on any miss. onFinish casts that value back and
 * calls loadSuccess when the model exists and its status is true, and loadFail(-1, load_fail text)
 * otherwise. The only state the methods share is the Context and the configured Gson instance.
 */
package com.oblatia.ecomain.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.model.ChannelItemLiveModel;
import com.oblatia.ecomain.model.ChannelItemModel;
import com.oblatia.ecomain.model.ChannelItemPicturesModel;
import com.oblatia.ecomain.model.CollectionItemModel;
import com.oblatia.ecomain.model.CollectionViewItemModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;
import java.util.TreeMap;

/**
 * 活动商品详情数据
 */
public class EcoChannelItemDetailDataManager {
    /**
     * Context used for the network check, the HTTP calls and the failure message. The field name
     * is used as it stands.
     */
    private Context content;
    private Gson gson;



    public EcoChannelItemDetailDataManager(Context context) {
        this.content = context;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Gson skips final, transient and static fields of the model classes when it maps JSON.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        gson = gsonBuilder.create();
    }


    /**
     * 静态页面上请求商品数据
     *
     * @param urls
     * @param callBack
     */
    public void loadChannelItem(final TreeMap<String, String> urls, final LoadCallBack<ChannelItemModel> callBack) {
        // onFinish below treats its argument as the object onExcute returned, so both halves must
        // agree on the BaseModel type.
        ThreadUtil.addTaskIoMsg(content, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<ChannelItemModel> baseModel = null;
                try {

                    // With no network the request is never made, baseModel stays null, and
                    // onFinish reports loadFail.
                    if (NetWorkStatusUtils.isNetworkConnected(content)) {
                        HttpResult result = EcoHttpManager.getInstance().requestItemMap(content, urls);
                        if (result != null && result.isSuccess()) {
                            Object oResult = result.getResult();
                            // Only a String body is parsed. Any other result type leaves the model
                            // null, which leads to loadFail.
                            if (oResult instanceof String) {
                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson can build BaseModel with a typed data field.
                                Type type = new TypeToken<BaseModel<ChannelItemModel>>() {
                                }.getType();
                                baseModel = gson.fromJson(oResult.toString(), type);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Request and JSON errors are logged here and swallowed. The method then
                    // returns null, so the caller still gets loadFail rather than an exception.
                    LogUtils.logException("Exception", e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    // A null result casts without error and falls through to the loadFail branch.
                    BaseModel<ChannelItemModel> baseModelBaseModel = (BaseModel<ChannelItemModel>) result;
                    if (callBack != null) {
                        // 加载数据
                        if (baseModelBaseModel != null && baseModelBaseModel.status) {
                            callBack.loadSuccess(baseModelBaseModel.data);
                        } else {
                            callBack.loadFail(-1, content.getResources().getString(R.string.load_fail));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }


            }
        });
    }

    /**
     * 静态页面请求直播数据
     *
     * @param urls
     * @param callBack
     */
    public void loadChannelLive(final TreeMap<String, String> urls, final LoadCallBack<ChannelItemLiveModel> callBack) {
        // Same flow as loadChannelItem, but the request goes through requestByConfig with the
        // given parameter map.
        ThreadUtil.addTaskIoMsg(content, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<ChannelItemLiveModel> baseModel = null;
                try {

                    if (NetWorkStatusUtils.isNetworkConnected(content)) {
                        HttpResult result = EcoHttpManager.getInstance().requestByConfig(content, urls);
                        if (result != null && result.isSuccess()) {
                            Object oResult = result.getResult();
                            if (oResult instanceof String) {
                                Type type = new TypeToken<BaseModel<ChannelItemLiveModel>>() {
                                }.getType();
                                baseModel = gson.fromJson(oResult.toString(), type);
                            }
                        }

                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    BaseModel<ChannelItemLiveModel> baseModelBaseModel = (BaseModel<ChannelItemLiveModel>) result;
                    if (callBack != null) {
                        // 加载数据
                        if (baseModelBaseModel != null && baseModelBaseModel.status) {
                            callBack.loadSuccess(baseModelBaseModel.data);
                        } else {
                            callBack.loadFail(-1, content.getResources().getString(R.string.load_fail));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }


            }
        });
    }

    /**
     * 静态页面请求榜单推荐数据
     *
     * @param urls
     * @param callBack
     */
    public void loadChannelPictures(final TreeMap<String, String> urls, final LoadCallBack<ChannelItemPicturesModel> callBack) {
        // Same flow with requestTabMap, except that the body is read without checking result for
        // null or isSuccess.
        ThreadUtil.addTaskIoMsg(content, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<ChannelItemPicturesModel> baseModel = null;
                try {

                    if (NetWorkStatusUtils.isNetworkConnected(content)) {
                        HttpResult result = EcoHttpManager.getInstance().requestTabMap(content, urls);
                        // If result is null, this line throws inside the try. The exception is
                        // logged and the callback gets loadFail.
                        Object oResult = result.getResult();
                        if (oResult instanceof String) {
                            Type type = new TypeToken<BaseModel<ChannelItemPicturesModel>>() {
                            }.getType();
                            baseModel = gson.fromJson(oResult.toString(), type);
                        }

                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    BaseModel<ChannelItemPicturesModel> baseModelBaseModel = (BaseModel<ChannelItemPicturesModel>) result;
                    if (callBack != null) {
                        // 加载数据
                        if (baseModelBaseModel != null && baseModelBaseModel.status) {
                            callBack.loadSuccess(baseModelBaseModel.data);
                        } else {
                            callBack.loadFail(-1, content.getResources().getString(R.string.load_fail));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        });
    }

    /**
     * 拉取自定义集合下的所有商品
     *
     * @param collectionID
     * @param page
     * @param callBack
     */
    public void loadCollectionItem(final String collectionID, final int page, final LoadCallBack<CollectionItemModel> callBack) {
        // Asks requestPushItems for one page of a collection's items. collectionID and page are
        // passed through unchanged.
        ThreadUtil.addTaskIoMsg(content, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<CollectionItemModel> baseModel = null;
                try {

                    if (NetWorkStatusUtils.isNetworkConnected(content)) {
                        HttpResult result = EcoHttpManager.getInstance().requestPushItems(content, collectionID, page);
                        if (result != null && result.isSuccess()) {
                            Object oResult = result.getResult();
                            if (oResult instanceof String) {
                                Type type = new TypeToken<BaseModel<CollectionItemModel>>() {
                                }.getType();
                                // The parsed CollectionItemModel reaches loadSuccess only when
                                // status is true.
                                baseModel = gson.fromJson(oResult.toString(), type);
                            }
                        }

                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    BaseModel<CollectionItemModel> baseModelBaseModel = (BaseModel<CollectionItemModel>) result;
                    if (callBack != null) {
                        // 加载数据
                        if (baseModelBaseModel != null && baseModelBaseModel.status) {
                            callBack.loadSuccess(baseModelBaseModel.data);
                        } else {
                            callBack.loadFail(-1, content.getResources().getString(R.string.load_fail));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        });
    }


    /**
     * 按商品id列表批量请求
     *
     * @param viewItemModels
     * @param callBack
     */
    public void loadItemsByIds(final List<CollectionViewItemModel> viewItemModels, final LoadCallBack<BaseModel> callBack) {
        // Sends the ids of all given items in one request and reports only whether the backend's
        // status was true.
        ThreadUtil.addTaskIoMsg(content, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<?> baseModel = null;
                try {

                    if (NetWorkStatusUtils.isNetworkConnected(content)) {
                        // The ids are joined with a comma after each one when there are two or
                        // more. For example, ids 11 and 22 give "11,22,", and a single id 11 gives
                        // "11". An empty list sends an empty string.
                        StringBuilder itemIds = new StringBuilder();
                        // An item whose inner item field is null throws here. The catch turns that
                        // into loadFail.
                        for (CollectionViewItemModel item : viewItemModels) {
                            if (viewItemModels.size() == 1) {
                                itemIds.append(item.item.id);
                            } else {
                                itemIds.append(item.item.id);
                                itemIds.append(",");
                            }

                        }
                        HttpResult result = EcoHttpManager.getInstance().requestItemById(content, itemIds.toString());
                        if (result != null && result.isSuccess()) {
                            Object oResult = result.getResult();
                            if (oResult instanceof String) {
                                // A raw BaseModel type is used because only the status flag is
                                // read later.
                                Type type = new TypeToken<BaseModel>() {
                                }.getType();
                                baseModel = gson.fromJson(oResult.toString(), type);
                            }
                        }

                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    BaseModel baseModel = (BaseModel) result;
                    if (callBack != null) {
                        // 加载数据
                        if (baseModel != null && baseModel.status) {
                            // Success passes null, so callers must not expect data from this
                            // method.
                            callBack.loadSuccess(null);
                        } else {
                            callBack.loadFail(-1, content.getResources().getString(R.string.load_fail));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        });
    }

    /**
     * 按单个商品id请求
     *
     * @param itemId
     * @param callBack
     */
    public void loadCollectionStatus(final long itemId, final LoadCallBack<BaseModel> callBack) {
        // Same status-only flow as loadItemsByIds, for a single long item id sent through
        // requestItemIdLong.
        ThreadUtil.addTaskIoMsg(content, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<?> baseModel = null;
                try {

                    if (NetWorkStatusUtils.isNetworkConnected(content)) {
                        HttpResult result = EcoHttpManager.getInstance().requestItemIdLong(content, itemId);
                        if (result != null && result.isSuccess()) {
                            Object oResult = result.getResult();
                            if (oResult instanceof String) {
                                Type type = new TypeToken<BaseModel>() {
                                }.getType();
                                baseModel = gson.fromJson(oResult.toString(), type);
                            }
                        }

                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    BaseModel baseModel = (BaseModel) result;
                    if (callBack != null) {
                        // 加载数据
                        if (baseModel != null && baseModel.status) {
                            // As with the batch call, loadSuccess receives null and only the
                            // status decided this branch.
                            callBack.loadSuccess(null);
                        } else {
                            callBack.loadFail(-1, content.getResources().getString(R.string.load_fail));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        });
    }
}
