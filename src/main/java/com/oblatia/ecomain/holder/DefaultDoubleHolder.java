/*
 * Builds the item view for the two-slot classify cell. createItemView inflates the default_double
 * layout, stores each child view in a public field, and then points a second set of fields at the
 * same view objects, so code using either set of names reaches the identical widgets. Every view
 * field stays null until createItemView has run.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.holder.BaseViewHolder;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.quavolix.eco.model.SecondClassifyModle;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * @Description 双坑位
 */
public class DefaultDoubleHolder extends BaseViewHolder<SecondClassifyModle.SecondClassifyItemModel> {
    /**
     * Robust patch redirect for this class, passed to PatchProxy.proxy at the start of
     * createItemView.
     */
    public static ChangeQuickRedirect changeQuickRedirect2;
    //根元素
    public RelativeLayout rootLayout;
    //线性方式布局的容器
    public LinearLayout containerLayout;
    //已抢完标志的提示文本
    public TextView offLineText;
    //灰色遮罩
    public RelativeLayout shadeLayout;
    //图片
    public LoaderImageView picImage;
    //左上角的标签
    public TextView leftTopTagText;
    //分割线条
    public View dividerView;
    //标题
    public TextView titleText;
    //原价
    public TextView originalPriceText;
    //价格
    public TextView priceText;
    //右下角的标签
    public TextView rightBottomTagText;
    //抢购字样
    public TextView panicBuyingText;
    // The same views under the names ClassifyDefaultController binds
    public LinearLayout itemLayout;
    public LoaderImageView ivPicture;
    public RelativeLayout pictureMask;
    public TextView tvName;
    public TextView tvOriginalPrice;
    public TextView tvVipPrice;
    public TextView tvPromotion;

    public DefaultDoubleHolder(Context context) {
        super(context);
    }

    @Override
    public View createItemView() {
        // If a loaded patch supports this method (id 2741), the view it returns is used and none
        // of the fields below are assigned.
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect2, false, 2741, new Class[0], View.class);
        if (localPatchProxyResult.isSupported) {
            return (View)localPatchProxyResult.result;
        }

        // Inflating with a null parent gives a detached view with no parent layout params; whoever
        // receives it decides where it is attached.
        View view = ViewUtil.chooseInflater(context).inflate(R.layout.default_double, null);
        rootLayout = (RelativeLayout) view.findViewById(R.id.default_double_root);
        containerLayout = (LinearLayout) view.findViewById(R.id.llContainer);
        offLineText = (TextView) view.findViewById(R.id.tv_off_line);
        shadeLayout = (RelativeLayout) view.findViewById(R.id.rl_shade);
        picImage = (LoaderImageView) view.findViewById(R.id.iv_image_pic);
        leftTopTagText = (TextView) view.findViewById(R.id.tvTagsLeftTop);
        dividerView = view.findViewById(R.id.divider);
        titleText = (TextView) view.findViewById(R.id.title);
        priceText = (TextView) view.findViewById(R.id.price);
        originalPriceText = (TextView) view.findViewById(R.id.original_price);
        rightBottomTagText = (TextView) view.findViewById(R.id.tvTagsRightBottom);
        panicBuyingText = (TextView) view.findViewById(R.id.panic_buying_btv);
        // These lines alias rather than copy, so itemLayout and containerLayout name one
        // LinearLayout and a change through either shows on the same view. tvPromotion is the
        // right-bottom tag text and tvVipPrice is the price text, not separate widgets.
        itemLayout = containerLayout;
        ivPicture = picImage;
        pictureMask = shadeLayout;
        tvName = titleText;
        tvOriginalPrice = originalPriceText;
        tvVipPrice = priceText;
        tvPromotion = rightBottomTagText;
        return view;
    }

    @Override
    public void onBindData(SecondClassifyModle.SecondClassifyItemModel model) {

    }
}
