/*
 * Lays out sale categories as a grid of icon-and-title cells that grows to show every row instead
 * of scrolling inside itself. setCategories checks the list, and applyColumns picks the column
 * count either from a NumColumnListener or from fixed rules that trim the list. setCategoryDate
 * then loads the items into the adapter that getCategoryAdapter creates on first use. BaseAdapter
 * turns ArrayAdapter's getView into a view-holder scheme that reuses the holder stored on a
 * recycled view and leaves binding to its subclass. CategoryAdapter binds a title and an image per
 * item, skipping the image load when the cell already shows that url.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.ImageUtils;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.model.SaleCategoryDO;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 分类
 */
public class CategoryView extends GridView {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * 列数回调
     */
    private NumColumnListener numColumnListener;

    public CategoryView(Context context) {
        super(context);
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, patchRedirect, false, 1749, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        } else {
            // Integer.MAX_VALUE >> 2 fits in MeasureSpec's size bits; with AT_MOST the grid
            // measures the full height of all its rows, so every cell is shown rather than
            // scrolled.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    /**
     * 设置分类
     */
    public void setCategories(List<SaleCategoryDO> categories) {
        if (PatchProxy.proxy(new Object[]{categories}, this, patchRedirect, false, 1750, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        } else if (categories == null) {
            // At least four categories are required; a shorter list fails before any column is
            // set.
            throw new NullPointerException("categories may not be null");
        } else if (categories.size() < 4) {
            throw new RuntimeException("categories size must be greater than 3 ");
        } else {
            applyColumns(categories);
        }
    }

    private void applyColumns(List<SaleCategoryDO> categories) {
        if (PatchProxy.proxy(new Object[]{categories}, this, patchRedirect, false, 1751, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        } else {
            int colum;
            if (numColumnListener != null) {
                colum = numColumnListener.getColumnCount(categories.size());
                // A listener answer below 1 becomes 1, and in this branch the list is not trimmed.
                if (colum < 1) {
                    colum = 1;
                }
            } else if (categories.size() != 4 && categories.size() != 8 && categories.size() != 9) {
                if (categories.size() < 8) {
                    while (categories.size() > 5) {
                        // Items are removed from the end of the caller's own list, so the caller
                        // sees it shortened.
                        categories.remove(categories.size() - 1);
                    }
                } else {
                    while (categories.size() > 10) {
                        categories.remove(categories.size() - 1);
                    }
                }

                colum = 5;
            } else {
                while (categories.size() > 8) {
                    categories.remove(categories.size() - 1);
                }

                colum = 4;
            }

            this.setNumColumns(colum);
            this.setCategoryDate(categories);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (PatchProxy.proxy(new Object[]{adapter}, this, patchRedirect, false, 1752, new Class[]{ListAdapter.class}, Void.TYPE).isSupported) {
            return;
        } else {
            // Any adapter that is not a CategoryView.BaseAdapter is ignored, which keeps the cast
            // in getCategoryAdapter valid.
            if (adapter instanceof CategoryView.BaseAdapter) {
                super.setAdapter(adapter);
            }

        }
    }

    public CategoryView.BaseAdapter getCategoryAdapter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 1753, new Class[0], CategoryView.BaseAdapter.class);
        if (result.isSupported) {
            return (CategoryView.BaseAdapter) result.result;
        }
        if (this.getAdapter() != null) {
            return (CategoryView.BaseAdapter) this.getAdapter();
        }
        // Created on first use and installed through setAdapter, so later calls find it on the
        // grid.
        CategoryView.CategoryAdapter adapter = new CategoryView.CategoryAdapter(this.getContext());
        this.setAdapter(adapter);
        return adapter;
    }

    private void setCategoryDate(List<SaleCategoryDO> categories) {
        if (PatchProxy.proxy(new Object[]{categories}, this, patchRedirect, false, 1754, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        } else {
            CategoryView.BaseAdapter adapter = this.getCategoryAdapter();
            // Clearing and then adding replaces the whole contents; ArrayAdapter notifies the grid
            // of each change by default.
            adapter.clear();
            adapter.addAll(categories);
        }
    }

    public static class CategoryAdapter extends CategoryView.BaseAdapter<SaleCategoryDO, CategoryView.CategoryViewHolder> {
        public static ChangeQuickRedirect patchRedirect2;

        public CategoryAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getViewHolderType(int position) {
            // One view type only, so every cell is inflated from the same item layout.
            return 0;
        }

        @Override
        public CategoryView.CategoryViewHolder createViewHolder(ViewGroup parent, int itemViewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(itemViewType)}, this, patchRedirect2, false, 1756, new Class[]{ViewGroup.class, Integer.TYPE}, CategoryView.CategoryViewHolder.class);
            return result.isSupported ? (CategoryView.CategoryViewHolder) result.result : new CategoryView.CategoryViewHolder(ViewUtil.chooseInflater(this.getContext()).inflate(R.layout.today_category_item, null, false));
        }

        @Override
        public void bindViewHolder(CategoryView.CategoryViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, patchRedirect2, false, 1757, new Class[]{CategoryView.CategoryViewHolder.class, Integer.TYPE}, Void.TYPE).isSupported) {
                return;
            } else {
                holder.title.setText(this.getItem(position).name);
                String url = this.getItem(position).picture_url;
                // An empty picture_url falls back to the picture field.
                if (StringUtils.isEmpty(url)) {
                    url = this.getItem(position).picture;
                }

                holder.getItemView().setTag(position);
                Object tag = holder.picture.getTag(R.id.image_gif_tag);
                // The url is kept on the image view under image_gif_tag, so when a recycled cell
                // is bound to an item with the same url the load is skipped and the current image
                // stays.
                if (tag == null || !(tag instanceof String) || !tag.equals(url)) {
                    holder.picture.setTag(R.id.image_gif_tag, url);
                    ImageLoadParams param = new ImageLoadParams();
                    param.a = R.color.bg_transparent;
                    param.b = 0;
                    param.c = 0;
                    param.d = 0;
                    param.o = false;
                    param.f = ImageUtils.getListIconHeight60(this.getContext());
                    param.g = ImageUtils.getListIconHeight60(this.getContext());
                    // The GIF check looks at the url that is actually loaded.
                    if (GifUtil.isGif(url)) {
                        param.s = true;
                    }

                    ImageLoader.getInstance().displayImage(this.getContext(), holder.picture, url, param, null);
                }
            }
        }
    }

    public static class CategoryViewHolder extends CategoryView.ViewHolder {
        public static ChangeQuickRedirect patchRedirect3;

        public TextView title;
        public LoaderImageView picture;

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindViews(View itemView) {
            if (PatchProxy.proxy(new Object[]{itemView}, this, patchRedirect3, false, 1758, new Class[]{View.class}, Void.TYPE).isSupported) {
                return;
            } else {
                this.title = (TextView) itemView.findViewById(R.id.title);
                this.picture = (LoaderImageView) itemView.findViewById(R.id.pic);
            }
        }
    }

    public abstract static class BaseAdapter<Do extends Serializable, VH extends CategoryView.ViewHolder> extends ArrayAdapter<Do> {
        public static ChangeQuickRedirect patchRedirect;

        public BaseAdapter(@NonNull Context context) {
            super(context, 0);
        }

        public BaseAdapter(@NonNull Context context, @LayoutRes int resource) {
            super(context, resource);
        }

        public abstract int getViewHolderType(int position);

        public abstract VH createViewHolder(ViewGroup parent, int viewType);

        public abstract void bindViewHolder(VH holder, int position);

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(position), convertView, parent}, this, patchRedirect, false, 1755, new Class[]{Integer.TYPE, View.class, ViewGroup.class}, View.class);
            if (result.isSupported) {
                return (View) result.result;
            } else {
                CategoryView.ViewHolder holder;
                // A recycled view carries the holder stored under item_tag when it was created,
                // and lastPosition keeps where it was last shown. A new holder gets no positions
                // here, so both stay -1 until it is first reused.
                if (convertView != null) {
                    holder = (CategoryView.ViewHolder) convertView.getTag(R.id.item_tag);
                    holder.lastPosition = holder.currentPosition;
                    holder.currentPosition = position;
                } else {
                    holder = this.createViewHolder(parent, this.getViewHolderType(position));
                    holder.getItemView().setTag(R.id.item_tag, holder);
                }

                // Unchecked cast to VH; it holds as long as every recycled view came from this
                // adapter's createViewHolder.
                this.bindViewHolder((VH) holder, position);
                return holder.getItemView();
            }
        }
    }

    public abstract static class ViewHolder {
        public static ChangeQuickRedirect patchRedirect;
        public int lastPosition = -1;
        public int currentPosition = -1;
        private int position;
        private View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            } else {
                this.itemView = itemView;
                // bindViews runs inside this constructor, before the subclass constructor body and
                // field initialisers, so subclass fields filled there, like title and picture,
                // must have no initialiser or they would be reset.
                this.bindViews(itemView);
            }
        }

        public abstract void bindViews(View itemView);

        public int getPosition() {
            return this.position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public View getItemView() {
            return this.itemView;
        }

        public void setItemView(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Receives the category count and returns the wanted column count; answers below 1 are raised
     * to 1.
     */
    public interface NumColumnListener {
        /**
         * 根据当前参数返回想要的列数
         */
        public int getColumnCount(int num);
    }

    public NumColumnListener getNumColumnListener() {
        return numColumnListener;
    }

    /**
     * Must be set before setCategories for its count to apply; setting it does not re-lay out an
     * existing grid.
     */
    public void setnNumColumnListener(NumColumnListener numColumnListener) {
        this.numColumnListener = numColumnListener;
    }
}
