/*
 * Shows a bottom-anchored daily check-in dialog with a list made of a check-in header, the daily
 * task rows and an optional rules footer. loadData sends the task-list and sign-center-head
 * requests in parallel and also fetches message settings. Each success stores its model and counts
 * down a two-count latch. netCallBack builds the adapter list only after both have arrived, and
 * any failure switches the loading view to an error status. Task taps claim an award, report a
 * member task or open a link, then reload silently; onResume also reloads after a pause.
 */
package com.oblatia.ecomain.ui.sign.task;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.ecoflowtaskview.EcoFlowTaskView;
import com.quavolix.wukong.analytics.QuavolixBiAgent;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoMessageSettingsManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.GaPageManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sign.model.CheckInfoModel;
import com.oblatia.ecomain.ui.sign.model.SignCenterHeadData;
import com.oblatia.ecomain.ui.sign.model.TaskDetailModel;
import com.oblatia.ecomain.ui.sign.model.TaskInfo;
import com.oblatia.ecomain.ui.sign.model.TaskListContainModel;
import com.oblatia.ecomain.ui.sign.presenter.EcoSignDataManager;
import com.oblatia.ecomain.ui.sign.task.view.EcoGoldSignLayout;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：每日签到dialog
 */
public class TaskGoldSignDialog extends BaseNiceDialog {
    /**
     * Holds the header, the task rows and the rules footer in one list; it is set in initView
     * before any load runs.
     */
    private RecyclerView             mRecyclerView;
    /**
     * Counts the two required responses. It is only read through getCount and never awaited, and
     * loadData replaces it on each call so every load starts again from two.
     */
    private CountDownLatch           mLatch     = new CountDownLatch(2);
    /**
     * Set by onPause so that onResume reloads only when the dialog comes back, not on its first
     * resume.
     */
    private boolean                  mIsPause   = false;
    private LoadingView              mLoadingView;
    /**
     * Optional outside listener told about each response; onDestroy clears it.
     */
    private ITaskSignNetCallBack     mITaskSignNetCallBack;
    private TaskAdapter              mTaskAdapter;
    /**
     * The latest head and task-list responses. They keep the previous load's values until a new
     * success replaces them.
     */
    private SignCenterHeadData       mSignCenterHeadData;
    private TaskListContainModel     mTaskListContainModel;
    public  static final String      TAG                      = "TaskGoldSignDialog";
    /**
     * Raw settings JSON. When it is non-empty, the settings response has arrived and netCallBack
     * copies isOpenMessageSettings into the header model.
     */
    private              String      settingStr               = "";
    private              boolean     isOpenMessageSettings    = false;
    private final        EcoSignDataManager manager;
    /**
     * Set through setPageTaskInfo; onTaskClick compares its task id with the tapped task's id.
     */
    private              TaskInfo    taskInfo;
    private              boolean     isTaskStark;//为true时点击当前任务只关闭弹窗，不跳转

    public TaskGoldSignDialog() {
        // Height is 75% of the screen, e.g. a 2000 px tall screen gives a 1500 px dialog anchored
        // to the bottom.
        setHeight((int) (0.75f * DeviceUtils.getScreenHeight(QuavolixFramework.getContext())));
        setGravity(Gravity.BOTTOM);
        // Makes every network call in this class: task list, head data, award claim and member
        // report.
        manager = new EcoSignDataManager(getContext());
    }


    /**
     * 加载失败，重试btn点击监听
     */
    private void onLoadingRetry(View view) {
        // When offline, retry sends no request and sets the same status netCallBackFail uses when
        // offline.
        if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
            ToastUtils.showToast(QuavolixFramework.getContext(), R.string.not_network);
            mLoadingView.setStatus(30300001);
            return;
        }
        // A retry shows the loading state again and scrolls down once the list fills.
        loadData(true, true);
    }

    /**
     * 点击关闭
     */
    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * 列表向下滚动44dp
     */
    private void scrollListDown() {
        // Converts 44dp to pixels, e.g. 132 px at a density of 3.
        int height = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 44f);
        mRecyclerView.scrollBy(0, height);
    }

    private void getSubAccountsSettings() {
        // Settings arrive asynchronously, either before or after the two loads. If the head data
        // is already present, this callback writes the flag and refreshes the rows itself;
        // otherwise netCallBack applies the flag later through settingStr.
        EcoMessageSettingsManager.getInstance().getSubAccountsSettings(new CommomCallBack() {
            @Override
            public void onResult(Object object) {
                try {
                    if (object instanceof String) {
                        settingStr = (String) object;
                        if (StringUtils.isEmpty(settingStr)) {
                            // An empty result leaves isOpenMessageSettings at its previous value.
                            return;
                        }
                        JSONArray jsonArray = new JSONArray(settingStr);
                        // Scans every entry, so when several carry the GB_DAILY_CHECK_IN key the
                        // last one wins.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                            if ("GB_DAILY_CHECK_IN".equals(jsonObject.optString("key"))) {
                                isOpenMessageSettings = jsonObject.optBoolean("open");
                            }
                        }
                        if (mSignCenterHeadData != null && mSignCenterHeadData.checkin_info != null) {
                            if (mTaskAdapter != null) {
                                mSignCenterHeadData.checkin_info.hasOpenReminder = isOpenMessageSettings;
                                mTaskAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only printed and leaves the flag unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Either request failing shows the error status at once. Success goes on only when the latch
     * reaches zero.
     */
    private void netCallBack(boolean isSuccess, boolean isNeedScrollDown) {
        if (!isSuccess) {
            netCallBackFail();
            return;
        }
        // The first of the two successes stops here; the second one builds the list.
        if (mLatch.getCount() != 0) {
            return;
        }
        // A missing model, an empty task list or a missing checkin_info counts as a failure, not
        // an empty list.
        if (mTaskListContainModel == null || mSignCenterHeadData == null || mTaskListContainModel.task_list.isEmpty() || mSignCenterHeadData.checkin_info == null) {
            netCallBackFail();
            return;
        }
        if (mLatch.getCount() == 0) {
            mLoadingView.hide();
        }
        // Applies the reminder flag only if the settings response came first; otherwise the
        // getSubAccountsSettings callback applies it.
        if (!StringUtils.isEmpty(settingStr)) {
            mSignCenterHeadData.checkin_info.hasOpenReminder = isOpenMessageSettings;
        }
        if (mITaskSignNetCallBack != null) {
            mITaskSignNetCallBack.onTaskSignLoadSuccess(mSignCenterHeadData, mTaskListContainModel);
        }
        // Item order is header, then the first task group's tasks, then the rule URL. For example,
        // three tasks and a rule URL give five items. The adapter picks each row's type from the
        // item's class.
        List<Object> data = new ArrayList<>();
        data.add(mSignCenterHeadData.checkin_info);//头部数据
        // Only group 0 of task_list is shown; the emptiness check above keeps get(0) from failing.
        data.addAll(mTaskListContainModel.task_list.get(0).task_detail_list);//每日任务
        if (!TextUtils.isEmpty(mTaskListContainModel.rule_redirect_url)) {
            data.add(mTaskListContainModel.rule_redirect_url);//底部规则
        }
        mTaskAdapter.setItems(data);

        if (isNeedScrollDown) {
            // Posted so the scroll runs after the RecyclerView has laid out the new items.
            mRecyclerView.post(this::scrollListDown);
        }
    }

    /**
     * Picks the error status from the current connectivity: one status when offline, another when
     * online.
     */
    private void netCallBackFail() {
        if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
            mLoadingView.setStatus(30300001);
        } else {
            mLoadingView.setStatus(50500001);

        }
    }

    @Override
    public void initView(View view, BaseNiceDialog dialog) {
        mLoadingView = view.findViewById(R.id.loadingView);
        mRecyclerView = view.findViewById(R.id.rv);
        TextView titleTV = view.findViewById(R.id.some_id_title);
        // Drawing the title with fill-and-stroke and a 1.2 px stroke makes the text look heavier.
        titleTV.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        titleTV.getPaint().setStrokeWidth(1.2f);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLoadingView = view.findViewById(R.id.loadingView);
        // Starts in the loading status so nothing empty shows while the first load runs.
        mLoadingView.setStatus(111101);
        mLoadingView.setOnClickLoadingViewListener(this::onLoadingRetry);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        // Draws the custom drawable as a vertical divider between rows.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(QuavolixFramework.getContext(), DividerItemDecoration.VERTICAL);
        Drawable customDrawable = ContextCompat.getDrawable(QuavolixFramework.getContext(), R.drawable.eco_task_gold_sign_custom_divider);
        itemDecoration.setDrawable(customDrawable);
        mRecyclerView.addItemDecoration(itemDecoration);

        mTaskAdapter = new TaskAdapter();
        mRecyclerView.setAdapter(mTaskAdapter);

        // The first load runs with the loading state reset and a scroll down afterwards.
        loadData(true, true);
    }

    @Override
    public int intLayoutId() {
        return R.layout.eco_dialog_task_gold_sigin_layout;
    }

    /**
     * isResetLoad shows the loading overlay again; reloads from onResume and after task actions
     * pass false so they refresh silently. isNeedScrollDown is passed on to netCallBack.
     */
    public void loadData(boolean isNeedScrollDown, boolean isResetLoad) {
        if (isResetLoad) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setStatus(111101);
        }
        // A fresh latch of two so this load needs both of its own responses.
        mLatch = new CountDownLatch(2);
        manager.loadTaskList(new ReLoadCallBack<TaskListContainModel>() {
            @Override
            public void loadSuccess(String path, TaskListContainModel data) {
                // A response that arrives after the dialog is gone or hidden is dropped without
                // counting down or updating state.
                if (getDialog() == null || !getDialog().isShowing()) {
                    return;
                }
                mTaskListContainModel = data;
                if (mITaskSignNetCallBack != null) {
                    mITaskSignNetCallBack.onTaskListLoadSuccess(data);
                }
                // Counting down before netCallBack lets the second success see a count of zero.
                mLatch.countDown();
                netCallBack(true, isNeedScrollDown);
            }

            @Override
            public Class<TaskListContainModel> getDataClass() {
                return TaskListContainModel.class;
            }

            @Override
            public void loadFail(int statusCode, String errorMessage) {
                // A failure does not count down; netCallBack shows the error status straight away.
                netCallBack(false, false);
            }
        });
        manager.loadSignCenterHead(new ReLoadCallBack<SignCenterHeadData>() {
            @Override
            public void loadSuccess(String path, SignCenterHeadData data) {
                if (getDialog() == null || !getDialog().isShowing()) {
                    return;
                }
                mSignCenterHeadData = data;
                if (mITaskSignNetCallBack != null) {
                    mITaskSignNetCallBack.onTaskSignCenterLoadSuccess(data);
                }
                mLatch.countDown();
                netCallBack(true, isNeedScrollDown);
            }

            @Override
            public Class<SignCenterHeadData> getDataClass() {
                return SignCenterHeadData.class;
            }

            @Override
            public void loadFail(int statusCode, String errorMessage) {
                netCallBack(false, false);
            }
        });
        // The settings are fetched on every load, alongside the two data requests.
        getSubAccountsSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the outside listener so it is not held after destroy.
        if (mITaskSignNetCallBack != null) {
            mITaskSignNetCallBack = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Clears exposure tracking tied to this dialog; any exception is only logged at debug
            // level.
            QuavolixBiAgent.cleanExposuredView(this);
        } catch (Exception e) {
            LogUtils.d("Exception", e);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads silently after a pause, e.g. when the user comes back from a task page.
        if (mIsPause) {
            loadData(false, false);
        }
    }

    /**
     * Call this before the user taps a task; onTaskClick uses both values to decide whether to
     * navigate and whether to close.
     */
    public void setPageTaskInfo(TaskInfo taskInfo, boolean isTaskStark) {
        this.taskInfo = taskInfo;
        this.isTaskStark = isTaskStark;
    }

    /**
     * Shows a mixed list in which the class of each item decides the row type.
     */
    class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.GoldBaseViewHolder> {

        public static final int TYPE_HEADER = 0;
        public static final int TYPE_NORMAL = 1;
        public static final int TYPE_BOTTOM = 2;

        private final List<Object> items = new ArrayList<>();

        /**
         * Replaces all items and refreshes the whole list.
         */
        public void setItems(List<Object> newData) {
            items.clear();
            items.addAll(newData);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // CheckInfoModel becomes the header and String becomes the rules footer; anything else
            // is a task row.
            Object o = items.get(position);
            if (o instanceof CheckInfoModel) {
                return TYPE_HEADER;
            }
            if (o instanceof String) {
                return TYPE_BOTTOM;
            }
            return TYPE_NORMAL;
        }

        @Override
        public GoldBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View headerView = ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater().inflate(R.layout.eco_item_dialog_task_gold_sigin_layout_top, parent, false);
                return new HeaderViewHolder(headerView);
            }
            if (viewType == TYPE_BOTTOM) {
                View bottomView = ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater().inflate(R.layout.eco_item_dialog_task_gold_sigin_layout_bottom, parent, false);
                return new BottomViewHolder(bottomView);
            }
            View view = ViewFactory.from(QuavolixFramework.getContext()).getLayoutInflater().inflate(R.layout.eco_item_dialog_task_gold_sigin_layout_nomal, parent, false);
            return new GoldSignTaskViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GoldBaseViewHolder holder, int position) {
            // Each bind checks both the holder type and the item type; a mismatch leaves the row
            // unbound, except the footer, which casts directly.
            Object o = items.get(position);
            if (holder instanceof HeaderViewHolder) {
                if (o instanceof CheckInfoModel) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    headerViewHolder.bindHeader((CheckInfoModel) o);
                }
            } else if (holder instanceof BottomViewHolder) {
                BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
                bottomViewHolder.bindRule((String) o);
            } else {
                if (o instanceof TaskDetailModel) {
                    GoldSignTaskViewHolder signTaskViewHolder = (GoldSignTaskViewHolder) holder;
                    TaskDetailModel model = (TaskDetailModel) o;
                    signTaskViewHolder.bindTask(model);
                    // Exposure is tracked on every bind of a task row, including rows that scroll
                    // back into view.
                    trackTaskExposure(holder, model, position);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class HeaderViewHolder extends GoldBaseViewHolder {
            private final TextView       daysView;
            private final EcoGoldSignLayout goldSignLayout;
            private final TextView       reminderView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                daysView = itemView.findViewById(R.id.tv_days);
                goldSignLayout = itemView.findViewById(R.id.layout_gold_sign);
                reminderView = itemView.findViewById(R.id.tv_reminder);
            }

            /**
             * Asks to turn on the GB_DAILY_CHECK_IN reminder. Result 0 marks the model as open and
             * greys out the button, so later rebinds keep that state. Results -2 and -4 show retry
             * toasts (open failed; network lost), and any other result is ignored.
             */
            private void onReminderClick(final CheckInfoModel model, View view) {
                EcoMessageSettingsManager.getInstance().requestSubAccountsSettings("GB_DAILY_CHECK_IN", 0, new CommomCallBack() {
                    @Override
                    public void onResult(Object object) {
                        if (object instanceof Integer) {
                            Integer result = (Integer) object;
                            if (result == 0) {
                                model.hasOpenReminder = true;
                                reminderView.setText("已开启提醒");
                                reminderView.setEnabled(false);
                                reminderView.setBackgroundResource(R.drawable.shape_bean_reminder_open);
                                reminderView.setTextColor(Color.parseColor("#CCCCCC"));
                                ToastUtils.showToast(QuavolixFramework.getContext(), "已开启提醒");
                            } else if (result == -2) {
                                ToastUtils.showToast(QuavolixFramework.getContext(), "提醒开启失败，请重试");
                            } else if (result == -4) {
                                ToastUtils.showToast(QuavolixFramework.getContext(), "网络不见了，请重试");
                            }
                        }
                    }
                });
            }

            public void bindHeader(CheckInfoModel model) {
                try {
                    daysView.setText(model.consecutive_days + "天");
                    goldSignLayout.setData(model);
                    // The reminder button is hidden once the reminder is open.
                    reminderView.setVisibility(model.hasOpenReminder ? View.GONE : View.VISIBLE);
                    reminderView.setOnClickListener(view -> onReminderClick(model, view));
                } catch (Exception e) {
                    // A binding exception is only printed, so the header may be partly bound.
                    e.printStackTrace();
                }
            }
        }

        public class BottomViewHolder extends GoldBaseViewHolder {
            TextView ruleView;

            public BottomViewHolder(View itemView) {
                super(itemView);
                ruleView = itemView.findViewById(R.id.tv_rule);
            }

            public void bindRule(String ruleUrl) {
                // Tapping the rule text opens the rule URL through EcoUriHelper.
                ruleView.setOnClickListener(view -> EcoUriHelper.handleUri(getContext(), ruleUrl));
            }
        }

        class GoldSignTaskViewHolder extends GoldBaseViewHolder {
            private final TextView titleView;
            private final TextView subTitleView;
            private final TextView goldView;
            private final TextView actionView;

            GoldSignTaskViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_title);
                subTitleView = itemView.findViewById(R.id.tv_sub_title);
                goldView = itemView.findViewById(R.id.tv_gold);
                actionView = itemView.findViewById(R.id.tv_action);
            }

            /**
             * Status 2 or 3 ignores the tap. Otherwise a click event goes out first. Status 4
             * claims the award, opens the secure URL if present (else the plain one), reloads and
             * removes the floating widget. Sub-task type 1 reports first and then navigates. Any
             * other task just navigates, unless it is the page task.
             */
            private void onTaskClick(TaskDetailModel model, View view) {
                if (model.status == 3 || model.status == 2) {//状态2、3不响应点击
                    return;
                }
                GaPageManager.getInstance().setHomepageModule(12);
                HashMap<String, Object> map = new HashMap<>();
                if (model.bi_data != null) {
                    // bi_data is copied first, so the module value 12 overrides any key of the
                    // same name.
                    map.putAll(model.bi_data);
                }
                map.put("yzj_homepage_module", 12);
                EcoGaManager.getInstance().sendClickEvent("task", map);
                if (model.status == 4) {//任务完成 调用领取接口
                    manager.receiveTaskAwards(model.id, new ReLoadCallBack<ReceiveAwards>() {
                        @Override
                        public void loadSuccess(String path, ReceiveAwards data) {
                            if (!TextUtils.isEmpty(data.secure_redirect_url)) {
                                EcoUriHelper.handleUri(getContext(), data.secure_redirect_url);

                            } else {
                                EcoUriHelper.handleUri(getContext(), data.redirect_url);
                            }
                            // Reloads silently so the claimed task shows its new status.
                            loadData(false, false);
                            EcoFlowTaskView.getInstance().removeWidget(model.id);
                            // Opens the finished URI only when the claimed task is the one set by
                            // setPageTaskInfo.
                            if (taskInfo != null && taskInfo.getTask_id() == model.id) {
                                EcoUriHelper.handleUri(getContext(), "oblatia:///jindou/task/finished");
                            }
                        }

                        @Override
                        public Class<ReceiveAwards> getDataClass() {
                            return ReceiveAwards.class;
                        }

                        @Override
                        public void loadFail(int statusCode, String errorMessage) {
                        }
                    });
                } else {
                    if (model.sub_task_type == 1) {//会员任务 先上报再跳转
                        manager.reportMemberTask(model.id, new ReLoadCallBack<MemberTaskReport>() {
                            @Override
                            public void loadSuccess(String path, MemberTaskReport data) {
                                EcoUriHelper.handleUri(getContext(), model.redirect_url);
                                loadData(false, false);
                            }

                            @Override
                            public Class<MemberTaskReport> getDataClass() {
                                return MemberTaskReport.class;
                            }

                            @Override
                            public void loadFail(int statusCode, String errorMessage) {

                            }
                        });
                    } else {
                        // For the page task the dialog always closes; it also navigates unless
                        // isTaskStark is true.
                        if (taskInfo != null && taskInfo.getTask_id() == model.id) {
                            if (!isTaskStark) {
                                EcoUriHelper.handleUri(getContext(), model.redirect_url);
                            }
                            dismiss();
                        } else {
                            EcoUriHelper.handleUri(getContext(), model.redirect_url);
                        }
                    }
                }
            }

            /**
             * Every style is reset on each bind because holders are reused; otherwise a recycled
             * row would keep another task's finished look.
             */
            public void bindTask(TaskDetailModel model) {
                if (!TextUtils.isEmpty(model.title)) {
                    titleView.setText(model.title);
                } else {
                    titleView.setText("");
                }
                if (!TextUtils.isEmpty(model.sub_title)) {
                    subTitleView.setText(model.sub_title);
                } else {
                    subTitleView.setText("");
                }
                // The amount shows only when total_count is above zero, e.g. task_amount_str "50"
                // shows as "+50".
                if (model.total_count > 0) {
                    goldView.setVisibility(View.VISIBLE);
                    goldView.setText("+" + model.task_amount_str);
                } else {
                    goldView.setVisibility(View.GONE);
                }
                // Default style and clickability, which the status branches below then override.
                actionView.setClickable(true);
                actionView.setBackground(getResources().getDrawable(R.drawable.eco_bg_task_gold_sign_normal));
                actionView.setTextColor(getResources().getColor(R.color.eco_task_gold_sign_normal));
                // Status 2 or 3 gets the finished background and is not clickable. Status 4 gets
                // finish colors but stays clickable so the award can be claimed.
                if (model.status == 2 || model.status == 3) {
                    actionView.setBackground(getResources().getDrawable(R.drawable.eco_task_finish_gold_sign));
                    actionView.setClickable(false);
                } else if (model.status == 4) {
                    actionView.setTextColor(getResources().getColor(R.color.eco_task_gold_sign_finish));
                    actionView.setBackground(getResources().getDrawable(R.drawable.eco_bg_task_gold_sign_finish));
                }
                if (!TextUtils.isEmpty(model.button_str)) {
                    actionView.setText(model.button_str);
                    actionView.setVisibility(View.VISIBLE);
                } else {
                    actionView.setVisibility(View.GONE);
                }
                // The listener reads the model given to this bind, so a recycled row acts on its
                // current task.
                actionView.setOnClickListener(v -> onTaskClick(model, v));
            }
        }

        /**
         * 任务列表曝光埋点
         */
        private void trackTaskExposure(GoldBaseViewHolder holder, TaskDetailModel model, int position) {
            // Builds exposure params from the module 12 home params, then bi_data, then event
            // "task". The key joins the prefix and the id, e.g. id 7 gives "ga_index_goods__7".
            Map<String, Object> globalParams = HomeGaUtils.buildHomeParams(12);
            HashMap<String, Object> map = new HashMap<>(globalParams);
            if (model.bi_data != null) {
                map.putAll(model.bi_data);
            }
            map.put("event", "task");
            String string = "ga_index_goods__" + model.id;
            EcoGaManager.getInstance().trackFragmentExposure(TaskGoldSignDialog.this, holder.itemView, position, string, map);
        }

        /**
         * Common holder type so the adapter can return header, footer and task rows from one
         * method.
         */
        public class GoldBaseViewHolder extends RecyclerView.ViewHolder {
            public GoldBaseViewHolder(View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * onTaskListLoadSuccess and onTaskSignCenterLoadSuccess fire for each single response;
     * onTaskSignLoadSuccess fires once both have arrived and passed the checks in netCallBack.
     */
    public interface ITaskSignNetCallBack {
        void onLoadFail();

        void onTaskSignLoadSuccess(SignCenterHeadData headData, TaskListContainModel listContainModel);

        void onTaskSignCenterLoadSuccess(SignCenterHeadData headData);

        void onTaskListLoadSuccess(TaskListContainModel listContainModel);
    }

    /**
     * Returns this so it can be chained while the dialog is being set up.
     */
    public TaskGoldSignDialog setTaskSignNetCallBack(ITaskSignNetCallBack taskSignNetCallBack) {
        mITaskSignNetCallBack = taskSignNetCallBack;
        return this;
    }

    /**
     * Award-claim response; secure_redirect_url is used ahead of redirect_url when it is
     * non-empty.
     */
    public static class ReceiveAwards implements Serializable {
        public String redirect_url;
        public String secure_redirect_url;
    }

    /**
     * Has no fields; only its type is used to describe the member-report response.
     */
    public static class MemberTaskReport implements Serializable {

    }

}
