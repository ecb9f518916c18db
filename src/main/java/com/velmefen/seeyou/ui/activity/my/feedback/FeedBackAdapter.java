/*
 * Binds a list of feedback messages to list rows, reusing each row's views through a ViewHolder
 * kept in the row's tag. getView fills the time, the sender label and its colour, an image grid
 * and optional HTML text from each FeedBackModel. bindImages and toDisplayImageModels turn the
 * model's URL list into grid entries, sized from a screen width computed once in the constructor.
 */
package com.velmefen.seeyou.ui.activity.my.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.period.base.widget.FigureImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FeedBackAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount, getItem and getView all read the caller's list as it is at
     * that moment.
     */
    private List<FeedBackModel> feedbacks;
    private Context context;
    /**
     * Pixel width of one grid image: screen width minus 30dp and 6dp, split three ways. On a
     * 1080px screen at density 3 this is (1080 - 90 - 18) / 3 = 324.
     */
    private float itemImageSize;

    public FeedBackAdapter(Context context, List<FeedBackModel> feedbacks) {
        this.feedbacks = feedbacks;
        this.context = context;
        itemImageSize = (DeviceUtils.getDisplayWidth(context)
                - DeviceUtils.dpToPx(context, 30.0F) - DeviceUtils.dpToPx(context, 6.0F)) / 3;
    }

    @Override
    public int getCount() {
        return feedbacks.size();
    }

    @Override
    public Object getItem(int i) {
        return feedbacks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View itemView;
        // A null convertView means there is no row to reuse, so one is inflated without attaching
        // it to the parent and its views are cached on the tag. Otherwise the holder stored on the
        // tag earlier is read back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            itemView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.feedback_new_item, parent, false);
            viewHolder.initViews(itemView);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        FeedBackModel feedbackModel = feedbacks.get(i);

        viewHolder.time.setText(feedbackModel.created_at);

        // Type 1 is labelled as the user's own feedback in black_b, and type 2 below as a
        // customer-service reply in red_a. Both show their images the same way.
        if (feedbackModel.type == 1) {
            viewHolder.who.setText("我的反馈");
            viewHolder.who.setTextColor(context.getResources().getColor(R.color.black_b));
            bindImages(viewHolder, feedbackModel);
        }

        if (feedbackModel.type == 2) {
            viewHolder.who.setText("客服回复");
            viewHolder.who.setTextColor(context.getResources().getColor(R.color.red_a));
            bindImages(viewHolder, feedbackModel);
        }

        // Blank content hides the text view, so a row with only images has no empty gap. Otherwise
        // the view is made visible again, which a reused row that had been hidden needs.
        if (StringUtils.isBlank(feedbackModel.content)) {
            viewHolder.content.setVisibility(View.GONE);
        } else {
            viewHolder.content.setVisibility(View.VISIBLE);
            viewHolder.content.setUrlColorId(R.color.colour_a);
            viewHolder.content.setHtmlText(feedbackModel.content);
        }
        return itemView;
    }

    private void bindImages(ViewHolder viewHolder, FeedBackModel feedbackModel) {
        // The grid appears only when there are URLs and is hidden otherwise, which also resets any
        // visibility left on a reused row.
        if (feedbackModel.images.size() > 0) {
            viewHolder.image.setVisibility(View.VISIBLE);
            ImageLoadParams params = new ImageLoadParams();
            params.anim = true;
            params.defaultHolder = R.color.black_f;
            params.tag = context.hashCode();

            // Images keep a 3:2 ratio: with itemImageSize 324 the width is 324 and the height is
            // 216.
            params.height = (int) (itemImageSize / 1.5);
            params.width = (int) itemImageSize;

            viewHolder.image.displayImage(toDisplayImageModels(feedbackModel.images), params.width, params.height,
                    3, params);
        } else {
            viewHolder.image.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps each URL in its own DisplayImageModel, in list order; an empty list gives an empty
     * result.
     */
    private List<FigureImageView.DisplayImageModel> toDisplayImageModels(List<String> imageUrls) {
        List<FigureImageView.DisplayImageModel> list = new ArrayList<FigureImageView.DisplayImageModel>();
        for (String url : imageUrls) {
            FigureImageView.DisplayImageModel displayImageModel = new FigureImageView.DisplayImageModel();
            displayImageModel.url = url;
            list.add(displayImageModel);
        }
        return list;
    }

    public class ViewHolder {
        public CustomUrlTextView content;
        public TextView time;
        public TextView who;
        public FigureImageView image;
        public View line;

        public void initViews(View view) {
            line = view.findViewById(R.id.line1);
            content = (CustomUrlTextView) view.findViewById(R.id.tvContent);
            time = (TextView) view.findViewById(R.id.tvTime);
            who = (TextView) view.findViewById(R.id.tvWho);
            image = (FigureImageView) view.findViewById(R.id.gvImage);
        }
    }
}
