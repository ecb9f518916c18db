/*
 * Binds live-room chat messages into a RecyclerView. The constructor registers five item types,
 * which map to three layouts, and convert sends each row to a per-type bind method. Plain chat and
 * text rows build a SpannableString whose sender name is colored by fan rank or by the notice
 * color. A chat row that shows a level tag also gets an indented first line. Share-focus and
 * level-up rows show an action button whose visibility depends on follow state and top-rank
 * membership. Clicks update follow state, send events through trackDoubleOperate and open the
 * message's redirect URL.
 */
package com.oblatia.eco.tim.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.eco.tim.R;
import com.oblatia.eco.tim.entity.LiveDetailDo;
import com.oblatia.eco.tim.entity.LiveLevelTagModel;
import com.oblatia.eco.tim.entity.LiveRankModel;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.utils.FansLevelUtils;
import com.oblatia.eco.tim.utils.UserFansStatusManager;
import com.oblatia.eco.tim.widget.LiveLevelTagView;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ChatMsgAdapter extends EcoMultiItemQuickAdapter<ChatMsgDo, BaseViewHolder> {

    /**
     * Palette index last picked by getNameColor; it is overwritten on each call and read nowhere
     * else.
     */
    private int colorIndex = 0;
    /**
     * Palette from R.array.chat_msg_colors, loaded in the constructor and reloaded by getNameColor
     * if it is null.
     */
    private int[] colors;
    /**
     * Only stored by the setter and returned by the getter; no binding code here reads it.
     */
    private RecyclerView.LayoutManager layoutManager;
    private OnTextMsgItemClickListener itemClickListener;
    /**
     * May be null, in which case getContext falls back to the framework context.
     */
    private Context context;

    public ChatMsgAdapter(Context context) {
        super(null);
        this.context = context;

        // Runs after the field assignment above, so getContext already returns the passed context
        // when it is non-null.
        colors = getContext().getResources().getIntArray(R.array.chat_msg_colors);
        // Types 0, 1 and 100 share the text layout, so each has tv_msg, and convert tells them
        // apart only by type; any type not registered here falls to the default branch in convert.
        addItemType(0, R.layout.item_chat_msg_text);
        addItemType(1, R.layout.item_chat_msg_text);
        addItemType(3, R.layout.item_chat_msg_share_focus);
        addItemType(4, R.layout.item_chat_msg_level_up);
        addItemType(100, R.layout.item_chat_msg_text);
    }

    /**
     * Starts with "#FFCECF", parsed with the default nick color as fallback. A non-empty color
     * configured for the message type wins; otherwise the rank model's name_color is used if a
     * model exists for the rank; otherwise the initial color stays.
     */
    private int getRankColor(int rank, int type) {
        int RankColor = ColorUtils.parseColor("#FFCECF", getContext().getResources().getColor(R.color.live_defaut_nick_name_color));
        String rankStrColor = FansLevelUtils.getColorByType(type);
        if (StringUtils.isNotEmpty(rankStrColor)) {
            RankColor = ColorUtils.parseColor(rankStrColor, getContext().getResources().getColor(R.color.live_defaut_nick_name_color));
        } else {
            LiveRankModel rankModel = FansLevelUtils.getRankModel(rank);
            if (rankModel != null) {
                RankColor = ColorUtils.parseColor(rankModel.name_color, getContext().getResources().getColor(R.color.live_defaut_nick_name_color));
            }
        }
        return RankColor;
    }

    /**
     * The sender name and text are joined by one space and only the name is colored. For example,
     * user "Ann" and text "hi" give "Ann hi" with the color over indices 0 to 3. With a 60px tag
     * and a 4dp gap of 8px, the first line is indented by 68px.
     */
    private SpannableString buildMsgSpannable(final ChatMsgDo msg, int pos, boolean isNotice, int widthTag) {
        String showMsg = msg.getUserName() + " " + msg.msg_txt;
        SpannableString msp = new SpannableString(showMsg);
        int color = isNotice ? getNoticeColor() : getRankColor(msg.rank, msg.type);
        if (widthTag != 0) {
            // indent the first line so the text starts after the level tag
            int marginLeft = widthTag + DeviceUtils.dip2px(QuavolixFramework.getContext(), 4f);
            // LeadingMarginSpan.Standard(marginLeft, 0) indents only the first line of the
            // paragraph, so wrapped lines start at the left edge again.
            msp.setSpan(new LeadingMarginSpan.Standard(marginLeft, 0), 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(color), 0, msg.getUserName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            msp.setSpan(new ForegroundColorSpan(color), 0, msg.getUserName().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return msp;
    }

    /**
     * Unlike buildMsgSpannable, no space is inserted between name and text, and the whole string,
     * not just the name, takes the notice color.
     */
    private void bindNoticeMsg(BaseViewHolder helper, ChatMsgDo msg) {
        if (helper != null && msg != null) {
            TextView tvMsg = helper.getView(R.id.tv_msg);
            String showMsg = msg.getUserName() + msg.msg_txt;
            SpannableString msp = new SpannableString(showMsg);
            msp.setSpan(new ForegroundColorSpan(getNoticeColor()), 0, showMsg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tvMsg.setText(msp);
        }
    }

    private void bindShareFocus(BaseViewHolder helper, final ChatMsgDo msg) {
        if (helper != null && msg != null) {
            TextView tvName = helper.getView(R.id.tv_nick_name);
            makeBold(tvName);
            TextView tvMsg = helper.getView(R.id.tv_msg);
            makeBold(tvMsg);
            final TextView tvBtn = helper.getView(R.id.tv_btn);
            LiveLevelTagView rankTagView = helper.getView(R.id.rankTagView);

            // The tag shows only for a rank strictly above 0 with a non-empty level_name, while
            // bindChatMsg accepts rank 0 and reads display_name.
            if (msg.rank > 0 && !StringUtils.isEmpty(msg.level_name)) {
                rankTagView.setVisibility(View.VISIBLE);
                LiveLevelTagModel liveLevelTagModel = FansLevelUtils.getLevelTagModel(msg.rank, msg.level_name);
                rankTagView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_10));
                rankTagView.setTagModel(liveLevelTagModel);
            } else {
                rankTagView.setVisibility(View.GONE);
            }

            tvName.setText(EcoStringUtils.nullToEmpty(msg.nickname));
            // Uses palette cycling by adapter position, because type 0 is passed and that type's
            // configured color is used only when it is non-empty.
            tvName.setTextColor(getNameColor(helper.getAdapterPosition(), 0));
            (tvMsg).setText(EcoStringUtils.nullToEmpty(msg.msg_txt));
            // The button is hidden when there is no label, or when it is a follow action
            // (action_type 1) and the user already follows.
            if (StringUtils.isEmpty(msg.btn_str)
                    || (UserFansStatusManager.getInstance().isFollowed() && msg.action_type == 1)) {
                (tvBtn).setVisibility(View.GONE);
            } else {
                (tvBtn).setVisibility(View.VISIBLE);
                (tvBtn).setText(EcoStringUtils.nullToEmpty(msg.btn_str));
                if (msg.action_type == 1) {
                    if (EcoUserManager.getInstance().isLogin() && UserFansStatusManager.getInstance().isFollowed()) {
                        (tvBtn).setVisibility(View.GONE);
                    } else {
                        (tvBtn).setVisibility(View.VISIBLE);
                    }

                } else {
                    (tvBtn).setVisibility(View.VISIBLE);
                }

            }
            // The listener is attached even when the button is hidden; each rebind replaces the
            // previous one on the recycled view.
            tvBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (msg.action_type == 1) {// 关注
                        UserFansStatusManager.getInstance().setFollowed(true);
                        // Rebinding every row makes each share-focus row re-run the follow check
                        // above and hide its follow button now that isFollowed is true.
                        notifyDataSetChanged();
                        HashMap<String, Object> hashMap = new HashMap();
                        hashMap.put("index", 9);
                        hashMap.put("type", "关注");
                        EcoGaManager.getInstance().onEvent("follow", hashMap);
                        // Operate 2 with type 1 marks a follow, while type 2 below marks any other
                        // share action; navigation to redirect_url happens in both cases.
                        trackDoubleOperate(2, 1);

                    } else {
                        trackDoubleOperate(2, 2);
                    }
                    EcoUriHelper.handleUri(QuavolixFramework.getContext(), msg.redirect_url);
                }
            });

        }
    }

    /**
     * All binding runs inside the try block, so an exception is only logged and the row stays as
     * far as it got bound. Prefix and suffix share affix_color, which falls back to
     * R.color.affix_color.
     */
    private void bindLevelUp(BaseViewHolder holder, final ChatMsgDo msg) {
        try {
            int color = ColorUtils.parseColor(msg.affix_color, getContext().getResources().getColor(R.color.affix_color));
            holder.setText(R.id.tv_prefix, EcoStringUtils.nullToEmpty(msg.prefix)).setTextColor(R.id.tv_prefix, color).setText(R.id.tv_nick_name, EcoStringUtils.nullToEmpty(msg.nickname)).setTextColor(R.id.tv_nick_name, getNameColor(holder.getAdapterPosition(), 0)).setText(R.id.tv_msg, EcoStringUtils.nullToEmpty(msg.msg_txt)).setText(R.id.tv_suffix,
                    EcoStringUtils.nullToEmpty(msg.suffix)).setTextColor(R.id.tv_suffix, color);
            final TextView tvBtn = holder.getView(R.id.tv_btn);
            // The button is hidden when there is no label or when the member rank model is flagged
            // is_top.
            if (StringUtils.isEmpty(msg.btn_str)
                    || UserFansStatusManager.getInstance().getMemberRankModel().is_top) {
                tvBtn.setVisibility(View.GONE);
            } else {
                tvBtn.setVisibility(View.VISIBLE);
                tvBtn.setText(EcoStringUtils.nullToEmpty(msg.btn_str));
                // The click handler is set only on the visible branch; a hidden recycled button
                // keeps whatever listener it had before.
                tvBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type 3 identifies the level-up button in the double_operate event.
                        trackDoubleOperate(2, 3);
                        EcoUriHelper.handleUri(QuavolixFramework.getContext(), msg.redirect_url);
                    }
                });
            }

        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Used for type 1 rows: the sender name takes the notice color and no tag indent is applied.
     */
    private void bindTextMsg(BaseViewHolder holder, final ChatMsgDo msg) {
        if (holder != null && msg != null) {
            int pos = holder.getAdapterPosition();
            TextView tvMsg = holder.getView(R.id.tv_msg);
            tvMsg.setText(buildMsgSpannable(msg, pos, true, 0));

        }
    }

    private void bindChatMsg(BaseViewHolder helper, final ChatMsgDo msg) {
        if (helper != null && msg != null) {

            final TextView tvMsg = helper.getView(R.id.tv_msg);
            makeBold(tvMsg);

            LiveLevelTagView rankTagView = (LiveLevelTagView) helper.getView(R.id.rankTagView);
            int pos = helper.getAdapterPosition();
            // display_name is null-safe and trimmed, so a whitespace-only name counts as empty and
            // hides the tag.
            String levelName = EcoStringUtils.nullToEmpty(msg.display_name).trim();
            if (msg.rank >= 0 && !StringUtils.isEmpty(levelName)) {
                rankTagView.setVisibility(View.VISIBLE);
                LiveLevelTagModel liveLevelTagModel = FansLevelUtils.getLevelTagModel(msg.rank, levelName);
                rankTagView.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_10));
                rankTagView.setTagModel(liveLevelTagModel);
                // getRealWidth gives the tag's pixel width, which buildMsgSpannable turns into the
                // first-line indent.
                tvMsg.setText(buildMsgSpannable(msg, pos, false, rankTagView.getRealWidth(liveLevelTagModel)));
            } else {
                rankTagView.setVisibility(View.GONE);
                tvMsg.setText(buildMsgSpannable(msg, pos, false, 0));
            }

            // A tap is forwarded with the TextView and message; with no listener set, the tap does
            // nothing.
            tvMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(tvMsg, msg);
                    }
                }
            });

        }
    }

    /**
     * Fake bold is drawn through the paint, not through a typeface change, and it stays on the
     * view across rebinds.
     */
    private void makeBold(TextView tvMsg) {
        TextPaint paint = tvMsg.getPaint();
        if (paint != null) {
            paint.setFakeBoldText(true);// 仿粗体
        }
    }


    /**
     * Falls back to the framework context when none was supplied, so resource lookups still work.
     */
    @Override
    public Context getContext() {
        if (this.context == null) {
            return QuavolixFramework.getContext();
        } else {
            return this.context;
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected LayoutInflater getLayoutInflate(Context context) {
        return ViewUtil.getLayoutInflater(context);
    }

    @Override
    public void addData(@NonNull ChatMsgDo data) {
        super.addData(data);
    }

    @Override
    public void convert(BaseViewHolder helper, ChatMsgDo data) {
        ChatMsgDo msg = data;
        int itemType = helper.getItemViewType();
        // Clickability is reset on each bind, so taps are handled only by child views that set
        // listeners, such as tv_msg or tv_btn.
        helper.itemView.setClickable(false);
        switch (itemType) {
            case 0:
                bindChatMsg(helper, msg);
                break;
            case 1:
                bindTextMsg(helper, msg);
                break;
            case 3:
                bindShareFocus(helper, msg);
                break;
            case 4:
                bindLevelUp(helper, msg);
                break;
            case 100:
                bindNoticeMsg(helper, msg);
                break;
            // Unregistered types, for example 2, are bound as chat messages.
            default:
                bindChatMsg(helper, msg);
                break;
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * A color configured for the type is parsed first; a bad string throws, is logged, and falls
     * through to the palette. Otherwise the position wraps around the palette: with 5 colors,
     * position 7 gives 7 % 5 = 2, and position 3 maps to index 3 directly.
     */
    public int getNameColor(int pos, int type) {
        String colorStr = FansLevelUtils.getColorByType(type);
        try {
            if (!StringUtils.isEmpty(colorStr)) {
                return Color.parseColor(colorStr);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        // Guards the palette lookup below against a palette that was never loaded.
        if (this.colors == null) {
            colors = getContext().getResources().getIntArray(R.array.chat_msg_colors);
        }
        // cycle through the palette by adapter position
        if (pos >= this.colors.length) {
            colorIndex = pos % colors.length;
        } else {
            colorIndex = pos;
        }
        return colors[colorIndex];
    }

    /**
     * Read from resources on every call, so each notice row repeats the lookup.
     */
    public int getNoticeColor() {
        return getContext().getResources().getColor(R.color.chat_notice_color);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnTextMsgItemClickListener(OnTextMsgItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnTextMsgItemClickListener {
        void onItemClick(View view, ChatMsgDo msg);
    }

    /**
     * Every caller passes operate 2, with type 1 for follow, 2 for another share action and 3 for
     * level-up.
     */
    private void trackDoubleOperate(int operate, int type) {
        Map<String, Object> data = NodeEvent.getInstance().newParams();
        data.put("operate", operate);
        LiveDetailDo liveDetailDo = UserFansStatusManager.getInstance().getLiveDetail();
        // Host, live id and type are added only when a live detail exists; the event is sent with
        // operate alone otherwise.
        if (liveDetailDo != null) {
            data.put("host_id", liveDetailDo.host_id);
            data.put("host_name", liveDetailDo.host_name);
            data.put("live_id", UserFansStatusManager.getInstance().getLiveId());
            data.put("type", type);
        }
        NodeEvent.sendActionWithParams("double_operate", data);
    }

}
