/*
 * Adapts a list of BaseAction items for a grid, inflating or reusing one item view per position
 * and filling its icon, title text and title color from that position's action.
 */
package com.qiyukf.nim.uikit.session.module.input;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiyukf.nim.uikit.ImageLoaderKit;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.customization.action.BaseAction;

import java.util.List;

public class ActionsGridviewAdapter extends BaseAdapter {

    /**
     * The caller's list is held by reference, so getCount reads its current size and edits to it
     * show after notifyDataSetChanged.
     */
    private List<BaseAction> baseActions;

    private Context context;

    public ActionsGridviewAdapter(Context context, List<BaseAction> baseActions) {
        this.context = context;
        this.baseActions = baseActions;
    }

    @Override
    public int getCount() {
        return baseActions.size();
    }

    @Override
    public Object getItem(int position) {
        return baseActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an action when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        View itemLayout = convertView;
        if (itemLayout == null) {
            // With a null parent the layout_* attributes on the item's root are not applied; the
            // grid supplies its own layout params.
            itemLayout = LayoutInflater.from(context).inflate(R.layout.ysf_actions_item_layout, null);
        }

        BaseAction baseAction = baseActions.get(position);

        // An icon resource id of 0 means the icon comes from the image URL and is loaded
        // asynchronously. The bitmap is set only if the row view still shows the same action.
        if (baseAction.getIconResId() == 0) {
            final ImageView iconView = (ImageView) itemLayout.findViewById(R.id.imageView);
            final BaseAction loadingAction = baseAction;
            // Tagging with the action before loading lets the callback detect that a recycled view
            // has since been bound to another action.
            iconView.setTag(loadingAction);
            // Clears any bitmap left from the view's previous action, so nothing stale shows while
            // loading.
            iconView.setImageBitmap(null);
            ImageLoaderKit.loadBitmap(baseAction.getImageUrl(), new ImageLoaderListener() {
                @Override
                public void onLoadComplete(@NonNull Bitmap bitmap) {
                    if (iconView.getTag() == loadingAction) {
                        iconView.setImageBitmap(bitmap);
                    }
                }

                // A failed load leaves the icon blank, because it was cleared before loading.
                @Override
                public void onLoadFailed(Throwable e) {

                }
            });
        } else {
            ImageView iconView = (ImageView) itemLayout.findViewById(R.id.imageView);
            iconView.setTag(baseAction);
            // Resource icons go on the background, not the image bitmap, and the tag still changes
            // so pending URL loads for this view are dropped.
            iconView.setBackgroundResource(baseAction.getIconResId());
        }

        // A title id of 0 means the literal title string is used; otherwise the string resource is
        // resolved through the context.
        if (baseAction.getTitleId() == 0) {
            ((TextView) itemLayout.findViewById(R.id.textView)).setText(baseAction.getTitle());
        } else {
            ((TextView) itemLayout.findViewById(R.id.textView)).setText(context.getString(baseAction.getTitleId()));
        }
        ((TextView) itemLayout.findViewById(R.id.textView)).setTextColor(baseAction.getActionFontColor());
        return itemLayout;
    }
}
