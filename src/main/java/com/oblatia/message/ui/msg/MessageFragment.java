/*
 * Displays the current user's messages in a swipe-menu list. Rows can be marked read or deleted
 * one at a time through the swipe menu or a long press, or in bulk through an edit mode with a
 * bottom bar. onActivityCreated wires the views, then loadMessages fetches rows through an ITasker
 * task. Its onFinish merges them with adModels into messageList and refreshes the adapter and
 * title bar; the first time the adapter is created, ads are requested, and insertAds places their
 * wrappers by timestamp. Bulk actions end by posting EventBus events that this fragment receives
 * on the main thread and answers with a fresh loadMessages.
 */
package com.oblatia.message.ui.msg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.crsdk.listener.FetchAdListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.MessageADTool;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.event.NewRelationEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.DeleteMessageEvent;
import com.oblatia.message.event.FinishMessageActvityEvent;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.event.UpdateMessageItemEvent;
import com.oblatia.message.event.UpdateMessageItemRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.notifycation.NotifycationController;
import com.oblatia.message.swipemenulistview.SwipeMenu;
import com.oblatia.message.swipemenulistview.SwipeMenuCreator;
import com.oblatia.message.swipemenulistview.SwipeMenuItem;
import com.oblatia.message.swipemenulistview.SwipeMenuListView;
import com.oblatia.message.listener.OnCountListener;
import com.oblatia.message.util.SortUtil;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息列表
 */
public class MessageFragment extends PeriodBaseFragment implements View.OnClickListener, MessageAdapter.OnAdRemoveListener {

    private static final String TAG = "MessageFragment";
    private View rootView;
    private LoadingView loadingView;
    private MessageAdapter messageAdapter;
    private SwipeMenuListView listView;
    private LinearLayout bottomBar;

    private ImageView checkIcon;
    private TextView clearUnreadButton;
    private TextView deleteButton;

    /**
     * Number of deletion callbacks received for the current bulk delete; deleteSelected resets it
     * to zero and posts DeleteMessageEvent once it equals the number of selected rows.
     */
    private int deleteCount;
    private int lastVisibleIndex = 0;
    /**
     * Rows currently shown, holding both stored messages and ad wrappers; loadMessages clears and
     * rebuilds it on each reload, and the handlers below scan it for selected or matching rows.
     */
    private List<MessageAdapterModel> messageList = new ArrayList<>();

    /**
     * Community name from MessageController, placed into the empty-list text by updateEmptyState;
     * loadMessages sets it before starting the fetch.
     */
    private String hintText = "";
    private boolean scrollInProgress = false;
    private Activity activity;
    /**
     * True while the bottom edit bar is shown; toggleEditMode and resetEditMode are the only
     * writers, and setupTitleBar rebuilds the title bar only while it is false.
     */
    private boolean editMode = false;

    /**
     * Set for 500 ms after each accepted toggleEditMode call, so repeated taps or back presses
     * within that window are refused.
     */
    private boolean toggling;

    /*********************** 广告处理涉及相关变量 ***********************/
    private List<MessageAdapterModel> adModels = new ArrayList<>();


    @Override
    protected void initView(View view) {
        // initViews later reads this view, so onActivityCreated depends on rootView having been
        // assigned here first.
        rootView = view;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached so task and event callbacks can reach an application context; onActivityCreated
        // assigns it again.
        activity = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be looked up before loadMessages, which immediately changes loadingView and
        // listView, and before bindListeners, which attaches handlers to the bottom-bar views
        // found here.
        initViews(rootView);
        activity = getActivity();
        loadMessages();
        bindListeners();
    }

    private void initViews(View view) {
        try {
            // setupTitleBar runs while messageList is still empty, so the edit action starts
            // dimmed until a load finishes and calls it again.
            setupTitleBar();
            loadingView = (LoadingView) view.findViewById(R.id.loadingView);
            listView = (SwipeMenuListView) view.findViewById(R.id.pulllistview);
            initSwipeMenu();

            bottomBar = (LinearLayout) view.findViewById(R.id.linearBottom);
            // The bottom bar with select-all, mark-read and delete stays hidden until edit mode is
            // entered.
            bottomBar.setVisibility(View.GONE);
            checkIcon = (ImageView) view.findViewById(R.id.ivCheck);
            clearUnreadButton = (TextView) view.findViewById(R.id.tvClearUnread);
            deleteButton = (TextView) view.findViewById(R.id.tvDelete);


        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void initSwipeMenu() {
        // Two items are added, and their order fixes the index passed to the menu click listener
        // in bindListeners: 0 marks the row read and 1 deletes it.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "mark as read" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(SkinManager.getInstance().getColor(R.color.black_j)));
                // set item width
                openItem.setWidth(DeviceUtils.dpToPx(
                        getActivity().getApplicationContext(), 108.0f));
                // set item title
                openItem.setTitle("标为已读");
                // set item title fontsize
                openItem.setTitleSize(16);
                openItem.setAlpha(1.0f);
                // set item title font color
                openItem.setTitleColor(getResources().getColor(R.color.white_a));
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(SkinManager.getInstance().getColor(R.color.red_d)));
                // set item width
                deleteItem.setWidth(DeviceUtils.dpToPx(getActivity().getApplicationContext(), 80.0f));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(16);
                deleteItem.setAlpha(1.0f);
                // set item title font color
                deleteItem.setTitleColor(getResources().getColor(R.color.white_a));

                // add to menu
                menu.addMenuItem(openItem);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
    }

    /**
     * Returns true when the back press was consumed by leaving edit mode; outside edit mode, or
     * while a toggle is still within its 500 ms window, it returns false so the host handles back
     * normally.
     */
    public boolean handleBackPressed() {

        if (!editMode) {
            return false;
        } else {
            return toggleEditMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LogUtils.d(TAG, "-->onResume");
            // Marks the message screen as in front for the controller and clears message
            // notifications each time the fragment resumes; onPause and onStop reset the flag.
            MessageController.getInstance().setMessageScreenInFront(true);
            NotifycationController.getInstance().clearMessageNotifications();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @SuppressLint("ResourceAsColor")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupTitleBar() {
        try {
            // Both flags simply mirror whether messageList has rows, so with no rows the edit text
            // is drawn at half alpha and no new edit listener is attached.
            boolean haveRight = true;
            boolean showEditAction = true;
            if (messageList.size() > 0) {
                haveRight = true;
                showEditAction = true;
            } else {
                haveRight = false;
                showEditAction = false;
            }
            // The title bar is only rebuilt outside edit mode; while editing, toggleEditMode
            // controls its left icon and right text.
            if (!editMode) {
                titleBarCommon.setTitle("消息");
                titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });

                // The right text starts as the edit label; toggleEditMode swaps it to cancel and
                // back.
                titleBarCommon.setRightTextRes(R.string.edit);

                if (haveRight) {
                    // View.setAlpha exists from API level 11, hence the version check.
                    if (Build.VERSION.SDK_INT >= 11) {
                        titleBarCommon.getTvRight().setAlpha(1.0f);
                    }
                    SkinManager.getInstance().setTextColor(titleBarCommon.getTvRight(), R.color.black_at);

                    // Copied into a final local so the anonymous listener can capture it; its
                    // value is fixed at the moment setupTitleBar ran.
                    final boolean finalShowEditAction = showEditAction;
                    titleBarCommon.setRightTextViewListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (finalShowEditAction) {
                                YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(),
                                        "xx-bj", -323, "加入圈子");
                                toggleEditMode();
                            }
                        }
                    });
                } else {
                    if (Build.VERSION.SDK_INT >= 11) {
                        titleBarCommon.getTvRight().setAlpha(0.5f);
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /*
     *   事件处理
     */
    private boolean toggleEditMode() {

        // An empty list has nothing to edit, and a call inside the 500 ms window is refused; both
        // cases return false without changing any state.
        if (messageList.size() == 0 || toggling) {
            return false;
        }

        toggling = true;
        messageAdapter.setAnimateToggle(true);
        // The adapter receives the new mode before the field flips, along with the current first
        // and last visible positions, with animation turned on.
        messageAdapter.setEditMode(!editMode);
        messageAdapter.setLastVisible(listView.getLastVisiblePosition());
        messageAdapter.setFirstVisible(listView.getFirstVisiblePosition());


        // The branches test the old value: true means edit mode is being left, so the left icon,
        // edit label, hidden bar, cleared selection and row swiping are restored; false means it
        // is being entered.
        if (editMode) {
            titleBarCommon.getIvLeft().setVisibility(View.VISIBLE);
            titleBarCommon.getTvRight().setText("编辑");
            bottomBar.setVisibility(View.GONE);
            MessageController.getInstance().setAllSelect(messageList, false);
            listView.setSwpieEnable(true);

        } else {
            titleBarCommon.getIvLeft().setVisibility(View.GONE);
            titleBarCommon.getTvRight().setText(getResources().getString(R.string.cancel));
            bottomBar.setVisibility(View.VISIBLE);

            // On entering, the select-all icon is reset to the hollow circle and the bottom
            // buttons are recolored from the current selection.
            SkinManager.getInstance().setBackground((View) checkIcon, R.drawable.apk_white_hollow_circular);

            // Row swipe menus stay disabled while edit mode is on and are re-enabled when it is
            // left.
            listView.setSwpieEnable(false);

            updateBottomButtons();
        }

        editMode = !editMode;

        // ignore repeated toggles for a short while
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toggling = false;
            }
        }, 500);

        // The return value is the inverse of the new mode: leaving edit mode returns true and
        // entering returns false, which handleBackPressed passes on as whether back was consumed.
        return !editMode;
    }


    private void bindListeners() {
        checkIcon.setOnClickListener(this);
        clearUnreadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                messageAdapter.getCount();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last visible row, for example firstVisibleItem 4 and
                // visibleItemCount 6 give 9.
                lastVisibleIndex = firstVisibleItem - 1 + visibleItemCount;
            }
        });

        // Registering even an empty listener makes the loading view clickable, so taps on it are
        // consumed and do nothing.
        loadingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(View v, int position,
                             SwipeMenu menu, int index) {

                switch (index) {

                    case 0:
                        messageAdapter.markReadAt(position);
                        break;
                    case 1:
                        messageAdapter.deleteAt(position);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row taps and long presses are both delegated to the adapter with the tapped
                // position.
                messageAdapter.onItemClick(view, position);

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                messageAdapter.confirmDelete(position);

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });
    }

    /**
     * 更新底部"标为已读"和"删除"按钮状态,根据列表中是否存在选中元素判断
     */
    private void updateBottomButtons() {

        // Only colors change; the buttons stay clickable either way, and markAsRead and
        // deleteSelected return early when nothing is selected.
        if (MessageController.getInstance().hasSelected(messageList)) {
            SkinManager.getInstance().setTextColor(clearUnreadButton, R.color.black_a);
            SkinManager.getInstance().setTextColor(deleteButton, R.color.red_b);
        } else {
            SkinManager.getInstance().setTextColor(clearUnreadButton, R.color.black_d);
            SkinManager.getInstance().setTextColor(deleteButton, R.color.black_d);
        }
    }

    /***
     * 更新"全选"按钮
     */
    private void updateCheckIcon() {
        // Shows a filled check on a red background when every row is selected, and a hollow circle
        // with no background otherwise; toggleSelectAll applies the same pair of drawables inline.
        if (MessageController.getInstance().isAllSelect(messageList)) {
            SkinManager.getInstance().setImageDrawable(checkIcon, R.drawable.apk_ic_all_vote_on);
            SkinManager.getInstance().setBackground((View) checkIcon, R.drawable.apk_press_red_circular);
        } else {
            SkinManager.getInstance().setImageDrawable(checkIcon, R.drawable.apk_white_hollow_circular);
            checkIcon.setBackgroundResource(0);
        }
    }


    /**
     * 检查当前的列表状态,根据状态显示不同内容
     * <p>
     * 无网络、无消息、有消息 三种状态
     */
    private void updateEmptyState() {

        // An empty list shows either the offline status or an empty-content message built from
        // hintText, depending on network availability.
        if (messageList.size() == 0) {
            if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                loadingView.setStatus(getActivity(), 30300001);
            } else {
                loadingView.setContent(getActivity(), 20200001, "暂时木有消息，先去" + hintText + "逛一圈吧~");
            }

            // The list is made visible in both branches, undoing the GONE that loadMessages sets
            // while the first load runs.
            listView.setVisibility(View.VISIBLE);
        } else {
            loadingView.hide();
            listView.setVisibility(View.VISIBLE);
        }

    }

    private void playFirstAnimation() {
        try {
            boolean mHasFirstAnr = SharedPreferencesUtil.getBoolean(getActivity().getApplicationContext(), "msg_first_animation" + MessageController.getInstance().getCurrentUserId(), false);
            if (!mHasFirstAnr) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (messageList.size() > 0 && listView.getChildAt(0) != null) {
                                listView.smoothOpenMenu(0, 500);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            listView.smoothCloseMenu(0, 500);
                                            SharedPreferencesUtil.saveBoolean(BeanManager.getInstance().getContext(),
                                                    "msg_first_animation" + MessageController.getInstance().getCurrentUserId(), true);
                                        } catch (Exception e) {
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                    }
                                }, 501);
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void loadMessages() {
        try {
            /****************** 加载提示语 ******************/
            hintText = MessageController.getInstance().getCommunityName2();
            /****************** 加载消息 ******************/
            if (messageList.size() == 0) {
                // Before the first result arrives, the list is hidden behind a loading status; on
                // later reloads the existing rows stay visible while fresh data is fetched.
                loadingView.setStatus(getActivity(), 111101);
                listView.setVisibility(View.GONE);
            } else {
                loadingView.hide();
                listView.setVisibility(View.VISIBLE);
            }

            // onExcute produces the rows from MessageController and onFinish receives that value;
            // the cast expects a list of MessageAdapterModel, and a null result is treated as an
            // empty list.
            ThreadUtil.addTaskMsg(activity.getApplicationContext(), "", new ThreadUtil.ITasker() {
                @Override
                public void onFinish(Object o) {
                    try {
                        List<MessageAdapterModel> messages = (List<MessageAdapterModel>) o;
                        if (messages == null) {
                            messages = new ArrayList<>();
                        }
                        LogUtils.d(TAG, "查询消息列表大小为：" + messages.size());
                        // This runs only on a first load when ads have already been fetched. The
                        // stored messages are put in place so insertAds can stamp each ad with a
                        // time relative to its neighbours; for example, an ad at position 2 gets
                        // row 1's time minus one second.
                        if (messageList.isEmpty() && !messages.isEmpty() && !adModels.isEmpty()) {
                            messageList.addAll(messages);
                            insertAds();
                        }
                        // The list is then rebuilt from scratch as ads followed by messages, so
                        // anything added above is dropped and re-added once; the ad wrappers keep
                        // the calendars that insertAds set.
                        messageList.clear();
                        messageList.addAll(adModels);
                        messageList.addAll(messages);
                        // Rows are re-sorted only when ad wrappers are present; otherwise stored
                        // messages stay in the order the controller returned them.
                        if (!adModels.isEmpty()) {
                            SortUtil.sortByTime(messageList, false);
                        }
                        refreshAdapter();
                        loadingView.hide();
                        // The title bar and empty state are recomputed from the merged list, which
                        // enables the edit action once rows exist.
                        setupTitleBar();
                        updateEmptyState();
                    } catch (Exception e1) {
                        ThrowableExtension.printStackTrace(e1);
                    }
                }

                @Override
                public Object onExcute() {
                    return MessageController.getInstance().getMessageRows();
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter() {
        /****************** 刷新adapter ******************/
        if (messageAdapter == null) {
            // Created only once from messageList; later refreshes just call notifyDataSetChanged,
            // and ads are requested only on this first creation.
            messageAdapter = new MessageAdapter(getActivity(), messageList);
            messageAdapter.setAnimateToggle(false);
            messageAdapter.setOnAdRemoveListener(this);
            listView.setAdapter(messageAdapter);
            listView.setOnItemViewCreateListener(messageAdapter);
            loadAd();
        } else {
            messageAdapter.setAnimateToggle(false);
            messageAdapter.notifyDataSetChanged();
        }

        /****************** 刷新底部按钮样式及头部大小圆样式 ******************/
        messageAdapter.setSelectCallBack(new CommomCallBack() {

            @Override
            public void onResult(Object obj) {
                // Whenever the adapter reports a selection change, the bottom buttons and
                // select-all icon are recomputed from messageList.
                updateBottomButtons();
                updateCheckIcon();
            }
        });
    }

    /**
     * 更新全部信息记录数
     */
    private void refreshCount() {
        MessageController.getInstance().queryUnreadCount(10030, (OnCountListener) null);
    }


    /**
     * 删除选中的消息
     */
    private void deleteSelected() {
        // Nothing happens when there are no rows or before the first load has created the adapter.
        if (messageList == null || messageList.size() == 0 || messageAdapter == null) {
            return;
        }
        final List<MessageAdapterModel> selected = new ArrayList<>();
        final List<MessageAdapterModel> adSelected = new ArrayList<>();
        final List<CRModel> adObjects = new ArrayList<>();
        // Selected rows with a non-null object are ad wrappers and are also collected separately
        // for the ad tool and adModels; every selected row, ad or not, is still passed to
        // deleteMessage.
        for (MessageAdapterModel adapterModel : messageList) {
            if (adapterModel.isSelect()) {
                if (adapterModel.getObject() != null) {
                    adSelected.add(adapterModel);
                    adObjects.add((CRModel) adapterModel.getObject());
                }
                selected.add(adapterModel);
            }
        }
        // With no rows selected, no dialog is shown.
        if (selected.size() == 0) {
            return;
        }
        XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), "提示", MessageController.getInstance().getDeleteTip(selected));
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {


            @Override
            public void onOk() {
                // Ads are dropped from adModels before the stored rows are deleted, so the reload
                // triggered by DeleteMessageEvent does not merge them back.
                MessageADTool.onRemove(adObjects);
                for (MessageAdapterModel messageAdapterModel : adSelected) {
                    onAdRemove(messageAdapterModel);
                }
                final int size = selected.size();
                // Completion is counted per callback: with 3 selected rows, DeleteMessageEvent is
                // posted when the third callback raises deleteCount to 3, and that event reloads
                // the list and leaves edit mode.
                deleteCount = 0;
                for (int i = 0; i < size; i++) {
                    MessageAdapterModel messageAdapterModel = selected.get(i);
                    MessageController.getInstance().deleteMessage(messageAdapterModel, false, new CommomCallBack() {
                        @Override
                        public void onResult(Object o) {
                            deleteCount++;
                            if (deleteCount == size) {
                                EventBus.getDefault().post(new DeleteMessageEvent(null));
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.setButtonOkText("删除");
        dialog.setButtonCancleText("取消");
        dialog.show();

    }

    /**
     * 退出编辑模式,重置相关状态
     */
    private void resetEditMode() {
        // Leaves edit mode unconditionally, without the empty-list check or the 500 ms window of
        // toggleEditMode, after first clearing every selection.
        MessageController.getInstance().setAllSelect(messageList, false);
        messageAdapter.setAnimateToggle(true);
        messageAdapter.setEditMode(false);
        messageAdapter.setLastVisible(listView.getLastVisiblePosition());
        messageAdapter.setFirstVisible(listView.getFirstVisiblePosition());

        titleBarCommon.getIvLeft().setVisibility(View.VISIBLE);
        titleBarCommon.getTvRight().setText("编辑");
        bottomBar.setVisibility(View.GONE);

        editMode = false;
        // editMode is false at this point, so this re-enables row swiping.
        listView.setSwpieEnable(!editMode);
    }

    /********************
     * 消息事件处理
     *****************************/
    // 更新消息列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMessageEvent event) {
        // Reloads the whole list from storage, merging in any held ads.
        loadMessages();
    }

    // 更新消息列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewRelationEvent event) {
        loadMessages();
    }

    // 删除完消息后更新列表 以及 退出编辑模式
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteMessageEvent event) {
        // Reloads the list, leaves edit mode, then dispatches a fixed operation code through
        // ExtendOperationController.
        loadMessages();
        resetEditMode();
        ExtendOperationController.getInstance().dispatchOperation(-701, null);
    }

    // 关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishMessageActvityEvent event) {
        // Finishes the host activity whenever this event is posted.
        getActivity().finish();
    }

    /*************************** 消息项 数据库事件处理 ****************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMessageItemEvent event) {
        try {
            updateMessageItem(event.getType(), event.getContent(), event.getUpdateTime());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //这个更新的是消息页面一条消息内容以及更新时间,需要更新对应的数据库
    private void updateMessageItem(int type, final String content, final String updateTime) {
        try {
            MessageAdapterModel target = null;
            // Follow-type rows keep their text inside a nested dynamic-follow item and are
            // persisted through a separate controller method; other types store content and date
            // on the row itself.
            if (type == MsgType.TYPE_DYNAMIC_FOLLOW) {
                // Only the first row of the matching type is updated; if none matches, the method
                // returns before any database write.
                for (MessageAdapterModel messageAdapterModel : messageList) {
                    if (messageAdapterModel.getMessageDO().getType() != type) {
                        continue;
                    }
                    messageAdapterModel.getMessageItemDynamicFollow().setContent(content);
                    messageAdapterModel.getMessageItemDynamicFollow().setUpdate_time(updateTime);
                    // The in-memory row is redrawn right away, while the database write runs
                    // afterwards through a task whose Boolean result is only logged.
                    messageAdapter.notifyDataSetChanged();
                    target = messageAdapterModel;
                    break;
                }
                if (target == null) {
                    return;
                }
                final MessageAdapterModel finalTarget = target;
                ThreadUtil.addTaskMsg(activity.getApplicationContext(), "", new ThreadUtil.ITasker() {
                    @Override
                    public void onFinish(Object o) {
                        if ((Boolean) o) {
                            LogUtils.d(TAG, "更新数据库成功");
                        } else
                            LogUtils.d(TAG, "更新数据库失败");
                    }

                    @Override
                    public Object onExcute() {
                        return MessageController.getInstance().updateFollowerMessageContent(finalTarget, content, updateTime);
                    }
                });

            } else {
                //只更新对应类型对应项，不更新其他项
                for (MessageAdapterModel messageAdapterModel : messageList) {
                    if (messageAdapterModel.getMessageDO().getType() != type) {
                        continue;
                    }
                    messageAdapterModel.setContent(content);
                    messageAdapterModel.setUpdated_date(updateTime);
                    messageAdapter.notifyDataSetChanged();
                    target = messageAdapterModel;
                    break;
                }
                if (target == null) {
                    return;
                }
                final MessageAdapterModel finalTarget = target;
                ThreadUtil.addTaskMsg(activity.getApplicationContext(), "", new ThreadUtil.ITasker() {
                    @Override
                    public void onFinish(Object o) {
                        if ((Boolean) o) {
                            LogUtils.d(TAG, "更新数据库成功");
                        } else
                            LogUtils.d(TAG, "更新数据库失败");
                    }

                    @Override
                    public Object onExcute() {
                        return MessageController.getInstance().updateMessageContent(finalTarget, content, updateTime);
                    }
                });

            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMessageItemRead event) {
        try {
            for (MessageAdapterModel messageAdapterModel : messageList) {
                // A row matches only when both its message type and its topic id equal the
                // event's; the first match is marked read through the adapter and the loop stops.
                if (messageAdapterModel.getMessageDO().getType() == event.getType()
                        && messageAdapterModel.getTopic_id() == event.getTopicId()) {
                    messageAdapter.markRead(messageAdapterModel);
                    return;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "------>onPause");
        // Both onPause and onStop clear the in-front flag that onResume sets.
        MessageController.getInstance().setMessageScreenInFront(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.d(TAG, "--------->onStop");
        MessageController.getInstance().setMessageScreenInFront(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three bottom-bar controls by view id; select-all also recolors the bottom
        // buttons because the selection changed.
        int i = v.getId();
        if (i == R.id.ivCheck) {
            this.toggleSelectAll();
            this.updateBottomButtons();

        } else if (i == R.id.tvClearUnread) {
            this.markAsRead();
        } else if (i == R.id.tvDelete) {
            this.deleteSelected();
        }
    }

    /**
     * 切换全选、全不选模式
     */
    public void toggleSelectAll() {
        // Does nothing on an empty list; otherwise it flips between all rows selected and none
        // selected, setting the icon to match.
        if (messageList.size() > 0) {
            if (MessageController.getInstance().isAllSelect(messageList)) {
                MessageController.getInstance().setAllSelect(messageList, false);
                SkinManager.getInstance().setImageDrawable(checkIcon, R.drawable.apk_white_hollow_circular);
                checkIcon.setBackgroundResource(0);
            } else {
                MessageController.getInstance().setAllSelect(messageList, true);
                SkinManager.getInstance().setImageDrawable(checkIcon, R.drawable.apk_ic_all_vote_on);
                SkinManager.getInstance().setBackground((View) checkIcon, R.drawable.apk_press_red_circular);
            }

            // The adapter is notified so the rows reflect the new selection.
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 标记为已读
     */
    private void markAsRead() {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "xx-hlwd");
        final List<MessageAdapterModel> selected = new ArrayList<>();
        final List<String> planIds = new ArrayList<>();
        for (MessageAdapterModel adapterModel : messageList) {
            if (adapterModel.isSelect()) {
                // For ad wrappers the plan id is collected for MessageADTool.setRead, and the
                // wrapper itself still goes with the other selected rows to markAsRead.
                if (adapterModel.getObject() != null) {
                    planIds.add(((CRModel) adapterModel.getObject()).planid);
                }
                selected.add(adapterModel);
            }
        }
        if (selected.size() == 0) {
            return;
        }
        ThreadUtil.addTaskMsg(activity.getApplicationContext(), "", new ThreadUtil.ITasker() {

            @Override
            public void onFinish(Object o) {
                // On a true result, edit mode is left and UpdateMessageEvent is posted, which this
                // fragment answers with loadMessages; on false nothing changes and the selection
                // stays.
                if ((Boolean) o) {
                    resetEditMode();
                    EventBus.getDefault().post(new UpdateMessageEvent(null));
                    ToastUtils.showToast(getActivity().getApplicationContext(), "标为已读成功~");
                }
            }

            @Override
            public Object onExcute() {
                MessageADTool.setRead(planIds);
                return MessageController.getInstance().markAsRead(selected);
            }
        });
    }

    /*********************** 广告处理相关代码 ***********************/

    private void loadAd() {
        // hashCode keys this fragment's ad request; onDestroyView passes the same key to cleanAd.
        MessageADTool.loadAd(getActivity(), hashCode(), new FetchAdListener() {
            @Override
            public void onFetch(List<CRModel> models) {
                addAds(models);
            }
        });
    }

    private void addAds(List<CRModel> models) {
        // Each fetched ad is wrapped in a MessageAdapterModel whose object field holds it; a
        // non-null object is how this class tells ad rows apart.
        for (CRModel model : models) {
            MessageAdapterModel message = new MessageAdapterModel();
            message.setObject(model);
            adModels.add(message);
        }
        // Ads are slotted into the list only if rows are already present; otherwise they wait in
        // adModels until the next loadMessages merges them.
        if (!messageList.isEmpty()) {
            insertAds();
        }
        // messageAdapter is non-null here because loadAd is only called right after the adapter is
        // created.
        if (!adModels.isEmpty()) {
            SortUtil.sortByTime(messageList, false);
            messageAdapter.notifyDataSetChanged();
        }
    }

    private void insertAds() {
        if (messageList.size() == 0) {
            return;
        }
        for (int i = 0; i < adModels.size(); i++) {
            try {
                MessageAdapterModel message = adModels.get(i);
                // The ad's calendar is derived from the rows around the position MessageADTool
                // reports for it.
                int position = MessageADTool.getPosition((CRModel) message.getObject());
                Calendar calendar;
                int size = messageList.size();
                // Past the end, the ad gets one second before the last row and is appended; with 5
                // rows and position 7, it goes in at index 5.
                if (position >= size) {
                    calendar = parseCalendar(messageList.get(size - 1).getUpdated_date());
                    // Calendar is lenient by default, so a second value of -1 rolls back into the
                    // previous minute, turning 10:00:00 into 09:59:59.
                    calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) - 1);
                } else if (position == 0) {
                    calendar = parseCalendar(messageList.get(0).getUpdated_date());
                    if (MessageADTool.isEditable((CRModel) message.getObject())) {
                        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 3);
                    } else {
                        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 1);
                    }
                } else if (position == 1) {
                    MessageAdapterModel pre = messageList.get(position - 1);
                    if (pre.getObject() != null && !MessageADTool.isEditable((CRModel) pre.getObject())) {
                        calendar = parseCalendar(messageList.get(position).getUpdated_date());
                        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) + 1);
                    } else {
                        calendar = parseCalendar(pre.getUpdated_date());
                        calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) - 1);
                    }
                } else {
                    // Elsewhere, the ad gets one second before the row just above the target
                    // position.
                    calendar = parseCalendar(messageList.get(position - 1).getUpdated_date());
                    calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) - 1);
                }
                message.setCalendar(calendar);
                // messageList grows with each insertion, so size is re-read on every pass and
                // later ads see earlier inserted ones as neighbours.
                messageList.add(position >= size ? size : position, message);
            } catch (Exception e) {
                // A failure for one ad is printed and skipped, and the remaining ads are still
                // processed.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private Calendar parseCalendar(String dateString) {
        Calendar calendar = Calendar.getInstance();
        try {
            // The pattern accepts an unpadded month and day followed by a 24-hour time with
            // seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            calendar.setTime(format.parse(dateString));
        } catch (ParseException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // If parsing fails, the exception is printed and the returned calendar keeps the current
        // time.
        return calendar;
    }


    @Override
    public void onDestroyView() {
        // Ad cleanup uses the same hashCode key as loadAd and runs before super tears the view
        // down.
        MessageADTool.cleanAd(hashCode(), listView);
        super.onDestroyView();
    }


    @Override
    public void onAdRemove(MessageAdapterModel messageAdapterModel) {
        // Ads are matched by plan id. The removal inside the for-each is followed by an immediate
        // return, so the iterator never advances past a removal. Only adModels changes here, and
        // the next reload merges from it; the empty state and title bar are then recomputed.
        String removePlanId = ((CRModel) messageAdapterModel.getObject()).planid;
        for (MessageAdapterModel messageModel : adModels) {
            CRModel caiQuAD = (CRModel) messageModel.getObject();
            String planId = caiQuAD.planid;
            if (planId.equals(removePlanId)) {
                adModels.remove(messageModel);
                updateEmptyState();
                setupTitleBar();
                return;
            }
        }
    }
}
