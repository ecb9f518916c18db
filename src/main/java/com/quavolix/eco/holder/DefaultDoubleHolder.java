/*
 * Inflates the double-column item layout and keeps its root, picture, tag, title, price and
 * purchase-text views in public fields for outside code to fill. All lookups run once, in
 * createView, which the BaseViewHolder constructor calls. bindData is empty, so setData only
 * stores the model.
 */
package com.quavolix.eco.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.SecondClassifyModle;
import com.oblatia.sdk.common.image.LoaderImageView;

public class DefaultDoubleHolder extends BaseViewHolder<SecondClassifyModle.SecondClassifyItemModel> {
    /**
     * These fields are assigned in createView during super(context). Giving any of them an
     * initializer such as = null would make it run afterwards and overwrite the looked-up view.
     */
    public RelativeLayout rootLayout;
    public LinearLayout container;
    public TextView offLineText;
    public RelativeLayout shadeLayout;
    public LoaderImageView picImage;
    public TextView tagLeftTopText;

    public View divider;

    public TextView titleText;
    public TextView priceText;
    public TextView originalPriceText;
    public TextView tagRightBottomText;
    public TextView panicBuyingText;

    public DefaultDoubleHolder(Context context) {
        super(context);
    }

    /**
     * 创建视图
     */
    @Override
    protected View createView() {
        // Inflating with a null parent means the root element's layout_ attributes in the XML are
        // not turned into layout params.
        View convertView = View.inflate(context, R.layout.default_double, null);
        // Each cast must match the view type declared for that id in the layout, or a
        // ClassCastException is thrown while the holder is being constructed.
        rootLayout = (RelativeLayout) convertView.findViewById(R.id.default_double_root);
        container = (LinearLayout) convertView.findViewById(R.id.llContainer);

        // 商品为已下线
        offLineText = (TextView) convertView.findViewById(R.id.tv_off_line);
        shadeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_shade);

        // 商品图片
        picImage = (LoaderImageView) convertView.findViewById(R.id.iv_image_pic);

        // 优惠标签，左上角标
        tagLeftTopText = (TextView) convertView.findViewById(R.id.tvTagsLeftTop);

        // Kept as a plain View, so any view type in the layout fits without a cast.
        divider = convertView.findViewById(R.id.divider);

        // 商品标题
        titleText = (TextView) convertView.findViewById(R.id.title);

        // 商品当前售价
        priceText = (TextView) convertView.findViewById(R.id.price);
        originalPriceText = (TextView) convertView.findViewById(R.id.original_price);

        // 优惠标签，右下角
        tagRightBottomText = (TextView) convertView.findViewById(R.id.tvTagsRightBottom);

        // 抢购标语
        panicBuyingText = (TextView) convertView.findViewById(R.id.panic_buying_btv);


        return convertView;
    }

    /**
     * 绑定数据
     */
    @Override
    protected void bindData(SecondClassifyModle.SecondClassifyItemModel model) {

    }

}
