/*
 * Shared base for message items that show an image thumbnail with a cover, a mask and a progress
 * label. Subclasses supply the image's natural bounds, a way to derive a thumbnail from a source
 * file, and a layout hook for the computed size. Each bind picks an image source, sizes and loads
 * the thumbnail, may start a download, then refreshes the alert and progress views from the
 * message and attachment status. The attachment is cast to FileAttachment in both bindContentView
 * and refreshStatus, so subclasses must only be bound to messages carrying one.
 */
package com.qiyukf.nim.uikit.session.viewholder;

import android.graphics.BitmapFactory;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.basesdk.utils.string.StringUtil;
import com.qiyukf.basesdk.utils.system.ScreenUtils;
import com.qiyukf.nim.uikit.common.ui.imageview.MsgThumbImageView;
import com.qiyukf.nimlib.sdk.msg.attachment.VideoAttachment;
import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.nimlib.util.media.ImageUtil;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.api.msg.attachment.FileAttachment;

public abstract class MsgViewHolderThumbBase extends MsgViewHolderBase {

    protected MsgThumbImageView thumbnail;
    protected TextView progressLabel;

    protected ImageView cover;

    /**
     * 返回图片显示区域宽高的最大值
     *
     * @return 最大值
     */
    public static int getImageMaxEdge() {
        // 140 dp in pixels, for example 420 px at a density of 3.
        return ScreenUtils.dp2px(140);
    }

    /**
     * 返回图片显示区域的最小值
     *
     * @return 最小值
     */
    public static int getImageMinEdge() {
        // 23.75% of the screen width in pixels, for example 256 px on a 1080 px wide screen.
        return (int) (0.2375 * ScreenUtils.getScreenWidth());
    }

    /**
     * Returns a thumbnail path derived from the original file; called only when no thumb path is
     * stored.
     */
    protected abstract String thumbFromSourceFile(String path);

    /**
     * Natural size as {width, height}; null or a non-positive entry makes getThumbSize fall back
     * to a square.
     */
    protected abstract int[] getBounds();

    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    @Override
    protected void bindContentView() {
        cover.setImageResource(coverBg());

        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String path = attachment.getPath();
        String thumbPath = attachment.getThumbPath();

        // A stored thumbnail is preferred, then one derived from the original file. With neither,
        // a loading placeholder is shown.
        if (!TextUtils.isEmpty(thumbPath)) {
            loadThumbnailImage(thumbPath);
        } else if (!TextUtils.isEmpty(path)) {
            loadThumbnailImage(thumbFromSourceFile(path));
        } else {
            loadThumbnailImage(null);
            // A download starts only when neither file is local and the attachment status is
            // transferred or def.
            if (message.getAttachStatus() == AttachStatusEnum.transferred
                    || message.getAttachStatus() == AttachStatusEnum.def) {
                downloadAttachment();
            }
        }

        refreshStatus();
    }

    private int coverBg() {
        return R.drawable.ysf_back_img_msg;
    }

    private int maskBg() {
        return R.drawable.ysf_ic_img_msg_back;
    }
    private int getDefaultImage(){
        return R.drawable.ysf_image_placeholder_loading;
    }

    @Override
    protected void inflateContentView() {
        thumbnail = (MsgThumbImageView) findViewById(R.id.message_item_thumb_thumbnail);
        progressLabel = (TextView) findViewById(R.id.message_item_thumb_progress_text);
        cover = (ImageView) findViewById(R.id.message_item_thumb_cover);
        ViewCompat.setLayerType(thumbnail, ViewCompat.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The size is computed first and applied to the thumbnail and the subclass layout hook before
     * any image loads. Every branch draws with the same mask drawable.
     */
    private void loadThumbnailImage(String path) {
        ImageUtil.ImageSize size = getThumbSize();
        setLayoutParams(size.width, size.height, thumbnail);
        setLayoutParamer(size);
        if (path != null) {
            if (message.getAttachment() instanceof VideoAttachment) {
                // Video paths are decoded to a bitmap here and passed in, while other paths go to
                // loadAsPath.
                thumbnail.loadAsBitmap(BitmapFactory.decodeFile(path), size.width, size.height, maskBg());
            } else {
                thumbnail.loadAsPath(path, size.width, size.height, maskBg());
            }
        } else {
            thumbnail.loadAsResource(getDefaultImage(), size.width, size.height, maskBg());
        }
    }

    /**
     * Called with the computed size on every load, after the thumbnail's own layout params are
     * set.
     */
    protected abstract void setLayoutParamer(ImageUtil.ImageSize size);

    protected ImageUtil.ImageSize getThumbSize() {
        int bounds[] = getBounds();
        // Real bounds are scaled between the max and min edges. Otherwise the square fallback uses
        // the average, for example (420 + 256) / 2 = 338 px per side.
        if (bounds != null && bounds[0] > 0 && bounds[1] > 0) {
            return ImageUtil.getThumbnailDisplaySize(bounds[0], bounds[1], getImageMaxEdge(), getImageMinEdge());
        } else {
            int edge = (getImageMaxEdge() + getImageMinEdge()) / 2;
            return new ImageUtil.ImageSize(edge, edge);
        }
    }

    private void refreshStatus() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        // The alert button is changed only when neither file path is set; it shows when the
        // attachment or the message has failed.
        if (TextUtils.isEmpty(attachment.getPath()) && TextUtils.isEmpty(attachment.getThumbPath())) {
            if (message.getAttachStatus() == AttachStatusEnum.fail
                    || message.getStatus() == MsgStatusEnum.fail) {
                alertButton.setVisibility(View.VISIBLE);
            } else {
                alertButton.setVisibility(View.GONE);
            }
        }
        // While sending or transferring, the label shows the adapter's progress for this message
        // as a percentage; otherwise only the label is hidden.
        if (message.getStatus() == MsgStatusEnum.sending || message.getAttachStatus() == AttachStatusEnum.transferring) {
            progressBar.setVisibility(View.VISIBLE);
            progressLabel.setVisibility(View.VISIBLE);
            progressLabel.setText(StringUtil.getPercentString(getAdapter().getProgress(message)));
        } else {
            progressLabel.setVisibility(View.GONE);
        }
    }

}
