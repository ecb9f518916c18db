/*
 * Manages community circles (blocks): a local cache held by the block manager, a network fetch of
 * one block, and the join and quit flows. Join and quit check login and network, then run the
 * request as a task with a loading indicator. They update the joined flag on success, post add or
 * remove events to both EventBus and the protocol interpreter, and show toasts. A successful quit
 * response may carry suggested blocks, which are parsed and offered in a dialog whose confirm
 * button joins each checked block and logs analytics.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block_category.GuideJoinBlockAdapter;
import com.velmefen.seeyou.ui.activity.community.dialog.GuideJoinBlockDialog;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockCloseEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.manager.BlockManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockWrapperModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockController extends CommunityBaseController {

    /**
     * Created once per controller, so with the singleton these managers are shared by every
     * caller.
     */
    private BlockManager blockManager = new BlockManager();
    private CommunityHttpManager httpManager = new CommunityHttpManager(QuavolixFramework.getContext());

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built controller to
     * other threads.
     */
    private static volatile BlockController instance;
    /**
     * Key of the suggested-block list inside the JSON of a quit response.
     */
    private static String joinForumsKey = "join_forums";

    private static String sourceKey = "来源";
    private static String notJoinedValue = "暂不加入";
    private static String joinedValue = "入圈";

    /**
     * Path and keys of the quit-guide event: type is 1 when the dialog is shown and 2 when the
     * user confirms, quit holds the left block id and view the comma-joined block ids.
     */
    private static String quitGuidePath = "/bi_quitguide";
    private static String quitKey = "quit";
    private static String typeKey = "type";
    private static String viewKey = "view";

    private BlockController(){

    }

    public static BlockController getInstance(){
        if(instance == null){
            synchronized (BlockController.class){
                if(instance == null){
                    instance = new BlockController();
                }
            }
        }
        return instance;
    }

    /**
     * 获取本地缓存的某一个圈子，如果不存在则返回null
     * @param blockId
     * @return
     */
    public BlockModel getBlock(int blockId){
        // Reads only the local cache and never goes to the network.
        return blockManager.getBlockById(blockId);
    }

    /**
     * 从网络中请求某一个圈子
     * @param blockId
     * @return
     */
    public BlockWrapperModel requestBlock(HttpHelper httpHelper,int blockId){
        HttpResult<BlockWrapperModel> result = httpManager.getBlockWrapper( httpHelper, blockId);
        if(result != null && result.isSuccess() && result.getResult() != null){
            // The wrapper's subject_recommend is copied onto the block before caching, so the
            // cached model carries it; a success with null data returns null and caches nothing.
            BlockModel model = result.getResult().data;
            if(model != null){
                model.subject_recommend = result.getResult().subject_recommend;
                cacheBlock(model);
                return result.getResult();
            }
        }else if(result != null && result.getFailedStatusCode() == 430){
            EventBus.getDefault().post(new BlockCloseEvent(blockId));
        }
        return null;
    }

    public BlockModel loadBlock(HttpHelper httpHelper, int blockId){
        // Cache first; only a miss makes a network request, and a successful request also caches
        // the block. Example: the first call for id 12 fetches and caches it, and a second call
        // returns the cached model.
        BlockModel result = getInstance().getBlock(blockId);
        if (result == null){
            BlockWrapperModel model = getInstance().requestBlock(httpHelper,blockId);
            if (model != null){
                result = model.data;
            }
        }
        return result;
    }



    /**
     * 缓存单个圈子
     * @param blockModel
     */
    public void cacheBlock(BlockModel blockModel){
        // A null model is ignored, so a missing request result can be passed straight in.
        if(blockModel == null){
            return;
        }
        blockManager.saveBlock(blockModel);
    }

    /**
     * 缓存多个圈子
     * @param blockModels
     */
    public void cacheBlocks(List<BlockModel> blockModels){
        if(blockModels == null){
            return;
        }
        blockManager.saveBlocks(blockModels);
    }


    /**
     * 异步保存圈子列表
     * @param blockModels
     */
    public void saveBlocksAsync(final List<BlockModel> blockModels) {
        // Runs cacheBlocks as a local background task and returns at once; the save finishes
        // later.
        submitLocalTask("save-blocks", new Runnable() {
            @Override
            public void run() {
                cacheBlocks(blockModels);
            }
        });
    }

    public void saveMyBlocksAsync(final List<BlockModel> blockModels) {
        submitLocalTask("save-my-blocks", new Runnable() {
            @Override
            public void run() {
                saveMyBlocks(blockModels);
            }
        });
    }

    public void saveMyBlocks(List<BlockModel> blockModels) {
        // A null list returns before the clear, so the existing joined state is kept.
        if(blockModels == null){
            return;
        }
        // 这里要清理一下 加入的圈子，因为有些圈子可能被删除了不存在了，要清理掉
        blockManager.clearJoinedState();

        cacheBlocks(blockModels);
    }

    /**
     * 设置是否加入了某个圈子
     * @param blockId
     * @param joined
     * @return 是否设置成功
     */
    public boolean setBlockJoined(int blockId, boolean joined){
       // Returns the manager's result unchanged; the join and quit flows here ignore it.
       return blockManager.updateJoinedState(blockId, joined);
    }

    /**
     * 获取本地缓存的圈子
     * @return
     */
    public List<BlockModel> getJoinedBlocks(){
        return blockManager.getJoinedBlocks();
    }

    public List<BlockModel> getCachedBlocks(){
        return blockManager.getBlocks();
    }


    /**
     * 退出某个圈子,带有回调
     * */
    public void quitBlock(final Activity activity, final String blockName, final int blockId, final Callback callback){
        // When the login check fails the method returns silently, and when offline it shows a
        // toast; in both cases no request is made and the callback is never called.
        if (!CommunityController.getInstance().ensureLoggedIn(activity.getApplicationContext())) {
            return;
        }
        if(!NetWorkStatusUtils.isNetworkAvailable(activity.getApplicationContext())){
            ToastUtils.showToast(activity, activity.getString(R.string.network_error_no_network));
            return ;
        }

        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "tcqz");
        ThreadUtil.runTaskWithLoading(activity, false, "正在退出圈子", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                HttpHelper httpHelper = new HttpHelper();
                // The local joined flag is cleared only on success, but the remove events are
                // posted either way with the raw result, which may be null.
                final HttpResult result = httpManager.quitBlocks(httpHelper, new String[]{String.valueOf(blockId)});
                if(result != null && result.isSuccess()){
                    BlockController.getInstance().setBlockJoined(blockId, false);
                }
                EventBus.getDefault().post( new BlockRemoveEvent(result,blockId));
                ProtocolInterpreter.getDefault().post( new BlockRemoveEvent(result,blockId));
                if (callback != null){
                    // The callback runs on the UI thread whatever the outcome; it reports success
                    // only for a non-null, successful result.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.call(blockId,result != null && result.isSuccess());
                        }
                    });
                }
                return result;
            }

            @Override
            public void onFinish(Object o) {
                final HttpResult mResult = (HttpResult) o;
                if(mResult != null && mResult.isSuccess()){
                    String clearName = blockName;
                    if(!StringUtils.isEmpty(blockName)) {
                        // Strips font and em tags before the toast; a null or empty name becomes
                        // empty. Example: "<font color=red>Baby</font>" becomes "Baby".
                        clearName = clearName.replaceAll("<font.*?>", "");
                        clearName = clearName.replace("</font>", "");
                        clearName = clearName.replace("<em>", "");
                        clearName = clearName.replace("</em>", "");
                    }else{
                        clearName = "";
                    }
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.quit_circle_success)+clearName);
                    // The result's text goes to the guide parser, which shows nothing for an empty
                    // body or the text null.
                    showGuideJoinBlocks(activity, mResult.getResult() == null ? "" : mResult.getResult().toString(), blockId);
                }else if(mResult == null || StringUtils.isEmpty(mResult.getErrorMsg())){
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.quit_circle_fail));
                }
            }
        });
    }

    private void showGuideJoinBlocks(Activity activity, String data, int blockId) {
        if (TextUtils.isEmpty(data) || "null".equals(data.trim())) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data.trim());
            // optString gives an empty string when the key is absent, which ends the flow.
            String blocksJson = jsonObject.optString(joinForumsKey);
            if (TextUtils.isEmpty(blocksJson)) {
                return;
            }
            List<BlockModel> blocks = (List<BlockModel>) new Gson().fromJson(blocksJson, new TypeToken<List<BlockModel>>() { }.getType());
            // An empty list ends the flow, so the dialog appears only with at least one
            // suggestion.
            if (blocks == null || blocks.isEmpty()) {
                return;
            }
            showGuideJoinDialog(activity, blocks, blockId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showGuideJoinDialog(final Activity activity, final List<BlockModel> blocks, final int blockId) {
        // Logs the display before the dialog is built: type 1, the id of the block just left, and
        // the ids of all suggestions.
        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "tqydcx");
        //bi - 我的圈子——退出引导
        {
            HashMap<String, String> arg = new HashMap<>();
            arg.put(quitKey, blockId + "");
            arg.put(typeKey, "1");
            arg.put(viewKey, joinBlockIds(blocks));

            GaController.getInstance(activity.getApplicationContext()).onEvent(quitGuidePath, arg);
        }

        new GuideJoinBlockDialog<BlockModel>(activity) {
            @Override
            protected BaseQuickAdapter createAdapter(final GuideJoinBlockDialog dialog) {
                return new GuideJoinBlockAdapter(blocks)
                        .setListener(new GuideJoinBlockAdapter.OnCheckedBlockListener() {
                            @Override
                            public void onCheckedChanged(boolean hasChecked) {
                                // The confirm button is enabled only while at least one block is
                                // checked.
                                dialog.setConfirmEnabled(hasChecked);
                            }
                        });
            }
        }
                .setTitle(activity.getString(R.string.exit_block_success))
                .setSubTitle(activity.getString(R.string.may_interest_block))
                .setCancelText(activity.getString(R.string.not_joining))
                .setConfirmText(activity.getString(R.string.join_block))
                .setOnClickListener(new GuideJoinBlockDialog.OnClickListener() {
                    @Override
                    public void onCancel(View view, GuideJoinBlockDialog dialog) {
                        HashMap<String, String> arg = new HashMap<>();
                        arg.put(sourceKey, notJoinedValue);
                        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "tqyddj", arg);
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(View view, GuideJoinBlockDialog dialog) {
                        if (dialog.getAdapter() != null && dialog.getAdapter() instanceof GuideJoinBlockAdapter) {
                            List<BlockModel> checkedBlocks = ((GuideJoinBlockAdapter)dialog.getAdapter()).getCheckedBlocks();
                            for (BlockModel model : checkedBlocks) {
                                // Each checked block gets its own joinBlock call, with its own
                                // login check, network check and loading task.
                                joinBlock(activity, model.name, model.id);
                            }
                            //bi - 我的圈子——退出引导
                            {
                                HashMap<String, String> arg = new HashMap<>();
                                arg.put(quitKey, blockId + "");
                                arg.put(typeKey, "2");
                                arg.put(viewKey, joinBlockIds(checkedBlocks));

                                GaController.getInstance(activity.getApplicationContext()).onEvent(quitGuidePath, arg);
                            }
                        }
                        // This click event is sent even when the adapter check above fails.
                        HashMap<String, String> arg = new HashMap<>();
                        arg.put(sourceKey, joinedValue);
                        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "tqyddj", arg);

                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 退出某个圈子,无回调
     * */
    public void quitBlock(final Activity activity, final String blockName ,final int blockId){
        // Same as the four-argument version, with no callback.
        quitBlock(activity,blockName,blockId,null);
    }



    /**
     * 加入圈子，带有回调
     * @param activity
     * @param blockId
     */
    public void joinBlock(final Activity activity, final String blockName ,final int blockId, final Callback callback){
        if (!CommunityController.getInstance().ensureLoggedIn(activity.getApplicationContext())) {
            return;
        }
        if(!NetWorkStatusUtils.isNetworkAvailable(activity.getApplicationContext())){
            ToastUtils.showToast(activity, activity.getString(R.string.network_error_no_network));
            return ;
        }
        ThreadUtil.runTaskWithLoading(activity, false, "正在加入圈子", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                HttpHelper httpHelper = new HttpHelper();
                HttpResult result =    httpManager.joinBlocks( httpHelper, new String[]{String.valueOf(blockId)});
                BlockModel block = null;
                if(result != null && result.isSuccess()){
                    // After a successful join the block is read from the cache, or fetched from
                    // the network on a miss, because the add events need a full model.
                    BlockController.getInstance().setBlockJoined(blockId, true);
                    block = BlockController.getInstance().getBlock(blockId);
                    if(block == null){
                        BlockWrapperModel blockWrapperModel = BlockController.this.requestBlock( new HttpHelper(), blockId);
                        if(blockWrapperModel != null){
                            block = blockWrapperModel.data;
                        }
                    }
                }
                // Events and callback fire only when a block model was found, so a failed join, or
                // a success whose block cannot be loaded, notifies no one; the toast in onFinish
                // still follows the result.
                if(block != null){
                    EventBus.getDefault().post( new BlockAddEvent(result,block,String.valueOf(blockId)));
                    ProtocolInterpreter.getDefault().post( new BlockAddEvent(result,block,String.valueOf(blockId)));
                    final HttpResult finalResult = result;
                    if (callback != null){
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // finalResult is non-null here because block is set only after a
                                // successful result.
                                callback.call(blockId,finalResult.isSuccess());
                            }
                        });

                    }

                }
                return result;
            }

            @Override
            public void onFinish(Object o) {
                HttpResult mResult = (HttpResult) o;
                if(mResult != null && mResult.isSuccess()){
                    String clearName = blockName;
                    if(!StringUtils.isEmpty(blockName)) {
                        clearName = clearName.replaceAll("<font.*?>", "");
                        clearName = clearName.replace("</font>", "");
                        clearName = clearName.replace("<em>", "");
                        clearName = clearName.replace("</em>", "");
                    }else{
                        clearName = "";
                    }
                    ToastUtils.showToast(activity, activity.getResources().getString(R.string.add_circle_success)+clearName);
                }else if(mResult == null || StringUtils.isEmpty(mResult.getErrorMsg())){
                    ToastUtils.showToast(activity, "加入圈子失败");
                }
            }
        });
    }

    public void joinBlock(final Activity activity, final String blockName ,final int blockId){
        joinBlock(activity, blockName, blockId, null);
    }

    private String joinBlockIds(List<BlockModel> blocks) {
        // Null or empty input returns an empty string before substring(1) is reached.
        if (blocks == null || blocks.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (BlockModel block : blocks) {
            // Every id gets a leading comma and substring drops the first one: ids 3 and 7 give
            // ",3,7", then "3,7".
            builder.append("," + block.id);
        }
        return builder.substring(1);
    }


}
