/*
 * Renders UCoinLayoutModel rows in a list. Each row inflates one shared layout that holds three
 * alternative sub-layouts, and the row's style value (1, 2 or 3) picks which one shows one, two or
 * three DataModel entries. getView first hides all three sub-layouts and then hands the row to the
 * matching bind method. That method sizes images through adjustImageSize, loads them with
 * ImageLoader and wires click listeners that all end in handleItemAction. A style-1 banner's title
 * color depends on how many style-1 rows come before it, so colors follow the order of the whole
 * list.
 */
package com.oblatia.ucoin.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.ucoin.R;
import com.oblatia.ucoin.app.UCoinJumpDispatcher;
import com.oblatia.ucoin.data.UCoinLayoutModel;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UCoinLayoutAdapter extends BaseAdapter {
    /**
     * Robust hot-patch hook used by every method below: when it is set and PatchProxy.isSupport
     * accepts the method's numeric id, the call is forwarded to the patch and the method's own
     * body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept as the reference passed in; getView and getBannerColor index it directly by position.
     */
    private List<UCoinLayoutModel> models;
    private Context context;

    /**
     * Title color resources for style-1 banners, handed out in turn by getBannerColor: banners 1,
     * 4, 7 get index 0, banners 2, 5, 8 get index 1, and so on.
     */
    private int[] bannerColors = new int[]{R.color.use_ucoin_banner_green, R.color.use_ucoin_banner_orange, R.color.use_ucoin_banner_blue};

    public UCoinLayoutAdapter(Context context, List<UCoinLayoutModel> models) {
        super();
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2122)) {
            return ((java.lang.Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2122)).intValue();
        }
        // A null list counts as empty, so the list shows no rows instead of failing.
        int size = 0;
        if (this.models != null) {
            size = this.models.size();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2123)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2123);
        }
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever rows before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2124)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, changeQuickRedirect, false, 2124);
        }
        ViewHolder holder = null;
        // Only a fresh row is inflated and given a new ViewHolder; a recycled convertView reuses
        // the holder stored in its tag, which skips all the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_use_ucoin_home_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UCoinLayoutModel model = models.get(position);
        // A recycled row still shows whichever sub-layout its previous item used, so all three are
        // hidden before binding; a style outside 1 to 3 therefore leaves every sub-layout hidden.
        resetStyleViews(holder);
        switch (model.style) {
            case 1:
                bindFirstStyle(holder, model, position);
                break;
            case 2:
                bindSecondStyle(holder, model);
                break;
            case 3:
                bindThirdStyle(holder, model);
                break;
        }
        return convertView;
    }

    /**
     * Writes width and height into the given LayoutParams in place. Style 1 spans the full screen
     * width and styles 2 and 3 take half of it, while the height keeps the image's aspect ratio
     * from BitmapUtil.getImageSize (width at index 0, height at index 1). Example on a 1080 px
     * screen with a 750×300 image: style 1 gives 1080×432 and style 2 gives 540×216, since
     * multiplying before dividing keeps integer precision. Any other style leaves lp untouched.
     */
    public void adjustImageSize(ViewGroup.LayoutParams lp, String url, int style) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{lp, url, new Integer(style)}, this, changeQuickRedirect, false, 2125)) {
            PatchProxy.accessDispatchVoid(new Object[]{lp, url, new Integer(style)}, this, changeQuickRedirect, false, 2125);
            return;
        }
        //调整图片显示的长宽
        //获取图片大小
        int[] bitmapSize = BitmapUtil.getImageSize(url);
        switch (style) {
            case 1:
                lp.width = DeviceUtils.getScreenWidth(context);
                // If the size lookup fails, the height goes back to the 90dp the row layout gives
                // the image, so a recycled row does not keep a previous item's height.
                if (bitmapSize != null && bitmapSize.length == 2) {
                    lp.height = lp.width * bitmapSize[1] / bitmapSize[0];
                } else {
                    lp.height = DeviceUtils.dp2px(context, 90);
                }
                break;
            case 2:
            case 3:
                lp.width = DeviceUtils.getScreenWidth(context) / 2;
                if (bitmapSize != null && bitmapSize.length == 2) {
                    lp.height = lp.width * bitmapSize[1] / bitmapSize[0];
                } else {
                    lp.height = DeviceUtils.dp2px(context, 90);
                }
                break;
        }
    }


    /**
     * 处理第一种样式
     */
    private void bindFirstStyle(final ViewHolder holder, UCoinLayoutModel model, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, model, new Integer(position)}, this, changeQuickRedirect, false, 2126)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, model, new Integer(position)}, this, changeQuickRedirect, false, 2126);
            return;
        }
        // Style 1 needs exactly one entry; missing data or any other count keeps the banner
        // hidden, and binding stops there.
        if (model == null || model.data == null || model.data.size() != 1) {
            holder.firstStyleLayout.setVisibility(View.GONE);
            return;
        }
        holder.firstStyleLayout.setVisibility(View.VISIBLE);
        final UCoinLayoutModel.DataModel item = model.data.get(0);
        holder.firstTitle.setText(item.title);
        // getBannerColor returns a color resource id, so it is resolved through the resources here
        // before being applied to the title.
        holder.firstTitle.setTextColor(context.getResources().getColor(getBannerColor(position)));
        holder.firstContent.setText(item.subtitle);
        // The image view's own LayoutParams are resized, and the same width and height go to the
        // loader so the bitmap is requested at the displayed size.
        ViewGroup.LayoutParams lp = holder.firstImage.getLayoutParams();
        adjustImageSize(lp, item.images, 1);
        ImageLoadParams params = new ImageLoadParams();
        params.width = lp.width;
        params.height = lp.height;
        ImageLoader.getInstance().displayImage(context, holder.firstImage, item.images, params, null);
        // The new listener replaces whatever a recycled row had and captures this row's entry, so
        // a click acts on the item bound now.
        holder.firstStyleLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2116)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2116);
                    return;
                }
                handleItemAction(item);
            }
        });
    }

    /**
     * 根据传进来的位置,算出页数，并取得到与之对应的颜色值
     *
     * @param position 传进来的位置
     * @return 该颜色的资源Id
     */
    private int getBannerColor(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2127)) {
            return ((java.lang.Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2127)).intValue();
        }
        // Counts style-1 rows from index 0 through position inclusive, giving the banner's 1-based
        // banner number. It is only called for a style-1 row, which makes the count at least 1.
        // Example: styles [1, 2, 1, 3, 1] at position 4 give realCount 3 and index (3 - 1) % 3 =
        // 2, the third color. The loop walks all earlier rows on every bind.
        int realCount = 0;
        //遍历之前的数据结构，只要数据是一模式为1的，就算一个Banner
        for (int i = 0; i <= position; i++) {
            if (models.get(i).style == 1) {
                realCount++;
            }
        }
        return bannerColors[(realCount - 1) % 3];
    }

    /**
     * 处理第二种样式
     */
    private void bindSecondStyle(ViewHolder holder, UCoinLayoutModel model) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, model}, this, changeQuickRedirect, false, 2128)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, model}, this, changeQuickRedirect, false, 2128);
            return;
        }
        // Style 2 needs exactly two entries; otherwise its sub-layout stays hidden.
        if (model == null || model.data == null || model.data.size() != 2) {
            holder.secondStyleLayout.setVisibility(View.GONE);
            return;
        }
        holder.secondStyleLayout.setVisibility(View.VISIBLE);
        final UCoinLayoutModel.DataModel item = model.data.get(0);
        // Only the left image's LayoutParams are sized. The right image is loaded with the same
        // params, so both halves are requested at the left image's size.
        ViewGroup.LayoutParams lp = holder.secondLeftImage.getLayoutParams();
        adjustImageSize(lp, item.images, 2);
        ImageLoadParams params = new ImageLoadParams();
        params.width = lp.width;
        params.height = lp.height;
        ImageLoader.getInstance().displayImage(context, holder.secondLeftImage, item.images, params, null);
        holder.secondLeftTitle.setText(item.title);
        holder.secondLeftContent.setText(item.subtitle);
        holder.secondLeftLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2117)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2117);
                    return;
                }
                handleItemAction(item);
            }
        });
        // The second entry fills the right cell with its own listener, so each half opens its own
        // item.
        final UCoinLayoutModel.DataModel item2 = model.data.get(1);
        ImageLoader.getInstance().displayImage(context, holder.secondRightImage, item2.images, params, null);
        holder.secondRightTitle.setText(item2.title);
        holder.secondRightContent.setText(item2.subtitle);
        holder.secondRightLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2118)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2118);
                    return;
                }
                handleItemAction(item2);
            }
        });
    }

    /**
     * 处理第三种样式
     */
    private void bindThirdStyle(ViewHolder holder, UCoinLayoutModel model) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, model}, this, changeQuickRedirect, false, 2129)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, model}, this, changeQuickRedirect, false, 2129);
            return;
        }
        // Style 3 needs exactly three entries: one left cell and two right cells, top and bottom.
        if (model == null || model.data == null || model.data.size() != 3) {
            holder.thirdStyleLayout.setVisibility(View.GONE);
            return;
        }
        holder.thirdStyleLayout.setVisibility(View.VISIBLE);
        final UCoinLayoutModel.DataModel item = model.data.get(0);
        // Sized like style 2 (half the screen width, the image's aspect ratio) from the left
        // image's LayoutParams.
        ViewGroup.LayoutParams lp = holder.thirdLeftImage.getLayoutParams();
        adjustImageSize(lp, item.images, 3);
        ImageLoadParams params = new ImageLoadParams();
        params.width = lp.width;
        params.height = lp.height;
        ImageLoader.getInstance().displayImage(context, holder.thirdLeftImage, item.images, params, null);
        holder.thirdLeftTitle.setText(item.title);
        holder.thirdLeftContent.setText(item.subtitle);
        holder.thirdLeftLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2119)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2119);
                    return;
                }
                handleItemAction(item);
            }
        });
        final UCoinLayoutModel.DataModel item2 = model.data.get(1);
        // params is shared, so it is halved only after the left image has been loaded. Integer
        // division then gives both right images half the left height, e.g. a 540×432 left cell
        // loads them at 540×216.
        params.height /= 2; //子布局的高
        ImageLoader.getInstance().displayImage(context, holder.thirdTopRightImage, item2.images, params, null);
        holder.thirdTopRightTitle.setText(item2.title);
        holder.thirdTopRightContent.setText(item2.subtitle);
        holder.thirdTopRightLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2120)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2120);
                    return;
                }
                handleItemAction(item2);
            }
        });
        final UCoinLayoutModel.DataModel item3 = model.data.get(2);
        // Reuses the already halved params from the top-right image.
        ImageLoader.getInstance().displayImage(context, holder.thirdBottomRightImage, item3.images, params, null);
        holder.thirdBottomRightTitle.setText(item3.title);
        holder.thirdBottomRightContent.setText(item3.subtitle);
        holder.thirdBottomRightLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 2121)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeQuickRedirect, false, 2121);
                    return;
                }
                handleItemAction(item3);
            }
        });
    }


    /**
     * 重置子布局,全部隐藏
     */
    private void resetStyleViews(ViewHolder holder) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 2130)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder}, this, changeQuickRedirect, false, 2130);
            return;
        }
        // Only the three container layouts are hidden; their children keep old text, images and
        // listeners until a bind method overwrites them.
        holder.firstStyleLayout.setVisibility(View.GONE);
        holder.secondStyleLayout.setVisibility(View.GONE);
        holder.thirdStyleLayout.setVisibility(View.GONE);
    }

    /**
     * 处理跳转的行为事件
     */
    public void handleItemAction(UCoinLayoutModel.DataModel item) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{item}, this, changeQuickRedirect, false, 2131)) {
            PatchProxy.accessDispatchVoid(new Object[]{item}, this, changeQuickRedirect, false, 2131);
            return;
        }
        // The two switches are independent. type picks the navigation: 1 opens
        // EcoWebViewActivity.enterActivity, 2 calls enterActivityOutside and 4 calls
        // dispatchOpenHome. act_type only adds an analytics event. Other values of either field do
        // nothing, so an entry can navigate without logging an event, or log one without
        // navigating.
        switch (item.type) {
            case 1:
                MobclickAgent.onEvent(context.getApplicationContext(), "ybzc-nq");//内链
                EcoWebViewActivity.enterActivity(context, item.url, "", true, false, false);
                break;
            case 2:
                MobclickAgent.onEvent(context.getApplicationContext(), "ybzc-wl");//外链
                EcoWebViewActivity.enterActivityOutside(context, item.url);
                break;
            case 4:
                UCoinJumpDispatcher.getInstance().dispatchOpenHome(context);
                break;
        }

        switch (item.act_type) {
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
        }
    }

    /**
     * Direct references to every child of one inflated row, so getView can rebind without view
     * lookups; one instance lives in each row view's tag.
     */
    private class ViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        //space
        private View spaceView;

        //第一个布局
        private RelativeLayout firstStyleLayout;
        private TextView firstTitle;
        private TextView firstContent;
        private LoaderImageView firstImage;

        //第二个布局
        private LinearLayout secondStyleLayout;
        private RelativeLayout secondLeftLayout;
        private RelativeLayout secondRightLayout;
        private LoaderImageView secondLeftImage;
        private LoaderImageView secondRightImage;
        private TextView secondLeftTitle;
        private TextView secondLeftContent;
        private TextView secondRightTitle;
        private TextView secondRightContent;

        //第三个布局
        private LinearLayout thirdStyleLayout;
        private RelativeLayout thirdLeftLayout;
        private RelativeLayout thirdTopRightLayout;
        private RelativeLayout thirdBottomRightLayout;
        private LoaderImageView thirdLeftImage;
        private LoaderImageView thirdTopRightImage;
        private LoaderImageView thirdBottomRightImage;
        private TextView thirdLeftTitle;
        private TextView thirdLeftContent;
        private TextView thirdTopRightTitle;
        private TextView thirdTopRightContent;
        private TextView thirdBottomRightTitle;
        private TextView thirdBottomRightContent;

        /**
         * Runs once per inflated row. Every id must exist in the row layout with the cast type;
         * otherwise the cast fails, or a later bind dereferences the null that findViewById
         * returns.
         */
        private ViewHolder(View view) {
            spaceView = view.findViewById(R.id.space);

            //第一个布局
            firstStyleLayout = (RelativeLayout) view.findViewById(R.id.rlFirstStyle);
            firstTitle = (TextView) view.findViewById(R.id.tvFirstTitle);
            firstContent = (TextView) view.findViewById(R.id.tvFirstContent);
            firstImage = (LoaderImageView) view.findViewById(R.id.ivFirst);

            //第二个布局
            secondStyleLayout = (LinearLayout) view.findViewById(R.id.llSecondStyle);
            secondLeftLayout = (RelativeLayout) view.findViewById(R.id.rlSecondLeft);
            secondRightLayout = (RelativeLayout) view.findViewById(R.id.rlSecondRight);
            secondLeftImage = (LoaderImageView) view.findViewById(R.id.ivSecondLeft);
            secondRightImage = (LoaderImageView) view.findViewById(R.id.ivSecondRight);
            secondLeftTitle = (TextView) view.findViewById(R.id.tvSecondLeftTitle);
            secondLeftContent = (TextView) view.findViewById(R.id.tvSecondLeftContent);
            secondRightTitle = (TextView) view.findViewById(R.id.tvSecondRightTitle);
            secondRightContent = (TextView) view.findViewById(R.id.tvSecondRightContent);

            //第三个布局
            thirdStyleLayout = (LinearLayout) view.findViewById(R.id.llThirdStyle);
            thirdLeftLayout = (RelativeLayout) view.findViewById(R.id.rlThirdLeft);
            thirdTopRightLayout = (RelativeLayout) view.findViewById(R.id.rlThirdTopRight);
            thirdBottomRightLayout = (RelativeLayout) view.findViewById(R.id.rlThirdBottomRight);
            thirdLeftImage = (LoaderImageView) view.findViewById(R.id.ivThirdLeft);
            thirdTopRightImage = (LoaderImageView) view.findViewById(R.id.ivThirdTopRight);
            thirdBottomRightImage = (LoaderImageView) view.findViewById(R.id.ivThirdBottomRight);
            thirdLeftTitle = (TextView) view.findViewById(R.id.tvThirdLeftTitle);
            thirdLeftContent = (TextView) view.findViewById(R.id.tvThirdLeftContent);
            thirdTopRightTitle = (TextView) view.findViewById(R.id.tvThirdTopRightTitle);
            thirdTopRightContent = (TextView) view.findViewById(R.id.tvThirdTopRightContent);
            thirdBottomRightTitle = (TextView) view.findViewById(R.id.tvThirdBottomRightTitle);
            thirdBottomRightContent = (TextView) view.findViewById(R.id.tvThirdBottomRightContent);

        }
    }
}
