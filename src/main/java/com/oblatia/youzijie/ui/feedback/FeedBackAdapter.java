/*
 * List adapter that turns a list of FeedBackModel entries into rows of a feedback thread, each
 * showing a time, a sender label, optional HTML content and an optional grid of images. getView
 * inflates a row or reuses one through its ViewHolder tag, then fills it from the model at that
 * position. bindImages sizes the thumbnails from a cell width that the constructor computes once
 * from the screen width. The list passed in is held by reference, so changes to it drive getCount
 * and getItem directly.
 */
package com.oblatia.youzijie.ui.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.period.base.widget.FigureImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class FeedBackAdapter extends BaseAdapter {

    private List<FeedBackModel> models;
    private Context context;
    private float itemWidth;

    /**
     * Caches the row's child views so a recycled row skips findViewById; getView stores it as the
     * row's tag.
     */
    public class ViewHolder{
        public CustomUrlTextView content;
        public TextView time;
        public TextView who;
        public FigureImageView images;
        public View line;

        public void bindViews(View view){
            line = view.findViewById(R.id.line1);
            content = (CustomUrlTextView) view.findViewById(R.id.tvContent);
            time = (TextView) view.findViewById(R.id.tvTime);
            who = (TextView) view.findViewById(R.id.tvWho);
            images = (FigureImageView) view.findViewById(R.id.gvImage);
        }
    }

    public FeedBackAdapter(Context context,List<FeedBackModel> models){
        this.models = models;
        this.context = context;
        // Splits the screen width, less 30dp and 6dp, into three equal columns; e.g. a 1080px
        // screen at 3x density gives (1080 - 90 - 18) / 3 = 324px per cell.
        itemWidth = (DeviceUtils.getDisplayWidth(context) - DeviceUtils.dpToPx(context, 30.0F) - DeviceUtils.dpToPx(context, 6.0F)) / 3;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int i) {
        return models.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Wraps each URL in a fresh DisplayImageModel, keeping the order of the input list; an empty
     * input gives an empty list.
     */
    private List<FigureImageView.DisplayImageModel> toDisplayImageModels(List<String> list){
        List<FigureImageView.DisplayImageModel> list1 = new ArrayList<FigureImageView.DisplayImageModel>();
        for (String s : list) {
            FigureImageView.DisplayImageModel imageModel = new FigureImageView.DisplayImageModel();
            imageModel.url = s;
            list1.add(imageModel);
        }
        return list1;
    }
    
    private void bindImages(ViewHolder holder,FeedBackModel model){
        // images must be non-null here; an empty list hides the grid so a reused row does not keep
        // showing images from an earlier item.
        if (model.images.size() > 0) {
            holder.images.setVisibility(View.VISIBLE);
            ImageLoadParams params = new ImageLoadParams();
            params.r = true;
            params.a = R.color.black_f;
            params.t = context.hashCode();
            // Height is width divided by 1.5 and truncated, e.g. a 324px cell gives 216px.
            params.g = (int) (itemWidth / 1.5);
            params.f = (int) itemWidth;
            holder.images.displayImage(toDisplayImageModels(model.images), params.f, params.g, 3,
                    params);
        } else {
            holder.images.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null convertView means a new row: inflate it without attaching it to the parent and
        // store the holder as its tag, which is what the else branch reads back.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.feedback_item_new, viewGroup,false);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        FeedBackModel feedBackModel = models.get(i);

        // Only types 1 and 2 set the sender label and images; for any other type those views keep
        // whatever a reused row last showed.
        holder.time.setText(feedBackModel.created_at);
        // 1: 我的反馈
        if(feedBackModel.type == 1){
            holder.who.setText("我的反馈");
            holder.who.setTextColor(context.getResources().getColor(R.color.black_b));
            bindImages(holder, feedBackModel);
        }
        // 2: 客服回复
        if(feedBackModel.type == 2){
            holder.who.setText("客服回复");
            holder.who.setTextColor(context.getResources().getColor(R.color.red_a));
            bindImages(holder, feedBackModel);
        }
        // Empty content hides the text view, so rows that carry only images take no space for
        // text.
        if(StringUtils.isEmpty(feedBackModel.content)){
            holder.content.setVisibility(View.GONE);
        }else{
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setUrlColorId(R.color.colour_a);
            holder.content.setHtmlText(feedBackModel.content);
        }
        
        return convertView;
    }
}
