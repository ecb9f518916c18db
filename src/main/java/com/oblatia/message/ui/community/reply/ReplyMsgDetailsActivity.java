/*
 * Shows the reply messages of one topic, given by the topicid intent extra, and lets the user
 * answer a chosen reply. onCreate looks up the views, then initLogic asks the shared
 * ReplyMsgDetailsController to load the topic, and the result arrives as a ReplyMsgDetailsEvent on
 * the main thread that fills the adapter. Tapping a reply stores its review and parent ids and
 * opens the ReplyEditView; sending checks login, length, phone binding and network before posting
 * through ICommunityMessage. Post results and deletions come back through the
 * ReplyMsgEventDispatchUtil listener, registered at the end of initListeners and unregistered in
 * onDestroy.
 */
package com.oblatia.message.ui.community.reply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.model.ReplyMsgDetailsModel;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.pullrefresh.PtrRecyclerView;
import com.quavolix.pullrefresh.PtrRecyclerViewFrameLayout;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.TimeFormatUtil;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.ReplyEditView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.message.R;
import com.oblatia.message.summer.ICommunityMessage;
import com.oblatia.message.ui.community.reply.util.ReplyMsgEventDispatchUtil;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReplyMsgDetailsActivity extends PeriodBaseActivity implements ReplyMsgEventDispatchUtil.OnReplyMsgListener {
    private static final String topicIdKey = "topicid";
    private ReplyMsgDetailsAdapter adapter;
    private ReplyMsgDetailsController controller;
    private LoadingView loadingView;
    private PtrRecyclerViewFrameLayout recyclerFrame;
    private PtrRecyclerView recyclerView;
    private ReplyEditView replyEditView;
    /**
     * Review id and parent id of the reply last tapped; sendReply passes both with the text, and
     * they hold 0 until a reply has been tapped.
     */
    private int replyParentId;
    private int replyReviewId;
    /**
     * Position of the reply last tapped, starting at 0; tapping a different one clears the draft,
     * tapping the same one keeps it.
     */
    private int selectedPosition;
    /**
     * Also read explicitly from the intent in initLogic, with 0 when the extra is absent.
     */
    @ActivityProtocolExtra(topicIdKey)
    private int topicId;
    private static final int maxReplyLength = 300;

    public static void enterActivity(Context context, int topicId2) {
        context.startActivity(getIntent(context, topicId2));
    }

    public static Intent getIntent(Context context, int topicId2) {
        Intent intent = new Intent(context, ReplyMsgDetailsActivity.class);
        // The new-task flag lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(topicIdKey, topicId2);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_reply_msg_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initLogic and initListeners use the views found by initViews, and
        // initListeners needs the adapter that initLogic creates.
        super.onCreate(savedInstanceState);
        initViews();
        initLogic();
        initListeners();
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open reply editor; the screen is left on the next
        // press.
        if (this.replyEditView != null && this.replyEditView.isShow()) {
            this.replyEditView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initListeners so the dispatcher stops calling a destroyed
        // activity.
        ReplyMsgEventDispatchUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        this.titleBarCommon.setTitle("消息详情");
        this.recyclerFrame = (PtrRecyclerViewFrameLayout) findViewById(R.id.replymsgdetails_ptrV);
        this.recyclerView = (PtrRecyclerView) this.recyclerFrame.getRecyclerView();
        this.replyEditView = (ReplyEditView) findViewById(R.id.replymsgdetails_EV);
        this.loadingView = (LoadingView) findViewById(R.id.replymsgdetails_loadV);
    }

    private void initLogic() {
        LogUtils.d("ReplyMsgDetailsActivity", "initLogic");
        this.topicId = getIntent().getIntExtra(topicIdKey, 0);
        this.controller = ReplyMsgDetailsController.getInstance();
        // Pull-to-refresh and load-more are both off, so reloads come only from the adapter's
        // data-out flag or the loading view's click.
        this.recyclerFrame.setCloseLoadMore(true);
        this.recyclerFrame.setCloseRefresh(true);
        this.adapter = new ReplyMsgDetailsAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        requestData(true);
    }

    private void initListeners() {
        this.replyEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-checks the length; the setText inside limitReplyText fires this
                // watcher again.
                ReplyMsgDetailsActivity.this.limitReplyText();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.replyEditView.setOnReplyEditViewListener(new ReplyEditView.OnReplyEditViewListener() {
            @Override
            public void onSend(Editable editable) {
                String content = editable.toString();
                // If the login and nickname check fails, all validation is skipped and the editor
                // simply closes below.
                if (ReplyMsgDetailsController.getInstance().checkLoginAndNickname(null, ReplyMsgDetailsActivity.this.context.getString(R.string.set_nickname_before_reply))) {
                    try {
                        // Each failed check returns straight out of onSend, skipping the dismiss
                        // below, so the editor stays open with the draft for correction.
                        if (TextUtils.isEmpty(content.trim())) {
                            ToastUtils.showToast(ReplyMsgDetailsActivity.this, "回复内容不能为空~");
                            return;
                        }
                        // The trimmed text is measured with Helper.countWords and rejected above
                        // 300.
                        if (Helper.countWords(content.trim()) > 300) {
                            ToastUtils.showToast(ReplyMsgDetailsActivity.this, "最多回复1000字哦~");
                            return;
                        }
                        // A true result ends the send with the editor still open and shows no
                        // toast here.
                        if (ReplyMsgDetailsController.getInstance().isNeedBindPhone(ReplyMsgDetailsActivity.this)) {
                            return;
                        }
                        if (!NetWorkStatusUtils.isNetworkConnected(ReplyMsgDetailsActivity.this)) {
                            ToastUtils.showToastRes(ReplyMsgDetailsActivity.this, R.string.network_broken);
                            return;
                        }
                        ReplyMsgDetailsActivity.this.sendReply(editable.toString());
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                // Reached after a reply was sent, after an exception in the checks, or when the
                // login check failed.
                ReplyMsgDetailsActivity.this.replyEditView.dismiss();
            }
        });
        this.adapter.setOnReplyMsgClickListener(new ReplyMsgDetailsAdapter.OnReplyMsgClickListener() {
            @Override
            public void onReplyClick(ReplyMsgDetailsModel item, int position) {
                if (ReplyMsgDetailsActivity.this.selectedPosition != position) {
                    ReplyMsgDetailsActivity.this.selectedPosition = position;
                    ReplyMsgDetailsActivity.this.replyEditView.getEditText().setText("");
                }
                ReplyMsgDetailsActivity.this.replyReviewId = item.getReview_id();
                ReplyMsgDetailsActivity.this.replyParentId = item.getParent_referenced_id();
                // The hint names the reply's author, e.g. "@name:", so the user sees whom the
                // reply targets.
                ReplyMsgDetailsActivity.this.replyEditView.getEditText().setHint("@" + item.getScreen_name() + ":");
                ReplyMsgDetailsActivity.this.replyEditView.show();
            }

            @Override
            public void onRefreshFlagChanged(boolean isDataOut) {
                // Reloads only when the adapter reports its data ran out, and without switching
                // the loading view's status.
                if (isDataOut) {
                    ReplyMsgDetailsActivity.this.requestData(false);
                }
            }
        });
        this.loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AnnaReceiver.onMethodEnter returns true, onIntercept is called and the
                // click's own body is skipped; otherwise onMethodExit runs after it.
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.reply.ReplyMsgDetailsActivity$4", this,
                        "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.community.reply.ReplyMsgDetailsActivity$4", this,
                            "onClick", new Object[]{v}, "V");
                    return;
                }
                // Retries only for the status the event handler sets when the loaded list is
                // empty.
                if (ReplyMsgDetailsActivity.this.loadingView.getStatus() == 20200001) {
                    ReplyMsgDetailsActivity.this.requestData(true);
                }
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.reply.ReplyMsgDetailsActivity$4", this,
                        "onClick", null, "V");
            }
        });
        ReplyMsgEventDispatchUtil.getInstance().register(this);
    }

    private void requestData(boolean isShowLoading) {
        if (isShowLoading) {
            // The loading status is set only on the first load and on retries; background reloads
            // keep the current list visible.
            this.loadingView.setStatus(111101);
        }
        // The list is filled in the ReplyMsgDetailsEvent handler, not here.
        this.controller.loadDatas(this.topicId);
    }

    private void sendReply(String content) {
        // The progress dialog opened here is closed in onPostTopicCommentEvent.
        PhoneProgressDialog.show(this, getString(R.string.posting_topic_comment), null);
        ProtocolInterpreter.getDefault().create(ICommunityMessage.class).fastReply2Comment(this, this.topicId, this.replyParentId, content, this.replyReviewId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReplyMsgDetailsEvent event) {
        // A non-empty result clears the loading status, shows the replies and marks them read; an
        // empty one sets the status the loading view retries on.
        if (event.models.size() > 0) {
            this.loadingView.setStatus(0);
            this.adapter.setData(event.models);
            this.controller.updateIsReadBatch(event.models);
            return;
        }
        this.loadingView.setStatus(20200001);
    }

    private void removeReply(int position) {
        // The item is fetched before removal so it can still be deleted from storage afterwards.
        ReplyMsgDetailsModel msg = this.adapter.getItem(position);
        this.adapter.removeItem(position);
        // When the last row is removed the whole topic is deleted and the screen closes, and the
        // single item is never passed to deleteData.
        if (this.adapter.getDataSize() <= 0) {
            closeTopic();
        } else if (msg != null) {
            this.controller.deleteData(msg);
            // Removing the first row makes the next one the topic's preview, so its content and
            // time are broadcast; the date in milliseconds is divided by 1000, e.g.
            // 1,700,000,000,000 ms becomes 1,700,000,000 seconds.
            if (position == 0) {
                ReplyMsgDetailsModel listFirstItem = this.adapter.getItem(position);
                ReplyMsgEventDispatchUtil.getInstance().notifyReplyUpdate(listFirstItem.getType(), listFirstItem.getTopic_id(), listFirstItem.getContent(), (int) (TimeFormatUtil.parseDateTime(listFirstItem.getUpdated_date()) / 1000));
            }
        }
    }

    /**
     * Deletes the topic's stored data, notifies other listeners and finishes, so it runs both for
     * a local emptying and for a topic deleted elsewhere.
     */
    private void closeTopic() {
        this.controller.deleteDataById(this.topicId);
        ReplyMsgEventDispatchUtil.getInstance().notifyTopicDeleted(this.topicId);
        finish();
    }

    private void limitReplyText() {
        try {
            String s = this.replyEditView.getEditText().getText().toString();
            // Example: a draft counting 305 words raises a toast and is cut to 300 by
            // StringUtil.subStringByCount.
            if (Helper.countWords(s) > 300) {
                ToastUtils.showToast(getApplicationContext(), "最多回复300个字哦~");
                String s2 = StringUtil.subStringByCount(s, 300);
                // Drop a trailing emoji tag cut off before its closing bracket
                int lastIndexOf = s2.lastIndexOf("[");
                if (lastIndexOf != -1) {
                    String lastStr = s2.substring(lastIndexOf, s2.length());
                    if (!lastStr.contains("]")) {
                        s2 = s2.substring(0, lastIndexOf);
                    }
                }
                this.replyEditView.getEditText().setText(s2);
                // The cursor is moved to the end of the shortened text.
                this.replyEditView.getEditText().setSelection(s2.length());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onPostTopicCommentEvent(boolean isError) {
        // The progress dialog always closes; only a true flag clears the draft and records the
        // "hftz-hf" click event.
        PhoneProgressDialog.dismiss(this);
        if (isError) {
            this.replyEditView.getEditText().setText("");
            AnalysisClickAgent.onEvent(this, "hftz-hf");
        }
    }

    @Override
    public void onPostTopicCommentDeleteEvent(int review_id) {
        int position = this.adapter.getPositionByReviewId(review_id);
        // -1 means the review is not in this list, so nothing is removed.
        if (position != -1) {
            removeReply(position);
        }
    }

    @Override
    public void onPostTopicDeletedEvent(int threadId) {
        // A topic deleted elsewhere gets the same teardown as one emptied here.
        closeTopic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReplyMsgDetailsModelAddEvent event) {
    }

    @Override
    public void onReplyMsgRead(int reviewId) {
    }

    @Override
    public void onReplyMsgRemove(int reviewId) {
    }

    @Override
    public void onReplyMsgUpdate(int reviewId, String content, int updatedDate, String screenName) {
    }
}
