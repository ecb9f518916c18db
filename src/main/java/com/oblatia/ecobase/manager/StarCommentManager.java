/*
 * Fetches and submits star-rating comments for a position string fixed at construction.
 * requestStarComment runs a ThreadUtil task that asks EcoHttpManager for that position and parses
 * a String result into StarCommentModel. When the task finishes, a false status, missing data or a
 * false show flag sends control to DialogManger.requestShow. A shown popup with a listener set
 * sends a "show" event, submits an empty zero-star comment and hands the data to the listener.
 * submitStarComment posts a JSON body built from star, content and position, and both methods do
 * nothing when the network is unavailable.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.StarCommentModel;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.TreeMap;

public class StarCommentManager {

    private String position;

    public StarCommentManager(String position) {
        this.position = position;
    }

    //构建请求体
    private String buildRequestBody(int star, String content) {
        Gson gson = new Gson();
        // TreeMap keeps the keys sorted, so the JSON always lists content, position, star in that
        // order, e.g. {"content":"","position":"p1","star":0}.
        TreeMap<String, Object> parameter = new TreeMap<>();
        parameter.put("star", star);
        parameter.put("content", content);
        parameter.put("position", position);

        // 将参数转换为 JSON 格式
        return gson.toJson(parameter);
    }

    public void requestStarComment(Context context) {
        if (NetWorkStatusUtils.isNetworkAvailable(context.getApplicationContext())) {
            ThreadUtil.runTask(context, new ThreadUtil.ITasker() {
                @Override
                public StarCommentModel onExcute() {
                    //访问网络
                    HttpResult result = EcoHttpManager.getInstance().requestPosition(context, position);
                    // Any failed request or non-String result yields null, and onFinish ignores
                    // null, so in that case neither the dialog fallback nor the listener runs.
                    if (result.isSuccess()) {
                        if (result.getResult() instanceof String) {
                            String res = (String) result.getResult();
                            return new Gson().fromJson(res, new TypeToken<StarCommentModel>() {
                            }.getType());
                        }
                    }
                    return null;
                }

                @Override
                public void onFinish(Object obj) {
                    if (obj != null) {
                        StarCommentModel commentModel = (StarCommentModel) obj;
                        // Each of these three cases means the rating popup is not shown, so
                        // DialogManger.requestShow is called and the listener never sees the data.
                        if (!commentModel.isStatus() || commentModel.getData() == null
                                || !commentModel.getData().isIsShow()) {
                            DialogManger.getInstance().requestShow();
                            return;
                        }
                        if (commentModel.getData() != null) {
                            // Without a listener no event is sent, no zero-star submission is made
                            // and the fetched data is dropped, so the listener must be set before
                            // the request finishes.
                            if (listener != null) {
                                // The show event and the zero-star submission are both issued
                                // before the listener receives the data.
                                NodeEvent.getInstance().addParam("operate", "show");
                                NodeEvent.sendAction("evaluatepopup");
                                //同时请求上报
                                submitStarComment(context, 0, "");
                                listener.onDataReady(commentModel.getData());
                            }
                        }
                    }
                }
            });
        }
    }

    private OnStarCommentDataListener listener;

    public void setListener(OnStarCommentDataListener listener) {
        this.listener = listener;
    }

    public void submitStarComment(Context context, int star, String content) {
        if (NetWorkStatusUtils.isNetworkAvailable(context.getApplicationContext())) {
            ThreadUtil.runTask(context, new ThreadUtil.ITasker() {
                @Override
                public StarCommentModel onExcute() {
                    // Built on the worker thread inside onExcute, using the position given to the
                    // constructor.
                    String body = buildRequestBody(star, content);
                    //访问网络
                    HttpResult result = EcoHttpManager.getInstance().requestPostPayload(context, body);
                    if (result.isSuccess()) {
                        if (result.getResult() instanceof String) {
                            String res = (String) result.getResult();
                            return new Gson().fromJson(res, new TypeToken<StarCommentModel>() {
                            }.getType());
                        }
                    }
                    return null;
                }

                @Override
                public void onFinish(Object obj) {
                    if (obj != null) {
                        StarCommentModel commentModel = (StarCommentModel) obj;
                    }
                }
            });
        }
    }

    public interface OnStarCommentDataListener {
        void onDataReady(StarCommentModel.DataBean data);
    }

}
