/*
 * Binds live channel models to LiveChannelHolder rows in a RecyclerView, choosing the layout from
 * each model's item type. Types 1 and 4 use the taobao layout and types 2 and 3 the regular one.
 * Binding delegates the cover, host and item parts to LiveChannelListHelper, restarts the holder's
 * timer animation for types 1 and 4, tags each clickable view with its position and reports
 * exposure. onClick reads that position tag back to open the item's redirect URL or toggle its
 * follow state through LiveHttpManager, logging in first when needed. setLayoutManager must be
 * called for a follow result to refresh the on-screen button.
 */
package com.oblatia.eco.player.ui.channel.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.wukong.ExposeMaker;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveChannelItemModel;
import com.oblatia.eco.player.entity.LiveFollowModel;
import com.oblatia.eco.player.http.LiveHttpManager;
import com.oblatia.eco.player.ui.channel.LiveChannelListHelper;
import com.oblatia.ecobase.adapter.EcoBaseListAdapter;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.live.TimerHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * 直播间adapter
 */

public class LiveChannelAdapter extends EcoBaseListAdapter<LiveChannelItemModel> implements View.OnClickListener{
    /**
     * 整个直播间视图类型 正在直播
     */
    private final int typeLive = 1;
    /**
     * 整个直播间视图类型 预告
     */
    private final int typeForeshow = 2;

    /**
     * Set to the clicked item's page just before its redirect URL is handled; stays -1 until the
     * first open click.
     */
    public int clickedPage = -1;
    private EcoBaseFragment fragment2;
    /**
     * 直播间列表帮助类
     */
    private final LiveChannelListHelper listHelper;

    private LayoutInflater inflater;
    private final String eventName = "live_room";

    private final LiveHttpManager httpManager;

    private RecyclerView.LayoutManager layoutManager;
    private WrapAdapter wrapAdapter;

    /**
     * Shared by the root view and the click view, so one 2-second guard covers both.
     */
    private long lastClickTime;

    /**
     * Maps a model id to the first non-null holder timer seen for that id while binding type 1 or
     * 4 items; later holders bound for the same id do not replace the entry.
     */
    public HashMap<String, TimerHelper> timerHelpers = new HashMap<>();

    /**
     * 整个直播间视图类型 切换到淘宝直播
     */
    private final int typeTaobao = 4;

    private final int typeReply = 3;
    private final int typeNormal = 1;
    private final int typeOther = 2;

    public LiveChannelAdapter(Context context, EcoBaseFragment fragment) {
        super(context);
        fragment2 = fragment;
        inflater = ViewUtil.chooseInflater(context);
        listHelper = new LiveChannelListHelper(context);
        httpManager = new LiveHttpManager();
    }

    @Override
    protected EcoBaseFragment getFragment() {
        return fragment2;
    }

    @Override
    public void setFragment(EcoBaseFragment fragment) {
        fragment2 = fragment;
    }

    /**
     * The view type is the model's own item type, so onCreateViewHolder and onBindViewHolder must
     * handle the same values 1 to 4.
     */
    @Override
    public int getItemViewType(int position) {
        LiveChannelItemModel item = getItem(position);
        return item.getItemType();
    }

    /**
     * Types outside 1 to 4 inflate nothing and return a null holder, which onBindViewHolder
     * ignores.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        View itemView = null;
        switch (viewType){
            case 1:
                itemView = inflater.inflate(R.layout.item_live_channel_taobao, parent, false);
                holder = new LiveChannelHolder(itemView, viewType, context);
                break;
            case 2:
            case 3:
                itemView = inflater.inflate(R.layout.item_live_channel, parent, false);
                holder = new LiveChannelHolder(itemView, viewType, context);
                break;
            case 4:
                itemView = inflater.inflate(R.layout.item_live_channel_taobao, parent, false);
                holder = new LiveChannelHolder(itemView, viewType, context);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int i) {
        if (holder == null) {
            return;
        }
        super.onBindViewHolder(holder, i);

        // The exposure key is a type-specific prefix plus the position, e.g. a type 2 item at
        // position 3 reports "ga_live_channel_3".
        int type = getItemViewType(i);
        switch (type){
            case 1:
                bindItem(holder, i);
                reportExposure(((LiveChannelHolder) holder).itemView, "ga_living_channel_" + i, i);
                break;
            case 2:
            case 3:
                bindItem(holder, i);
                reportExposure(((LiveChannelHolder) holder).itemView, "ga_live_channel_" + i, i);
                break;
            case 4:
                bindItem(holder, i);
                reportExposure(((LiveChannelHolder) holder).itemView, "ga_live_channel_taobo_" + i, i);
                break;
            default:
                break;
        }
    }

    /**
     * Tags the root view, the click view and, for preview items only, the follow view with the
     * position, so that onClick can find the model.
     */
    private void bindItem(BaseViewHolder holder, int position) {
        LiveChannelItemModel model = getItem(position);
        if (holder instanceof LiveChannelHolder) {
            if (model != null && listHelper != null) {
                LiveChannelHolder liveViewHolder = (LiveChannelHolder) holder;
                bindCover(liveViewHolder, model);
                listHelper.applyItemLayout(liveViewHolder.rootLayout, position);
                listHelper.bindHost(liveViewHolder, model);
                manageTimer(model, holder);
                listHelper.bindItemPart(liveViewHolder, model);
                liveViewHolder.rootLayout.setTag(R.id.live_channel_item_tag, position);
                liveViewHolder.rootLayout.setOnClickListener(this);
                // The follow listener is attached only for type 2 (preview) items.
                if(model.getItemType() == typeForeshow) {
                    liveViewHolder.followClickView.setTag(R.id.live_channel_item_tag, position);
                    liveViewHolder.followClickView.setOnClickListener(this);
                }
                liveViewHolder.clickView.setTag(R.id.live_channel_item_tag, position);
                liveViewHolder.clickView.setOnClickListener(this);
            }
        }
    }

    private void bindCover(LiveChannelHolder liveViewHolder, LiveChannelItemModel model) {
        if (model.getItemType() == 1) {
            listHelper.loadGifAware(liveViewHolder.mainPicImage, model.img_url);
            ViewUtil.setVisible(liveViewHolder.mainPicImage, true);
        }else if (model.getItemType() == 4) {
            listHelper.loadGifAware(liveViewHolder.mainPicImage, model.img_url);
            ViewUtil.setVisible(liveViewHolder.mainPicImage, true);
        }else {
            listHelper.loadGifAware(liveViewHolder.mainPicImage, model.img_url);
            ViewUtil.setVisible(liveViewHolder.mainPicImage, true);
        }
    }


    /**
     * Holders are recycled, so reset followed by start restarts the animation on every bind
     * instead of continuing an earlier item's state. Types 2 and 3 have a null timer and skip this
     * step.
     */
    private void manageTimer(LiveChannelItemModel model, BaseViewHolder holder){
        int type = model.getItemType();
        //淘宝直播/在直播状态需要重启计时动画
        if (type == 1 || type == 4) {
            if(timerHelpers == null){
                timerHelpers = new HashMap<>();
            }
            if(!timerHelpers.containsKey(model.id)) {
                TimerHelper timerHelper = ((LiveChannelHolder) holder).timerHelper;
                if (timerHelper != null) {
                    timerHelpers.put(model.id, timerHelper);
                }
            }
            if (((LiveChannelHolder) holder).timerHelper != null){
                ((LiveChannelHolder) holder).timerHelper.reset();
                ((LiveChannelHolder) holder).timerHelper.start();
            }
        }
    }


    /**
     * Builds params with action 1, binds the exposure to the view, tags the view with its position
     * and forwards everything to the agent helper. Any exception is logged so that a reporting
     * failure does not break binding.
     */
    private void reportExposure(View view, String eventKey, int position) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            fillExposeParams(params, 1, position);
            ExposeMaker.bindExposure(view, eventKey, params, -1);
            view.setTag(R.id.trace_data_pos, position);
            getAgentHelper().reportExposure(view, position, eventKey, params);
        } catch (Exception e) {
            LogUtils.logException(getClass().getSimpleName(), e);
        }
    }

    /**
     * Operate codes used by onClick: 1 for the click view, 2 for the root view, 3 to follow and 4
     * to unfollow.
     */
    private void reportOperate(int position, int operate) {
        HashMap<String, Object> params = new HashMap();
        fillExposeParams(params, 2, position);
        params.put("operate", operate);
        EcoExposeManager.getInstance().sendClickGa(params);
    }

    /**
     * The reported position is 1-based, so adapter position 0 is sent as 1. Item fields are added
     * only when a model exists at that position.
     */
    private void fillExposeParams(HashMap<String, Object> params, int action, int position) {
        params.put("action", action);
        params.put("position", position + 1);
        params.put("event", eventName);
        LiveChannelItemModel liveChannelItemModel = getItem(position);
        if (liveChannelItemModel != null) {
            params.put("live_id", liveChannelItemModel.id);
            params.put("live_type", liveChannelItemModel.live_type);
            params.put("live_market_type", liveChannelItemModel.live_market_type);
            params.put("live_status", liveStatusName(liveChannelItemModel.live_status));
        }
    }

    /**
     * Maps status 1, 2 and 3 to "living", "foreshow" and "reply"; any other value gives an empty
     * string.
     */
    private String liveStatusName(int status) {
        String statusName = "";
        if (status == 1) {
            statusName = "living";
        } else if (status == 2) {
            statusName = "foreshow";
        }else if (status == 3) {
            statusName = "reply";
        }
        return statusName;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setWrapAdapter(WrapAdapter wrapAdapter) {
        this.wrapAdapter = wrapAdapter;
    }

    /**
     * The position tag may be missing or point past a list that has since shrunk. In either case
     * the click is dropped before getItem is called.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        Integer position = (Integer) v.getTag(R.id.live_channel_item_tag);
        if (position == null || position >= getDataList().size()) {
            return;
        }
        final LiveChannelItemModel item = getItem(position);
        if (item == null) {
            return;
        }
        if (id == R.id.layout_live_item_root || id == R.id.view_click) {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: after an accepted click at 1000 ms, a click at 2500 ms is 1500 ms later and
            // is ignored. The next click at or after 3000 ms is accepted.
            if (currentTimeMillis - lastClickTime < 2000) { // 2秒内禁止重复点击
                return;
            }
            lastClickTime = currentTimeMillis;
            reportOperate(position, id == R.id.view_click ? 1 : 2);

            clickedPage = item.page;
            EcoUriHelper.handleUri(context, item.redirect_url);
        } else if (id == R.id.view_follow_click) { // 关注
            // Throttled separately, through a tag stored on the follow view, with a 1-second
            // window.
            if (ViewUtil.isTagThrottled(v, R.id.live_channel_follow_click_tag, 1000)) { // 1s内防抖
                return;
            }
            // The operate event is reported before the login check, so it is counted even if login
            // is then abandoned.
            reportOperate(position, item.is_follow ? 4 : 3);

            if (EcoUserManager.getInstance().isLogin2()) {
                requestFollow(item, position);
            } else {
                // After a successful login, the captured item and position are used to send the
                // follow request, but only if the adapter still has a context.
                EcoUserManager.getInstance().login(getContext(), false, new LoginListener() {
                    @Override
                    public void onSuccess(int loginEvent, HashMap data) {
                        super.onSuccess(loginEvent, data);
                        if (null != LiveChannelAdapter.this.getContext()) {
                            requestFollow(item, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks for the opposite of the current is_follow state. On success, the model's is_follow is
     * replaced by the server's value, and any row still visible at that position has its button
     * redrawn.
     */
    private void requestFollow(final LiveChannelItemModel item, final int position) {
        if (null != httpManager) {
            httpManager.followLive(item.host_name, item.host_id, item.id, !item.is_follow, new ReLoadCallBack<LiveFollowModel>() {
                @Override
                public Class<LiveFollowModel> getDataClass() {
                    return LiveFollowModel.class;
                }

                @Override
                public void loadSuccess(String tag, LiveFollowModel model) {
                    if (null != model) {
                        item.is_follow = model.is_follow;
                    }
                    if (null != layoutManager) {
                        // Only a row the layout manager currently holds at this position is
                        // updated. Otherwise the new state shows on the next bind.
                        View itemView = layoutManager.findViewByPosition(position);
                        if (null != itemView) {
                            TextView tvFollow = (TextView) itemView.findViewById(R.id.tv_follow);
                            updateFollowButton(tvFollow, item);
                        }
                    }
                    // The server message is shown in the follow toast layout only after a
                    // successful follow, never after an unfollow.
                    if (item.is_follow && null != model && !TextUtils.isEmpty(model.message)) {
                        ToastUtils.showToast(context, model.message, 1, R.layout.layout_toast_follow);
                    }
                }

                @Override
                public void loadFail(int code, String message) {
                    if (null != context && !TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(context, message);
                    }
                }
            });
        }
    }

    private void updateFollowButton(TextView tvFollow, LiveChannelItemModel item) {
        if (null != tvFollow && null != item) {
            // A followed item shows the unfollow background with "已关注"; an item that is not
            // followed shows the follow background with "关注".
            tvFollow.setBackgroundResource(item.is_follow ? R.drawable.icon_bg_unfollow : R.drawable.icon_bg_follow);
            tvFollow.setText(item.is_follow ? "已关注" : "关注");
        }
    }

    /**
     * 对可见范围内的条目重新上报曝光
     */
    @Override
    public void onVisibleRangeChanged(final int startPosition, final int endPosition,
                                      LinearLayoutManager layoutManager) {
        try {
            // The range is inclusive at both ends, and indices outside the data list are skipped.
            // Each visible row is reported again under a separate "reupload_" key, so it stays
            // distinct from the key used at bind time.
            for (int i = startPosition; i <= endPosition; i++) {
                if(i < 0 || i >= getDataList().size()){
                    continue;
                }
                LiveChannelItemModel liveChannelItemModel = getItem(i);
                ViewGroup itemView = (ViewGroup) layoutManager.findViewByPosition(i);
                String key = "reupload_ga_live_channel_" + i;
                reportExposure(itemView, key, i);
            }
        } catch (Exception e) {
            LogUtils.logInfo("=test=", "livechannelAdapter reloadExposure " + e.getMessage());
        }
    }
}
