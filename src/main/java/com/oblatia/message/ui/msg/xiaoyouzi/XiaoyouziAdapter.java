/*
 * Binds message models to list rows built from adapter_xiaoyouzi_item and reuses recycled rows
 * through a ViewHolder kept in each view's tag. Each getView fills the time, title and content,
 * then sets the action row from the model's uri type. It also loads the avatar and picture and
 * installs a click handler that passes the model to XiaoyouziController. The model list is held by
 * reference, so the owner's changes show after notifyDataSetChanged.
 */
package com.oblatia.message.ui.msg.xiaoyouzi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.message.R;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.ui.msg.youma.YoumaController;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class XiaoyouziAdapter extends BaseAdapter {

    /**
     * The picture width is computed once as the screen width minus 86dp. On a 1080-pixel screen at
     * density 3, 86dp is about 258 px, which gives 822.
     */
    private int thumbWidth;
    private Activity activity;
    private List<MessageAdapterModel> models;
    private boolean dirty = false;

    public XiaoyouziAdapter(Activity activity, List<MessageAdapterModel> models) {
        super();
        this.activity = activity;
        this.models = models;
        thumbWidth = DeviceUtils.getScreenWidth(activity.getApplicationContext()) - DeviceUtils.dip2px(activity.getApplicationContext(), 86.0F);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        // A new row is inflated and its views looked up only once; recycled rows reuse the holder
        // from their tag. Because of this, every field set below must be set on each call to
        // replace the previous item's state.
        if (convertView == null) {
            holder = new ViewHolder();
            view = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.adapter_xiaoyouzi_item, parent, false);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        MessageAdapterModel model = models.get(position);
        // The updated date string is parsed, turned into milliseconds and then formatted for
        // display.
        holder.timeText.setText(CalendarUtil.formatMessageTime(CalendarUtil.toMillis(CalendarUtil.parseDate(model.getUpdated_date()))));
        String title = "";
        // The title falls back to msg_title when title is empty.
        if (StringUtils.isEmpty(model.getTitle())) {
            title = model.getMsg_title();
        } else {
            title = model.getTitle();
        }
        holder.titleText.setText(title);
        holder.contentText.setText(model.getContent());
        updateActionState(model, holder);
        loadAvatar(model, holder);
        loadImage(model, holder);
        setItemClick(model, holder);
        return view;
    }

    /**
     * 加载配图
     */
    private void loadImage(MessageAdapterModel model, ViewHolder holder) {
        // The picture is sized to thumbWidth.
        YoumaController.getInstance().displayNotifyImage(activity.getApplicationContext(), model.getImage(), holder.imageView, thumbWidth);
    }

    /**
     * 加载头像
     */
    private void loadAvatar(MessageAdapterModel model, ViewHolder holder) {
        try {
            // An empty avatar URL shows the built-in default image without starting a load.
            if (StringUtils.isEmpty(model.getPushlisherAvatar())) {
                holder.avatarView.setImageResource(R.drawable.apk_news_remindmeetyou);
            } else {
                // Otherwise the image loads at the 40 icon size for both width and height, with
                // the same drawable as placeholder and failure image. A value of 0 for retry and
                // background sets no resource.
                ImageLoadParams mLoadParams = new ImageLoadParams();
                mLoadParams.placeholderRes = R.drawable.apk_quavolix_three;
                mLoadParams.failureRes = R.drawable.apk_quavolix_three;
                mLoadParams.retryRes = 0;
                mLoadParams.backgroundRes = 0;
                mLoadParams.useOriginal = true;
                mLoadParams.width = ImageUtils.getListIconHeight40(activity.getApplicationContext());
                mLoadParams.height = ImageUtils.getListIconHeight40(activity.getApplicationContext());
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.avatarView, model.getPushlisherAvatar(),
                        mLoadParams, null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 设置点击
     */
    private void setItemClick(MessageAdapterModel model, ViewHolder holder) {
        try {
            // A new listener is set on every bind and captures this row's model and holder, so a
            // recycled row never keeps the previous item's handler.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziAdapter$1", this,
                            "onClick", new Object[]{view}, "V")) {
                        AnnaReceiver.onIntercept("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziAdapter$1", this,
                                "onClick", new Object[]{view}, "V");
                        return;
                    }
                    try {
                        XiaoyouziController.getInstance().handleMessageClick(activity, model, true);
                        // After a uri type 100000 message is handled, its action row is hidden at
                        // once, matching what updateActionState shows for that type on the next
                        // bind.
                        if(model.getUri_type()==100000){
                            holder.divider.setVisibility(View.GONE);
                            holder.actionLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    AnnaReceiver.onMethodExit("com.oblatia.message.ui.msg.xiaoyouzi.XiaoyouziAdapter$1", this, "onClick",
                            null, "V");
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * 更新状态
     */
    private void updateActionState(MessageAdapterModel model, ViewHolder holder) {
        try {
            int uriType = model.getUri_type(); 
            // Visibility is set both ways because a recycled row may have been hidden for an
            // earlier item. Type 0 hides the action row and returns before any text is set.
            if (uriType == 0) {
                holder.divider.setVisibility(View.GONE);
                holder.actionLayout.setVisibility(View.GONE);
                return;
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.actionLayout.setVisibility(View.VISIBLE);
            }
            if (uriType == 1) {
                holder.actionText.setText("去登录");
            }else if (uriType == 2) {
                holder.actionText.setText("去完善资料");
            }else if (uriType == 3 ||uriType == 9 || uriType == 10 || uriType == 11 || uriType == 12 || uriType == 4 || uriType == 7 || uriType == 8 || uriType == 19 || uriType == 5 || uriType == 15) {
                holder.actionText.setText("去记录");
            } else if (uriType == 6) {
                holder.actionText.setText("修改我的资料");
            } else if (uriType == 16) {
                holder.actionText.setText("修改我的资料");
            } else if (uriType == 50) {
                holder.actionText.setText("去添加任务");
            } else if (uriType == 51) {
                holder.actionText.setText("去添加提醒");
            } else if (uriType == 52) {
                holder.actionText.setText("去订阅提示");
            } else if (uriType == 100000) {
                holder.divider.setVisibility(View.GONE);
                holder.actionLayout.setVisibility(View.GONE);
            } else if (uriType == 100001) {
                holder.divider.setVisibility(View.GONE);
                holder.actionLayout.setVisibility(View.GONE);
            } else if (uriType == MsgType.TYPE_XIAOYOUZI) {
                holder.actionText.setText("查看更多");
            } else if (uriType == 17) {
                holder.actionText.setText("去设置");
            } else {
                holder.actionText.setText("查看更多");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Holds the child views of one row, looked up once; it is created for each inflated view and
     * stored as that view's tag.
     */
    public class ViewHolder {

        public TextView timeText; // 时间
        public TextView titleText; // 标题
        public TextView actionText; // 行为
        public TextView contentText; // 内容
        public LinearLayout container; // 容器，点击监听
        public LoaderImageView avatarView; // 头像
        public LoaderImageView imageView; // 配图
        public LinearLayout actionLayout;
        public View divider;

        private void bindViews(View view) {
            container = (LinearLayout) view.findViewById(R.id.linearContainer);
            timeText = (TextView) view.findViewById(R.id.tvTime);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
            contentText = (TextView) view.findViewById(R.id.tvContent);
            avatarView = (LoaderImageView) view.findViewById(R.id.ivHeadPic);
            actionLayout = (LinearLayout) view.findViewById(R.id.linearAction);
            divider = view.findViewById(R.id.line);
            actionText = (TextView) view.findViewById(R.id.tvAction);
            imageView = (LoaderImageView) view.findViewById(R.id.ivReminderGif);
        }

    }
}
