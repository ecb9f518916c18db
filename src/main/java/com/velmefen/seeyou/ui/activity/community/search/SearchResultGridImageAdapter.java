/*
 * Supplies the image cells for a grid of search-result pictures. Each cell is inflated once, bound
 * to a ViewHolder kept in the view's tag, and reused on later calls. For each position the adapter
 * loads the URL into a cell whose size comes from the constructor width, with the height two
 * thirds of that width. It shows a badge for GIF or very tall images. Unless clicks are disabled,
 * tapping a cell opens a preview of the whole list starting at the tapped picture.
 */
package com.velmefen.seeyou.ui.activity.community.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultGridImageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Backs the grid and may be null, in which case getCount reports zero. getItem, getView and
     * the click handler index it without a null check.
     */
    private List<String> imageUrls;
    private int itemWidth;
    private int itemHeight;
    private int spanCount;
    private boolean disableClick = false;

    public SearchResultGridImageAdapter(Context context, List<String> urls, int spanCount, float itemWidth, boolean disableClick) {
        this.context = context;
        this.imageUrls = urls;
        inflater = ViewFactory.from(context).getLayoutInflater();
        this.spanCount = spanCount;
        this.itemWidth = (int) itemWidth;
        // The width is truncated first and the division is integer division, so a width of 300.7
        // gives 300 and a height of 200.
        itemHeight = this.itemWidth * 2 / 3;
        this.disableClick = disableClick;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int i) {
        return imageUrls.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids follow positions and do not stay attached to a
        // URL when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Any exception while binding is printed and convertView is still returned, so a cell may
        // show stale content from a recycled item.
        try {
            ViewHolder viewholder = null;
            if (convertView != null) {
                // A recycled view already carries the holder that was stored with setTag when it
                // was first inflated.
                viewholder = (ViewHolder) convertView.getTag();
            } else {
                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_dynamic_image_item, viewGroup, false);
                viewholder.bindView(convertView);
                convertView.setTag(viewholder);
            }

            String url = imageUrls.get(position);
            // 解析宽高
            int[] res = UrlUtil.parseImageSize(url);
            int width = 0;
            int height = 0;
            // Parsed dimensions are used only when exactly two values come back; otherwise width
            // and height stay 0.
            if (res != null && res.length == 2) {
                width = res[0];
                height = res[1];
            }

            try {
                // The check matches ".gif" anywhere in the URL, and it takes priority over the
                // long-image check.
                if (url.contains(".gif")) {
                    viewholder.badgeView.setImageResource(R.drawable.apk_gif);
                    viewholder.badgeView.show();
                } else {
                    int[] sizeArray = UrlUtil.parseImageSize(url);
                    // The second parsed value is read as the height, and only a height above 2000
                    // gets the long-picture badge: 1080x2400 shows it, while 1080x2000 does not.
                    // The hide branch matters because a recycled cell may still show a badge from
                    // its previous item.
                    if (sizeArray != null && sizeArray.length > 1 && sizeArray[1] > 2000) {
                        viewholder.badgeView.setImageResource(R.drawable.apk_longpic);
                        viewholder.badgeView.show();
                    } else {
                        viewholder.badgeView.hide();
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            // A spanCount of 1 or less changes no layout params, so such cells keep either the
            // inflated size or the size last set on the recycled view.
            if (spanCount == 2) {
                viewholder.setItemSize(width, height);
            } else if (spanCount >= 3) { //3图宫自适应,还原
                viewholder.resetItemSize();
            }

            // The placeholder, error and retry drawables are zero and only a black background is
            // set; the request size is the fixed cell size.
            ImageLoadParams params = new ImageLoadParams();
            params.placeholder = 0;
            params.errorholder = 0;
            params.retryholder = 0;
            params.bgholder = R.color.black_f;
            params.anim = false;
            params.width = itemWidth;
            params.height = itemHeight;
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewholder.photo, url, params, null);
            if (!disableClick) {
                viewholder.photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When onMethodEnter returns true, onIntercept is called and the preview
                        // is skipped; onMethodExit runs only on the normal path.
                        if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.search.SearchResultGridImageAdapter$1",
                                this, "onClick", new Object[]{v}, "V")) {
                            AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.search.SearchResultGridImageAdapter$1",
                                    this, "onClick", new Object[]{v}, "V");
                            return;
                        }
                        // The preview list is built from imageUrls when the cell is clicked, not
                        // when it is bound, while position is the value captured at bind time.
                        int size = imageUrls.size();
                        List<PreviewImageModel> previewImages = new ArrayList<PreviewImageModel>();
                        for (int i = 0; i < size; i++) {
                            PreviewImageModel previewImageModel = new PreviewImageModel();
                            previewImageModel.isLocal = false;
                            previewImageModel.url = imageUrls.get(i);
                            previewImages.add(previewImageModel);
                        }
                        PreviewImageActivity.enterActivity(context, true, true, 1, previewImages, position, null);
                        AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.search.SearchResultGridImageAdapter$1",
                                this, "onClick", null, "V");
                    }
                });
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return convertView;
    }

    /**
     * ViewHolder is an inner class so that it can read context, itemWidth and itemHeight.
     */
    public class ViewHolder {
        public LoaderImageView photo;
        public BadgeImageView badgeView;

        public void bindView(View convertView) {
            photo = (LoaderImageView) convertView.findViewById(R.id.ivPhoto);
            // The badge is attached to the photo view and placed at badge position 4.
            badgeView = new BadgeImageView(context, photo);
            badgeView.setBadgePosition(4);
        }

        public void resetItemSize() {
            try {
                // The cast expects the photo's layout params to be FrameLayout params; any other
                // type throws, and the exception is caught and printed.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photo.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                photo.requestLayout();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        public void setItemSize(int picWidth, int picHeight) {
            try {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photo.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                photo.requestLayout();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
