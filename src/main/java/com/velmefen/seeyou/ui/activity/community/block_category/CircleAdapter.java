/*
 * Backs a ListView of circle rows held in a caller-owned list of BlockModel, binding a name, a
 * description, a round icon and a join or quit button for each row. getView stores each button's
 * row position in its tag, and onClick reads that tag back to pick the model and asks
 * BlockController to join or quit it according to its is_joined flag. quitMode is fixed at
 * construction and decides whether joined rows show a quit button or an arrow. setJoinedState
 * changes is_joined on the matching models and redraws, so the buttons follow the models rather
 * than the controller.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.search.search_forums.CircleSearchResultActivity;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

public class CircleAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private List<BlockModel> blocks;
    private boolean quitMode = false;// 是否是退出圈子模式

    /**
     * Delegates with quitMode false, so joined rows show the arrow and never a quit button.
     */
    public CircleAdapter(Activity activity, List<BlockModel> blocks) {
        this(activity, blocks, false);
    }

    public CircleAdapter(Activity activity, List<BlockModel> blocks, boolean quitMode) {
        super();
        // The application context is kept for image loading and click tracking, while the activity
        // itself is what BlockController receives.
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.blocks = blocks;
        // Assigns the inflater field declared at the bottom of the class; getView depends on it
        // being set here.
        inflater = ViewFactory.from(activity).getLayoutInflater();
        this.quitMode = quitMode;
    }

    @Override
    public int getCount() {
        return blocks.size();
    }

    @Override
    public Object getItem(int position) {
        return blocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A fresh row is inflated and its holder bound once; a recycled row reuses the holder
        // stored in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_circle_new, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final BlockModel item = blocks.get(position);
        holder.dividerView.setVisibility(View.VISIBLE);
        // The name is parsed as HTML, so any markup in it is rendered rather than shown as literal
        // text.
        holder.titleView.setText(Html.fromHtml(item.name));

        // Introduction wins over the newest topic title. If both are empty the text view is
        // cleared.
        if (!TextUtils.isEmpty(item.introduction)) {
            holder.descriptionView.setText((item.introduction) + "");
        } else if (!TextUtils.isEmpty(item.newest_topic_title)) {
            holder.descriptionView.setText((item.newest_topic_title) + "");
        } else {
            holder.descriptionView.setText("");
        }

        ImageLoadParams params = new ImageLoadParams();
        params.placeholderResId = R.drawable.apk_quavolix_three;
        params.failureResId = R.drawable.apk_quavolix_three;
        params.retryResId = 0;
        params.backgroundResId = 0;
        params.round = true;
        // Width and height come from the same helper, so the icon is square.
        params.width = ImageUtils.getListIconHeight50(context.getApplicationContext());
        params.height = ImageUtils.getListIconHeight50(context.getApplicationContext());
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.iconView, blocks.get(position).icon2, params, null);

        // The tag is rewritten on every bind because recycled buttons would otherwise still carry
        // an earlier row's position into onClick.
        holder.addButton.setTag(position);
        holder.addButton.setOnClickListener(this);
        // 根据是否加入该版块，设置背景和方向图片
        holder.addButton.setVisibility(View.VISIBLE);
        holder.arrowView.setVisibility(View.GONE);
        // Outcomes: joined in quitMode shows the quit background, with the button hidden if the
        // row cannot be quit; joined outside quitMode hides the button and shows the arrow; not
        // joined shows the add button.
        if (item.is_joined) {
            if (quitMode) {
                if (item.is_unable_quit) {// 不能退出圈子
                    holder.addButton.setVisibility(View.GONE);
                } else {// 可以退出圈子
                    holder.addButton.setVisibility(View.VISIBLE);
                }
                SkinManager.getInstance().setDrawableBackground((View) holder.addButton, R.drawable.btn_detail_out_selector);
            } else {
                holder.addButton.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.addButton.setVisibility(View.VISIBLE);
            SkinManager.getInstance().setDrawableBackground((View) holder.addButton, R.drawable.btn_detail_add_selector);//设置背景
        }
        // The badge depends only on is_unable_quit, whatever the joined state.
        if (item.is_unable_quit) {
            holder.hospitalIconView.setVisibility(View.VISIBLE);
        } else {
            holder.hospitalIconView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // When the hook returns true the click is handed to onIntercept and the join or quit logic
        // does not run.
        if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.block_category.CircleAdapter", this,
                "onClick", new Object[]{view}, "V")) {
            AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.block_category.CircleAdapter", this,
                    "onClick", new Object[]{view}, "V");
            return;
        }
        // Relies on the Integer position set in getView; any other tag makes this cast fail.
        int position = (Integer) view.getTag();
        // The click event is recorded only when the adapter is hosted by the search result screen.
        if (this.activity instanceof CircleSearchResultActivity) {
            YouMentEventUtils.getInstance().trackClickEvent(this.context, "ss-jrqz", -334, null);
        }

        BlockModel item = blocks.get(position);
        // The model itself is not changed here; the row only flips once setJoinedState is called
        // with the result.
        if (item.is_joined) {
            BlockController.getInstance().quitBlock(activity, item.name, item.id);
        } else {
            BlockController.getInstance().joinBlock(activity, item.name, item.id);
        }
        AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.block_category.CircleAdapter", this,
                "onClick", null, "V");
    }

    /**
     * 设置是否订阅状态
     *
     * @param id
     */
    public void setJoinedState(int id, boolean joined) {
        // Every model with a matching id is updated, so duplicate ids all change; an exception is
        // printed and swallowed, which also skips the redraw.
        try {
            for (BlockModel model : blocks) {
                if (id == model.id) {
                    if (joined) {
                        model.is_joined = true;
                    } else {
                        model.is_joined = false;
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's subviews so recycled rows skip repeated lookups.
     */
    private static class ViewHolder {
        private Button addButton;
        private View dividerView;
        private TextView titleView;
        private TextView descriptionView;
        private LoaderImageView iconView;
        private View arrowView;
        private TextView hospitalIconView;

        private void bindViews(View view) {
            addButton = (Button) view.findViewById(R.id.btn_add_forum);
            titleView = (TextView) view.findViewById(R.id.item_circle_title);
            descriptionView = (TextView) view.findViewById(R.id.item_circle_des);
            iconView = (LoaderImageView) view.findViewById(R.id.item_circle_image);
            dividerView = view.findViewById(R.id.viewLine);
            arrowView = view.findViewById(R.id.item_circle_rightarrow);
            hospitalIconView = (TextView) view.findViewById(R.id.tv_my_hospital_icon);
        }
    }

    private LayoutInflater inflater;


}
