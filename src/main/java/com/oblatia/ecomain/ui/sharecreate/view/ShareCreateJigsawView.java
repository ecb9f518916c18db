/*
 * Shows a main picture above a two-column grid of extra pictures, each with a checkbox, and turns
 * the ticked ones into a share dialog. setData sizes and loads the main image from the screen
 * width and appends paths to items, which the adapter holds by reference. Checkbox changes write
 * into ItemBean.selected, and shareImage reads that flag together with the main checkbox. Tapping
 * any picture opens a preview whose list puts the main picture at index 0 and grid items after it.
 * onFinishInflate must have run before setData or shareImage, since they use the views it looks
 * up.
 */
package com.oblatia.ecomain.ui.sharecreate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.ui.EcoPreviewImageActivity;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.utils.share.MakeMoneyShareDialog;
import com.oblatia.ecomain.utils.share.utils.ShareCreateNodeUtil;
import com.oblatia.ecomain.view.ItemDecorationColumns;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareCreateJigsawView  extends LinearLayout {
    private static final String TAG = "ShareCreateJigsawView";
    private ImageView mainImage;
    private CheckBox mainCheckBox;
    private String mainPicPath;
    private RecyclerView imageList;
    /**
     * The adapter is given this same list instance, so appending here and calling
     * notifyDataSetChanged updates the grid.
     */
    private List<ItemBean> items = new ArrayList<>();
    private MyAdapter adapter = new MyAdapter(R.layout.share_create_jigsaw_item_view, items);

    /**
     * One grid entry; selected starts false, is set only by the checkbox listener in
     * MyAdapter.convert and is read by getSelectedPaths.
     */
    class ItemBean {
        String path;
        boolean selected;

        ItemBean(String path) {
            this.path = path;
        }
    }

    public ShareCreateJigsawView(Context context) {
        super(context);
    }


    public ShareCreateJigsawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareCreateJigsawView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mainImage = findViewById(R.id.iv_main_pic);
        mainCheckBox = findViewById(R.id.cb_main_pic);
        imageList = findViewById(R.id.rv_image_list);
        imageList.setLayoutManager(new GridLayoutManager(getContext(), 2,
                RecyclerView.VERTICAL, false));
        // Two columns with spacing 16, matching the span count of the layout manager above.
        imageList.addItemDecoration(new ItemDecorationColumns(16, 2));
        imageList.setAdapter(adapter);
    }

    /**
     * 设置数据
     *
     * @param mainPic 主图
     * @param pics    图片列表
     */
    public void setData(String mainPic, List<String> pics) {
        mainPicPath = mainPic;
        loadMainImage(mainImage, mainPic);
        // New paths are appended after any existing entries, each as an unselected ItemBean.
        if (items != null && pics.size() > 0) {
            for (int i = 0; i < pics.size(); i++) {
                items.add(new ItemBean(pics.get(i)));
            }
            adapter.notifyDataSetChanged();
        }
        // The main picture is preview index 0, matching its place at the head of
        // buildPreviewModels.
        mainImage.setOnClickListener(v -> openPreview(0));
    }

    /**
     * 分享创建
     *
     * @param content 分享文字
     */
    public void shareImage(Activity activity, String content, String link, String title) {
        boolean selectedMain = mainCheckBox.isChecked();
        List<String> selectedPics = getSelectedPaths();
        if (!selectedMain && selectedPics.size() == 0) {
            ToastUtils.showToast(QuavolixFramework.getContext(), "未选中图片");
            ShareCreateNodeUtil.reportSharePic(link,"0","0");
            return;
        }
        // The last argument counts every chosen picture; for example, main ticked plus two grid
        // items gives "1" and "3".
        ShareCreateNodeUtil.reportSharePic(link,selectedMain?"1":"0",selectedPics.size()+(selectedMain?1:0)+"");
        if (!selectedMain && selectedPics.size() == 0) {
            return;
        }
        //分享
        MakeMoneyShareDialog dialog = new MakeMoneyShareDialog(activity, selectedMain ? mainPicPath : null, selectedPics, content, link,title);
        dialog.show();
    }


    /**
     * 设置主图的尺寸并加载主图
     */
    private void loadMainImage(ImageView imageView, String path) {
        if (StringUtil.isEmpty(path)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the file's dimensions into options, so the sample size can
        // be chosen before any pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 根据屏幕宽度计算主图大小
        int width = (int) (147.4f * DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) / 375);
        int height = (int) ((float) width * 795 / 540);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.requestLayout();
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // The second decode loads pixels shrunk by the sample size; if it returns null the view is
        // left as it was.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Doubles the sample size while the halved image still covers the target on both sides. For a
     * 2000x3000 file and a 294x432 target, the halves are 1000x1500; 1 and 2 pass, 4 fails since
     * 1500 / 4 = 375 < 432, so 4 is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // With a zero target the loop condition could never fail, so 1 is returned at once.
        if (reqWidth == 0 || reqHeight == 0) {
            return 1;
        }
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * 获取选中的图片列表
     *
     * @return 图片列表
     */
    private List<String> getSelectedPaths() {
        // Keeps grid order; null entries and blank paths are skipped even when ticked.
        List<String> paths = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ItemBean bean = items.get(i);
                if (bean != null && bean.selected) {
                    if (!StringUtil.isEmpty(bean.path)) {
                        paths.add(bean.path);
                    }
                }
            }
        }
        return paths;
    }


    /**
     * 打开图片预览
     *
     * @param index 预览索引
     */
    private void openPreview(int index) {
        EcoPreviewImageActivity.enterActivity(QuavolixFramework.getContext(), true, true, true, 1, buildPreviewModels(),
                index, null);
    }


    /**
     * 构建预览图片的model列表
     *
     * @return model列表
     */
    private List<PreviewImageModel> buildPreviewModels() {
        // The main picture is entry 0 and grid item i is entry i + 1, the offset the adapter's
        // click listener relies on.
        List<PreviewImageModel> models = new ArrayList<>();
        // 第一个主图
        PreviewImageModel mainModel = new PreviewImageModel();
        mainModel.path = mainPicPath;
        models.add(mainModel);
        // 列表内容
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ItemBean bean = items.get(i);
                PreviewImageModel model = new PreviewImageModel();
                // A null entry still adds an empty model so later indices stay aligned with grid
                // positions.
                if (bean != null) {
                    model.path = bean.path;
                }
                models.add(model);
            }
        }
        return models;
    }


    class MyAdapter extends BaseQuickAdapter<ItemBean, BaseViewHolder> {
        MyAdapter(int layoutResId, @Nullable List<ItemBean> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, ItemBean item) {
            // 更新尺寸
            ViewGroup.LayoutParams params = helper.getView(R.id.liv_image).getLayoutParams();
            // The side is 136/750 of the screen width, e.g. 1080 * 136 / 750 = 195.84, truncated
            // to 195; the loader gets the same size.
            params.width = (int) ((float) 136 * DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) / 750);
            params.height = params.width;
            helper.getView(R.id.liv_image).requestLayout();
            // 加载图片
            EcoImageLoaderUtils.loadImageWithScaleType(QuavolixFramework.getContext(), (LoaderImageView) helper.getView(R.id.liv_image),
                    item.path, ImageView.ScaleType.CENTER_CROP, params.width, params.height);
            // 初始化选中
            CheckBox box = (CheckBox) helper.getView(R.id.cb_image);
            // Recycled rows keep their old listener, so it is cleared first; otherwise setChecked
            // would write this item's state into the item the row showed before.
            box.setOnCheckedChangeListener(null);
            box.setChecked(item.selected);
            box.setOnCheckedChangeListener((buttonView, isChecked) -> item.selected = isChecked);
            // 预览
            helper.itemView.setOnClickListener(v -> openPreview(helper.getAdapterPosition() + 1));
        }
    }
}
