/*
 * Binds chat messages to rows of one layout that holds a hint line, a left block for the contact,
 * a right block for the user's own messages, a tips line and a bottom spacer. onBindItemHolder
 * shows only the parts each message needs. Hint-only items take one branch; otherwise msg_from
 * equal to the current uid goes right and anything else goes left, followed by tips and time. Own
 * messages show a spinner or a failure icon based on isSend, and tapping the icon offers a resend
 * that deletes the old message and sends it again. updateMessageStatus finds a row by sn and
 * applies the server status.
 */
package com.oblatia.message.ui.chat;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavolix.pullrefresh.BasePtrAdapter;
import com.quavolix.pullrefresh.BasePtrViewHold;
import com.quavolix.pullrefresh.BaseViewHold;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.TimeFormatUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.ui.msg.youma.YoumaController;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

/**
 * 好友聊天界面
 */
public class AccountsChatAdapter extends BasePtrAdapter<ChatModel, AccountsChatAdapter.AccountsChatViewHold> {
    private Activity activity;
    private String sessionId;  //会话id

    /**
     * Read once at construction and used for every right-side avatar.
     */
    private String myAvatarUrl; //自己头像
    /**
     * Filled from the first left-side message bound, then reused for all later left rows.
     */
    private String avatarUrl;   //对方头像
    private ImageLoadParams imageParams;
    private ChatController chatController;
    /**
     * In pixels: screen width minus 92dp. For example, a 1080px screen where 92dp converts to
     * 276px gives 804.
     */
    private int contentWidth;    //消息卡片的宽度

    private View.OnTouchListener itemTouchListener;

    private int fromSource; //入口来源

    public AccountsChatAdapter(Activity activity, String sessionId, ChatController chatController, View.OnTouchListener itemTouchListener, int fromSource) {
        this.activity = activity;

        // 头像
        imageParams = new ImageLoadParams();
        // Avatars are 80 by 80 and circular, with the same placeholder for loading and failure.
        imageParams.placeholder = R.drawable.apk_mine_photo;
        imageParams.failholder = R.drawable.apk_mine_photo;
        imageParams.height = 80;
        imageParams.width = 80;
        imageParams.isCircle = true;

        // 消息内容
        contentWidth = DeviceUtils.getScreenWidth(this.activity.getApplicationContext()) - DeviceUtils.dip2px(activity.getApplicationContext(), 92.0f);
        myAvatarUrl = MessageController.getInstance().getUserAvatar();

        this.sessionId = sessionId;
        this.chatController = chatController;

        this.itemTouchListener = itemTouchListener;
        this.fromSource = fromSource;
    }

    @Override
    protected BasePtrViewHold onCreateItemHolder(ViewGroup parent, int viewType) {
        View itemView = ViewFactory.from(parent.getContext()).getLayoutInflater().inflate(R.layout.layout_accountschat_item, parent, false);
        // Every row gets the activity's touch listener, so touching a message also dismisses the
        // keyboard or emoji panel.
        itemView.setOnTouchListener(itemTouchListener);

        // No item-click listener is passed; clicks are wired per view in the bind methods.
        AccountsChatViewHold viewHold = new AccountsChatViewHold(itemView, null);
        return viewHold;
    }

    /**
     * 绑定数据
     *
     * @param viewHolder
     * @param chatModel
     * @param position
     */
    @Override
    protected void onBindItemHolder(AccountsChatViewHold viewHolder, final ChatModel chatModel, final int position) {
        int myUid = MessageController.getInstance().getUserId();

        // 占位
        if (position == getDataSize() - 1) {
            viewHolder.bottomView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomView.setVisibility(View.GONE);
        }

        // 仅显示提示
        if (chatModel.isOnlyShowHint) {
            bindPromotion(viewHolder, chatModel, position);
            return;
        }

        // A recycled view may still show a hint from a hint-only item, so the hint is hidden for
        // normal messages.
        viewHolder.msgHintView.setVisibility(View.GONE);

        // 自己发的消息，在右边
        if (chatModel.msg_from.equals(myUid + "")) {
            bindSelfMessage(viewHolder, chatModel, position);
            // 他人发的消息，在左边
        } else {
            bindOtherMessage(viewHolder, chatModel, position);
        }

        // tips
        bindPromotionHtml(viewHolder, chatModel, position);
        // 时间
        bindTime(viewHolder.timeView, chatModel);
    }

    /**
     * 设置文字内容
     *
     * @param viewHolder
     * @param chatModel
     * @param position
     */
    private void bindPromotion(AccountsChatViewHold viewHolder, ChatModel chatModel, int position) {
        // Every other part is hidden because a recycled view may have shown a full message before.
        viewHolder.msgHintView.setVisibility(View.VISIBLE);

        viewHolder.leftView.setVisibility(View.GONE);
        viewHolder.rightView.setVisibility(View.GONE);
        viewHolder.timeView.setVisibility(View.GONE);
        viewHolder.tipsView.setVisibility(View.GONE);

        // Here promotion is set as plain text, while bindPromotionHtml renders the same field as
        // HTML.
        viewHolder.msgHintView.setText(chatModel.promotion);
    }

    /**
     * 设置好友信息及点击事件
     *
     * @param viewHolder
     * @param chatModel
     * @param position
     */
    private void bindOtherMessage(AccountsChatViewHold viewHolder, final ChatModel chatModel, final int position) {
        // Both blocks are toggled so that a recycled right-side row turns into a left one.
        viewHolder.leftView.setVisibility(View.VISIBLE);
        viewHolder.rightView.setVisibility(View.GONE);

        viewHolder.leftTitleView.setText(chatModel.title);
        viewHolder.leftContentText.setText(chatModel.content);

        // 头像
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = buildAvatarUrl(chatModel.msg_from);
        }
        ImageLoader.getInstance().displayImage(activity, viewHolder.leftHeadView, avatarUrl, imageParams, null);
        // 图片
        YoumaController.getInstance().displayNotifyImage(activity.getApplicationContext(), chatModel.content_image, viewHolder.leftImageView, contentWidth);
        // 点击
        viewHolder.leftContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Messages without a content_uri do nothing when tapped.
                if (StringUtil.isBlank(chatModel.content_uri)) {
                    return;
                }

                // Any fromSource other than the two constants, such as 0 from getIntent, keeps the
                // default key.
                String statKey = "myhxx-ckxq";  // 默认来源：会话列表
                if (fromSource == AccountsChatActivity.FROM_ACCOUNTSLIST) {
                    statKey = "myhxx-ckxq";
                } else if (fromSource == AccountsChatActivity.FROM_PERSONALACTIVITY) {
                    statKey = "fxx-ckxq";
                }
                AnalysisClickAgent.onEvent(activity, statKey);

                // Navigation failures are only printed.
                try {
                    QuavolixDilutions.getInstance().navigate(chatModel.content_uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 头像链接跳转
        viewHolder.leftHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The sender id is stored as an integer, the JSON is Base64-encoded and passed
                    // as the params query of the homepage route. For example, msg_from "42"
                    // becomes {"userId":42} before encoding.
                    jsonObject.put("userId", StringUtils.parseInt(chatModel.msg_from));
                    String uristr = "oblatia:///personal/homepage?params=" + new String(Base64Str.encode(jsonObject.toString().getBytes()));
                    QuavolixDilutions.getInstance().navigate(uristr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置自己的信息及点击事件
     *
     * @param viewHolder
     * @param chatModel
     * @param position
     */
    private void bindSelfMessage(AccountsChatViewHold viewHolder, ChatModel chatModel, final int position) {
        viewHolder.leftView.setVisibility(View.GONE);
        viewHolder.rightView.setVisibility(View.VISIBLE);

        viewHolder.rightContentText.setText(chatModel.content);

        // Media_type 1 with isSend 0 shows the spinner, isSend 2 shows the failure icon, and any
        // other case shows neither.
        if (chatModel.media_type == 1 && chatModel.isSend == 0) {
            viewHolder.sendProgress.setVisibility(View.VISIBLE);
            viewHolder.errorIcon.setVisibility(View.GONE);
        } else if (chatModel.isSend == 2) {
            viewHolder.sendProgress.setVisibility(View.GONE);
            viewHolder.errorIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sendProgress.setVisibility(View.GONE);
            viewHolder.errorIcon.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(activity, viewHolder.rightHeadView, myAvatarUrl, imageParams, null);

        // The click looks the item up again by the position captured at bind time.
        viewHolder.errorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatModel curChatModel = getItem(position);
                resendMessage(curChatModel, position);
            }
        });
    }

    /**
     * 底部html tips
     *
     * @param viewHolder
     * @param chatModel
     * @param position
     */
    private void bindPromotionHtml(AccountsChatViewHold viewHolder, ChatModel chatModel, int position) {
        // Tips appear only when promotion is not null according to StringUtils.isNull.
        if (!StringUtils.isNull(chatModel.promotion)) {
            viewHolder.tipsView.setVisibility(View.VISIBLE);
            viewHolder.tipsView.setHtmlText(chatModel.promotion);
        } else {
            viewHolder.tipsView.setVisibility(View.GONE);
        }
    }

    private void bindTime(TextView timeView, ChatModel chatModel) {
        // msg_time is a string and is parsed to a long before formatting.
        if (chatModel.isShowTime) {
            timeView.setVisibility(View.VISIBLE);

            String time = TimeFormatUtil.formatTimeForDisplay(StringUtils.parseLong(chatModel.msg_time));
            timeView.setText(time);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * 构造对方头像链接
     *
     * @return 返回头像链接URL
     */
    private String buildAvatarUrl(String senderId) {
        // The current millisecond time is appended as a query string, so each call returns a
        // different URL.
        return ImageUploaderUtil.getImageUrl("avatar_" + senderId) + "?" + System.currentTimeMillis();
    }

    /**
     * 重新发送消息的提示框
     *
     * @param chatModel
     * @param position
     */
    private void resendMessage(final ChatModel chatModel, final int position) {
        XiuAlertDialog xiuDialog = new XiuAlertDialog(activity, R.string.prompt, R.string.resend_tip);
        xiuDialog.setButtonOkText(R.string.resend);
        xiuDialog.setButtonCancleText("    取消    ");
        xiuDialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // 重发删除消息
                chatController.deleteMessage(sessionId, chatModel, 0, new OnNotifationListener() {
                    @Override
                    public void onNitifation(Object object) {
                        notifyItemChanged(position);
                    }
                });
                // 重发发消息
                ChatModel model = chatController.sendMessage(chatModel.content, chatModel.msg_to, chatModel.to_name, chatModel.isfake, 1, 1);

                // If the resend fails at once (isSend 2), the old item is marked failed again so
                // its icon stays visible.
                if (model.isSend == 2) {
                    chatModel.isSend = 2;
                    notifyItemChanged(position);
                }
            }

            @Override
            public void onCancle() {
            }
        });
        xiuDialog.show();
    }

    /**
     * Looks up every row view once, by the ids in layout_accountschat_item, so binding only sets
     * values and visibility.
     */
    protected class AccountsChatViewHold extends BasePtrViewHold {

        TextView msgHintView;       // 提示消息
        TextView timeView;          // 时间戳

        View leftView;              // 好友消息
        LoaderImageView leftHeadView;     // 好友头像
        View leftContentView;       // 文本消息卡片
        TextView leftTitleView;     // 对方会话title
        LoaderImageView leftImageView;          // 对方的会话页的顶部图片
        TextView leftContentText;   // 文本消息内容

        View rightView;             // 自己消息
        LoaderImageView rightHeadView;          // 自己头像
        TextView rightContentText;  // 文本消息内容
        ImageView errorIcon;        // 失败图标
        ProgressBar sendProgress;   // 发送条

        CustomUrlTextView tipsView; // 底部tips消息

        View bottomView;            // 底部占位

        public AccountsChatViewHold(View convertView, BaseViewHold.OnRecyclerViewItemClickListener listener) {
            super(convertView, listener);

            msgHintView = (TextView) findView(R.id.accountschat_item_msgHintTV);
            timeView = (TextView) findView(R.id.accountschat_item_time);

            leftView = findView(R.id.accountschat_item_left_view);
            leftHeadView = (LoaderImageView) findView(R.id.accountschat_item_left_headIV);
            leftContentView = findView(R.id.accountschat_item_left_contentLL);
            leftTitleView = (TextView) findView(R.id.accountschat_item_left_titleTV);
            leftImageView = (LoaderImageView) findView(R.id.accountschat_item_left_imageIV);
            leftContentText = (TextView) findView(R.id.accountschat_item_left_contentTV);


            rightView = findView(R.id.accountschat_item_right_view);
            rightHeadView = (LoaderImageView) findView(R.id.accountschat_item_right_headIV);
            rightContentText = (TextView) findView(R.id.accountschat_item_right_contentTV);
            errorIcon = (ImageView) findView(R.id.accountschat_item_right_errorIV);
            sendProgress = (ProgressBar) findView(R.id.accountschat_item_right_sendPB);

            tipsView = (CustomUrlTextView) findView(R.id.accountschat_item_msgTipsCTV);

            bottomView = findView(R.id.accountschat_item_bottom_view);
        }
    }

    /**
     * 更新发送状态
     *
     * @param chatModel 消息
     */
    public void updateMessageStatus(ChatModel chatModel) {
        // Linear scan by sn that stops at the first match; if nothing matches, nothing changes.
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            ChatModel itemChatModel = dataList.get(i);
            if (!itemChatModel.sn.equals(chatModel.sn)) {
                continue;
            }
            // A negative status means failure unless it lies in -999..-400 inclusive. For example,
            // -1 and -1000 give isSend 2, while -500, -400 and 0 give isSend 1.
            if (chatModel.msg_status < 0 && (chatModel.msg_status < -999 || chatModel.msg_status > -400)) {
                itemChatModel.isSend = 2;
            } else {
                itemChatModel.isSend = 1;
            }
            itemChatModel.msg_status = chatModel.msg_status;
            itemChatModel.promotion = chatModel.promotion;
            // The session id, time and message id from the server are copied only for a
            // non-negative status.
            if (chatModel.msg_status >= 0) {
                itemChatModel.session_id = chatModel.session_id;
                itemChatModel.msg_time = chatModel.msg_time;
                itemChatModel.msg_id = chatModel.msg_id;
            }

            // Only the matched row is rebound.
            notifyItemChanged(i);
            break;
        }
    }

}
