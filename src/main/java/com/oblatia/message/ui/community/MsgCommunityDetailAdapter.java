/*
 * Binds the rows of the community detail list. Each row has a title, an image as wide as the
 * screen less 50 dp and sized to its aspect ratio, a LinearGrid of sub-items, and a formatted
 * time. A tap on a row or on a grid cell passes that model's URI to handleUri, then records the
 * click with GaHelper.trackClick using its sn and URI. A single ImageLoadParams object is shared
 * by all rows, and its height is rewritten before each image load.
 */
package com.oblatia.message.ui.community;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.pullrefresh.BasePtrAdapter;
import com.quavolix.pullrefresh.BasePtrViewHold;
import com.quavolix.pullrefresh.BaseViewHold;
import com.oblatia.app.common.util.TimeFormatUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.ViewFactory;
import com.velmefen.seeyou.ui.activity.community.views.LinearGrid;
import com.oblatia.message.R;
import com.oblatia.message.util.GaHelper;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

public class MsgCommunityDetailAdapter extends BasePtrAdapter<MsgCommunityDetailModel, MsgCommunityDetailAdapter.ViewHold> {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 图片加载参数
     */
    private ImageLoadParams imageParams;

    /**
     * 图片宽
     */
    private int imageWidth;

    public MsgCommunityDetailAdapter(Context context) {
        this.context = context;
        // E.g. a 1080 px screen at density 3 gives 1080 - 150 = 930 px of image width.
        imageWidth = DeviceUtils.getScreenWidth(context.getApplicationContext())
                - DeviceUtils.dip2px(context.getApplicationContext(), 50.0F);

        imageParams = new ImageLoadParams();
        imageParams.width = imageWidth;
        // The placeholder is a colour resource shown until the image loads.
        imageParams.placeholderRes = R.color.black_f;
    }

    @Override
    protected void onBindItemHolder(ViewHold viewHold, MsgCommunityDetailModel model, int position) {
        bindTitle(model, viewHold);
        loadImage(model, viewHold.imageView);
        bindSubGrid(model, viewHold);
        // Parses the model's updated date string and formats it for display.
        viewHold.timeView.setText(TimeFormatUtil.formatTimeForDisplay(TimeFormatUtil.parseDateTime(model.getUpdatedDate())));
    }

    @Override
    protected BasePtrViewHold onCreateItemHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row layout params from the
        // parent.
        View viewHoldView = ViewFactory.from(parent.getContext()).getLayoutInflater().inflate(R.layout.layout_msg_community_item, parent, false);
        return new ViewHold(viewHoldView, new BaseViewHold.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.MsgCommunityDetailAdapter$1", this,
                        "onItemClick", new Object[]{view, new Integer(position)}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.community.MsgCommunityDetailAdapter$1", this,
                            "onItemClick", new Object[]{view, new Integer(position)}, "V");
                    return;
                }
                // The clicked model is looked up by the adapter position, and its URI is handled
                // before the click is tracked.
                MsgCommunityDetailModel model = getItem(position);
                QuavolixDilutions.getInstance().handleUri(model.getUri());

                GaHelper.getInstance().trackClick(model.getSn(), model.getUri());
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityDetailAdapter$1", this,
                        "onItemClick", null, "V");
            }

            // A long click does nothing beyond the enter and exit calls.
            @Override
            public void onItemLongClick(View view, int position) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.MsgCommunityDetailAdapter$1", this,
                        "onItemLongClick", new Object[]{view, new Integer(position)}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.community.MsgCommunityDetailAdapter$1", this,
                            "onItemLongClick", new Object[]{view, new Integer(position)}, "V");
                    return;
                }
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityDetailAdapter$1", this,
                        "onItemLongClick", null, "V");
            }
        });
    }

    /**
     * 标题
     *
     * @param model
     * @param viewHold
     */
    private void bindTitle(MsgCommunityDetailModel model, ViewHold viewHold) {
        viewHold.titleView.setText(model.getTitle());
    }

    /**
     * 图片
     *
     * @param model
     * @param iconimageIV
     */
    private void loadImage(MsgCommunityDetailModel model, LoaderImageView iconimageIV) {
        try {

            // Expects the image view's parent to be a FrameLayout; any exception here, such as a
            // failed cast, is printed and the image is not loaded.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconimageIV.getLayoutParams();
            int[] size = UrlUtil.getImageSize(model.getIcon());
            // With a two-element size read from the URL the height keeps the aspect ratio, e.g.
            // width 930 for an 800 by 600 image gives 930 * 600 / 800 = 697 by integer division;
            // otherwise the height is half the width.
            if (size != null && size.length == 2) {
                params.width = imageWidth;
                params.height = (imageWidth * size[1]) / size[0];
            } else {
                params.width = imageWidth;
                params.height = (int) (imageWidth / 2d);
            }

            // requestLayout applies the new size; the shared params height must be set before
            // displayImage so the load uses this row's height.
            iconimageIV.requestLayout();
            imageParams.height = params.height;

            ImageLoader.getInstance().displayImage(context, iconimageIV, model.getIcon(), imageParams, null);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 绑定二级Grid
     *
     * @param detailModel
     * @param hold
     */
    private void bindSubGrid(final MsgCommunityDetailModel detailModel, ViewHold hold) {
        // The grid's tag caches its MsgSubAdapter so a recycled row reuses it instead of creating
        // another; only setData runs on rebind.
        MsgSubAdapter adapter = (MsgSubAdapter) hold.gridView.getTag();
        if (adapter == null) {
            adapter = new MsgSubAdapter(hold.gridView);
            hold.gridView.setAdapter(adapter);
            hold.gridView.setTag(adapter);
        }

        adapter.setData(detailModel.getSubModels());
        // The listener is replaced on every bind and captures detailModel, so a cell tap reads the
        // sub-model list of the row currently shown.
        hold.gridView.setOnLinearGridItemClickListener(new LinearGrid.OnLinearGridItemClickListener_L() {
            @Override
            public void onItemClick(View view, int position) {
                MsgCommunityDetailSubModel model = detailModel.getSubModels().get(position);
                QuavolixDilutions.getInstance().handleUri(model.getUri());

                GaHelper.getInstance().trackClick(model.getSn(), model.getUri());
            }
        });
    }

    /**
     * Finds the four child views once when the holder is created; the row click listener is handed
     * to the base holder.
     */
    class ViewHold extends BasePtrViewHold {

        private TextView timeView;

        private LoaderImageView imageView;

        private TextView titleView;

        private LinearGrid gridView;

        public ViewHold(View itemView, BaseViewHold.OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
            super(itemView, onRecyclerViewItemClickListener);

            timeView = (TextView) itemView.findViewById(R.id.tvTime);
            imageView = (LoaderImageView) itemView.findViewById(R.id.msg_community_item_imageIV);
            titleView = (TextView) itemView.findViewById(R.id.msg_community_item_titleTV);
            gridView = (LinearGrid) itemView.findViewById(R.id.msg_community_item_LG);

        }
    }
}
