/*
 * Renders promoter entries as gallery rows in one of three templates chosen at construction:
 * bigImg and icon share a large-image layout, and smallImg uses a layout with a title and a
 * description. Images load asynchronously. A fresh token tagged on each ImageView lets a callback
 * apply its bitmap only if the row has not been rebound since. When a bitmap arrives, the image is
 * sized from the configured width at a fixed ratio, and the resulting row height goes to an
 * optional height listener.
 */
package com.quavolix.adsdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.adsdk.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.taobao.newxp.Promoter;

import java.util.List;

public class TaobaoGalleryAdapter extends BaseAdapter {

    private static final String TAG = "HomeTaobaoGalleryAdapter";
    private List<Promoter> promoters;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Compared by equals against the three type constants below on every getView call.
     */
    private String templateType;
    private final String bigImgType = "bigImg";
    private final String iconType = "icon";
    private final String smallImgType = "smallImg";
    /**
     * Target image width in pixels; applyImageSize derives the height from it.
     */
    private int width;

    public TaobaoGalleryAdapter(Context context, List<Promoter> promoters, String templateType, int width) {
        this.width = width;
        this.promoters = promoters;
        this.context = context;
        this.templateType = templateType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return promoters == null ? 0 : promoters.size();
    }

    @Override
    public Object getItem(int position) {
        return promoters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Promoter hbq = (Promoter) getItem(position);
        View view = null;

        ViewHolder h = null;

        if (convertView == null) {
            h = new ViewHolder();
            // A null or unknown template creates no view and no holder, so null is returned for
            // the row.
            if (templateType != null) {
                if (templateType.equals(bigImgType) || templateType.equals(iconType)) {
                    view = inflater.inflate(R.layout.item_taobao_bigimage, null);
                    h.image = (ImageView) view.findViewById(R.id.imgContainer);
                    h.content = (TextView) view.findViewById(R.id.tvContent);

                    view.setTag(h);
                } else if (templateType.equals(smallImgType)) {
                    view = inflater.inflate(R.layout.item_taobao_smallimage, null);
                    h.image = (ImageView) view.findViewById(R.id.imgContainer);
                    h.title = (TextView) view.findViewById(R.id.tvTitle);
                    h.content = (TextView) view.findViewById(R.id.tvContent);

                    view.setTag(h);
                }
            }
        } else {
            view = convertView;
            h = (ViewHolder) view.getTag();
        }

        if (h != null && templateType != null) {
            if (templateType.equals(bigImgType) || templateType.equals(iconType)) {
                final ImageView image = h.image;
                // Each bind makes a new token, so when a row is recycled, a slower load started
                // for its previous item fails the identity check in onSuccess and is dropped.
                final Object loadToken = new Object();
                image.setTag(R.id.imgContainer, loadToken);
                // Clearing first keeps the previous item's picture from showing while the new one
                // loads.
                image.setImageDrawable(null);
                // Loading is asynchronous. The bitmap and the size are applied only once onSuccess
                // delivers a non-null bitmap while the row still belongs to this load.
                ImageLoader.getInstance().loadImage(context, hbq.img, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
                    @Override
                    public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... params) {
                        if (bitmap != null && image.getTag(R.id.imgContainer) == loadToken) {
                            image.setImageBitmap(bitmap);
                            applyImageSize(image, bitmap, params);
                        }
                    }

                    @Override
                    public void onFail(String url, Object... params) {
                    }

                    @Override
                    public void onExtend(Object... params) {
                    }

                    @Override
                    public void onProgress(int l1, int l2) {
                    }
                });

                // Only bigImg shows the trimmed title, on one ellipsized line, and hides it when
                // the title is null; icon always hides the text.
                if (templateType.equals(bigImgType)) {
                    if (hbq.title != null) {
                        h.content.setVisibility(View.VISIBLE);
                        h.content.setText("" + hbq.title.trim().toString());
                        h.content.setSingleLine(true);
                        h.content.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        h.content.setVisibility(View.GONE);
                    }
                } else if (templateType.equals(iconType)) {
                    h.content.setVisibility(View.GONE);
                }
            } else if (templateType.equals(smallImgType)) {
                final ImageView image = h.image;
                final Object loadToken = new Object();
                image.setTag(R.id.imgContainer, loadToken);
                image.setImageDrawable(null);
                ImageLoader.getInstance().loadImage(context, hbq.img, new ImageLoadParams(), new AbstractImageLoader.onCallBack() {
                    @Override
                    public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... params) {
                        if (bitmap != null && image.getTag(R.id.imgContainer) == loadToken) {
                            image.setImageBitmap(bitmap);
                            applyImageSize(image, bitmap, params);
                        }
                    }

                    @Override
                    public void onFail(String url, Object... params) {
                    }

                    @Override
                    public void onExtend(Object... params) {
                    }

                    @Override
                    public void onProgress(int l1, int l2) {
                    }
                });
                // A null description shows as empty text.
                h.title.setText(hbq.title);
                h.content.setText("" + (hbq.description == null ? "" : hbq.description));
            }
        }
        return view;
    }

    /**
     * 方法描述：设置图片大小
     */
    private void applyImageSize(ImageView imageView, Bitmap bitmap, Object... params) {
        try {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 只有取得有效的宽高时才调整大小，高度按固定比例计算
            int localWidth = 0;
            int localHeight = 0;
            // The bitmap's own size takes precedence; the params pair is read only when no bitmap
            // is given, and only if both values are Integers.
            if (bitmap != null) {
                localWidth = bitmap.getWidth();
                localHeight = bitmap.getHeight();
            } else if (params != null && params.length > 1) {
                Object object = params[0];
                Object object1 = params[1];
                if (object instanceof Integer && object1 instanceof Integer) {
                    localWidth = (Integer) object;
                    localHeight = (Integer) object1;
                }
            }

            // The source size only gates the resize; the shown size comes from the width field
            // alone, e.g. width 1050 gives height 1050 / 2.1 = 500.
            if (localWidth > 0 && localHeight > 0) {
                int measureWidth = width;
                int measureHeight = (int) (measureWidth / 2.1);
                // The cast assumes the image sits in a LinearLayout; otherwise the exception is
                // printed and nothing is resized.
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                p.width = measureWidth;
                p.height = measureHeight;
                imageView.requestLayout();

                if (heightListener != null) {
                    // The reported height adds 40 dp when there is more than one promoter and 25
                    // dp when there is one.
                    if (getCount() > 1) {
                        heightListener.onHeightChanged(DeviceUtils.dip2px(context, 40.0F) + measureHeight);
                    } else {
                        heightListener.onHeightChanged(DeviceUtils.dip2px(context, 25.0F) + measureHeight);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder {
        ImageView image;
        TextView title;
        TextView content;
    }

    /**
     * Optional; when it is null the image is still resized but no height is reported.
     */
    private IImageHeightListener heightListener;

    public void setImageHeightListener(IImageHeightListener heightListener) {
        this.heightListener = heightListener;
    }

    /**
     * 高度改变监听
     */
    public interface IImageHeightListener {
        public void onHeightChanged(int height);
    }
}
