/*
 * Tracks the red-packet flow through five steps: user click, IM received, IM parsed, query and
 * show. Each send method wraps the caller's success flag and payload in a BusinessAction and
 * passes it to addChain. addChain records the step and, when the flag is false, calls
 * onNodeFailed. onNodeFailed then forwards the step's data, the "red_packet" type, the path and
 * the stack text to PlayAbnormalHelper.onBusinessLink. Steps are recorded in whatever order the
 * caller sends them. Nothing is reported until setAbnormalHelper has supplied a helper.
 */
package com.oblatia.eco.tim.apm.business;

import com.oblatia.ecobase.widget.player.apm.PlayAbnormalHelper;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketBusinessChain extends BusinessChain {
    private static final String USER_CLICK_ACTION = "red_packet_user_click";
    private static final String RECEIVED_IM_ACTION = "red_packet_received_im";
    private static final String IM_ANALYSIS_ACTION = "red_packet_im_analysis";
    private static final String QUERY_ACTION = "red_packet_query";
    private static final String SHOW_ACTION = "red_packet_show";
    /**
     * While null, failed steps are still added to the path but are not reported anywhere.
     */
    private PlayAbnormalHelper abnormalHelper;

    public RedPacketBusinessChain() {
        this.businessType = LiveBusinessType.LIVE_RED_PACKET_BUSINESS;
    }

    @Override
    public void onNodeFailed(BusinessAction currentAction) {
        if (currentAction != null && abnormalHelper != null) {
            // getData is only called here, so each step's JSON is built only on failure. Example:
            // click and IM succeed, then parsing fails, so the path is "red_packet_user_click >
            // red_packet_received_im > red_packet_im_analysis".
            abnormalHelper.onBusinessLink(currentAction.getData(), businessType, chainPath.toString(), extraData.toString());
        }
    }

    public void setAbnormalHelper(PlayAbnormalHelper abnormalHelper) {
        this.abnormalHelper = abnormalHelper;
    }

    /**
     * 用户点击
     */
    public void sendUserClick(final String redPacketId, final boolean isSuccess) {
        addChain(new BusinessAction() {
            @Override
            public String getName() {
                return USER_CLICK_ACTION;
            }

            @Override
            public JSONObject getData() {
                // If put throws, the exception is logged and the object is returned without that
                // field.
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put(KEY_MESSAGE, redPacketId);
                } catch (JSONException e) {
                    LogUtils.logException("Exception", e);
                }
                return object;
            }

            @Override
            public boolean execute() {
                // Each action only echoes the caller's flag; the step's real work happens before
                // the send call.
                return isSuccess;
            }
        });
    }

    /**
     * 收到IM消息
     */
    public void sendReceivedIm(final boolean isSuccess) {
        addChain(new BusinessAction() {
            @Override
            public String getName() {
                return RECEIVED_IM_ACTION;
            }

            @Override
            public JSONObject getData() {
                // No payload, so onBusinessLink receives null data for this step.
                return null;
            }

            @Override
            public boolean execute() {
                return isSuccess;
            }
        });
    }

    /**
     * IM下发解析
     */
    public void sendImAnalysis(final JSONObject analysisResult, final String msg, final boolean isSuccess) {
        addChain(new BusinessAction() {
            @Override
            public String getName() {
                return IM_ANALYSIS_ACTION;
            }

            @Override
            public JSONObject getData() {
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    // The parse result is nested under "data" and the message under KEY_MESSAGE in
                    // the same object.
                    object.put("data", analysisResult);
                    object.put(KEY_MESSAGE, msg);
                } catch (JSONException e) {
                    LogUtils.logException("Exception", e);
                }
                return object;
            }

            @Override
            public boolean execute() {
                return isSuccess;
            }
        });
    }

    /**
     * 请求红包接口
     */
    public void sendQuery(final JSONObject param, final boolean isSuccess) {
        addChain(new BusinessAction() {
            @Override
            public String getName() {
                return QUERY_ACTION;
            }

            @Override
            public JSONObject getData() {
                // Returns the caller's object itself, so changes made to it after sendQuery show
                // up in a later failure report.
                return param;
            }

            @Override
            public boolean execute() {
                return isSuccess;
            }
        });
    }

    /**
     * 显示红包
     */
    public void sendShow(final String msg, final boolean isSuccess) {
        addChain(new BusinessAction() {
            @Override
            public String getName() {
                return SHOW_ACTION;
            }

            @Override
            public JSONObject getData() {
                JSONObject object = null;
                try {
                    object = new JSONObject();
                    object.put(KEY_MESSAGE, msg);
                } catch (JSONException e) {
                    LogUtils.logException("Exception", e);
                }
                return object;
            }

            @Override
            public boolean execute() {
                return isSuccess;
            }
        });
    }
}
