/*
 * Shows a list of forum search results, one row per SearchResultItemModel, with a join button on
 * forums the user has not joined yet. The constructor registers the adapter on the default
 * EventBus, so the owner must call unregister() when finished. Until then onEventMainThread
 * receives each CircleAddEvent, marks the matching result as joined, redraws the list and posts a
 * CircleStatusEvent. Rows are reused through a ViewHolder kept as the view tag, and skin styling
 * is applied only when a row is first inflated.
 */
package com.velmefen.seeyou.ui.activity.community.search.search_result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CircleAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.CircleStatusEvent;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultItemModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SearchMoreForumsAdapter extends BaseAdapter {
    /**
     * The caller's list itself is kept, not a copy. Every getCount and getView call reads it, and
     * the adapter sets is_joined on its items, so the caller must call notifyDataSetChanged after
     * changing it.
     */
    private List<SearchResultItemModel> results;
    /**
     * Application context, used for inflating, resources, toasts and image loading; the activity
     * is kept separately because joinForum passes it to the controller.
     */
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;

    public SearchMoreForumsAdapter(Activity activity, List<SearchResultItemModel> results) {
        context = activity.getApplicationContext();
        this.activity = activity;
        this.results = results;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Once registered, the bus delivers CircleAddEvent to this adapter and holds a reference
        // to it (and through it the activity) until unregister() is called.
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public int getCount() {
        return results.size();
    }

    public Object getItem(int i) {
        return results.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list is reordered or resized.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        if (view == null) {
            view = inflater.inflate(R.layout.more_circle_new, null);
            holder.bindViews(view);
            // Skin styling runs only for freshly inflated rows; recycled rows keep the styling
            // they were given then.
            holder.applySkin();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final SearchResultItemModel item = results.get(position);
        // When forum_id parses to -1, the content and divider are hidden with INVISIBLE, so the
        // row still takes its height, while the new-message badge is removed with GONE.
        if (StringUtils.toInt(item.forum_id) == -1) {
            holder.containerView.setVisibility(View.INVISIBLE);
            holder.lineView.setVisibility(View.INVISIBLE);
            holder.newMsgView.setVisibility(View.GONE);
        } else {
            holder.containerView.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.VISIBLE);
            // Name and introduction go through Html.fromHtml, so any tags in them are rendered
            // instead of shown as text.
            holder.titleView.setText(Html.fromHtml(item.name));
            holder.descView.setText(Html.fromHtml(item.introduction));
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), holder.imageView, results.get(position).icon2, R
                    .drawable.apk_quavolix_three, R.drawable.apk_quavolix_three, 0, 0, true, ImageLoader.getImageSize(context.getApplicationContext()), ImageLoader.getImageSize(context.getApplicationContext()), null);
            holder.addButton.setVisibility(View.VISIBLE);
            // A recycled row may still hold a listener from another item, so the joined branch
            // clears it and turns clicking off; otherwise a tap would join the earlier item.
            if (item.is_joined) {
                SkinEngine.getInstance().a(context, holder.addButton, R.drawable.apk_all_rightarrow);
                holder.addButton.setOnClickListener(null);
                holder.addButton.setClickable(false);
            } else {
                SkinEngine.getInstance().a(context, holder.addButton, R.drawable.btn_detail_add_selector);
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is captured when the row is bound, so a tap joins the result
                        // shown at that moment.
                        joinForum(item);
                    }
                });
            }

            holder.newMsgView.setVisibility(View.GONE);
            holder.moveToTopView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * If BeanManager's k returns zero or less, the login_if_youwant_something string is toasted,
     * the dispatcher is called and the method returns; otherwise the controller gets the activity,
     * name and id. Any exception is printed and swallowed, so the row stays as it was.
     */
    void joinForum(SearchResultItemModel item) {
        try {
            if (BeanManager.getInstance().k(context.getApplicationContext()) <= 0) {
                ToastUtils.show(context.getApplicationContext(), context.getApplicationContext().getResources()
                        .getString(R.string.login_if_youwant_something));
                CommunityEventDispatcher.a().a(context.getApplicationContext(), false);
                return;
            }
            CommunityController.getInstance().a(activity, item.name, item.id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * EventBus calls this on the main thread for every CircleAddEvent posted, whichever screen
     * started the join.
     */
    public void onEventMainThread(CircleAddEvent event) {
        HttpResult httpResult = event.a;
        if (httpResult.a()) {
            ForumSummaryModel model = event.c;
            ToastUtils.show(context, context.getResources().getString(R.string.add_circle_success) + model
                    .name);
            // Only the first result whose id equals event.b is marked; the break ends the scan, so
            // a second result with the same id stays unjoined.
            for (SearchResultItemModel item : results) {
                if (item.id.equals(event.b)) {
                    item.is_joined = true;
                    break;
                }
            }
            // The redraw switches the joined row's button to the arrow drawable and removes its
            // click listener.
            notifyDataSetChanged();
            //添加圈子缓存
            ToastUtils.show(context.getApplicationContext(), context
                    .getApplicationContext().getResources().getString(R.string.add_circle_success) + model.name);
            CommunityCacheManager.getInstance().a(context.getApplicationContext(), model);
            // The event's id is converted with StringUtils.toInt before posting, together with the
            // forum name and 2.
            EventBus.getDefault().post(new CircleStatusEvent(model.name, StringUtils.toInt(event.b), 2));

        } else {
            // On failure the generic message is shown only when httpResult.c() is empty.
            if (StringUtils.isEmpty(httpResult.c())) {
                ToastUtils.show(context.getApplicationContext(), "加入圈子失败");
            }
        }
    }


    /**
     * Inner, not static, so applySkin can use the adapter's context; one instance is stored as the
     * tag of each inflated row.
     */
    private class ViewHolder {
        private View containerView;
        private LoaderImageView imageView;
        private TextView titleView;
        private TextView descView;
        private TextView newMsgView;
        private ImageView addButton;
        private View lineView;
        private TextView moveToTopView;

        private void bindViews(View view) {
            view.findViewById(R.id.viewTopSpace);
            newMsgView = (TextView) view.findViewById(R.id.tvNewMsg);

            containerView = view.findViewById(R.id.item_container);
            addButton = (ImageView) view.findViewById(R.id.btn_add_forum);
            titleView = (TextView) view.findViewById(R.id.item_circle_title);
            descView = (TextView) view.findViewById(R.id.item_circle_des);
            imageView = (LoaderImageView) view.findViewById(R.id.item_circle_image);

            lineView = view.findViewById(R.id.viewLine);
            moveToTopView = (TextView) view.findViewById(R.id.move_to_top);
        }

        @SuppressLint("ResourceAsColor")
        private void applySkin() {
            SkinEngine.getInstance().a(context, containerView, R.drawable.apk_all_white_selector);
            SkinEngine.getInstance().setTextColor(context, titleView, R.color.black_a);
            SkinEngine.getInstance().setTextColor(context, descView, R.color.black_b);
            SkinEngine.getInstance().a(context, lineView, R.drawable.apk_all_lineone);
        }
    }
}
