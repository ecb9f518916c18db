/*
 * Renders the shop message list. Each item's uitype picks which parts of one shared row layout are
 * visible: a time row, a large-image card or a small-image card, along with their backgrounds and
 * images. Rows are recycled through a ViewHolder kept as the view's tag, so each bind sets the
 * visibility of the views it uses. Large images are sized from the screen width and from any size
 * parsed from the icon URL. Clicking either card logs push statistics when the item has an sn,
 * then opens the item's uri.
 */
package com.oblatia.message.ui.msg.youzijie;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.event.EventController;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.message.R;
import com.oblatia.message.model.MessageYouzijieItem;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class YouzijieAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the activity's own list object, so its changes show after notifyDataSetChanged.
     */
    private List<MessageYouzijieItem> items;
    private int itemImageWidth;

    public YouzijieAdapter(Context context, List<MessageYouzijieItem> items) {
        this.context = context;
        this.items = items;

        // Computed once, at construction. For example, a 1080 px wide screen at density 3 gives
        // 1080 - 288 = 792 px.
        itemImageWidth = DeviceUtils.getDisplayWidth(context) - DeviceUtils.dpToPx(context, 96.0F);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    public long getItemId(int arg0) {
        // The row position doubles as the item id.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views found only when there is no recycled view; otherwise
        // the stored holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.adapter_youzijie_message_item, parent, false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageYouzijieItem item = items.get(position);
        loadAvatar(item, holder);
        bindByType(holder, item);
        
        // Only the last row shows the bottom spacer. The else branch resets recycled rows that
        // showed it before.
        if (position == getCount() - 1) {
            holder.spaceView.setVisibility(View.VISIBLE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
        }
        
        // The listener is set on every bind, so a recycled row opens its current item and not an
        // earlier one.
        bindClickListener(holder, item);

        return convertView;
    }
    
    private void loadAvatar(MessageYouzijieItem item, ViewHolder holder) {
        try {
            // An empty avatar URL is replaced with a non-breaking space, written back into the
            // item itself. The avatar loads for every row, even for types that then hide it.
            if (StringUtils.isEmpty(item.getAvatar()))
                item.setAvatar("\u00A0");

            ImageLoadParams imageloaderParams = new ImageLoadParams();
            imageloaderParams.a = R.drawable.apk_quavolix_three;
            imageloaderParams.b = R.drawable.apk_quavolix_three;
            imageloaderParams.c = 0;
            imageloaderParams.d = 0;
            imageloaderParams.o = true;
            // Both of these size options use the list icon height from ImageUtils.
            imageloaderParams.f = ImageUtils.getListIconHeight40(context.getApplicationContext());
            imageloaderParams.g = ImageUtils.getListIconHeight40(context.getApplicationContext());

            ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.avatarImage, item.getAvatar(), imageloaderParams, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindByType(ViewHolder holder, MessageYouzijieItem item) {
        try {
            // Types other than 1 to 5 change nothing, so a recycled row keeps its previous item's
            // layout.
            switch (item.getUitype()) {
	        case 1: // 时间
	            holder.timeText.setVisibility(View.VISIBLE);
	            holder.contentLayout.setVisibility(View.GONE);
	            holder.avatarImage.setVisibility(View.GONE);
	
	            // Time rows parse updated_date and show it formatted, with the content and avatar
	            // hidden.
	            holder.timeText.setText(CalendarUtil.formatTime(CalendarUtil.toCalendar(CalendarUtil.parseDate(item.getUpdated_date()))));
	
	            break;
	        case 2: // 上面学很大的
	            holder.timeText.setVisibility(View.GONE);
	            holder.contentLayout.setVisibility(View.VISIBLE);
	            holder.bigLayout.setVisibility(View.VISIBLE);
	            holder.avatarImage.setVisibility(View.VISIBLE);
	
	            holder.normalLayout.setVisibility(View.GONE);
	
	            // Type 2 uses the top-frame selector as its background; type 5 below uses the
	            // message frame instead.
	            SkinManager.getInstance().setBackground(holder.bigLayout, R.drawable.apk_all_kuang_top_selector);
	
	            loadScaledIcon(holder.bigImage, item);
	            holder.bigTitle.setText(item.getTitle());
	            break;
	        case 5:
	            holder.timeText.setVisibility(View.GONE);
	            holder.contentLayout.setVisibility(View.VISIBLE);
	            holder.avatarImage.setVisibility(View.VISIBLE);
	            holder.bigLayout.setVisibility(View.VISIBLE);
	
	            holder.normalLayout.setVisibility(View.GONE);
	
	            loadScaledIcon(holder.bigImage, item);
	            holder.bigTitle.setText(item.getTitle());
	
	            SkinManager.getInstance().setBackground(holder.bigLayout, R.drawable.apk_msg_kuang_selector);
	
	            break;
	        case 3: // 中间的
	        // Types 3 and 4 share the small card. INVISIBLE keeps the avatar's layout space while
	        // hiding it.
	        case 4: // 下面
	            holder.timeText.setVisibility(View.GONE);
	            holder.contentLayout.setVisibility(View.VISIBLE);
	            holder.avatarImage.setVisibility(View.INVISIBLE);
	
	            holder.bigLayout.setVisibility(View.GONE);
	            holder.normalLayout.setVisibility(View.VISIBLE);
	
	            ImageLoadParams imageloaderParams = new ImageLoadParams();
	            imageloaderParams.a = 0;
	            imageloaderParams.b = 0;
	            imageloaderParams.c = 0;
	            imageloaderParams.d = R.color.black_f;
	            imageloaderParams.o = false;
	            // The small icon is requested at 50dp square.
	            imageloaderParams.f = DeviceUtils.dpToPx(context, 50.0F);
	            imageloaderParams.g = DeviceUtils.dpToPx(context, 50.0F);
	            ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.normalImage, item.getIcon(), imageloaderParams, null);
	            holder.normalTitle.setText(item.getTitle());
	            // Type 3 gets the middle-piece background and type 4 the bottom-frame one.
	            if (item.getUitype() == 3) {
	                holder.normalView.setVisibility(View.VISIBLE);
	                SkinManager.getInstance().setBackground(holder.normalLayout, R.drawable.apk_all_white_middle_space_selector);
	            } else {
	                holder.normalView.setVisibility(View.VISIBLE);
	                SkinManager.getInstance().setBackground(holder.normalLayout, R.drawable.apk_all_kuang_down_selector);
	            }
	
	            break;
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindClickListener(ViewHolder holder, final MessageYouzijieItem item) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics are sent only when the item has a non-empty sn; the uri opens either
                // way.
                if (!StringUtils.isEmpty(item.getSn()))
                    EventController.getInstance().handlePushStatistics(context, item.getType(), 0, 0, "", "", item.getSn());

                QuavolixDilutions.getInstance().handleUri(item.getUri());

            }
        };

        // One listener serves both cards, since only one of them is visible for a content row.
        holder.bigLayout.setOnClickListener(clickListener);
        holder.normalLayout.setOnClickListener(clickListener);

    }

    /**
     * Sets the image's layout size before loading. Height follows the parsed width:height ratio at
     * the fixed width: 600x300 at width 792 gives 792*300/600 = 396 px. With no parsed size the
     * height is width/2.2, so 792/2.2 gives 360 px. Multiplying before dividing keeps integer
     * precision.
     */
    private void loadScaledIcon(LoaderImageView iamgeView, MessageYouzijieItem item) {
        try {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iamgeView.getLayoutParams();

            int[] widthAndHeight = UrlUtil.parseImageSize(item.getIcon());

            if (widthAndHeight != null && widthAndHeight.length == 2) {
                params.width = itemImageWidth;
                params.height = itemImageWidth * widthAndHeight[1] / widthAndHeight[0];
            } else {
            	params.width = itemImageWidth;
                params.height = (int) (itemImageWidth / 2.2);
            }

            // requestLayout makes the new width and height take effect on screen.
            iamgeView.requestLayout();

            ImageLoadParams params2 = new ImageLoadParams();
            params2.a = 0;
            params2.b = 0;
            params2.c = 0;
            params2.d = R.color.black_f;
            params2.o = false;
            // The load request uses the same size as the laid-out view.
            params2.f = params.width;
            params2.g = params.height;

            // URLs containing .gif set one more option on the load parameters.
            if (item.getIcon().contains(".gif"))
                params2.s = true;

            ImageLoader.getInstance().displayImage(context.getApplicationContext(), iamgeView, item.getIcon(), params2, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 可以重复使用的viewhoder
    private static class ViewHolder {

        /**
         * These views are found once in bindViews, so getView skips repeated lookups on recycled
         * rows.
         */
        private LinearLayout contentLayout;
        public LoaderImageView avatarImage;
        private TextView timeText;
        private RelativeLayout bigLayout, normalLayout;
        private LoaderImageView bigImage, normalImage;
        private TextView bigTitle, normalTitle;
        private View normalView, spaceView;

        /**
         * Called once on a freshly inflated row, before the holder is stored as that row's tag.
         */
        public void bindViews(View v) {
            contentLayout = (LinearLayout) v.findViewById(R.id.ll_content);
            avatarImage = (LoaderImageView) v.findViewById(R.id.ivLeftHeadPic);
            normalView = v.findViewById(R.id.view_nomal);

            timeText = (TextView) v.findViewById(R.id.tvTime);
            bigLayout = (RelativeLayout) v.findViewById(R.id.rlBigImage);
            normalLayout = (RelativeLayout) v.findViewById(R.id.rlNomal);
            bigImage = (LoaderImageView) v.findViewById(R.id.ivBigPic);
            normalImage = (LoaderImageView) v.findViewById(R.id.ivNomalPic);
            bigTitle = (TextView) v.findViewById(R.id.tvBigTitle);
            normalTitle = (TextView) v.findViewById(R.id.tvNomalTitle);
            spaceView = v.findViewById(R.id.view_space);
        }
    }

}
