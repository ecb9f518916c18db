/*
 * Binds a list of CategoryModel entries to grid cells, each showing the model's name and picture.
 * getView inflates a cell or reuses the ViewHolder in its tag, applies the skin colour to the
 * title, loads the picture and attaches a click listener that passes the model and its position to
 * the registered OnItemClickListener. The listener field is read at click time, so it may be set
 * before or after cells are bound. A null list counts as empty.
 */
package com.quavolix.ecoucoin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.CategoryModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class CategoryGridViewAdapter extends BaseAdapter {
    public static ChangeQuickRedirect quickRedirect;
    private Context context;
    private List<CategoryModel> categories;
    private LayoutInflater inflater;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener itemClickListener;

    public CategoryGridViewAdapter(Context context, List<CategoryModel> categories) {
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, quickRedirect, false, 400)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{}, this, quickRedirect, false, 400);
        }
        // A null list reports zero cells, so the grid shows nothing instead of failing.
        return categories == null ? 0 : categories.size();
    }

    public Object getItem(int position) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{position}, this, quickRedirect, false, 401)) {
            return PatchProxy.accessDispatch(new Object[]{position}, this, quickRedirect, false, 401);
        }
        // Unlike getCount, this does not guard against a null list.
        return categories.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ResourceAsColor" })
    public View getView(final int position, View view, ViewGroup parent) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{position, view, parent}, this, quickRedirect, false, 402)) {
            return (View) PatchProxy.accessDispatch(new Object[]{position, view, parent}, this, quickRedirect, false, 402);
        }
        // The whole binding sits in a try: on any exception the trace is printed and the view is
        // returned as far as it got, which may be unbound or null if inflation failed.
        try {
            ViewHolder vh;
            // Reused cells carry their ViewHolder in the tag set below, so the view lookups run
            // only once per cell.
            if (view != null) {
                vh = (ViewHolder) view.getTag();
            } else {
                vh = new ViewHolder();
                // Inflated against parent without attaching, so the grid's layout params apply to
                // the cell.
                view = inflater.inflate(R.layout.ecou_category_item, parent, false);
                vh.bindViews(view);
                view.setTag(vh);
            }
            final CategoryModel model = categories.get(position);
            //设置标题
            vh.title.setText(model.name);
            SkinEngine.getInstance().applySkinColor(context.getApplicationContext(), vh.title, R.color.black_b);
            // An empty picture is replaced by a fixed placeholder string in the model itself, so
            // the change stays in the shared list.
            if (StringUtils.isEmpty(model.picture)) {
                model.picture = "xxxx";
            }
            String urlPic = model.picture;
            ImageLoader.getInstance().displayImage(context, vh.picture, urlPic,
                    R.drawable.apk_quavolix_three, 0, 0, 0, false,
                    ImageLoader.getImageSize(context), ImageLoader.getImageSize(context), null);
            // A new listener is set on each bind, replacing the old one, so a recycled cell
            // reports its current model and position.
            view.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View v) {
                    if (quickRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 398)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, quickRedirect, false, 398);
                        return;
                    }
                    // Read at click time, so clearing the listener later simply disables clicks.
                    if (itemClickListener != null) {//每个item的click事件
                        itemClickListener.onItemClick(model, position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Inner rather than static because bindViews reads the adapter's context.
     */
    public class ViewHolder {
        public static ChangeQuickRedirect quickRedirect;
        public LoaderImageView picture; // 图片
        public TextView title;// 标题

        @SuppressLint({"ResourceAsColor" })
        public void bindViews(View itemView) {
            if (quickRedirect != null && PatchProxy.isSupport(new Object[]{itemView}, this, quickRedirect, false, 399)) {
                PatchProxy.accessDispatchVoid(new Object[]{itemView}, this, quickRedirect, false, 399);
                return;
            }
            this.picture = (LoaderImageView) itemView.findViewById(R.id.pic);
            this.title = (TextView) itemView.findViewById(R.id.title);
            SkinEngine.getInstance().applySkinColor(context, title, R.color.black_b);
        }

    }

    /**
     * item的点击
     */
    public interface OnItemClickListener {
        void onItemClick(CategoryModel t, int position);
    }

    /**
     * Passing null disables item clicks; no rebind is needed because cells read the field when
     * clicked.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
