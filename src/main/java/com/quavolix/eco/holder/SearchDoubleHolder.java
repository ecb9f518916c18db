/*
 * Holds the views of a double-column search-result item, looked up once in createView from the
 * item layout and exposed as public fields. bindData is empty, so the model given to setData is
 * only stored. SeachDefaultController's applyDoubleItemMargins and bindDouble methods write into
 * these fields instead.
 */
package com.quavolix.eco.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.SearchResultItemModel;
import com.oblatia.sdk.common.image.LoaderImageView;

public class SearchDoubleHolder extends BaseViewHolder<SearchResultItemModel> {
    /**
     * applyDoubleItemMargins casts this view's params to LinearLayout.LayoutParams, so the root
     * must sit in a LinearLayout when that runs.
     */
    public RelativeLayout rootLayout;
    public LinearLayout container;
    public TextView offLineText;
    public RelativeLayout shadeLayout;
    /**
     * bindDoubleImage casts this view's params to RelativeLayout.LayoutParams, resizes them, and
     * hands the same object to shadeLayout.
     */
    public LoaderImageView picImage;
    public TextView tagLeftTopText;

    public View divider;

    public TextView titleText;
    public TextView priceText;
    public TextView originalPriceText;
    public TextView tagRightBottomText;
    public TextView panicBuyingText;

    public SearchDoubleHolder(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        // A null parent means the root's layout_ attributes from the XML are not applied as layout
        // params.
        View view = View.inflate(context, R.layout.item_search_double, null);

        // Fields are assigned here during the base constructor, so none may carry an initializer
        // that would reset them afterwards.
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
        container = (LinearLayout) view.findViewById(R.id.llContainer);

        // 商品为已下线
        offLineText = (TextView) view.findViewById(R.id.tv_off_line);
        shadeLayout = (RelativeLayout) view.findViewById(R.id.rl_shade);

        // 商品图片
        picImage = (LoaderImageView) view.findViewById(R.id.iv_image_pic);

        // 优惠标签，左上角标
        tagLeftTopText = (TextView) view.findViewById(R.id.tvTagsLeftTop);

        divider = view.findViewById(R.id.divider);

        // 商品标题
        titleText = (TextView) view.findViewById(R.id.title);

        // 商品当前售价
        priceText = (TextView) view.findViewById(R.id.price);
        originalPriceText = (TextView) view.findViewById(R.id.original_price);

        // 优惠标签，右下角
        tagRightBottomText = (TextView) view.findViewById(R.id.tvTagsRightBottom);

        // 抢购标语
        panicBuyingText = (TextView) view.findViewById(R.id.panic_buying_btv);
        return view;
    }

    @Override
    protected void bindData(SearchResultItemModel data) {

    }
}
