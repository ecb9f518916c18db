/*
 * Fills the rows of a feedback history list from report entries. Each row shows the entry's text
 * and time, an author label and icon chosen by entry type, and up to three image thumbnails.
 * getView reuses a recycled row through the ViewHolder kept in its tag and binds the entry. It
 * also makes each thumbnail open a preview of all the entry's images, and for type 1 entries it
 * calls bindImages to decide which thumbnails appear. Most methods first ask PatchProxy with a
 * fixed id, and when that result is supported it is returned in place of the method's own body.
 */
package com.oblatia.youzijie.ui.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.QuestionReportDO;

import java.util.ArrayList;
import java.util.List;

public class FeedBackAdapter extends EcoBaseAdapter {
    /**
     * Hook read by every PatchProxy.proxy call in this class; it is null unless assigned from
     * outside.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Kept by reference, not copied. It may be null, which getCount treats as an empty list.
     */
    private List<QuestionReportDO.DataDO> dataList;
    /**
     * Used to inflate rows, read colours and strings, and start the preview screen.
     */
    private Activity activity;

    FeedBackAdapter(Activity activity, List<QuestionReportDO.DataDO> dataList) {
        this.dataList = dataList;
        this.activity = activity;
    }

    public int getCount() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 6245, new Class[0], Integer.TYPE);
        if (patchProxyResult.isSupported) {
            return ((Integer) patchProxyResult.result).intValue();
        }
        // A null list yields 0 rows, so the list shows nothing instead of failing.
        if (this.dataList != null) {
            return this.dataList.size();
        }
        return 0;
    }

    public Object getItem(int i) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(i)}, this, quickRedirect, false, 6246, new Class[]{Integer.TYPE}, Object.class);
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        // Returns the same entry object that getView binds at position i.
        return this.dataList.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow an entry when the list changes.
        return (long) i;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(i), view, viewGroup}, this, quickRedirect, false, 6247, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
        if (patchProxyResult.isSupported) {
            return (View) patchProxyResult.result;
        }
        // A recycled row already carries its ViewHolder in its tag, so the child views are looked
        // up only once per inflated row.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            // The parent is passed for layout params, but false keeps the row unattached, as an
            // adapter row must be returned detached.
            view = LayoutInflater.from(this.activity).inflate(R.layout.item_feedback, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.bindViews(view);
            view.setTag(viewHolder);
        }
        final QuestionReportDO.DataDO dataDO = this.dataList.get(i);
        viewHolder.contentView.setText(dataDO.content);
        viewHolder.timeView.setText(dataDO.created_at);
        // Each image string becomes a preview model with a set to the string and b set to false. A
        // null image list gives an empty list.
        final List arrayList = new ArrayList();
        PreviewImageModel previewImageModel;
        if (dataDO.images != null) {
            for (int i2 = 0; i2 < dataDO.images.size(); i2++) {
                previewImageModel = new PreviewImageModel();
                previewImageModel.b = false;
                previewImageModel.a = dataDO.images.get(i2);
                arrayList.add(previewImageModel);
            }
        }
        // The three listeners below capture this copy. Each opens the preview on it with 0, 1 or 2
        // as the last argument, matching the thumbnail tapped.
        final List arrayList2 = new ArrayList(arrayList);
        viewHolder.photoView1.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            public void onClick(View view) {
                // If the receiver claims the call on entry, onIntercept runs and the click does
                // nothing else; otherwise onMethodExit is reported after the body.
                if (AnnaReceiver.onMethodEnter("com.oblatia.youzijie.ui.setting.FeedBackAdapter$1", this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.youzijie.ui.setting.FeedBackAdapter$1", this, "onClick", new Object[]{view}, "V");
                    return;
                }
                // The preview opens unless the patch hook takes the call.
                if (!PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 6249, new Class[]{View.class}, Void.TYPE).isSupported) {
                    PreviewImageActivity.enterActivity(FeedBackAdapter.this.activity, true, true, false, 1, arrayList2, 0);
                }
                AnnaReceiver.onMethodExit("com.oblatia.youzijie.ui.setting.FeedBackAdapter$1", this, "onClick", null, "V");
            }
        });
        viewHolder.photoView2.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.youzijie.ui.setting.FeedBackAdapter$2", this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.youzijie.ui.setting.FeedBackAdapter$2", this, "onClick", new Object[]{view}, "V");
                    return;
                }
                if (!PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 6250, new Class[]{View.class}, Void.TYPE).isSupported) {
                    PreviewImageActivity.enterActivity(FeedBackAdapter.this.activity, true, true, false, 1, arrayList2, 1);
                }
                AnnaReceiver.onMethodExit("com.oblatia.youzijie.ui.setting.FeedBackAdapter$2", this, "onClick", null, "V");
            }
        });
        viewHolder.photoView3.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.youzijie.ui.setting.FeedBackAdapter$3", this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.youzijie.ui.setting.FeedBackAdapter$3", this, "onClick", new Object[]{view}, "V");
                    return;
                }
                if (!PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 6251, new Class[]{View.class}, Void.TYPE).isSupported) {
                    PreviewImageActivity.enterActivity(FeedBackAdapter.this.activity, true, true, false, 1, arrayList2, 2);
                }
                AnnaReceiver.onMethodExit("com.oblatia.youzijie.ui.setting.FeedBackAdapter$3", this, "onClick", null, "V");
            }
        });
        // Type 1 is the user's own message, labelled "My feedback", and is the only type that
        // fills thumbnails. Type 2 is a reply labelled with the app name followed by "reply", and
        // it always hides the photo strip.
        if (dataDO.type == 1) {
            viewHolder.whoView.setText("我的反馈");
            viewHolder.whoView.setTextColor(this.activity.getResources().getColor(R.color.colour_e));
            viewHolder.iconView.setImageResource(R.drawable.apk_set_myadvice);
            bindImages(viewHolder, dataDO);
        } else if (dataDO.type == 2) {
            viewHolder.photoLayout.setVisibility(8);
            viewHolder.whoView.setText(this.activity.getString(R.string.app_name) + "回复");
            viewHolder.whoView.setTextColor(this.activity.getResources().getColor(R.color.red_b));
            viewHolder.iconView.setImageResource(R.drawable.apk_set_quavolix);
        }
        return view;
    }

    /**
     * Shows one thumbnail for each of the first three images of an entry, and hides the whole
     * strip when the list is null or empty.
     */
    private void bindImages(ViewHolder viewHolder, QuestionReportDO.DataDO dataDO) {
        if (!PatchProxy.proxy(new Object[]{viewHolder, dataDO}, this, quickRedirect, false, 6248, new Class[]{ViewHolder.class, QuestionReportDO.DataDO.class}, Void.TYPE).isSupported) {
            // A null image list hides the strip and returns early.
            if (dataDO.images == null) {
                viewHolder.photoLayout.setVisibility(8);
                return;
            }
            if (dataDO.images.size() > 0) {
                viewHolder.photoLayout.setVisibility(0);
                // All three are hidden first so that a recycled row which showed more images keeps
                // no stale thumbnails.
                viewHolder.photoView1.setVisibility(8);
                viewHolder.photoView2.setVisibility(8);
                viewHolder.photoView3.setVisibility(8);
                // One params object serves every thumbnail. a and b get the same placeholder
                // drawable, and f and g both get 40 scaled by screen density, e.g. 80 at density
                // 2.0.
                ImageLoadParams imageLoadParams = new ImageLoadParams();
                imageLoadParams.b = R.drawable.apk_quavolix_two;
                imageLoadParams.a = R.drawable.apk_quavolix_two;
                imageLoadParams.f = (int) (DeviceUtils.getDensity(this.activity) * 40.0f);
                imageLoadParams.g = imageLoadParams.f;
                // Cases run from the highest image down. Case 3 shows the third image and falls
                // into case 2, and both case 1 and case 2 break out to the first-image code below.
                // Example: two images show views 1 and 2 and leave view 3 hidden.
                switch (Math.min(dataDO.images.size(), 3)) {
                    case 1:
                        break;
                    case 3:
                        viewHolder.photoView3.setVisibility(0);
                        ImageLoader.getInstance().displayImage(this.activity, viewHolder.photoView3, (String) dataDO.images.get(2), imageLoadParams, null);
                        // falls through to also show the second image
                    case 2:
                        viewHolder.photoView2.setVisibility(0);
                        ImageLoader.getInstance().displayImage(this.activity, viewHolder.photoView2, (String) dataDO.images.get(1), imageLoadParams, null);
                        break;
                    default:
                        // The count is capped at three above, so a row with 4 or more images
                        // shows the first three.
                        LogUtils.d("more than 3 pics");
                        return;
                }
                // Reached for every count from 1 to 3, so the first thumbnail is always shown
                // whenever the strip is.
                viewHolder.photoView1.setVisibility(0);
                ImageLoader.getInstance().displayImage(this.activity, viewHolder.photoView1, (String) dataDO.images.get(0), imageLoadParams, null);
                return;
            }
            // An empty but non-null list also hides the strip.
            viewHolder.photoLayout.setVisibility(8);
        }
    }

    /**
     * Caches the row's child views so that getView reads them from the tag instead of searching
     * the layout on every bind.
     */
    static class ViewHolder {
        public static ChangeQuickRedirect quickRedirect;
        private TextView contentView;
        private ImageView iconView;
        private LinearLayout photoLayout;
        private LoaderImageView photoView1;
        private LoaderImageView photoView2;
        private LoaderImageView photoView3;
        private TextView timeView;
        private TextView whoView;

        ViewHolder() {
        }

        /**
         * Must run before the holder is used; its fields stay null if the patch hook takes the
         * call.
         */
        public void bindViews(View view) {
            if (!PatchProxy.proxy(new Object[]{view}, this, quickRedirect, false, 6252, new Class[]{View.class}, Void.TYPE).isSupported) {
                this.contentView = (TextView) view.findViewById(R.id.tvContent);
                this.timeView = (TextView) view.findViewById(R.id.tvTime);
                this.whoView = (TextView) view.findViewById(R.id.tvWho);
                this.iconView = (ImageView) view.findViewById(R.id.ivIcon);
                this.photoLayout = (LinearLayout) view.findViewById(R.id.ll_photo);
                this.photoView1 = (LoaderImageView) view.findViewById(R.id.iv1);
                this.photoView2 = (LoaderImageView) view.findViewById(R.id.iv2);
                this.photoView3 = (LoaderImageView) view.findViewById(R.id.iv3);
            }
        }
    }
}
