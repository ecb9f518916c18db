/*
 * Shows the tasks of one live session as rows with an icon, a title, a progress line and an action
 * button. The session's ids come from setLiveInfo. Binding fills the views, sets the button state
 * from finished_count versus total_count, and reports an exposure on every bind. A button tap may
 * raise the local progress, then shows the task's toast, reports a click and opens the button's
 * redirect URL. Both reports build their maps through buildParams, which combines the session
 * fields with the task's id and title.
 */
package com.oblatia.eco.player.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.wukong.ExposeMaker;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveTaskListModel;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

public class LiveTaskAdapter extends EcoMultiItemQuickAdapter<LiveTaskListModel.LiveTaskModel, BaseViewHolder> {

    private String liveId;
    private String hostId;
    private String hostName;
    private Context context;
    private String liveMarketType;
    private boolean liveFlag;
    /**
     * Part of the exposure key, so keys from separate adapter instances never collide for the same
     * task and live.
     */
    private long startTime;// 创建adapter时间
    private QuavolixBiAgentHelper agentHelper;

    public LiveTaskAdapter(Context context) {
        super(null);
        this.context = context;
        startTime = System.currentTimeMillis();
        // This is the only layout registered, and convert only handles this type.
        addItemType(ITEM_VIEW_TYPE_1, R.layout.item_live_task);
    }

    private static final int ITEM_VIEW_TYPE_1 = 2; //item类型

    @Override
    public void convert(BaseViewHolder helper, LiveTaskListModel.LiveTaskModel item) {
        switch (helper.getItemViewType()) {
            case ITEM_VIEW_TYPE_1:
                bindItem(helper, item);
                // There is no per-item flag here, so the exposure is reported each time the row is
                // bound.
                reportExposure(helper.itemView, helper.getAdapterPosition(), item);
                break;
        }
    }


    /**
     * buildParams reads these fields, so tracking maps carry nulls until this method has been
     * called.
     */
    public void setLiveInfo(String liveId, String hostId, String hostName, boolean liveFlag, String liveMarketType) {
        this.liveId = liveId;

        this.hostId = hostId;
        this.hostName = hostName;
        this.liveFlag = liveFlag;
        this.liveMarketType = liveMarketType;
    }

    /**
     * Fills the sub-title string resource with the prefix, finished count, total count and unit.
     * Null text parts become safe strings, and a null model gives "".
     */
    private String buildSubTitle(LiveTaskListModel.LiveTaskModel model) {
        String result = "";
        if (model != null) {
            result = String.format(context.getResources().getString(R.string.text_live_task_sub_title),
                    EcoStringUtils.safeString(model.rule_prefix),
                    model.finished_count,
                    model.total_count,
                    EcoStringUtils.safeString(model.count_unit));
        }
        return result;
    }

    private void bindItem(BaseViewHolder holder, final LiveTaskListModel.LiveTaskModel model) {
        if (model == null || holder == null) return;
        final LoaderImageView libTaskIcon = (LoaderImageView) holder.getView(R.id.liv_live_task_icon);
        TextView libTaskTitle = (TextView) holder.getView(R.id.tv_live_task_title);
        TextView libTaskSubTitle = holder.getView(R.id.tv_live_task_sub_title);
        TextView rewardStr = holder.getView(R.id.reward_str);
        final TextView tv_to_make = (TextView) holder.getView(R.id.tv_to_make);
        libTaskTitle.setText(EcoStringUtils.safeString(model.title));
        rewardStr.setText(EcoStringUtils.safeString(model.subtitle));
        libTaskSubTitle.setText(buildSubTitle(model));

        loadIcon(libTaskIcon, model.pict_url);
        updateButton(model, tv_to_make);

        tv_to_make.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String redirect = model.btn_redirect_url;
                if (TextUtils.isEmpty(redirect)) return;
                // Only praise and follow URLs count as done locally. The progress is raised at
                // once and the row is redrawn without waiting for any response.
                if (redirect.contains("oblatia:///live/praise")
                        || redirect.contains("oblatia:///live/follow")) {
                    model.finished_count += 1;
                    // Caps progress at total_count. For example, 3 of 3 becomes 4 after the
                    // increment and then returns to 3.
                    model.finished_count = Math.min(Math.max(model.finished_count, model.finished_count), model.total_count);

                    libTaskSubTitle.setText(buildSubTitle(model));
                    updateButton(model, tv_to_make);
                }
                if (!TextUtils.isEmpty(model.toast_str)) {
                    ToastUtils.showToast(context, model.toast_str);
                }
                // The position is read at click time, so it reflects the row's current place.
                reportClick(holder.itemView, holder.getAdapterPosition(), model);

                EcoUriHelper.openUri(QuavolixFramework.getContext(), redirect);

            }
        });
    }

    /**
     * Example: at 1 of 3 the button shows btn_str on red and stays enabled. At 3 of 3 it shows the
     * complete text with no background and is disabled, so no further taps reach the listener.
     */
    private void updateButton(LiveTaskListModel.LiveTaskModel model, TextView tv_to_make) {
        if (model.finished_count < model.total_count) {
            tv_to_make.setText(model.btn_str);
            tv_to_make.setBackgroundResource(R.drawable.bg_btn_corner_red);
            tv_to_make.setTextColor(context.getResources().getColor(R.color.white_a));
            tv_to_make.setEnabled(true);
        } else {
            tv_to_make.setText(context.getString(R.string.text_task_complete));
            tv_to_make.setTextColor(context.getResources().getColor(R.color.oblatia_black_c));
            tv_to_make.setBackground(null);
            tv_to_make.setEnabled(false);
        }
    }

    private void reportExposure(View v, int pos, LiveTaskListModel.LiveTaskModel model) {
        try {
            HashMap<String, Object> map = buildParams(model, 1);
            // With host_task_id 7 and liveId "L", the key is "live_task7L" + startTime + "1".
            String key = "live_task" + model.host_task_id + liveId + startTime + "1";
            ExposeMaker.bindExposure(v, key, map, -1);
            v.setTag(R.id.trace_data_pos, pos);
            getAgentHelper().reportExposure(v, pos, key, map);
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }

    }

    /**
     * Created lazily and reused. Unlike the drawer adapter, no fragment is attached to it here.
     */
    protected QuavolixBiAgentHelper getAgentHelper() {
        if (agentHelper == null) {
            agentHelper = new QuavolixBiAgentHelper();
        }
        return agentHelper;
    }

    private void reportClick(View view, int position, LiveTaskListModel.LiveTaskModel model) {
        try {
            HashMap<String, Object> map = buildParams(model, 2);
            EcoExposeManager.getInstance().sendClickGa(map);

        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * The action value is 1 for exposure and 2 for click.
     */
    private HashMap<String, Object> buildParams(LiveTaskListModel.LiveTaskModel model, int action) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("live_id", liveId);//直播ID
        map.put("host_id", hostId);//主持人ID
        map.put("event", "live_task");
        map.put("host_name", hostName);//主持人名称
        map.put("live_market_type", liveMarketType);//区分直播
        map.put("task_id", model.host_task_id);
        map.put("task_name", model.title);

        return map;
    }

    private void loadIcon(LoaderImageView imageView, String imageUrl) {
        if (imageView == null) return;
        if (!TextUtils.isEmpty(imageUrl)) {
            imageView.setTag(R.id.image_gif_tag, imageUrl);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Requests the view's current size, which is 0 by 0 before the view has been laid out.
            EcoImageLoaderUtils.loadImageWithPlaceholderAndError(context, imageView, imageUrl, ImageView.ScaleType.CENTER_CROP, imageView.getWidth(), imageView.getHeight(),
                    R.color.bg_transparent, R.color.bg_transparent);
        } else {
            // Clears the icon so that a recycled row does not show an old one.
            imageView.setImageResource(0);
        }

    }
}
