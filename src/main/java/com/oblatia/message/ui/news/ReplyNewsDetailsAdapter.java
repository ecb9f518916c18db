/*
 * Turns reply-notification records into list rows for a pull-to-refresh adapter. The constructor
 * computes pixel sizes and avatar load settings once, and every later binding reuses them. b
 * inflates a row and builds its holder with an item-click handler. The binding method a(holder,
 * item, position) fills the row, picks read or unread backgrounds, and attaches the reply, avatar
 * and "more" click handlers. These handlers forward to an optional OnReplyNewsClickListener or
 * route a URI through QuavolixDilutions. Each handler first asks AnnaReceiver.onMethodEnter, and
 * when that returns true it calls onIntercept and returns without doing its own work.
 */
package com.oblatia.message.ui.news;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.pullrefresh.BasePtrAdapter;
import com.quavolix.pullrefresh.BasePtrViewHold;
import com.quavolix.pullrefresh.BaseViewHold;
import com.oblatia.app.common.util.TimeFormatUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.text.TextLineUtil;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.db.ReplyNewsDetailsDo;
import com.oblatia.message.util.GaHelper;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

/**
 * 消息-回复消息-普通消息采用的Adapter
 */
public class ReplyNewsDetailsAdapter extends BasePtrAdapter<ReplyNewsDetailsDo, ReplyNewsDetailsAdapter.ReplyMsgDetailsViewHold> {

    /**
     * Screen width minus 10dp on each side, used as the wrap width when the quoted comment is cut
     * to two lines; for example, a 1080px screen where 10dp is 30px gives 1020.
     */
    private final int textWidth;//回复内容最大宽度
    private Activity activity;
    /**
     * May stay null; every handler checks it before calling it, so rows work without a listener.
     */
    private OnReplyNewsClickListener clickListener;
    /**
     * Built once and shared by every avatar load, so all rows get the same placeholder and size
     * settings.
     */
    private ImageLoadParams imageLoadParams;
    /**
     * The four bubble paddings are kept in pixels and reapplied on each bind, because a recycled
     * row may have had its background changed.
     */
    private final int paddingLeft;//气泡内容左边距
    private final int paddingTop;//气泡内容顶边距
    private final int paddingRight;//气泡内容右边间距
    private final int paddingBottom;//气泡内容底边间距

    public ReplyNewsDetailsAdapter(Activity activity) {
        this.activity = activity;
        imageLoadParams = new ImageLoadParams();
        imageLoadParams.a = R.drawable.apk_mine_photo;
        imageLoadParams.b = R.drawable.apk_mine_photo;
        imageLoadParams.g = 80;
        imageLoadParams.f = 80;
        imageLoadParams.o = true;

        // dpToPx is called once per value here and never again on bind, so changing the density
        // later has no effect on an existing adapter.
        textWidth = DeviceUtils.getDisplayWidth(activity) - DeviceUtils.dpToPx(activity, 10) * 2;
        paddingLeft = DeviceUtils.dpToPx(activity, 10);
        paddingTop = DeviceUtils.dpToPx(activity, 20);
        paddingRight = DeviceUtils.dpToPx(activity, 10);
        paddingBottom = DeviceUtils.dpToPx(activity, 10);
    }

    /**
     * Can be set or replaced at any time, because the handlers read the field when clicked rather
     * than capturing it at bind time.
     */
    public void setOnReplyNewsClickListener(OnReplyNewsClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 返回某回复详情的索引位置，找不到时返回-1
     */
    public int indexOfSubReviewId(int subReviewId) {
        // Linear scan comparing the sub-review id at each index below c(); the first match wins,
        // so duplicate ids resolve to the lowest index.
        int count = c();
        for (int ii = 0; ii < count; ii++) {
            if (this.b(ii).getSub_review_id() == subReviewId) return ii;
        }
        return -1;
    }


    /**
     * Adds nothing to the inherited behaviour; the override only delegates to super.
     */
    @Override
    public void a(int itemPosition, ReplyNewsDetailsDo data) {
        super.a(itemPosition, data);
    }

    @Override
    public void a(int index, List<ReplyNewsDetailsDo> list) {
        // A null list is ignored and nothing is notified.
        if (list != null) {
            // When a is empty, the whole list is added and a full refresh is sent, ignoring index.
            if (a.size() == 0) {
                a.addAll(list);
                notifyDataSetChanged();
                return;
            } else {
                // 超出的认为是要添加到末尾
                if (index < 0 || index > a.size()) {
                    // An index outside 0..size is clamped to the end, so a bad position appends
                    // instead of throwing; for example, index 7 with 3 items becomes 3.
                    index = a.size();
                }
            }
            // Items are inserted at the clamped index and only that range is announced, so rows
            // already shown keep their place.
            a.addAll(index, list);
            if (index >= 0) {
                notifyItemRangeInserted(index, list.size());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Called for each visible row; because holders are recycled, every view state is set in both
     * branches so no stale state from an earlier item stays behind.
     */
    @Override
    protected void a(ReplyMsgDetailsViewHold viewHold, final ReplyNewsDetailsDo item, final int position) {
        // The "more" link shows only on the last row: with c() of 5, position 4 shows it and
        // positions 0 to 3 hide it.
        if (position >= c() - 1) {
            viewHold.moreText.setVisibility(View.VISIBLE);
        } else {
            viewHold.moreText.setVisibility(View.GONE);
        }

        // Read items use skinned selector backgrounds; unread ones get a translucent red tinted
        // row background and a different quote bubble.
        if (item.isRead()) {
            SkinManager.getInstance().setBackground(viewHold.rootView, R.drawable.apk_all_white_selector);
            SkinManager.getInstance().setBackground((View) viewHold.replyText, R.drawable.apk_tata_floor2_bg);
        } else {
            viewHold.rootView.setBackgroundDrawable(createStateBackground());// 未读tab背景
            SkinManager.getInstance().setBackground((View) viewHold.replyText, R.drawable.apk_tata_floor2_bg_new);//未读回复内容背景
        }
        // Applied after the backgrounds so a drawable's own padding cannot change the bubble's
        // inner spacing.
        viewHold.replyText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        viewHold.nameText.setText(item.getNickname());
        viewHold.timeText.setText(TimeFormatUtil.d(item.getUpdated_date()));
        String avatar;
        // An empty or missing avatar falls back to the top review's avatar, which may itself be
        // empty, leaving the placeholder set in imageLoadParams.
        if (TextUtils.isEmpty(item.getAvatar())) {
            avatar = item.getTop_review_avatar();
        } else {
            avatar = item.getAvatar();
        }
        ImageLoader.getInstance().displayImage(activity, viewHold.headImage, avatar, imageLoadParams, null);// 头像地址
        viewHold.contentText.setText(buildEmojiContent(item.getReview_content()));        //回复内容
        // The quoted original comment gets a fixed prefix and is then cut to at most two lines at
        // textWidth, with emoji sized to the 22 icon dimension.
        String replyStr = "回复我的评论：" + item.getReference_content();// 别人回复我的评论
        // 根据设定的最大行数设置超出部分为预览缩略方式，最多显示2行
        TextLineUtil.getInstance().a(viewHold.replyText, textWidth, replyStr, 2,
                (int) this.activity.getResources().getDimension(R.dimen.list_icon_height_22),
                (int) this.activity.getResources().getDimension(R.dimen.list_icon_height_22));
        // A new listener is attached on every bind so it captures this row's item and position
        // instead of those of a recycled row.
        viewHold.replyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When onMethodEnter returns true, onIntercept is called and the normal click
                // action is skipped.
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$1", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$1", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                // Passes the bound item and its position to the listener, so the caller can find
                // which reply to answer.
                if (clickListener != null)
                    clickListener.onReplyClicked(item, position);
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$1", this, "onClick", null,
                        "V");
            }
        });

        // Tapping the avatar area opens the profile for the reply author's uid.
        viewHold.headRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$2", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$2", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                try {
                    // A nick_uid that is null or not numeric throws NumberFormatException, which
                    // is caught and logged, so the tap then does nothing.
                    ReplyNewsController.a().a(activity, Integer.valueOf(item.getNick_uid()).intValue(), -1, "消息详情");
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$2", this, "onClick", null,
                        "V");
            }
        });

        // The "more" link exists only on the last row, as set above.
        viewHold.moreText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$3", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$3", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                // The listener hears onDetailsChanged(false) before the URI is checked, so it is
                // told even when there is nowhere to go.
                if (clickListener != null)
                    clickListener.onDetailsChanged(false);
                // The click is tracked and the URI routed only when news_uri has text other than
                // spaces; the tracking call uses the sn parsed from the item's JSON.
                if (!TextUtils.isEmpty(item.getNews_uri().trim())) {
                    // 统计GA
                    GaHelper.getInstance().trackClick(parseMessageSn(item.getJsonStringBase64()), item.getNews_uri());
                    QuavolixDilutions.getInstance().handleUri(item.getNews_uri());
                }
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$3", this, "onClick", null,
                        "V");
            }
        });
    }

    /**
     * 此为刷新协助管理器提供需要的viewhold
     */
    @Override
    protected BasePtrViewHold b(ViewGroup parent, int position) {
        // Inflated with attachToRoot false so the RecyclerView can attach the row itself while
        // still using the parent's layout params.
        View view = ViewFactory.from(parent.getContext()).getLayoutInflater().inflate(R.layout.layout_reply_news_details_item,
                parent, false);
        // One item-click handler is made per holder, not per bind, so it looks the item up by the
        // position it receives.
        ReplyMsgDetailsViewHold viewHold = new ReplyMsgDetailsViewHold(view, new BaseViewHold.OnRecyclerViewItemClickListener() {
            @Override
            public void a(View v, int position) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$4", this,
                        "onItemClick", new Object[]{v, new Integer(position)}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$4", this,
                            "onItemClick", new Object[]{v, new Integer(position)}, "V");
                    return;
                }
                // Reads straight from a at the clicked position, so the data there must still
                // match the displayed rows.
                ReplyNewsDetailsDo dto = ReplyNewsDetailsAdapter.this.a.get(position);
                // Rows without a URI ignore the tap and do not notify the listener, only calling
                // onMethodExit.
                if (StringUtils.isEmpty(dto.getUri())) {
                    AnnaReceiver.onMethodExit("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$4", this,
                            "onItemClick", null, "V");
                    return;
                }
                // Navigation happens before the listener is told, which is the reverse of the
                // "more" link's order.
                QuavolixDilutions.getInstance().handleUri(dto.getUri());
                if (clickListener != null)
                    clickListener.onDetailsChanged(false);
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$4", this, "onItemClick",
                        null, "V");
            }

            // Long clicks have no action; only the enter, intercept and exit calls run.
            @Override
            public void b(View v, int position) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$4", this,
                        "onItemLongClick", new Object[]{v, new Integer(position)}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$4", this,
                            "onItemLongClick", new Object[]{v, new Integer(position)}, "V");
                    return;
                }
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.news.ReplyNewsDetailsAdapter$4", this,
                        "onItemLongClick", null, "V");
            }
        });
        return viewHold;
    }


    /**
     * Holds the row's subviews, looked up once when the holder is created so each bind skips
     * findViewById.
     */
    class ReplyMsgDetailsViewHold extends BasePtrViewHold {
        View rootView;
        RelativeLayout headRoot;
        LoaderImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView replyText;
        TextView moreText;
        Button replyButton;

        /**
         * Every view is found by id in layout_reply_news_details_item; an id missing from that
         * layout leaves its field null, and the bind would then fail.
         */
        public ReplyMsgDetailsViewHold(View itemView, BaseViewHold.OnRecyclerViewItemClickListener itemlistener) {
            super(itemView, itemlistener);
            this.rootView = itemView.findViewById(R.id.reply_news_details_item_rootV);
            this.headRoot = (RelativeLayout) itemView.findViewById(R.id.reply_news_details_item_head_root);
            this.headImage = (LoaderImageView) itemView.findViewById(R.id.reply_news_details_item_head_iv);
            this.nameText = (TextView) itemView.findViewById(R.id.reply_news_details_item_name_tv);
            this.timeText = (TextView) itemView.findViewById(R.id.reply_news_details_item_time_tv);
            this.contentText = (TextView) itemView.findViewById(R.id.reply_news_details_item_content_tv);
            this.replyText = (TextView) itemView.findViewById(R.id.reply_news_details_item_reply_tv);
            this.replyButton = (Button) itemView.findViewById(R.id.reply_news_details_item_reply_btn);
            this.moreText = (TextView) itemView.findViewById(R.id.reply_news_details_item_more_tv);
        }
    }

    /**
     * 回复点击事件
     */
    public interface OnReplyNewsClickListener {
        /**
         * Called with the row's item and adapter position when its reply button is tapped.
         */
        public void onReplyClicked(ReplyNewsDetailsDo item, int itemPosition);

        /**
         * This adapter only ever passes false.
         */
        public void onDetailsChanged(boolean newsOver);
    }

    /**
     * 私有方法：创建背景：
     * 在这个方法里使用：StateListDrawable来处理背景，
     * item的背景状态有多种，如按下/pressed、选中/selected、获得焦点/focused等等
     */
    private StateListDrawable createStateBackground() {
        // States are matched in the order they were added, so the plain state added first wins
        // only when the row is not focused, selected or pressed.
        StateListDrawable drawable = new StateListDrawable();
        // Turns the skin red into hex and swaps its first "ff" for "#1A", giving an alpha of 0x1A
        // (about 10%); for example ffe53935 becomes #1Ae53935.
        int translucentRed = Color.parseColor(Integer.toHexString(SkinManager.getInstance().getColor(R.color.red_a)).replaceFirst("ff", "#1A"));
        drawable.addState(new int[]{-android.R.attr.state_focused, -android.R.attr.state_selected, -android.R.attr.state_pressed},
                new ColorDrawable(translucentRed));
        // new ColorDrawable()中的参数：表示 着色drawable。这里用一个颜色值给Drawable着色。
        drawable.addState(new int[]{android.R.attr.state_focused}, SkinManager.getInstance().a(R.color.black_i));
        // Pressed rows show the same skinned black color as focused ones; a row that is only
        // selected matches no state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, SkinManager.getInstance().a(R.color.black_i));
        return drawable;
    }

    /**
     * 私有方法-内容表情转换
     */
    private SpannableString buildEmojiContent(String content) {
        // Emoji in the reply text become image spans sized to the 22 icon dimension in both width
        // and height, matching the sizes used for the quoted text.
        return EmojiConversionUtil.getInstance().a(activity.getApplicationContext(), content,
                (int) activity.getResources().getDimension(R.dimen.list_icon_height_22),
                (int) activity.getResources().getDimension(R.dimen.list_icon_height_22));
    }

    /**
     * 私有方法-通过messageDo的json字符串获取sn
     */
    private String parseMessageSn(String msg) {
        // The sn is read by building a MessageDO from the item's JSON string; its value is used
        // only as the tracking key in the "more" click.
        MessageDO messageDO = new MessageDO(msg);
        return messageDO.getSn();
    }
}
