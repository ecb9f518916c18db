/*
 * Feeds a list of MineItemDO entries into rows of the item_auto_mine layout and reports row taps
 * to one listener. getView inflates a row and its MyViewHolder only when no recycled view is
 * given. bindView then reads the holder back from the view tag, fills it from the item, and
 * attaches a click handler that carries the row position. The holder picks the title, comment text
 * and icon by the item's redirect type, and uses built-in string and drawable tables when the item
 * leaves a name or icon empty. findPositionByRedirectType maps a redirect type back to a row index
 * for callers.
 */
package com.oblatia.youzijie.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.data.MineItemDO;

/**
 * 我的页面适配器
 * 
 */
public class MyAdapter extends ArrayAdapter<MineItemDO> {
    /**
     * Redirect types start at 2. bind subtracts REDIRECT_TYPE_MY_ORDER from an item's type to
     * index the default title table, so types 2 to 6 map to indices 0 to 4 and type 7 falls past
     * the end of the table.
     */
    public static final int REDIRECT_TYPE_MY_ORDER = 2;
    public static final int REDIRECT_TYPE_MY_UCOIN = 3;
    public static final int REDIRECT_TYPE_MY_TOPIC = 4;
    public static final int REDIRECT_TYPE_HELP = 5;
    public static final int REDIRECT_TYPE_SETTING = 6;
    public static final int REDIRECT_TYPE_NEW_CIRCLE = 7;
    /**
     * When this is set and PatchProxy reports support for a call, each method below returns the
     * dispatched result and skips its own body; the same guard opens every method in this file.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * May be null, and taps are then ignored. The field is read when a tap happens, not when the
     * row is bound, so a listener set after binding still receives later taps.
     */
    public OnItemClickListener itemClickListener;

    /**
     * Passes 0 as the row resource because getView inflates item_auto_mine itself and never falls
     * back to ArrayAdapter's own row creation.
     */
    public MyAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Scans the rows in order and returns the first index whose item has the given redirect type.
     * It returns -1 when no item matches, which includes an empty adapter, and with duplicate
     * types only the earliest index is returned. For example, with rows of types 2, 3 and 7,
     * asking for 7 yields 2.
     */
    public int findPositionByRedirectType(int type) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { new Integer(type) }, this, changeQuickRedirect, false, 748)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[] { new Integer(type) }, this, changeQuickRedirect, false, 748)).intValue();
        }
        int position = -1;
        int size = getCount();
        for (int i = 0; i < size; i++) {
            MineItemDO item = getItem(i);
            if (item.getRedirectType() == type) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Expects the view's tag to hold a MyViewHolder, as set by getView when it inflates the row. A
     * new click listener replaces the old one on each bind, so a recycled row reports its current
     * position and not the one it held before.
     */
    public void bindView(final View view, final int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { view, new Integer(position) }, this, changeQuickRedirect, false, 749)) {
            PatchProxy.accessDispatchVoid(new Object[] { view, new Integer(position) }, this, changeQuickRedirect, false, 749);
            return;
        }
        final MyViewHolder holder = (MyViewHolder) view.getTag();
        MineItemDO item = getItem(position);
        holder.bind(item, position);
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { v }, this, changeQuickRedirect, false, 739)) {
                    PatchProxy.accessDispatchVoid(new Object[] { v }, this, changeQuickRedirect, false, 739);
                    return;
                }
                if (itemClickListener != null) {
                    // Hands over the whole row view rather than the tapped container, together
                    // with the position captured when the row was bound.
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 750)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 750)).intValue();
        }
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { new Integer(position), convertView, parent }, this, changeQuickRedirect, false, 751)) {
            return (View) PatchProxy.accessDispatch(new Object[] { new Integer(position), convertView, parent }, this, changeQuickRedirect, false, 751);
        }
        View view = convertView;
        // A recycled convertView already carries its holder in the tag, so inflation and the view
        // lookups in initViews run only for new rows.
        if (view == null) {
            MyViewHolder vh = new MyViewHolder();
            view = View.inflate(getContext(), R.layout.item_auto_mine, null);
            vh.initViews(getContext(), view);
            view.setTag(vh);
        }
        // Binding runs for both new and recycled rows, so anything one item sets on the holder's
        // views must be reset in bind, or it carries over to the next item.
        bindView(view, position);
        return view;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the row view and the adapter position captured when the row was bound.
     */
    public interface OnItemClickListener {
        /**
         * 点击事件
         */
        void onItemClick(View itemView, int position);
    }

    /**
     * Caches a row's child views once per inflated row and writes one MineItemDO into them.
     * initViews must run before bind, because bind and its helpers use the views, the context and
     * the icon size that it stores.
     */
    public static class MyViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public View emptyView;
        public LoaderImageView loadingView;
        public TextView nameText;
        public TextView dotText;
        public TextView commentText;

        private Context context;
        private View rootView;
        public RelativeLayout itemContainer;
        /**
         * Icon edge length in pixels, computed once from 32dp in initViews and used as both the
         * width and the height of remote icon loads.
         */
        private int iconSizePx;

        // 默认图标资源
        private int[] iconResIds = { R.drawable.apk_mine_myorder, R.drawable.apk_mine_coin, R.drawable.apk_ic_me_cell_topic,
                R.drawable.apk_mine_doute, R.drawable.apk_mine_more };
        // 默认名称资源
        private int[] titleResIds = { R.string.mine_item_myorder, R.string.mine_item_myucoin, R.string.mine_item_mytopic, R.string.mine_item_help,
                R.string.mine_item_setting,

        };

        public void initViews(Context context, View rootView) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { context, rootView }, this, changeQuickRedirect, false, 740)) {
                PatchProxy.accessDispatchVoid(new Object[] { context, rootView }, this, changeQuickRedirect, false, 740);
                return;
            }
            this.context = context;
            this.rootView = rootView;
            emptyView = this.rootView.findViewById(R.id.view_empty);
            itemContainer = (RelativeLayout) this.rootView.findViewById(R.id.item_container);
            loadingView = (LoaderImageView) this.rootView.findViewById(R.id.loadingView);
            nameText = (TextView) this.rootView.findViewById(R.id.tv_name);
            dotText = (TextView) this.rootView.findViewById(R.id.tv_dot);
            commentText = (TextView) this.rootView.findViewById(R.id.tv_comment);
            // Converting once here keeps the dp-to-pixel work out of every bind of a recycled row.
            iconSizePx = DeviceUtils.dip2px(context.getApplicationContext(), 32.0F);
        }

        public void setEmptyVisible(boolean visible) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { new Boolean(visible) }, this, changeQuickRedirect, false, 741)) {
                PatchProxy.accessDispatchVoid(new Object[] { new Boolean(visible) }, this, changeQuickRedirect, false, 741);
                return;
            }
            // Uses GONE rather than INVISIBLE, so the hidden view takes up no space in the row.
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setDotVisible(boolean visible) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { new Boolean(visible) }, this, changeQuickRedirect, false, 742)) {
                PatchProxy.accessDispatchVoid(new Object[] { new Boolean(visible) }, this, changeQuickRedirect, false, 742);
                return;
            }
            dotText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Clears the dot and the comment drawable first, because a recycled row may hold state
         * from another item type. The redirect type then chooses the comment text and the default
         * icon index.
         */
        public void bind(MineItemDO mido, int position) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { mido, new Integer(position) }, this, changeQuickRedirect, false, 743)) {
                PatchProxy.accessDispatchVoid(new Object[] { mido, new Integer(position) }, this, changeQuickRedirect, false, 743);
                return;
            }
            setEmptyVisible(mido.showEmpty);

            dotText.setVisibility(View.GONE);
            commentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // For type 3 the index is 1, which picks the coin title. For type 7 it is 5, outside
            // the five-entry table, so getTitle keeps the item's own name or returns an empty
            // string.
            int titleIndex = mido.getRedirectType() - REDIRECT_TYPE_MY_ORDER;

            switch (mido.getRedirectType()) {
                case REDIRECT_TYPE_MY_ORDER:
                    bindComment(mido.comment);
                    nameText.setText(getTitle(mido.item_name, titleIndex));
                    loadIcon(mido.icon, 0);
                    break;
                case REDIRECT_TYPE_MY_UCOIN:
                    // A positive coin count replaces the comment; for example, 12 is shown as
                    // "12个". A count of zero or less keeps the item's comment text.
                    bindComment(mido.ucoin <= 0 ? mido.comment : mido.ucoin + "个");
                    nameText.setText(getTitle(mido.item_name, titleIndex));
                    loadIcon(mido.icon, 1);
                    break;
                case REDIRECT_TYPE_MY_TOPIC:
                    bindComment(mido.comment);
                    nameText.setText(getTitle(mido.item_name, titleIndex));
                    loadIcon(mido.icon, 2);
                    break;
                case REDIRECT_TYPE_HELP:
                    bindComment(mido.comment);
                    nameText.setText(getTitle(mido.item_name, titleIndex));
                    loadIcon(mido.icon, 3);
                    break;
                case REDIRECT_TYPE_SETTING:
                    bindComment(mido.comment);
                    nameText.setText(getTitle(mido.item_name, titleIndex));
                    loadIcon(mido.icon, 4);
                    break;
                case REDIRECT_TYPE_NEW_CIRCLE:
                    bindComment(mido.comment);
                    // The badge shows while the item_new_circle preference is false or missing.
                    // The comment view is forced visible even when bindComment hid it for an empty
                    // comment, so the badge can appear with no text.
                    if (!Pref.getBoolean(context, "item_new_circle", false)) {
                        commentText.setVisibility(View.VISIBLE);
                        // The drawable is cleared at the start of every bind, so a recycled row
                        // does not keep the badge under another item type.
                        commentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_bg, 0, 0, 0);
                    }
                    nameText.setText(getTitle(mido.item_name, titleIndex));
                    loadIcon(mido.icon, 1);
                    break;
                default:
                    bindComment(mido.comment);
                    nameText.setText(getTitle(mido.item_name, titleIndex));
                    // Unknown types pass the list position as the icon index; loadIcon turns any
                    // position outside the five defaults into index 0.
                    loadIcon(mido.icon, position);
                    break;
            }
        }

        /**
         * Hides the comment view for null or empty text and shows it otherwise, so a recycled row
         * never keeps the previous item's comment.
         */
        private void bindComment(String ucoin) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { ucoin }, this, changeQuickRedirect, false, 744)) {
                PatchProxy.accessDispatchVoid(new Object[] { ucoin }, this, changeQuickRedirect, false, 744);
                return;
            }
            if (TextUtils.isEmpty(ucoin)) {
                commentText.setVisibility(View.GONE);
            } else {
                commentText.setVisibility(View.VISIBLE);
                commentText.setText(emptyIfNull(ucoin));
            }
        }

        private String getTitle(String title, int pos) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { title, new Integer(pos) }, this, changeQuickRedirect, false, 745)) {
                return (String) PatchProxy.accessDispatch(new Object[] { title, new Integer(pos) }, this, changeQuickRedirect, false, 745);
            }
            // Falls back to the default title at the same index only when the item's own name is
            // null or empty and the index is inside the title table.
            return (TextUtils.isEmpty(title) && pos >= 0 && pos < titleResIds.length) ? context.getResources().getString(titleResIds[pos]) : emptyIfNull(title);
        }

        /**
         * An index out of range falls back to the first default icon; for example, position 7 from
         * the default branch becomes 0. Without a URL the default drawable is set directly. With
         * one, that drawable serves as placeholder, failure and retry image while the loader
         * fetches the URL as an iconSizePx square, stretched with FIT_XY over a transparent
         * background.
         */
        private void loadIcon(String url, int position) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { url, new Integer(position) }, this, changeQuickRedirect, false, 746)) {
                PatchProxy.accessDispatchVoid(new Object[] { url, new Integer(position) }, this, changeQuickRedirect, false, 746);
                return;
            }
            if (position < 0 || position >= iconResIds.length) {
                position = 0; // 默认值
            }

            if (TextUtils.isEmpty(url)) {
                loadingView.setImageResource(iconResIds[position]);
            } else {
                ImageLoadParams params = new ImageLoadParams();
                params.placeholder = iconResIds[position];
                params.failureHolder = iconResIds[position];
                params.retryHolder = iconResIds[position];
                params.bgHolder = android.R.color.transparent;
                params.scaleType = ImageView.ScaleType.FIT_XY;
                params.width = iconSizePx;
                params.height = iconSizePx;
                ImageLoader.getInstance().displayImage(context, loadingView, url, params, null);
            }
        }

        /**
         * Turns null into an empty string so setText never receives null; a non-empty string is
         * returned unchanged.
         */
        public String emptyIfNull(String msg) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[] { msg }, this, changeQuickRedirect, false, 747)) {
                return (String) PatchProxy.accessDispatch(new Object[] { msg }, this, changeQuickRedirect, false, 747);
            }
            return TextUtils.isEmpty(msg) ? "" : msg;
        }
    }

}
