/*
 * Builds the rows of the recommendation list shown below a topic. Each model becomes a goods row
 * (type 1) or a topic row, and a topic row is text-only or carries a thumbnail of its first image.
 * getView picks the row kind through getItemViewType and inflates a fresh layout on every call,
 * never reusing convertView. It fills that layout, then shows the divider on every row except the
 * last. Thumbnail sizes come from itemWidth and itemHeight, computed once in the constructor.
 * Clicks hand the redirect URL to QuavolixDilutions and report the opening through
 * TopicDetailController with the row position and fromType.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IEcoTaeStub;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class TopicRecommendAdapter extends BaseAdapter {
    private static final String logTag = "TopicRecommendAdapter";
    
    private Context context;
    private List<TopicRecommendModel> models;

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_GOODS = 2;
    /**
     * BaseAdapter requires getItemViewType to return values from 0 to getViewTypeCount()-1, so
     * these constants must stay 0, 1 and 2.
     */
    private static final int[] VIEW_TYPES = new int[] {TYPE_TEXT, TYPE_PICTURE, TYPE_GOODS};
    private final int itemWidth;
    private final int itemHeight;
    /**
     * Passed unchanged to reportFloorOpenStat on every row click.
     */
    private int fromType;

    public TopicRecommendAdapter(Context context, List<TopicRecommendModel> models, int fromType) {
        this.context = context;
        this.models = models;

        // Gives a third of the screen width after 20dp and 12dp are removed. For example, a 1080px
        // screen at density 3 gives (1080 - 60 - 36) / 3 = 328.
        itemWidth = (DeviceUtils.getDisplayWidth(context.getApplicationContext()) - DeviceUtils
                .dpToPx(context, 20) - DeviceUtils.dpToPx(context, 12)) / 3;
        // Height is two thirds of the width, truncated by the int cast: 328 / 1.5 = 218.67, which
        // becomes 218.
        itemHeight = (int) (itemWidth / 1.5);

        this.fromType = fromType;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES.length;
    }

    @Override
    public int getItemViewType(int position) {
        TopicRecommendModel model = models.get(position);
        // Type 1 is always a goods row, whatever its images; other rows are split only on whether
        // images is null or empty.
        if (model.type == 1) {
            // 商品类型
            return TYPE_GOODS;
        }
        // 话题类型
        if (model.images == null || model.images.size() == 0) {
            return TYPE_TEXT;
        }
        return TYPE_PICTURE;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the other methods, which call models.get directly, are
        // never reached with it.
        return models == null ? 0 : models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TopicRecommendModel model = models.get(position);
        // getItemViewType returns only these three values, so one branch always runs and
        // convertView is always replaced by a newly built view.
        int type = getItemViewType(position);
        if (type == TYPE_GOODS) {
            convertView = createGoodsView(model, position);

        } else if (type == TYPE_TEXT || type == TYPE_PICTURE) {
            convertView = createTopicView(model, type, position);

        }
        // Each item layout must contain a view with id divider, because bindDivider calls
        // setVisibility on it without a null check.
        bindDivider(convertView, position);
        return convertView;
    }

    private View createGoodsView(final TopicRecommendModel model, final int position) {
        // With a null parent the inflater drops the root's layout_* attributes, and the list gives
        // the row default layout params.
        View view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_topic_bottom_goods, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_goods_title);
        // The leading space is a placeholder character that the IconTextSpan draws over as the
        // badge, covering index 0 to 1.
        SpannableString spannableString = new SpannableString(" " + model.name);
        IconTextSpan tag = new IconTextSpan(context, R.color.tag_buy, "购");
        tag.setRightMargin(5);
        spannableString.setSpan(tag, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_title.setText(spannableString);

        TextView tv_price = (TextView) view.findViewById(R.id.tv_goods_price);
        tv_price.setText(model.vip_price);

        TextView tv_ori_price = (TextView) view.findViewById(R.id.tv_ori_price);
        // setFlags replaces all existing paint flags with strike-through plus anti-aliasing.
        tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
        tv_ori_price.setText(model.original_price);

        TextView tv_customer_count = (TextView) view.findViewById(R.id.tv_customer_count);
        tv_customer_count.setText(model.purchase_btn);

        TextView tv_promotion = (TextView) view.findViewById(R.id.tv_promotion_tag);
        if (StringUtils.isEmpty(model.promotion_text)) {
            tv_promotion.setVisibility(View.GONE);
        } else {
            tv_promotion.setVisibility(View.VISIBLE);
            tv_promotion.setText(model.promotion_text);
        }

        final LoaderImageView iv_topic = (LoaderImageView) view.findViewById(R.id.iv_goods_img);
        // The params object is changed in place, then set back so the view picks up the new
        // thumbnail size.
        ViewGroup.LayoutParams params = iv_topic.getLayoutParams();
        /**
         * 高度和宽度比例 = 2/3
         */
        params.height = itemHeight;
        params.width = itemWidth;
        iv_topic.setLayoutParams(params);
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.g = itemHeight;
        loadParams.f = itemWidth;
        loadParams.a = R.color.black_f;
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), iv_topic,
                model.picture, loadParams, null);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation and the floor report happen first. A failure to create or call the
                // statistics stub is caught and printed, so it cannot undo them.
                QuavolixDilutions.getInstance().handleUri(model.redirect_url);
                openTopic(model, position);
                try {
                    (ProtocolInterpreter.getDefault()
                            .create(IEcoTaeStub.class)).StatisticsGoodsStub("015", "008000", model.redirect_url, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    private View createTopicView(final TopicRecommendModel model, int type, final int position) {
        View view;
        if (type == TYPE_TEXT) {
            view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_topic_bottom_text, null);

        } else if (type == TYPE_PICTURE) {// 有图的推荐位
            view = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.item_topic_bottom_picture, null);
            final LoaderImageView iv_topic = (LoaderImageView) view.findViewById(R.id.iv_topic_img);
            ViewGroup.LayoutParams params = iv_topic.getLayoutParams();
            // 固定使用比例：高度和宽度比例 = 2/3
            params.width = itemWidth;
            params.height = itemHeight;
            // The params were changed in place rather than through setLayoutParams, so a layout
            // pass is requested explicitly.
            view.requestLayout();

            ImageLoadParams loadParams = new ImageLoadParams();
            loadParams.f = itemWidth;
            loadParams.g = itemHeight;
            loadParams.a = R.color.black_f;
            // TYPE_PICTURE is chosen only when images is non-empty, so get(0) has an element; only
            // the first image is shown.
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), iv_topic,
                    model.images.get(0), loadParams, null);

        } else {
            view = new View(context);
        }

        TextView tv_title = (TextView) view.findViewById(R.id.tv_topic_title);
        // Hot topics get a badge drawn over a placeholder space, the same way goods titles do.
        if(model.is_hot){
            SpannableString spannableString = new SpannableString(" " + model.title);
            IconTextSpan tag = new IconTextSpan(context.getApplicationContext(), R.color.tag_hot, "热");
            tag.setRightMargin(5);
            spannableString.setSpan(tag, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(spannableString);
        }else{
            tv_title.setText(model.title);
        }

        TextView tv_user_name = (TextView) view
                .findViewById(R.id.tv_user_name);
        // publisher must be non-null for every topic row.
        tv_user_name.setText(model.publisher.screen_name);

        TextView tv_comment_count = (TextView) view
                .findViewById(R.id.tv_comment_count);
        // Counts of 10000 or more are shown in units of ten thousand using integer division, so
        // 25600 shows as 2万. A count of zero hides the label, and any other value is shown as the
        // raw string.
        if (StringUtils.toInt(model.total_review) >= 10000) {
            tv_comment_count.setText(StringUtils.toInt(model.total_review)
                    / 10000 + "万回复");
        } else if (StringUtils.toInt(model.total_review) == 0) {
            tv_comment_count.setVisibility(View.GONE);
        } else {
            tv_comment_count.setText(model.total_review + "回复");
        }

        TextView tv_time = (TextView) view
                .findViewById(R.id.tv_time);
        // Each row is newly inflated, so visibility is set explicitly in both branches and no
        // state carries over between rows.
        if (!StringUtils.isEmpty(model.reviewed_date)) {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(CalendarUtil.getDisplayTime(model.reviewed_date));
        } else {
            tv_time.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both click events are tracked before any navigation.
                YouMentEventUtils.getInstance().trackClickEvent(context.getApplicationContext(), "ckzt", -323, "话题详情页");
                YouMentEventUtils.getInstance().trackClickEvent(context.getApplicationContext(),
                        "htxq-tjtdj", -334, null);
                // Unlike goods rows, topic rows call handleUri only when the URL is non-empty, but
                // openTopic still reports the click either way.
                if (!StringUtils.isEmpty(model.redirect_url)) {
                    QuavolixDilutions.getInstance().handleUri(model.redirect_url);
                }
                openTopic(model, position);
            }
        });

        return view;
    }

    private void openTopic(TopicRecommendModel model, int position){
        // Reports the redirect URL together with the row position and the adapter's fromType.
        TopicDetailController.getInstance().reportFloorOpenStat(model.redirect_url, position, fromType);
    }

    /**
     * Holds only the divider of the row bound most recently; each getView call overwrites it.
     */
    private View divider;

    private void bindDivider(View convertView, int position){
        divider = convertView.findViewById(R.id.divider);
        // Only the last row hides its divider.
        if(position == models.size()-1){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
    }
}
