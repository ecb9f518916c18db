/*
 * List adapter for the "mine" menu rows, each backed by a MineItemDO. getView inflates
 * R.layout.item_auto_mine only when no recycled view is given and keeps a MyViewHolder in the
 * view's tag. bindView fills that holder from the item and installs a click listener that forwards
 * the row view and position to the registered OnItemClickListener. MyViewHolder picks each row's
 * title and icon from the item's redirect type: a name or icon URL from the item wins, and bundled
 * strings and drawables are the fallbacks. Most methods are guarded by PatchProxy and return its
 * result when it reports support.
 */
package com.oblatia.youzijie.ui.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.MineItemDO;

public class MyAdapter extends ArrayAdapter<MineItemDO> {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Redirect type values compared with MineItemDO.getRedirectType(); they are not indexes into
     * the holder's icon and title arrays.
     */
    public static final int TYPE_ORDER = 2;//我的订单
    public static final int TYPE_UCOIN = 3;//我的友币
    public static final int TYPE_TOPIC = 4;//我的话题
    public static final int TYPE_HELP = 5;//帮助中心

    public static final int TYPE_SETTING = 6;//设置
    public static final int TYPE_NEW_CIRCLE = 7;//新建圈子
    /**
     * Explicit value for unrecognised entries; bind handles it the same way as any other unmatched
     * type.
     */
    public static final int TYPE_UNKNOWN = 100;//其它

    /**
     * Receives row clicks from the listeners set in bindView; when it is null, clicks are ignored.
     */
    public OnItemClickListener onItemClickListener;

    public MyAdapter(Context context) {
        // Resource id 0 is passed because rows are inflated in getView rather than by
        // ArrayAdapter.
        super(context, 0);
    }

    public int findPositionByType(int type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(type)}, this, changeQuickRedirect, false,
                6085, new Class[]{int.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Linear scan that returns the first row whose redirect type matches, or -1. Example: rows
        // of types 3, 2, 6 give 2 for TYPE_SETTING and -1 for TYPE_NEW_CIRCLE.
        for (int i = 0, count = getCount(); i < count; i++) {
            if (getItem(i).getRedirectType() == type) {
                return i;
            }
        }
        return -1;
    }

    public void bindView(final View convertView, final int pos) {
        if (PatchProxy.proxy(new Object[]{convertView, new Integer(pos)}, this, changeQuickRedirect, false,
                6086, new Class[]{View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Views without a holder in their tag are left untouched; getView tags every view it
        // inflates.
        if (convertView.getTag() == null) {
            return;
        }
        MyViewHolder myViewHolder = (MyViewHolder) convertView.getTag();
        myViewHolder.bind(getItem(pos), pos);
        // A new listener replaces the old one on each bind because recycled rows change position;
        // it captures this call's view and position.
        myViewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // When AnnaReceiver.onMethodEnter returns true, onIntercept is called and the
                // click is dropped; the other exit paths each report onMethodExit.
                if (AnnaReceiver.onMethodEnter("com.oblatia.youzijie.ui.my.MyAdapter$1", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.youzijie.ui.my.MyAdapter$1", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 6089,
                        new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.youzijie.ui.my.MyAdapter$1", this, "onClick", null, "V");
                    return;
                }
                // onItemClickListener is read at click time, so a listener set after binding still
                // receives clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(convertView, pos);
                }
                AnnaReceiver.onMethodExit("com.oblatia.youzijie.ui.my.MyAdapter$1", this, "onClick", null, "V");
            }
        });

    }

    @Override
    public int getCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6087,
                new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return super.getCount();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position),
                        convertView, parent}, this, changeQuickRedirect, false,
                6088, new Class[]{int.class,
                        View.class, ViewGroup.class}, View.class);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        View result;
        MyViewHolder holder = null;
        // Only a null convertView gets a fresh inflate and holder; a recycled view keeps its
        // existing holder and is rebound below.
        if (convertView == null) {
            holder = new MyViewHolder();
            // Inflated with a null parent, so the root gets no layout params from the list at
            // inflate time.
            result = View.inflate(getContext(), R.layout.item_auto_mine, null);
            holder.init(getContext(), result);
            result.setTag(holder);
            convertView = result;
        }
        bindView(convertView, position);
        return convertView;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Caches a row's child views and holds the lookup tables used when binding. init must run
     * before bind, setEmptyVisible or setDotVisible, because those read the fields it sets.
     */
    public static class MyViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;
        private View itemView;

        public View emptyView;
        public RelativeLayout itemContainer;

        public TextView dotView;
        public TextView commentView;
        public LoaderImageView iconView;
        public TextView nameView;
        private int iconSize;
        private Drawable[] commentDrawables;
        /**
         * Indexed 0 to 4 in the order bind uses for TYPE_ORDER, TYPE_UCOIN, TYPE_TOPIC, TYPE_HELP
         * and TYPE_SETTING; titleResIds follows the same order.
         */
        private int[] iconResIds = new int[]{
                R.drawable.apk_mine_myorder,
                R.drawable.apk_mine_coin,
                R.drawable.apk_ic_me_cell_topic,
                R.drawable.apk_mine_doute,
                R.drawable.apk_mine_more};
        private int[] titleResIds = new int[]{
                R.string.mine_item_myorder,
                R.string.mine_item_myucoin,
                R.string.mine_item_mytopic,
                R.string.mine_item_help,
                R.string.mine_item_setting};

        public void init(Context context, View convertView) {
            if (PatchProxy.proxy(new Object[]{context, convertView}, this,
                    changeQuickRedirect, false, 6090,
                    new Class[]{Context.class, View.class}, Void.TYPE).isSupported) {
                return;
            }
            this.context = context;
            itemView = convertView;

            emptyView = itemView.findViewById(R.id.view_empty);

            itemContainer = (RelativeLayout) itemView.findViewById(R.id.item_container);

            iconView = (LoaderImageView) itemView.findViewById(R.id.loadingView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dotView = (TextView) itemView.findViewById(R.id.tv_dot);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            // The original compound drawables are saved once, so bind can restore them on a
            // recycled row that an earlier TYPE_NEW_CIRCLE bind changed.
            commentDrawables = commentView.getCompoundDrawables();

            // Icon width and height in pixels for remote image loads, converted from 32 dp.
            iconSize = DeviceUtils.dp2px(context.getApplicationContext(), 32.0F);
        }

        public void setEmptyVisible(boolean visible) {
            if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6091,
                    new Class[]{boolean.class}, Void.TYPE).isSupported) {
                return;
            }
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setDotVisible(boolean visible) {
            if (PatchProxy.proxy(new Object[]{new Byte(visible ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 6092,
                    new Class[]{boolean.class}, Void.TYPE).isSupported) {
                return;
            }
            dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void bind(MineItemDO item, int position) {
            if (PatchProxy.proxy(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, 6093,
                    new Class[]{MineItemDO.class, int.class}, Void.TYPE).isSupported) {
                return;
            }
            // Each bind first resets per-row state (spacer, dot, comment drawables) so nothing
            // carries over from the item this view showed before.
            setEmptyVisible(item.showEmpty);
            dotView.setVisibility(View.GONE);
            commentView.setCompoundDrawables(commentDrawables[0], commentDrawables[1], commentDrawables[2], commentDrawables[3]);
            switch (item.getRedirectType()) {
                case TYPE_ORDER:// 我的订单
                    bindComment(item.comment);
                    nameView.setText(resolveName(item.item_name, 0));
                    loadIcon(item.icon, 0);
                    break;
                case TYPE_UCOIN:// 我的友币
                    // Example: ucoin 15 shows "15个"; ucoin 0 or below falls back to the item's
                    // comment, and an empty comment hides the comment view.
                    bindComment((item.ucoin > 0) ? item.ucoin + "个" : item.comment);
                    nameView.setText(resolveName(item.item_name, 1));
                    // Icon and title indexes differ from the TYPE values; the coin row uses index 1.
                    loadIcon(item.icon, 1);
                    break;
                case TYPE_TOPIC:// 我的话题
                    bindComment(item.comment);
                    nameView.setText(resolveName(item.item_name, 2));
                    loadIcon(item.icon, 2);
                    break;
                case TYPE_HELP:// 帮助中心
                    bindComment(item.comment);
                    nameView.setText(resolveName(item.item_name, 3));
                    loadIcon(item.icon, 3);
                    break;
                case TYPE_SETTING:// 设置
                    bindComment(item.comment);
                    nameView.setText(resolveName(item.item_name, 4));
                    loadIcon(item.icon, 4);
                    break;
                case TYPE_NEW_CIRCLE:// 新建圈子
                    bindComment(item.comment);
                    // A missing preference reads as false, so the badge shows until true is stored
                    // under "item_new_circle". Showing it also makes the comment view visible even
                    // if bindComment just hid it for an empty comment.
                    boolean isReadNewBg = SharedPreferencesUtil.getBoolean(context, "item_new_circle", false);
                    if (!isReadNewBg) {
                        commentView.setVisibility(View.VISIBLE);
                        commentView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_bg, 0, 0, 0);
                    }
                    // Unlike the fixed-index cases, the title fallback here uses the row position,
                    // so it depends on where the row sits in the list.
                    nameView.setText(resolveName(item.item_name, position));
                    loadIcon(item.icon, 1);
                    break;
                case TYPE_UNKNOWN:
                default:
                    bindComment(item.comment);
                    // Unknown types use the row position for both fallbacks. For example, position
                    // 2 gets the topic title and icon, while position 9 is out of range and gets
                    // index 0.
                    nameView.setText(resolveName(item.item_name, position));
                    loadIcon(item.icon, position);
                    break;
            }
        }

        private void bindComment(String comment) {
            if (PatchProxy.proxy(new Object[]{comment}, this, changeQuickRedirect, false, 6094,
                    new Class[]{String.class}, Void.TYPE).isSupported) {
                return;
            }
            // A null or empty comment hides the view; a later bind of the same recycled row shows
            // it again when there is text.
            if (TextUtils.isEmpty(comment)) {
                commentView.setVisibility(View.GONE);
            } else {
                commentView.setVisibility(View.VISIBLE);
                commentView.setText(orEmpty(comment));
            }
        }

        private String resolveName(String itemName, int position) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{itemName, new Integer(position)}, this, changeQuickRedirect, false, 6095,
                    new Class[]{String.class, int.class}, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Like icons, out-of-range title indexes fall back to the first title.
            if (position < 0 || position >= titleResIds.length) {
                position = 0;
            }
            // The item's own name wins when it is non-empty; otherwise the bundled title is used.
            // Example: an empty name at index 3 gives R.string.mine_item_help.
            return (TextUtils.isEmpty(itemName)) ? context.getResources().getString(titleResIds[position]) : itemName;
        }

        private void loadIcon(String iconUrl, int position) {
            if (PatchProxy.proxy(new Object[]{iconUrl, new Integer(position)}, this, changeQuickRedirect, false, 6096,
                    new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
                return;
            }
            // Out-of-range indexes, such as a position of 5 or more, fall back to index 0.
            if (position < 0 || position >= iconResIds.length) {
                position = 0;
            }
            // Without a URL there is no network load, and the bundled icon is set directly.
            if (TextUtils.isEmpty(iconUrl)) {
                iconView.setImageResource(iconResIds[position]);
                return;
            }
            ImageLoadParams params = new ImageLoadParams();
            // The bundled icon is shown while loading, when there is no image and on failure.
            params.defaultImage = iconResIds[position];
            params.loadingImage = iconResIds[position];
            params.failedImage = iconResIds[position];
            params.backgroundColor = android.R.color.transparent;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            params.width = iconSize;
            params.height = iconSize;
            // The null final argument registers no callback for the load result.
            ImageLoader.getInstance().displayImage(context, iconView, iconUrl, params, null);
        }

        public String orEmpty(String str) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 6097,
                    new Class[]{String.class}, String.class);
            if (result.isSupported) {
                return (String) result.result;
            }
            // Maps null to ""; non-empty strings pass through unchanged.
            return TextUtils.isEmpty(str) ? "" : str;
        }
    }
}
