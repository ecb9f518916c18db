/*
 * Fills a list of feedback entries, each either the user's own message or a reply, from a list of
 * report records passed in by the caller. getView inflates a row or reuses one, and keeps the
 * row's child views in a ViewHolder stored as the view's tag. It then sets the text, the label
 * color and the icon according to the record type. For the user's own entries, bindImages shows up
 * to three thumbnails. On every row, each of the three thumbnail slots opens the preview screen on
 * that row's full image list, starting at the slot's index.
 */
package com.oblatia.youzijie.user.ui.my.feedback;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.data.QuestionReportDO;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter {
    /**
     * Held by reference and read again on every call rather than copied; a null list is reported
     * by getCount as zero rows.
     */
    private List<QuestionReportDO.DataDO> reports;
    /**
     * Serves as the context for inflating rows, reading resources, loading images and starting the
     * preview screen.
     */
    private Activity activity;

    FeedBackAdapter(Activity activity, List<QuestionReportDO.DataDO> reportDataDOs) {
        this.reports = reportDataDOs;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return reports == null ? 0 : reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes whenever the list order
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A non-null convertView was inflated here earlier and already carries its ViewHolder tag,
        // so the findViewById lookups run once per inflated row.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_feedback, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        }
        QuestionReportDO.DataDO data = reports.get(position);
        viewHolder.contentView.setText(data.content);
        viewHolder.timeView.setText(data.created_at);

        // Built fresh on each call so the click handlers hold this row's images, not those of the
        // entry a recycled view showed before; null images give an empty list.
        final List<PreviewImageModel> copyPreviewList = new ArrayList<>();
        List<PreviewImageModel> previewList;
        previewList = new ArrayList<>();
        if (data.images != null) {
            for (int i = 0; i < data.images.size(); i++) {
                PreviewImageModel image = new PreviewImageModel();
                image.isLocal = false;
                image.url = data.images.get(i);
                previewList.add(image);
            }
        }
        copyPreviewList.addAll(previewList);
        // The three slots start the preview at index 0, 1 and 2; with five images, tapping the
        // second slot opens all five, starting at the second.
        viewHolder.photoView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewImageActivity.start(activity, true, true, false, 1, copyPreviewList, 0);
            }
        });
        viewHolder.photoView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewImageActivity.start(activity, true, true, false, 1, copyPreviewList, 1);
            }
        });
        viewHolder.photoView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewImageActivity.start(activity, true, true, false, 1, copyPreviewList, 2);
            }
        });

        // Type 1 marks the user's own entry and type 2 a reply; any other value leaves the label,
        // color, icon and photo area as the reused view last had them.
        if (data.type == 1) {
            viewHolder.whoView.setText("我的反馈");
            viewHolder.whoView.setTextColor(activity.getResources().getColor(R.color.colour_e));
            viewHolder.iconView.setImageResource(R.drawable.apk_set_myadvice);
            bindImages(viewHolder, data);
        } else if (data.type == 2) {
            // Replies hide the photo area even when their record has images, because bindImages is
            // not called for them.
            viewHolder.photoLayout.setVisibility(View.GONE);
            viewHolder.whoView.setText(activity.getString(R.string.app_name) + "回复");
            viewHolder.whoView.setTextColor(activity.getResources().getColor(R.color.red_b));
            viewHolder.iconView.setImageResource(R.drawable.apk_set_quavolix);
        }
        return convertView;
    }

    /**
     * Only used for type 1 rows. Null images hide photoLayout and return early.
     */
    private void bindImages(ViewHolder viewHolder, QuestionReportDO.DataDO data) {
        if (data.images == null) {
            viewHolder.photoLayout.setVisibility(View.GONE);
            return;
        }
        // A non-null but empty list goes to the else branch, which hides the area just as the null
        // case does.
        if (data.images.size() > 0) {
            viewHolder.photoLayout.setVisibility(View.VISIBLE);
            // All slots are hidden first because a recycled row may still show a previous entry's
            // thumbnails. With two images the count is 2, so case 2 shows the second slot with
            // get(1) and falls into case 1 for get(0), while the third slot stays hidden.
            viewHolder.photoView1.setVisibility(View.GONE);
            viewHolder.photoView2.setVisibility(View.GONE);
            viewHolder.photoView3.setVisibility(View.GONE);
            ImageLoadParams params = new ImageLoadParams();
            params.placeholder = params.failedHolder = R.drawable.apk_quavolix_two;
            // Thumbnails are requested 40 density-independent pixels square, which is 120 pixels
            // at density 3.0; one drawable serves as both the placeholder and the failure image.
            params.height = params.width = (int) (40 * com.oblatia.sdk.core.DeviceUtils.getDensity(activity));
            // at most three pictures are shown; fall through so every shown slot gets its image
            switch (Math.min(data.images.size(), 3)) {
            case 3:
                viewHolder.photoView3.setVisibility(View.VISIBLE);
                com.oblatia.sdk.common.image.ImageLoader.getInstance().displayImage(activity, viewHolder.photoView3, data.images
                        .get(2), params, null);
            case 2:
                viewHolder.photoView2.setVisibility(View.VISIBLE);
                com.oblatia.sdk.common.image.ImageLoader.getInstance().displayImage(activity, viewHolder.photoView2, data.images
                        .get(1), params, null);
            case 1:
                viewHolder.photoView1.setVisibility(View.VISIBLE);
                com.oblatia.sdk.common.image.ImageLoader.getInstance().displayImage(activity, viewHolder.photoView1, data.images
                        .get(0), params, null);
                break;
            // The count is capped at three above, so four or more images show the first three.
            default:
                LogUtils.d("more than 3 pics");
                break;
            }
        } else {
            viewHolder.photoLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Holds a row's child views so that a reused row skips the lookups; it is attached to the row
     * as its tag.
     */
    static class ViewHolder {
        private TextView contentView;
        private TextView timeView;
        private TextView whoView;
        private ImageView iconView;
        private LinearLayout photoLayout;
        private LoaderImageView photoView1;
        private LoaderImageView photoView2;
        private LoaderImageView photoView3;

        /**
         * Called once, right after inflation; every id must exist in item_feedback with the cast
         * type, or the cast throws.
         */
        public void bindViews(View convertView) {
            contentView = (TextView) convertView.findViewById(R.id.tvContent);
            timeView = (TextView) convertView.findViewById(R.id.tvTime);
            whoView = (TextView) convertView.findViewById(R.id.tvWho);
            iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
            photoLayout = (LinearLayout) convertView.findViewById(R.id.ll_photo);
            photoView1 = (LoaderImageView) convertView.findViewById(R.id.iv1);
            photoView2 = (LoaderImageView) convertView.findViewById(R.id.iv2);
            photoView3 = (LoaderImageView) convertView.findViewById(R.id.iv3);
        }
    }
}
