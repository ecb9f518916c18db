/*
 * Displays a chat conversation from a caller-owned list of ChatModel messages in a list view,
 * using three row layouts: sent messages on the right, received messages on the left, and
 * hint-only rows. getView inflates a row by view type, caches its child views in a ViewHolder
 * stored as the row's tag, then fills in time, tips, avatar, send status and either text or image
 * content before attaching click handlers. Tapping an image opens a preview of every image message
 * in the list, starting at the tapped one. Tapping a failed message's error text offers a resend,
 * whose status and progress updates go through the controller and refresh the list with
 * notifyDataSetChanged. The messages list is stored without copying and is shared with the
 * controller's progress updates, so any change to it must be followed by notifyDataSetChanged.
 */
package com.oblatia.message.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.app.common.util.TimeFormatUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.ui.dialog.XiuActionDialog;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatAdapter extends BaseAdapter {
    private static final String TAG = "ChatAdapter";
    private Context context;
    private List<ChatModel> messages;
    private ChatController controller;
    /**
     * View type values must stay within 0 to VIEW_TYPE_COUNT - 1, because Android's adapter
     * contract requires getItemViewType to return values below getViewTypeCount.
     */
    private static final int VIEW_TYPE_RIGHT = 0;
    private static final int VIEW_TYPE_LEFT = 1;
    private static final int VIEW_TYPE_HINT = 2;
    private static final int VIEW_TYPE_COUNT = 3;
    private String myUserId;  //当前用户账号
    private String avatarVersion = "";  //头像地址加版本号，防止本地缓存相同
    private String sessionId;
    private String myAvatarUrl;
    private int avatarSize;
    private int imageSize;

    public ChatAdapter(Context context, ChatController controller, String sessionId, List<ChatModel> messages) {
        this.context = context;
        this.messages = messages;
        this.controller = controller;
        this.sessionId = sessionId;
        // The user id is turned into a String so it can be compared with equals against the string
        // sender and receiver fields of each message.
        myUserId = MessageController.getInstance().getUserId() + "";
        // The timestamp is taken once per adapter. Incoming avatar URLs keep the same suffix for
        // this adapter's lifetime, and a new adapter gets a new suffix.
        avatarVersion = System.currentTimeMillis() + "";
        // Image messages are sized to a third of the display width; for example, a 1080-pixel-wide
        // screen gives 360.
        imageSize = DeviceUtils.getDisplayWidth(context.getApplicationContext()) / 3;
        myAvatarUrl = MessageController.getInstance().getUserAvatar();
        avatarSize = ImageUtils.getListIconHeight40(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when messages are inserted or
        // removed.
        return position;
    }

    /**
     * The hint flag takes priority. Otherwise a message addressed to the current user is received
     * (left), and anything else is treated as sent (right), including a null msg_to, because
     * equals(null) is false.
     */
    @Override
    public int getItemViewType(int position) {
        ChatModel model = messages.get(position);
        if (model.isOnlyShowHint) {
            return VIEW_TYPE_HINT;
        }
        if (myUserId.equals(model.msg_to)) {
            return VIEW_TYPE_LEFT;
        } else {
            return VIEW_TYPE_RIGHT;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Holds one row's child views, looked up once per inflated row. Fields that don't belong to
     * the row's type stay null: hint rows only have hintText, and left rows have no sendBar or
     * errorText. Callers must therefore check the view type before touching them.
     */
    @SuppressLint("ResourceAsColor")
    class ViewHolder {
        /**
         * Skin backgrounds and colors are applied here only once per inflated row. This works
         * because the list only hands back recycled rows of the same view type, so the styling
         * always matches.
         */
        public void initViews(View view, int viewType) {
            if (viewType == VIEW_TYPE_HINT) {
                hintText = (TextView) view.findViewById(R.id.tvMsgHint);
            } else {
                avatar = view.findViewById(R.id.ivAvatar);
                contentText = view.findViewById(R.id.tvMsgContent);
                bubble = view.findViewById(R.id.rlMsgContent);
                imageContainer = view.findViewById(R.id.rlImageContainer);
                imageLayout = view.findViewById(R.id.llImageContainer);
                imageSendProgressText = view.findViewById(R.id.tvImageSendProgress);
                imageSendBar = view.findViewById(R.id.pbImageSend);
                progressLayout = view.findViewById(R.id.llProgress);
                timeText = view.findViewById(R.id.tvMsgTime);
                tipsText = view.findViewById(R.id.tvMsgTips);
                if (viewType == VIEW_TYPE_RIGHT) {
                    sendBar = view.findViewById(R.id.pbSend);
                    errorText = view.findViewById(R.id.tvError);
                    SkinManager.getInstance().setBackground(bubble, R.drawable.tata_message_bg_bubble_right);
                    SkinManager.getInstance().setTextColor(contentText, R.color.white_a);
                    contentText.setUrlColorId(R.color.red_b);
                } else {
                    SkinManager.getInstance().setBackground(bubble, R.drawable.tata_message_bg_bubble_left);
                    SkinManager.getInstance().setTextColor(contentText, R.color.black_a);
                }
                SkinManager.getInstance().setBackground((View) imageSendProgressText, R.drawable.apk_chat_timebg);
                SkinManager.getInstance().setTextColor(imageSendProgressText, R.color.white_a);
                SkinManager.getInstance().setTextColor(timeText, R.color.white_a);
                SkinManager.getInstance().setTextColor(tipsText, R.color.white_a);
                SkinManager.getInstance().setBackground((View) timeText, R.drawable.apk_chat_timebg);
                SkinManager.getInstance().setBackground((View) tipsText, R.drawable.apk_chat_timebg);
            }
        }

        LoaderImageView avatar;
        CustomUrlTextView contentText;
        ProgressBar sendBar;
        TextView errorText;
        RelativeLayout bubble;
        RelativeLayout imageContainer;
        LinearLayout imageLayout;
        LinearLayout progressLayout;
        TextView timeText;
        CustomUrlTextView tipsText;
        private TextView hintText;
        TextView imageSendProgressText; //进度条label
        ProgressBar imageSendBar; //进度条
    }

    /**
     * Both received and own avatars go through here, with the adapter-wide avatarSize passed in
     * the load parameters.
     */
    private void loadAvatar(String url, ViewHolder holder) {
        ImageLoadParams params = new ImageLoadParams();
        params.a = R.drawable.apk_mine_photo;
        params.b = R.drawable.apk_mine_photo;
        params.c = 0;
        params.d = 0;
        params.o = true;
        params.f = avatarSize;
        params.g = avatarSize;
        ImageLoader.getInstance().displayImage(context, holder.avatar, url, params, null);
    }

    /**
     * Reusing the recycled view relies on getViewTypeCount and getItemViewType. The recycled view
     * always has the same type as the position, so the cached holder has the views that type
     * needs.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View rowView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_RIGHT:
                    rowView = ViewFactory.from(context).getLayoutInflater().inflate(
                            R.layout.layout_chat_item_right, parent, false);
                    break;
                case VIEW_TYPE_HINT:
                    rowView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_chat_item_hint, parent,
                            false);
                    break;
                case VIEW_TYPE_LEFT:
                    rowView = ViewFactory.from(context).getLayoutInflater().inflate(
                            R.layout.layout_chat_item_left, parent, false);
                    break;
                // getItemViewType only returns the three values above, so this fallback to the
                // left layout is not reached by the current types.
                default:
                    rowView = ViewFactory.from(context).getLayoutInflater().inflate(
                            R.layout.layout_chat_item_left, parent, false);
                    break;
            }
            holder.initViews(rowView, viewType);
            rowView.setTag(holder);
        } else {
            rowView = view;
            holder = (ViewHolder) view.getTag();
        }

        // Binding runs for both new and recycled rows. Every optional view is therefore explicitly
        // set VISIBLE or GONE, so nothing left over from the message the row showed before leaks
        // through.
        final ChatModel model = messages.get(position);
        if (getItemViewType(position) == VIEW_TYPE_HINT) {
            //小贴士或提示
            holder.hintText.setText(model.promotion);
        } else {
            //构建消息的体
            //构建时间
            if (model.isShowTime) {
                // msg_time is held as a string and parsed to a long before formatting.
                holder.timeText.setText(TimeFormatUtil.formatTimeForDisplay(StringUtils.toLong(model.msg_time)));
                holder.timeText.setVisibility(View.VISIBLE);
            } else {
                holder.timeText.setVisibility(View.GONE);
            }
            // Any message, sent or received, can carry promotion text. It is shown as HTML above
            // the bubble and hidden when empty.
            if (!StringUtils.isEmpty(model.promotion)) {
                holder.tipsText.setVisibility(View.VISIBLE);
                holder.tipsText.setHtmlText(model.promotion);
            } else {
                holder.tipsText.setVisibility(View.GONE);
            }
            String url;
            if (getItemViewType(position) == VIEW_TYPE_RIGHT) {
                //我，显示发送状态
                loadAvatar(myAvatarUrl, holder);
                // A text message with isSend 0 shows the spinner. isSend 2 shows the error text,
                // which offers a resend when tapped. Image messages with isSend 0 show no spinner
                // here, because their progress appears in the image overlay instead.
                if (model.media_type == 1 && model.isSend == 0) {
                    holder.sendBar.setVisibility(View.VISIBLE);
                    holder.errorText.setVisibility(View.GONE);
                } else if (model.isSend == 2) {
                    holder.sendBar.setVisibility(View.GONE);
                    holder.errorText.setVisibility(View.VISIBLE);
                } else {
                    holder.sendBar.setVisibility(View.GONE);
                    holder.errorText.setVisibility(View.GONE);
                }
            } else {
                //对方，显示头像信息
                url = model.from_avatar;
                // A relative avatar path is expanded to a full URL first. The adapter-wide version
                // is then appended as a query, giving something like fullUrl?<construction
                // millis>.
                if (!url.contains("http")) {
                    url = ImageUploaderUtil.getImageUrl(url);
                }
                url = url + "?" + avatarVersion;
                loadAvatar(url, holder);
            }
            switch (model.media_type) {
                case 2:
                    /*
                    图片消息
                     */

                    holder.contentText.setVisibility(View.GONE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    // Own images load from the local file and others from the remote URL.
                    // previewImages applies the same rule, so the preview shows the same sources.
                    url = model.msg_from.equals(myUserId) ? model.image_local_url : model.url;
                    LogUtils.d("ChatAdapter", "图片地址为：" + url);
                    final String imgUrl = url;
                    final LinearLayout imageLayout = holder.imageLayout;

                    ViewUtilController.getInstance().loadImageInLayout(context, imageLayout, imgUrl, imageSize, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            previewImages(messages, position);
                        }
                    }, null, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onProgress(int currentPosition, int total) {
                        }

                        @Override
                        public void onFail(String url, Object... args) {
                            if (model.msg_from.equals(myUserId)) {
                                String imgUrl = ImageUploaderUtil.getImageUrl(model.image_file_name);
                                ViewUtilController.getInstance().loadImageInLayout(context, imageLayout, imgUrl, imageSize, false, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        previewImages(messages, position);
                                    }
                                }, null, null);
                            }
                        }

                        @Override
                        public void onSuccess(ImageView image, Bitmap bitmap, String url, Object... args) {
                        }

                        @Override
                        public void onExtend(Object... args) {
                        }
                    });

                    LogUtils.d("ChatAdapter", "child count:" + holder.imageLayout.getChildCount());
                    LogUtils.d("ChatAdapter", "isSend: " + model.isSend);
                    // The progress overlay appears only on the user's own images while isSend is
                    // neither 1 nor 2, that is, while sending is still in progress.
                    if (getItemViewType(position) == VIEW_TYPE_LEFT || model.isSend == 1 || model.isSend == 2) {
                        holder.progressLayout.setVisibility(View.GONE);
                    } else {
                        holder.progressLayout.setVisibility(View.VISIBLE);
                        LogUtils.d("ChatAdapter", "sendProgress:" + model.imageSendProgress);
                        // Progress is capped at 99, so a value of 100 displays as 99% and the
                        // label never reads 100% before the send status changes.
                        holder.imageSendProgressText.setText((model.imageSendProgress < 100 ? model.imageSendProgress : 99) + "%");
                    }
                    break;
                // Any other media type shows the image container without loading anything into it.
                default:
                    holder.contentText.setVisibility(View.GONE);
                    holder.imageContainer.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    //普通文案消息
                    holder.imageContainer.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.VISIBLE);
                    // Content from sender id "10000" is rendered through setHtmlUrlText; all other
                    // senders go through setTextFilterUrl.
                    if (model.msg_from.equals("10000")) {
                        holder.contentText.setHtmlUrlText(model.content);
                    } else {
                        holder.contentText.setTextFilterUrl(model.content);
                    }
                    break;
            }
            // Listeners are rebound on every bind, because a recycled row must act on its current
            // message and position, which the anonymous classes capture.
            bindListeners(holder, model, position);
        }
        return rowView;
    }

    private void bindListeners(ViewHolder holder, final ChatModel model, final int position) {
        // Only sent rows have errorText, so the resend handler is attached only for that type.
        if (getItemViewType(position) == VIEW_TYPE_RIGHT) {
            holder.errorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //消息重发
                    AnalysisClickAgent.onEvent(context.getApplicationContext(), "sl-cxfs");
                    showResendDialog(context, model);
                }
            });
        }
        holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActionDialog(model, v, false);
                // Returning false leaves the long click unconsumed, so the view's normal handling
                // still runs after the dialog opens.
                return false;
            }
        });
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds a JSON object holding the sender's numeric id, Base64-encodes it and
                    // passes it as the params query of the personal homepage URI. Any failure is
                    // only printed, and nothing is shown to the user.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", StringUtils.toInt(model.msg_from));
                    String path = "oblatia:///personal/homepage?params=" + new String(Base64Str.encode(jsonObject.toString().getBytes()));
                    QuavolixDilutions.getInstance().handleUri(path);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //消息重复发送
    private void showResendDialog(final Context c, final ChatModel chatModel) {
        final XiuAlertDialog dialog = new XiuAlertDialog((Activity) c, R.string.prompt,
                R.string.resend_tip);
        dialog.setButtonOkText(R.string.resend);
        dialog.setButtonCancleText("    取消    ");
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                //设置状态为发送中
                controller.updateSendStatus(sessionId, chatModel, 0, new OnNotifationListener() {
                    @Override
                    public void onNitifation(Object object) {
                        notifyDataSetChanged();
                    }
                });
                //发送消息
                controller.resendMessage(sessionId, chatModel, new OnNotifationListener() {
                    @Override
                    public void onNitifation(Object object) {
                        ChatModel resultModel = (ChatModel) object;
                        // Only a failed result is copied back here; success is expected to arrive
                        // through the upload listener and the controller.
                        if (resultModel != null && resultModel.isSend == 2) {
                            chatModel.isSend = resultModel.isSend;
                            notifyDataSetChanged();
                        }
                    }
                }, new ImageUploadListener() {

                    @Override
                    public void onSuccess(String filePath) {
                        LogUtils.d(TAG, "chat sn send upLoadSuccess:" + chatModel.sn + ":path:" + filePath);
                        // The uploading-model check ensures each finished upload triggers only one
                        // send, and removing the path afterwards stops later callbacks for that
                        // path from sending again.
                        if (ChatController.getInstance().hasUploadingModel(filePath)) {
                            ChatController.getInstance().sendMessage(chatModel, (CommomCallBack) null);
                            ChatController.getInstance().removeUploadingModel(filePath);
                        }
                    }

                    @Override
                    public void onFail(String filePath, String url, String msg) {
                        if (ChatController.getInstance().hasUploadingModel(filePath)) {
                            // The model is fetched from the controller's upload tracking rather
                            // than taken from chatModel, so the failure marks whichever model is
                            // registered for that file path.
                            ChatModel resultModel = ChatController.getInstance().getUploadingModel(filePath);
                            LogUtils.d(TAG, "chat sn send upLoadFail:" + resultModel.sn + ";path:" + filePath);
                            controller.updateSendStatus(sessionId, resultModel, 2, null);
                            notifyDataSetChanged();
                            ChatController.getInstance().removeUploadingModel(filePath);
                        }
                    }

                    @Override
                    public void onProcess(String path, int fileProgress) {
                        LogUtils.d(TAG, "file upload progress:" + fileProgress + ";filePath:" + path);
                        // The controller writes the progress into the matching message of the
                        // shared list. The notification then redraws rows, and getView shows the
                        // capped percentage.
                        controller.updateUploadProgress(messages, path, fileProgress, new OnNotifationListener() {
                            @Override
                            public void onNitifation(Object object) {
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.show();
    }


    //长按文案消息弹框
    private void showActionDialog(final ChatModel model, View view, boolean isShowReport) {
        try {
            final Activity activity = (Activity) context;
            XiuActionDialog xiuActionDialog = new XiuActionDialog(activity, view, true, true, true, isShowReport, new XiuActionDialog.OnResultListener() {
                @Override
                public void onResult(int flag) {
                    if (flag == 1) {
                        try {
                            StringUtils.copyToClipboard(context.getApplicationContext(), model.content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            xiuActionDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the URLs of all image messages in list order, using the same local-or-remote rule
     * as getView. index is the number of images up to and including position, minus one, which is
     * the tapped image's place. Example: images at positions 1, 4 and 6 with position 4 tapped:
     * the first loop adds two URLs, so index is 1; the second loop adds position 6, and the
     * preview of three images opens at the second.
     */
    private void previewImages(List<ChatModel> messageList, int position) {
        final List<String> imgList = new ArrayList<>();
        final List<PreviewImageModel> images = new ArrayList<>();
        for (int i = 0; i <= position; i++) {
            ChatModel model = messageList.get(i);
            if (model.media_type == 2) {
                imgList.add(model.msg_from.equals(myUserId) ? model.image_local_url : model.url);
            }
        }
        int index = imgList.size() - 1;
        for (int i = position + 1, len = messageList.size(); i < len; i++) {
            ChatModel model = messageList.get(i);
            if (model.media_type == 2) {
                imgList.add(model.msg_from.equals(myUserId) ? model.image_local_url : model.url);
            }
        }
        for (String imgUrl : imgList) {
            PreviewImageModel previewImageModel = new PreviewImageModel();
            // Every preview entry is built the same way, not local, with the url set to the
            // image URL.
            previewImageModel.isLocal = false;
            previewImageModel.url = imgUrl;
            images.add(previewImageModel);
        }
        // The preview opens over the adapter's context, which must be an Activity for this cast,
        // starting at the tapped image's index.
        PreviewImageActivity.enterActivity((Activity) context, true, true, 1, images, index, null);
    }

    public void release() {

    }
}
