/*
 * Binds message models into list rows that show a title, content text that may hold one link, a
 * formatted time, an icon, an optional action bar and a notification image. The constructor works
 * out the image width once from the screen width, and onBindItemHolder passes it to each row's
 * image. A row tap sends push statistics when the message has an sn, then hands the model to
 * MessageController. A long tap does nothing beyond the hook calls. The content is split by
 * TagFormatUtil into plain text and a tagged range, and the range becomes a red, clickable span
 * routed through QuavolixDilutions.
 */
package com.oblatia.message.ui.msg.servant;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.pullrefresh.BasePtrViewHold;
import com.quavolix.pullrefresh.BaseViewHold;
import com.oblatia.app.common.event.EventController;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.ui.msg.youma.YoumaController;
import com.oblatia.message.util.TagFormatUtil;
import com.oblatia.period.base.widget.TextViewFixTouchConsume;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class ServantAdapter extends com.quavolix.pullrefresh.BasePtrAdapter<MessageAdapterModel, ServantAdapter.ServantViewHold> {

    /**
     * Target pixel width for the notification image, fixed for the life of the adapter.
     */
    private int itemWidth;

    public ServantAdapter() {
        // Screen width minus 92dp in pixels: on a 1080-pixel-wide screen where dip2px turns 92dp
        // into 276, itemWidth is 804.
        itemWidth = DeviceUtils.getScreenWidth(getAppContext()) - DeviceUtils.dip2px(getAppContext(), 92f);
    }

    @Override
    protected BasePtrViewHold onCreateItemHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach false gives the row the parent's layout params while
        // leaving it to the RecyclerView to add the view.
        View itemView = ViewFactory.from(parent.getContext()).getLayoutInflater().inflate(R.layout.layout_servant_item, parent, false);
        return new ServantViewHold(itemView, new BaseViewHold.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.msg.servant.ServantAdapter$1", this,
                        "onItemClick", new Object[]{view, new Integer(position)}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.msg.servant.ServantAdapter$1", this, "onItemClick",
                            new Object[]{view, new Integer(position)}, "V");
                    return;
                }
                // A null model skips both the statistics and the click handling.
                MessageAdapterModel model = getItem(position);
                if (model != null) {
                    // Statistics are sent only when the message has a non-empty sn; the click
                    // itself is handled either way.
                    if (!StringUtils.isEmpty(model.getMessageDO().getSn())) {// 有sn时上报统计
                        // Sends the message type, the topic and forum ids, two empty strings and
                        // the sn.
                        EventController.getInstance().handlePushStatistics(getAppContext(),
                                model.getMessageDO().getType(),
                                model.getTopic_id(),
                                model.getForum_id(),
                                "",
                                "",
                                model.getMessageDO().getSn());
                    }
                    MessageController.getInstance().handleMessageClick(getAppContext(),model);
                }
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.msg.servant.ServantAdapter$1", this, "onItemClick",
                        null, "V");
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Apart from the hook calls, a long tap has no effect.
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.msg.servant.ServantAdapter$1", this,
                        "onItemLongClick", new Object[]{view, new Integer(position)}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.msg.servant.ServantAdapter$1", this,
                            "onItemLongClick", new Object[]{view, new Integer(position)}, "V");
                    return;
                }
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.msg.servant.ServantAdapter$1", this, "onItemLongClick",
                        null, "V");
            }
        });
    }

    @Override
    protected void onBindItemHolder(ServantViewHold viewHold, MessageAdapterModel model, int position) {
        // bindTitle, bindAction and bindIcon catch and print their own exceptions, so a failure in
        // one of them does not stop the rest of the row from binding.
        bindTitle(model, viewHold);
        bindContent(viewHold.contentView, model);
        // The updated_date string is parsed into a Date, turned into a Calendar and then formatted
        // for display.
        viewHold.timeView.setText(CalendarUtil.formatTime(CalendarUtil.toCalendar(CalendarUtil.parseDate(model.getUpdated_date()))));
        bindIcon(model, viewHold);
        bindAction(model,viewHold);
        bindImage(model,viewHold);
    }

    private void bindImage(MessageAdapterModel model, ServantViewHold viewHold) {
        YoumaController.getInstance().displayNotifyImage(getAppContext(),model.getImage(),viewHold.imageView,itemWidth);
    }

    private void bindAction(MessageAdapterModel model, ServantViewHold viewHold) {
        try {
            // Only a uri_type above 0 shows the action bar and its divider, with url_title as the
            // label. Both are hidden otherwise, because a recycled holder may still show them from
            // an earlier row.
            if (model.getUri_type() > 0) {
                viewHold.actionLayout.setVisibility(View.VISIBLE);
                viewHold.divider.setVisibility(View.VISIBLE);
                viewHold.actionView.setText(model.getUrl_title());
            } else {
                viewHold.actionLayout.setVisibility(View.GONE);
                viewHold.divider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTitle(MessageAdapterModel model, ServantViewHold viewHold) {
        try {
            // title is preferred and msg_title is the fallback. If both are empty, the row shows
            // the app name followed by "通知".
            String msg_title = StringUtils.isEmpty(model.getTitle()) ? model.getMsg_title() : model.getTitle();
            if (StringUtils.isEmpty(msg_title)) {//title 是空的处理方式
                viewHold.titleView.setText(getAppContext().getResources().getString(R.string.app_name) + "通知");
            } else {
                viewHold.titleView.setText(msg_title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindIcon(MessageAdapterModel model, ServantViewHold viewHold) {
        try {
            // An empty icon uses a local drawable. Otherwise the remote icon loads into a square
            // whose sides come from getListIconHeight40, using the same drawable as placeholder
            // and failure image.
            if (StringUtils.isEmpty(model.getMessageDO().getIcon())) {
                viewHold.iconView.setImageResource(R.drawable.apk_news_remindmum);
            } else {
                ImageLoadParams loadParams = new ImageLoadParams();
                loadParams.placeholder = R.drawable.apk_quavolix_three;
                loadParams.failholder = R.drawable.apk_quavolix_three;
                loadParams.retryholder = 0;
                loadParams.defaultholder = 0;
                loadParams.anim = true;
                loadParams.width = ImageUtils.getListIconHeight40(getAppContext());
                loadParams.height = ImageUtils.getListIconHeight40(getAppContext());
                ImageLoader.getInstance().displayImage(getAppContext(), viewHold.iconView, model.getMessageDO().getIcon(), loadParams, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds each child view once per inflated row so that binding can reuse them.
     */
    static class ServantViewHold extends BasePtrViewHold {
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
        private LoaderImageView iconView;
        private LinearLayout actionLayout;
        private View divider;
        private TextView actionView;
        private LoaderImageView imageView;

        public ServantViewHold(View itemView, BaseViewHold.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            super(itemView, onRecyclerViewItemClickListener);
            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            contentView = (TextView) itemView.findViewById(R.id.tvContent);
            iconView = (LoaderImageView) itemView.findViewById(R.id.ivHeadPic);
            actionLayout = (LinearLayout) itemView.findViewById(R.id.linearAction);
            divider = itemView.findViewById(R.id.line);
            actionView = (TextView) itemView.findViewById(R.id.tvAction);
            imageView = (LoaderImageView) itemView.findViewById(R.id.ivImageNotify);
        }
    }

    /**
     * 解析内容
     */
    private void bindContent(TextView tvContent, MessageAdapterModel Bean) {
        //错误处理
        final ContentValues values = TagFormatUtil.parseLinkTag(Bean.getContent());
        // When no link tag is parsed, the raw content is shown as plain text with no span.
        if (values == null) {
            tvContent.setText(Bean.getContent());
            return;
        }
        // The span covers characters start up to but not including end of the parsed content:
        // start 3 and end 7 make characters 3 to 6 clickable. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the span.
        final SpannableString sp = new SpannableString(values.getAsString("content"));
        sp.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(SkinManager.getInstance().getColor(R.color.red_a));//设置颜色
                ds.setUnderlineText(false);//设置没有下划线
            }

            @Override
            public void onClick(View widget) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.msg.servant.ServantAdapter$2", this,
                        "onClick", new Object[]{widget}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.msg.servant.ServantAdapter$2", this, "onClick",
                            new Object[]{widget}, "V");
                    return;
                }
                // The uri is read from the captured values when the tap happens, not when the row
                // is bound.
                QuavolixDilutions.getInstance().handleUri(values.getAsString("uri"));
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.msg.servant.ServantAdapter$2", this, "onClick",
                        null, "V");
            }
        }, values.getAsInteger("start"), values.getAsInteger("end"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight stops the tapped link from flashing a background color.
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setText(sp);
        // A TextView passes touches to a ClickableSpan only when a link movement method is set, so
        // without this line the link would not respond.
        tvContent.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
    }

    private Context getAppContext() {
        // The framework context lets the constructor and listeners reach resources before any row
        // view exists.
        return QuavolixFramework.getContext();
    }

}
