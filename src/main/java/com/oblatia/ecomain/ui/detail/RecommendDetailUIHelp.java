/*
 * Sets icons and labels for detail-page buttons chosen by a numeric type: 1 home, 2 cart, 3
 * collect, 4 share. bindBottomButton fills a bottom-bar icon and label, using showText when it is
 * non-empty and a default string otherwise. bindTitleIcon fills a pair of title-bar icons, one
 * white and one black variant. Both read collected, so setCollected must come before binding type
 * 3. Null views are skipped, and unknown types leave the views unchanged.
 */
package com.oblatia.ecomain.ui.detail;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;

public class RecommendDetailUIHelp {
    private Context context;
    /**
     * Only affects type 3, choosing between the collected and not-collected drawables and labels.
     */
    private boolean collected;
    public RecommendDetailUIHelp(Context context) {
        this.context = context;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void bindBottomButton(TextView text, ImageView image, int type, String showText) {
        switch (type) {
            case 1://首页 默认 home icon 文字：首页
                if (image != null) {
                    ViewUtil.setSkinImage(image, R.drawable.ic_home_footer);
                }
                if (text != null) {
                    if (TextUtils.isEmpty(showText)) {
                        text.setText(context.getResources().getString(R.string.recommend_bottom_home_text));
                    } else {
                        text.setText(showText);
                    }
                }
                break;
            case 2://购物车 图标：购物车 文字：购物车
                if (image != null) {
                    ViewUtil.setSkinImage(image, R.drawable.recommend_cart_icon);
                }
                if (text != null) {
                    if (TextUtils.isEmpty(showText)) {
                        text.setText(context.getResources().getString(R.string.recommend_bottom_cart_text));
                    } else {
                        text.setText(showText);
                    }
                }
                break;
            // showText is ignored here; collected true gives icon_collection_success_new with
            // text_collection_success.
            case 3://我喜欢 图标 顶部南瓜皮 文字：收藏
                if (collected) {
                    if (image != null) {
                        ViewUtil.setSkinImage(image, R.drawable.icon_collection_success_new);
                    }
                    if (text != null) {
                        text.setText(context.getResources().getString(R.string.text_collection_success));
                    }
                } else {
                    if (image != null) {
                        ViewUtil.setSkinImage(image, R.drawable.icon_no_collection_new);
                    }
                    if (text != null) {
                        text.setText(context.getResources().getString(R.string.text_not_collection));
                    }
                }
                break;
            case 4: //分享 图标：分享icon 文字：分享
                if (image != null) {
                    ViewUtil.setSkinImage(image, R.drawable.icon_goods_share);
                }
                if (text != null) {
                    if (TextUtils.isEmpty(showText)) {
                        text.setText(context.getResources().getString(R.string.recommend_bottom_share_text));
                    } else {
                        text.setText(showText);
                    }
                }
                break;
        }
    }

    /**
     * white and black each get the same button's drawable in their variant; a null view is skipped
     * without touching the other.
     */
    public void bindTitleIcon(ImageView white, ImageView black,int type) {
        switch (type) {
            case 1://首页 默认 home icon 文字：首页
                if (white != null) {
                    ViewUtil.setSkinImage(white, R.drawable.product_title_home_white);
                }
                if (black != null) {
                    ViewUtil.setSkinImage(black, R.drawable.product_title_home_black);
                }
                break;
            case 2://购物车 图标：购物车 文字：购物车
                if (white != null) {
                    ViewUtil.setSkinImage(white, R.drawable.product_title_cart_white);
                }
                if (black != null) {
                    ViewUtil.setSkinImage(black, R.drawable.product_title_cart_black);
                }
                break;
            case 3://我喜欢 图标 顶部南瓜皮 文字：收藏
                // When collected, the black-slot view gets the pink selected drawable instead of a
                // black one.
                if (collected) {
                    if (white != null) {
                        ViewUtil.setSkinImage(white, R.drawable.product_title_collect_white_selected);
                    }
                    if (black != null) {
                        ViewUtil.setSkinImage(black, R.drawable.product_title_collect_pink_selected);
                    }
                } else {
                    if (white != null) {
                        ViewUtil.setSkinImage(white, R.drawable.product_title_collect_white_normal);
                    }
                    if (black != null) {
                        ViewUtil.setSkinImage(black, R.drawable.product_title_collect_black_normal);
                    }
                }
                break;
            case 4: //分享 图标：分享icon 文字：分享
                if (white != null) {
                    ViewUtil.setSkinImage(white, R.drawable.product_title_share_white);
                }
                if (black != null) {
                    ViewUtil.setSkinImage(black, R.drawable.product_title_share_black);
                }
                break;
        }
    }
}
