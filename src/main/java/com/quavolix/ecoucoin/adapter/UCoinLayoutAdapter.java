/*
 * Fills a list whose rows each show one of three tile arrangements: a full-width banner, two
 * side-by-side tiles, or one large tile beside two stacked tiles. getView reuses a row view and
 * its ViewHolder, hides all three sections, then lets the row's style value pick a bind method.
 * Each bind method shows its section only when the row holds exactly the matching number of data
 * items. It sizes images through applyImageSize, passes the computed size to the shared
 * ImageLoader, and sends every tile's click to handleItemClick. handleItemClick opens a page or
 * calls the config controller by item type, then separately logs an analytics event by act_type.
 */
package com.quavolix.ecoucoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.controller.UCoinConfigController;
import com.quavolix.ecoucoin.model.UCoinLayoutModel;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 优柚币动态布局适配器
 */
public class UCoinLayoutAdapter extends EcoBaseAdapter {

    /**
     * Used to inflate rows, read colours, measure the display, start activities and log events.
     */
    private Context context;
    /**
     * Kept as the reference the caller passed, not a copy; getCount reports zero when it is null.
     */
    private List<UCoinLayoutModel> models;
    /**
     * Three colours cycled over the style-1 banners in list order by pickBannerColor, so
     * consecutive banners differ even when other styles sit between them.
     */
    private int[] bannerColors = new int[]{R.color.use_ucoin_banner_green,
            R.color.use_ucoin_banner_orange, R.color.use_ucoin_banner_blue};

    public UCoinLayoutAdapter(Context context, List<UCoinLayoutModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models != null ? models.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its item when the list is
        // reordered or changed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Every row inflates the same layout holding all three style sections, so any recycled
            // view can be rebound to any style. Inflating with a null parent means the layout
            // parameters declared on the row root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_use_ucoin_home_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UCoinLayoutModel model = models.get(position);
        // A recycled view may still show the section of the item it last held; hiding all three
        // first means only the current item's section can end up visible.
        hideAllStyles(holder);
        switch (model.style) {
            case 1:// 第一种布局样式
                bindFirstStyle(holder, model, position);
                break;
            case 2:// 第二种布局样式
                bindSecondStyle(holder, model);
                break;
            case 3:// 第三种布局样式
                bindThirdStyle(holder, model);
                break;
            // Any other style value leaves every section hidden, so the row shows none of the tile
            // layouts.
            default:
                break;
        }
        return convertView;
    }

    /**
     * 设置图片大小
     *
     * @param params 布局参数
     * @param url    图片的url
     * @param style  布局style
     */
    public void applyImageSize(ViewGroup.LayoutParams params, String url, int style) {
        // The image's aspect ratio comes from the two values parsed out of the url, used as width
        // then height.
        int[] size = UrlUtil.parseImageSize(url);
        switch (style) {
            case 1:
                // Full display width for the banner, for example a 1080px display with parsed size
                // {750, 300} gives height 1080 * 300 / 750 = 432px.
                params.width = DeviceUtils.getDisplayWidth(context);
                // When the url yields no two-element size, height goes back to the 90dp the row
                // layout gives the image, so a recycled row does not keep a previous item's height.
                if (size != null && size.length == 2) {
                    params.height = params.width * size[1] / size[0];
                } else {
                    params.height = DeviceUtils.dpToPx(context, 90.0F);
                }
                break;
            case 2:
            case 3:
                // Half the display width for style 2 and 3 tiles, for example 540px with parsed
                // size {300, 200} gives 540 * 200 / 300 = 360px; integer division drops any
                // fraction.
                params.width = (DeviceUtils.getDisplayWidth(context) / 2);
                if (size != null && size.length == 2) {
                    params.height = params.width * size[1] / size[0];
                } else {
                    params.height = DeviceUtils.dpToPx(context, 90.0F);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 绑定第一种样式视图
     *
     * @param holder
     * @param model
     * @param position
     */
    private void bindFirstStyle(ViewHolder holder, UCoinLayoutModel model, int position) {
        // A style-1 row needs exactly one data item; any other count, or missing data, keeps the
        // banner section hidden.
        if (model != null && model.data != null && model.data.size() == 1) {
            holder.firstStyleLayout.setVisibility(View.VISIBLE);
            final UCoinLayoutModel.DataModel dataModel = model.data.get(0);
            holder.firstTitle.setText(dataModel.title);
            // The colour depends on how many style-1 rows come up to and including this position,
            // not on the position itself.
            int colorId = pickBannerColor(position);
            holder.firstTitle.setTextColor(context.getResources().getColor(colorId));
            holder.firstContent.setText(dataModel.subtitle);
            ViewGroup.LayoutParams params = holder.firstImage.getLayoutParams();
            applyImageSize(params, dataModel.images, 1);
            // The load request carries the same width and height just written to the view's layout
            // params, so the image is fetched at its displayed size.
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.f = params.width;
            imageLoadParams.g = params.height;
            ImageLoader.getInstance().displayImage(context, holder.firstImage, dataModel.images, imageLoadParams, null);
            // The listener is replaced on each bind so a recycled row never opens the item it
            // previously showed.
            holder.firstStyleLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    handleItemClick(dataModel);
                }
            });
        } else {
            holder.firstStyleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 第一种样式时，获取banner配色
     *
     * @param position
     * @return
     */
    private int pickBannerColor(int position) {
        // Walks the list from the start on every call, so the cost grows with the position.
        int count = 0;
        for (int i = 0; i <= position; i++) {
            UCoinLayoutModel model = models.get(i);
            if (model.style == 1) {
                count++;
            }
        }
        // The current row is style 1 when this is called, so count is at least 1. For example,
        // with styles [1, 2, 1, 1, 3, 1] and position 5, count is 4 and the index is 3 % 3 = 0,
        // the first colour again.
        int colorIndex = (count - 1) % 3;
        return bannerColors[colorIndex];
    }

    /**
     * 绑定第二种样式视图
     *
     * @param holder
     * @param model
     */
    private void bindSecondStyle(ViewHolder holder, UCoinLayoutModel model) {
        // Exactly two data items are required; otherwise the two-tile section stays hidden.
        if (model != null && model.data != null && model.data.size() == 2) {
            holder.secondStyleLayout.setVisibility(View.VISIBLE);
            final UCoinLayoutModel.DataModel dataModel1 = model.data.get(0);
            // Only the left image's layout params are sized here; the right image keeps whatever
            // size its view already has.
            ViewGroup.LayoutParams params = holder.secondLeftImage.getLayoutParams();
            applyImageSize(params, dataModel1.images, 2);
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.f = params.width;
            imageLoadParams.g = params.height;
            ImageLoader.getInstance().displayImage(context, holder.secondLeftImage, dataModel1.images, imageLoadParams, null);
            holder.secondLeftTitle.setText(dataModel1.title);
            holder.secondLeftContent.setText(dataModel1.subtitle);
            holder.secondLeftLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    handleItemClick(dataModel1);
                }
            });

            final UCoinLayoutModel.DataModel dataModel2 = model.data.get(1);
            // The right image is requested with the load params computed from the left item's url,
            // not from its own url.
            ImageLoader.getInstance().displayImage(context, holder.secondRightImage, dataModel2.images, imageLoadParams, null);
            holder.secondRightTitle.setText(dataModel2.title);
            holder.secondRightContent.setText(dataModel2.subtitle);
            holder.secondRightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    handleItemClick(dataModel2);
                }
            });
        } else {
            holder.secondStyleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定第三种样式视图
     *
     * @param holder
     * @param model
     */
    private void bindThirdStyle(ViewHolder holder, UCoinLayoutModel model) {
        // Exactly three data items are required; otherwise the three-tile section stays hidden.
        if (model != null && model.data != null && model.data.size() == 3) {
            holder.thirdStyleLayout.setVisibility(View.VISIBLE);
            final UCoinLayoutModel.DataModel dataModel1 = model.data.get(0);
            ViewGroup.LayoutParams params = holder.thirdLeftImage.getLayoutParams();
            // The left tile gets half the display width and a height from its url's ratio; the two
            // right tiles share the same load params below.
            applyImageSize(params, dataModel1.images, 3);
            ImageLoadParams imageLoadParams = new ImageLoadParams();
            imageLoadParams.f = params.width;
            imageLoadParams.g = params.height;
            ImageLoader.getInstance().displayImage(context, holder.thirdLeftImage, dataModel1.images, imageLoadParams, null);
            holder.thirdLeftTitle.setText(dataModel1.title);
            holder.thirdLeftContent.setText(dataModel1.subtitle);
            holder.thirdLeftLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    handleItemClick(dataModel1);
                }
            });

            final UCoinLayoutModel.DataModel dataModel2 = model.data.get(1);
            // The two stacked right images are requested at half the left image's height, for
            // example 540x360 on the left gives 540x180 for each; their layout params are not
            // changed.
            imageLoadParams.g /= 2;
            ImageLoader.getInstance().displayImage(context, holder.thirdTopRightImage, dataModel2.images, imageLoadParams, null);
            holder.thirdTopRightTitle.setText(dataModel2.title);
            holder.thirdTopRightContent.setText(dataModel2.subtitle);
            holder.thirdTopRightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    handleItemClick(dataModel2);
                }
            });

            final UCoinLayoutModel.DataModel dataModel3 = model.data.get(2);
            ImageLoader.getInstance().displayImage(context, holder.thirdBottomRightImage, dataModel3.images, imageLoadParams, null);
            holder.thirdBottomRightTitle.setText(dataModel3.title);
            holder.thirdBottomRightContent.setText(dataModel3.subtitle);
            holder.thirdBottomRightLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    handleItemClick(dataModel3);
                }
            });
        } else {
            holder.thirdStyleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏所有布局样式
     *
     * @param holder
     */
    private void hideAllStyles(ViewHolder holder) {
        // Each bind method only reveals its own section, so this reset is what keeps sections from
        // earlier bindings out of a recycled row.
        holder.firstStyleLayout.setVisibility(View.GONE);
        holder.secondStyleLayout.setVisibility(View.GONE);
        holder.thirdStyleLayout.setVisibility(View.GONE);
    }

    /**
     * 处理列表点击事件
     *
     * @param dataModel
     */
    public void handleItemClick(UCoinLayoutModel.DataModel dataModel) {
        // type picks the action: 1 opens the url in the in-app web view using the page's own
        // title, 2 hands the url to enterActivityOutside, and 4 calls the config controller; other
        // values do nothing here.
        switch (dataModel.type) {
            case 1:
                // Each navigation type logs its own event before the screen opens.
                MobclickAgent.onEvent(context.getApplicationContext(), "ybzc-nq");// 内部专场点击次数
                EcoWebViewActivity.enterActivity(context, WebViewParams.newBuilder()
                        .withUrl(dataModel.url)
                        .withTitle("")// 标题
                        .withUseWebTitle(true)
                        .withIgnoreNight(false)// 是否禁止夜间模式
                        .withRefresh(false)
                        .build());
                break;
            case 2:
                MobclickAgent.onEvent(context.getApplicationContext(), "ybzc-wl");// 外部专场点击次数
                EcoWebViewActivity.enterActivityOutside(context, dataModel.url);
                break;
            case 4:
                UCoinConfigController.getInstance().a(context);
                break;
            default:
                break;
        }
        // This switch runs after the first one whatever type was, so a single click can log both a
        // type event and an act_type event; an unmatched act_type logs nothing.
        switch (dataModel.act_type) {
            case 1:
                MobclickAgent.onEvent(context.getApplicationContext(), "wdyb-0ycj");
                break;
            case 2:
                MobclickAgent.onEvent(context.getApplicationContext(), "wdyb-tz");
                break;
            case 3:
                MobclickAgent.onEvent(context.getApplicationContext(), "wdyb-zp");
                break;
            case 4:
                MobclickAgent.onEvent(context.getApplicationContext(), "wdyb-gg");
                break;
            default:
                break;
        }
    }

    /**
     * Holds every child view of one inflated row so rebinding a recycled row needs no further
     * lookups; it is stored as the row's tag.
     */
    private class ViewHolder {
        private View spaceView;
        private RelativeLayout firstStyleLayout;
        private TextView firstTitle, firstContent;
        private LoaderImageView firstImage;
        private LinearLayout secondStyleLayout;
        private RelativeLayout secondLeftLayout, secondRightLayout;
        private LoaderImageView secondLeftImage, secondRightImage;
        private TextView secondLeftTitle, secondLeftContent, secondRightTitle, secondRightContent;
        private LinearLayout thirdStyleLayout;
        private RelativeLayout thirdLeftLayout, thirdTopRightLayout, thirdBottomRightLayout;
        private LoaderImageView thirdLeftImage, thirdTopRightImage, thirdBottomRightImage;
        private TextView thirdLeftTitle, thirdLeftContent, thirdTopRightTitle, thirdTopRightContent,
                thirdBottomRightTitle, thirdBottomRightContent;

        /**
         * Looks up all three sections' views at once, since any style may be bound to this row
         * later.
         */
        private ViewHolder(View convertView) {
            spaceView = convertView.findViewById(R.id.space);
            firstStyleLayout = (RelativeLayout) convertView.findViewById(R.id.rlFirstStyle);
            firstTitle = (TextView) convertView.findViewById(R.id.tvFirstTitle);
            firstContent = (TextView) convertView.findViewById(R.id.tvFirstContent);
            firstImage = (LoaderImageView) convertView.findViewById(R.id.ivFirst);
            secondStyleLayout = (LinearLayout) convertView.findViewById(R.id.llSecondStyle);
            secondLeftLayout = (RelativeLayout) convertView.findViewById(R.id.rlSecondLeft);
            secondRightLayout = (RelativeLayout) convertView.findViewById(R.id.rlSecondRight);
            secondLeftImage = (LoaderImageView) convertView.findViewById(R.id.ivSecondLeft);
            secondRightImage = (LoaderImageView) convertView.findViewById(R.id.ivSecondRight);
            secondLeftTitle = (TextView) convertView.findViewById(R.id.tvSecondLeftTitle);
            secondLeftContent = (TextView) convertView.findViewById(R.id.tvSecondLeftContent);
            secondRightTitle = (TextView) convertView.findViewById(R.id.tvSecondRightTitle);
            secondRightContent = (TextView) convertView.findViewById(R.id.tvSecondRightContent);
            thirdStyleLayout = (LinearLayout) convertView.findViewById(R.id.llThirdStyle);
            thirdLeftLayout = (RelativeLayout) convertView.findViewById(R.id.rlThirdLeft);
            thirdTopRightLayout = (RelativeLayout) convertView.findViewById(R.id.rlThirdTopRight);
            thirdBottomRightLayout = (RelativeLayout) convertView.findViewById(R.id.rlThirdBottomRight);
            thirdLeftImage = (LoaderImageView) convertView.findViewById(R.id.ivThirdLeft);
            thirdTopRightImage = (LoaderImageView) convertView.findViewById(R.id.ivThirdTopRight);
            thirdBottomRightImage = (LoaderImageView) convertView.findViewById(R.id.ivThirdBottomRight);
            thirdLeftTitle = (TextView) convertView.findViewById(R.id.tvThirdLeftTitle);
            thirdLeftContent = (TextView) convertView.findViewById(R.id.tvThirdLeftContent);
            thirdTopRightTitle = (TextView) convertView.findViewById(R.id.tvThirdTopRightTitle);
            thirdTopRightContent = (TextView) convertView.findViewById(R.id.tvThirdTopRightContent);
            thirdBottomRightTitle = (TextView) convertView.findViewById(R.id.tvThirdBottomRightTitle);
            thirdBottomRightContent = (TextView) convertView.findViewById(R.id.tvThirdBottomRightContent);
        }
    }

}
