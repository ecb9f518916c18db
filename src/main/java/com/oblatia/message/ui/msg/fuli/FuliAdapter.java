/*
 * Adapter that turns MessageAdapterModel rows into message cards for FuliActivity, reading the
 * list it was given at construction. getView inflates or reuses a row with a ViewHolder and then
 * fills the title, HTML content, formatted time, round icon, optional action row and notification
 * image. The bind methods catch their own exceptions, so one bad model leaves that part of the
 * card blank without breaking the list.
 */
package com.oblatia.message.ui.msg.fuli;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.message.R;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.ui.msg.youma.YoumaController;
import com.oblatia.message.util.TagFormatUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 福利消息适配器
 *
 */
public class FuliAdapter extends BaseAdapter {
    private Context context;
    private List<MessageAdapterModel> items;
    private String tag = "WelfareAdapter";
    /**
     * Screen width minus 92 dp in pixels. For example, on a 1080 px screen where 92 dp is 276 px,
     * the width is 804 px. It is passed to the image loader as the width of the notification
     * image.
     */
    private int contentWidth;//图片宽度

    public FuliAdapter(Context context, List<MessageAdapterModel> mitems) {
        this.context = context;
        // The list is kept by reference, so the activity's changes appear after
        // notifyDataSetChanged.
        this.items = mitems;
        contentWidth = DeviceUtils.getScreenWidth(context.getApplicationContext()) - DeviceUtils.dip2px(context.getApplicationContext(), 92.0F);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are topic ids, not positions.
        return items.get(position).getTopic_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no convertView to reuse. A reused row gets its
        // holder back from the tag, and every field is then rebound below.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = ViewFactory.getInstance(context.getApplicationContext()).getLayoutInflater().inflate(R.layout.adapter_fuli_item, parent, false);
            viewHolder.bindViews(convertView);
            viewHolder.reset();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MessageAdapterModel model = items.get(position);
        bindTitle(model, viewHolder);
        viewHolder.contentView.setText(formatContent(model.getContent()));
        // The updated_date string is parsed into a date, converted to milliseconds and formatted
        // for display.
        viewHolder.timeView.setText(CalendarUtil.formatMessageTime(CalendarUtil.toMillis(CalendarUtil.parseDate(model.getUpdated_date()))));
        bindIcon(model, viewHolder);
        bindAction(model, viewHolder);
        bindImage(model, viewHolder);
        return convertView;
    }

    /**
     * 格式化文字
     *
     * @param content
     * @return
     */
    private Spanned formatContent(String content) {
        // Tags are rewritten by TagFormatUtil first, and the result is then read as HTML, so tags
        // in the content become styled text.
        String texContent = TagFormatUtil.formatTag(content);
        Spanned htmlTex = Html.fromHtml(texContent);
        return htmlTex;
    }

    /**
     * 绑定图片
     *
     * @param model
     * @param viewHolder
     */
    private void bindImage(MessageAdapterModel model, ViewHolder viewHolder) {
        String image_url = model.getImage();
        YoumaController.getInstance().displayNotifyImage(context.getApplicationContext(), image_url, viewHolder.notifyImage, contentWidth);
    }

    /**
     * 设置头像
     *
     * @param model
     * @param viewHolder
     */
    private void bindIcon(MessageAdapterModel model, ViewHolder viewHolder) {
        try {
            //没有图标时显示默认头像
            if (StringUtils.isEmpty(model.getMessageDO().getIcon())) {
                viewHolder.headPic.setImageResource(R.drawable.apk_news_remindmum);
            } else {
                //头像改成圆角
                ImageLoadParams imageParams = new ImageLoadParams();
                imageParams.placeholder = R.drawable.apk_quavolix_three;
                imageParams.failureHolder = R.drawable.apk_quavolix_three;
                imageParams.retryHolder = 0;
                imageParams.backgroundHolder = 0;
                imageParams.round = true;
                // Width and height come from the same call, so the icon is square.
                imageParams.width = ImageUtils.getListIconHeight40(context.getApplicationContext());
                imageParams.height = ImageUtils.getListIconHeight40(context.getApplicationContext());
                ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.headPic, model.getMessageDO().getIcon(), imageParams, null);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 绑定行动按钮
     *
     * @param model
     * @param viewHolder
     */
    private void bindAction(MessageAdapterModel model, ViewHolder viewHolder) {
        try {
            int action = model.getUri_type();
            // Both branches set visibility because rows are reused. Without the GONE branch, a row
            // could keep an action bar from an earlier model.
            if (action > 0) {
                viewHolder.actionLayout.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.VISIBLE);
                viewHolder.actionView.setText(model.getUrl_title());
            } else {
                viewHolder.actionLayout.setVisibility(View.GONE);
                viewHolder.divider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void bindTitle(MessageAdapterModel model, ViewHolder viewHolder) {
        try {
            // The title comes from getTitle, then getMsg_title, then the app name followed by
            // "通知". For example, an empty title and msg_title "Sale" show "Sale".
            String title = "";
            if (StringUtils.isEmpty(model.getTitle())) {
                title = model.getMsg_title();
            } else {
                title = model.getTitle();
            }
            if (StringUtils.isEmpty(title)) {
                viewHolder.titleView.setText(context.getResources().getString(R.string.app_name) + "通知");
            } else {
                viewHolder.titleView.setText("" + title);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        private LinearLayout container;
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
        private LinearLayout actionLayout;
        private TextView actionView;
        private LoaderImageView headPic;
        private LoaderImageView notifyImage;
        private View divider;

        private void bindViews(View v) {
            container = (LinearLayout) v.findViewById(R.id.linearContainer);
            timeView = (TextView) v.findViewById(R.id.tvTime);
            titleView = (TextView) v.findViewById(R.id.tvTitle);
            contentView = (TextView) v.findViewById(R.id.tvContent);
            headPic = (LoaderImageView) v.findViewById(R.id.ivHeadPic);
            actionLayout = (LinearLayout) v.findViewById(R.id.linearAction);
            divider = v.findViewById(R.id.line);
            actionView = (TextView) v.findViewById(R.id.tvAction);
            notifyImage = (LoaderImageView) v.findViewById(R.id.ivImageNotify);
        }

        /**
         * Called once after inflation and has no body, so each bind method must set its own views.
         */
        private void reset() {
        }
    }
}
