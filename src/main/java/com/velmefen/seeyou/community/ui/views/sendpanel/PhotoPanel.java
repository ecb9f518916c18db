/*
 * Keeps the reply panel's list of attached photos and shows it as a grid, opening the system
 * picker, a full-screen preview or a pregnancy-package import to change it. The single photos list
 * is the shared state: picker results, preview deletions and import callbacks all write to it, and
 * the same list object is handed to the grid adapter, so each change is followed by an adapter
 * refresh. onInit must run before gotoPhotoPicker, update or any callback, because it sets the
 * panel manager, the adapter and the edit text they use. Limits and the import option come from
 * setBlockModel and can be applied before or after onInit.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityPregnancyStub;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.period.base.R;
import com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity;
import com.oblatia.period.base.helper.OptImageDragManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PhotoPanel extends SendPanelModule {

    /**
     * Passing this value as fromPage to gotoPhotoPicker skips the already-has-photos check and
     * opens the picker with no photos preselected.
     */
    public static final int fromPageTopicDetail = 1;
    private static final String TAG = "SendPanelPhoto";

    private GridView gridView;

    /**
     * Cleared and refilled in place rather than replaced, so the reference given to the adapter in
     * onInit stays the one being changed.
     */
    private List<PhotoModel> photos = new ArrayList<>();

    private OnSelectPhotoListener photoSelectListener;
    private PhotoAdapter photoAdapter;
    private EditText editText;
    private boolean openPregnancyAlbum;  //是否支持待产包相册导入
    /**
     * Starts at 3 and is replaced by the block's reply image limit; it feeds both the adapter and
     * the picker's maxCount.
     */
    private int photoMaxCount = 3;//默认图片最大张数
    /**
     * Set in onInit; gotoPhotoPicker and update read its config, so both need onInit to have run
     * first.
     */
    private ISendPanelManager panelManager;

    public PhotoPanel(Context context) {
        super(context);
    }

    public PhotoPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        gridView = (GridView) findViewById(R.id.gv_photo);
    }

    @Override
    protected void onInit(ISendPanelManager panelManager) {
        this.panelManager = panelManager;

        // Four columns share the screen width less 36dp of spacing, e.g. 1080px at density 3 gives
        // (1080 - 108) / 4 = 243px per item.
        int itemWidth = (DeviceUtils.getDisplayWidth(getAppContext()) - DeviceUtils.dpToPx(getAppContext(), 36.0F)) / 4;
        // Panel height fits two and a half rows plus 9dp; with the 243px example, (int)(243 * 2.5)
        // + 27 = 634px.
        getLayoutParams().height = (int) (itemWidth * 2.5f) + DeviceUtils.dpToPx(getAppContext(), 9);
        requestLayout();

        photoAdapter = new PhotoAdapter(getActivity(), photos, photoMaxCount, itemWidth);

        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the photo count opens the picker; lower positions preview
                // that photo.
                onPhotoClick(position, view);

            }
        });

        editText = panelManager.getEditText();
    }

    /**
     * Builds preview models from the photos in list order, so the clicked position indexes the
     * same picture in the preview.
     */
    private void showPreview(int position, View view) {
        List<PreviewImageModel> previews = new ArrayList<>();
        for (PhotoModel model : photos) {
            PreviewImageModel previewModel = new PreviewImageModel();
            previewModel.url = model.Url;
            // Both url and imagePath take the photo's Url, so the preview works whether that value
            // is a remote address or a local file.
            previewModel.imagePath = model.Url;
            previews.add(previewModel);
        }

        // 加入opt drag开关
        if (OptImageDragManager.getInstance().isDragOptEnabled()) {
            PreviewUiConfig previewUiConfig = new PreviewUiConfig(previews, position);
            previewUiConfig.showSaveButton = true;
            previewUiConfig.showDelete = false;
            previewUiConfig.mode = 2;
            previewUiConfig.sourceView = view;
            previewUiConfig.operationListener = new PreviewImageActivity.OnOperationListener() {
                @Override
                public void onDelete(int position) {
                    // A delete from the preview removes that index from the panel's own list and
                    // redraws the grid.
                    if (photos.size() >= position) {
                        photos.remove(position);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            };
            PreviewImageWithDragCloseActivity.enterActivity(getActivity(), previewUiConfig);
        } else {
            PreviewImageActivity.enterActivity(getActivity(), true, false, 0, previews, position, new PreviewImageActivity.OnOperationListener() {
                @Override
                public void onDelete(int position) {
                    if (photos.size() >= position) {
                        photos.remove(position);
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 从待产包导入相册
     */
    private void addPregnancyAlbumEntry(PhotoConfig config) {
        // The import entry appears only when no photo is attached yet, the host is the pregnancy
        // app and the block enabled the album.
        if (photos.size() == 0/*没有首图也没有导入的待产包图片*/ && AppPlatformUtils.isPregnancyApp() && openPregnancyAlbum) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Callback callback = new Callback() {
                        @Override
                        public Object call(Object... args) {
                            // The import returns the text in the first argument and an image
                            // address in the second; either may be empty and is then skipped.
                            if (args != null && args.length > 0) {
                                if (!StringUtils.isEmpty(args[0].toString())) {
                                    // Imported text is appended after whatever the user has
                                    // already typed in the shared edit text.
                                    editText.append(args[0].toString());
                                }/*动态*/
                                if (args.length > 1 && !StringUtils.isEmpty(args[1].toString())) {
                                    PhotoModel photoModel = new PhotoModel();
                                    // Only Url and UrlThumbnail are set, so imported photos have
                                    // no compressPath and are left out of getSelectPhotos.
                                    photoModel.Url = args[1].toString();
                                    photoModel.UrlThumbnail = args[1].toString();
                                    photos.add(photoModel);
                                    photoAdapter.notifyDataSetChanged();
                                }/*图片*/
                            }
                            return null;
                        }
                    };
                    // Records the import click as an analytics event before leaving for the
                    // package page.
                    AnalysisClickAgent.onEvent(QuavolixFramework.getContext(), "hf-dcb");
                    ProtocolInterpreter.getDefault().create(ICommunityPregnancyStub.class).jumpToMyExpectantPackage(QuavolixFramework.getContext(), callback);//跳转到我的待产包
                }
            };
            config.extraText = "从我的待产包选择";
            config.extraClickListener = onClickListener;
        }
    }

    private void onPhotoClick(int position, View view) {
        // The first position past the last photo is the add tile and opens the picker without the
        // empty check.
        if (position == photos.size()) {
            gotoPhotoPicker(false);
        } else {
            // 图片预览
            showPreview(position, view);
        }
    }

    @NonNull
    private OnSelectPhotoListener getOnSelectPhotoListener() {
        return new OnSelectPhotoListener() {
            @Override
            public void onCancel() {
                if (photoSelectListener != null) {
                    photoSelectListener.onCancel();
                }
            }

            @Override
            public void onResultSelect(List<PhotoModel> photos) {
                LogUtils.i(TAG, "onResultSelect:" + (photos == null ? 0 : photos.size()));
                // The picker returns the full selection, so the list is replaced rather than
                // appended to; a null result leaves it empty.
                PhotoPanel.this.photos.clear();
                if (photos != null) {
                    PhotoPanel.this.photos.addAll(photos);
                }
                photoAdapter.notifyDataSetChanged();
                // Scrolls to the last adapter item so the newest picks and the add tile stay in
                // view.
                gridView.smoothScrollToPosition(photoAdapter.getCount() - 1);
                if (photoSelectListener != null) {
                    photoSelectListener.onResultSelect(photos);
                }
            }

            @Override
            public void onResultSelectCompressPath(List<String> paths) {
                LogUtils.i(TAG, "onResultSelectCompressPath:" + (paths == null ? 0 : paths.size()));
                if (paths == null || paths.size() == 0) {
                    return;
                }
                for (int i = 0; i < paths.size(); i++) {
                    String compressPath = paths.get(i);
                    // Compressed paths are matched to photos by index; with three paths and two
                    // photos the third path updates no model but is still forwarded.
                    if (i < photos.size()) {
                        PhotoModel photoModel = photos.get(i);
                        photoModel.UrlThumbnail = compressPath;
                        photoModel.compressPath = compressPath;
                    }
                }
                if (photoSelectListener != null) {
                    photoSelectListener.onResultSelectCompressPath(paths);
                }
            }
        };
    }

    private void setOpenPregnancyAlbum(boolean openPregnancyAlbum) {
        this.openPregnancyAlbum = openPregnancyAlbum;
    }

    /**
     * Replaces the list contents without refreshing the adapter; notifyDataSetChanged does the
     * same replace and also redraws.
     */
    public void addPhotos(List<PhotoModel> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
    }

    public void clearPhoto() {
        photos.clear();
        update();
    }

    public List<PhotoModel> getPhotos() {
        return photos;
    }

    int getSelectPhotoCount() {
        return photos.size();
    }

    /**
     * Returns only photos that already have a compressed path, in list order, which excludes
     * imported images and any whose compression has not arrived.
     */
    List<String> getSelectPhotos() {

        List<String> result = new LinkedList<>();
        for (PhotoModel photo : photos) {
            if (!StringUtil.isEmpty(photo.compressPath)) {
                result.add(photo.compressPath);
            }
        }

        return result;
    }

    /**
     * 打开图片选择
     */
    public void gotoPhotoPicker(boolean isCheckEmpty) {
        gotoPhotoPicker(isCheckEmpty, 0);
    }

    /**
     * 打开图片选择
     *
     * @param fromPage fromPageTopicDetail 来源话题详情
     */
    public void gotoPhotoPicker(boolean isCheckEmpty, int fromPage) {
        if (fromPage == fromPageTopicDetail) {

        } else if (isCheckEmpty && this.photos.size() > 0) {
            return; // 如果要检查photo是否为空,但是当前已经有了图片,则不继续打开图册
        }

        PhotoConfig config = new PhotoConfig();
        config.userId = BeanManager.getInstance().getUserId(QuavolixFramework.getContext());
        config.maxCount = photoMaxCount;
        config.setSupportVideo(false);
        // Must run after maxCount is set and before opening, since it may add the import entry's
        // text and click handler to this config.
        addPregnancyAlbumEntry(config);//导入待产包头部样式

        // Question-and-answer comments and forum replies open the picker with different source
        // tags and titles.
        if (panelManager.getConfig().isQaComment()) {//是否是问答
            config.source = "fromQaComment";
            config.setTitle("回答评论");
        } else {
            config.source = "forumReply";
            config.setTitle("回复");
        }

        OnSelectPhotoListener onSelectPhotoListener = getOnSelectPhotoListener();
        // The current photos are passed as the preselection, so the picker opens with them already
        // checked.
        List<PhotoModel> selectedPhotos = this.photos;

        if (fromPage == fromPageTopicDetail) {//来源话题详情时不带入已选图片
            selectedPhotos = new ArrayList<>();
        }
        PhotoActivity.enterActivity(QuavolixFramework.getContext(), "用来上传照片进行发帖",
                "拍摄图片用于帖子发布", selectedPhotos, config,
                onSelectPhotoListener, null);
    }

    public void notifyDataSetChanged(List<PhotoModel> photos) {
        this.photos.clear();
        this.photos.addAll(photos);
        photoAdapter.notifyDataSetChanged();
    }


    public void setBlockModel(BlockModel blockModel) {
        if (blockModel != null) {
            // A null block leaves the current limit and import flag unchanged.
            setPhotoMaxCount(blockModel.limit_reply_images);
            setOpenPregnancyAlbum(blockModel.open_pregnancy_album);
        }

    }

    public void setOnOnSelectPhotoListener(OnSelectPhotoListener listener) {
        this.photoSelectListener = listener;
    }

    public void setPhotoMaxCount(int count) {
        photoMaxCount = count;
        // Before onInit there is no adapter yet; the stored count is then used when onInit creates
        // the adapter.
        if (photoAdapter != null) {
            photoAdapter.setMaxCount(count);
        }
    }

    @Override
    public void update() {
        super.update();
        // After the base update, the grid is redrawn only for question-and-answer comment panels.
        if (panelManager.getConfig().isQaComment()) {
            photoAdapter.notifyDataSetChanged();
        }
    }
}
