/*
 * Adapter for a list of circle search results that shows a name, a round icon and a badge for each
 * row. getView binds these from the caller's BlockModel list, recycling rows through a tagged
 * ViewHolder. onClick runs the same join-or-quit toggle as the circle list, taking the row
 * position from the clicked view's Integer tag and choosing BlockController's join or quit call by
 * the model's is_joined flag.
 */
package com.velmefen.seeyou.ui.activity.community.block_category;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.BlockController;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.search.search_forums.CircleSearchResultActivity;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

import java.util.List;

/**
 * 搜索更多圈子的
 *
 */
public class SearchMoreCircleAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private Activity activity;
    private List<BlockModel> blocks;

    public SearchMoreCircleAdapter(Activity activity, List<BlockModel> blocks) {
        super();
        // The application context is used for image loading and click tracking; the activity is
        // what BlockController receives.
        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.blocks = blocks;
        // Assigns the inflater field declared at the end of the class, which getView needs.
        inflater = ViewFactory.from(activity).getLayoutInflater();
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
        // The position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // New rows are inflated and bound once; recycled rows take their holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.search_for_more_circle_item, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final BlockModel item = blocks.get(position);
        holder.dividerView.setVisibility(View.VISIBLE);
        // The name is parsed as HTML, so markup in it renders as styling.
        holder.titleView.setText(Html.fromHtml(item.name));

        ImageLoadParams params = new ImageLoadParams();
        params.placeholderResId = R.drawable.apk_quavolix_three;
        params.failureResId = R.drawable.apk_quavolix_three;
        params.retryResId = 0;
        params.backgroundResId = 0;
        params.round = true;
        // Both dimensions use the same helper, giving a square icon.
        params.width = ImageUtils.getListIconHeight50(context.getApplicationContext());
        params.height = ImageUtils.getListIconHeight50(context.getApplicationContext());
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.iconView, blocks.get(position).icon2, params, null);
        // Set on every bind so a recycled row does not keep the previous badge.
        if (item.is_unable_quit) {
            holder.hospitalIconView.setVisibility(View.VISIBLE);
        } else {
            holder.hospitalIconView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // If the hook returns true the click is intercepted and no join or quit happens.
        if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.block_category.SearchMoreCircleAdapter",
                this, "onClick", new Object[]{view}, "V")) {
            AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.block_category.SearchMoreCircleAdapter",
                    this, "onClick", new Object[]{view}, "V");
            return;
        }
        // Expects the clicked view's tag to be an Integer row position; any other tag fails the
        // cast.
        int position = (Integer) view.getTag();
        // The click event is tracked only when hosted by the search result screen.
        if (this.activity instanceof CircleSearchResultActivity) {
            YouMentEventUtils.getInstance().trackClickEvent(this.context, "ss-jrqz", -334, null);
        }
        BlockModel item = blocks.get(position);
        // The model is left unchanged here; only the controller is asked to join or quit.
        if (item.is_joined) {
            BlockController.getInstance().quitBlock(activity, item.name, item.id);
        } else {
            BlockController.getInstance().joinBlock(activity, item.name, item.id);
        }
        AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.block_category.SearchMoreCircleAdapter",
                this, "onClick", null, "V");
    }

    /**
     * Caches the row's subviews for reuse by recycled rows.
     */
    private static class ViewHolder {
        private TextView titleView;
        private View dividerView;
        private LoaderImageView iconView;
        private TextView hospitalIconView;

        private void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.item_circle_title);
            iconView = (LoaderImageView) view.findViewById(R.id.item_circle_image);
            dividerView = view.findViewById(R.id.viewLine);
            hospitalIconView = (TextView) view.findViewById(R.id.tv_my_hospital_icon);
        }
    }

    private LayoutInflater inflater;


}
